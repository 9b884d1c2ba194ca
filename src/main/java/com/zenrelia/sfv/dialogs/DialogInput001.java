/*
 * Modal dialog for editing one cart item's quantity and bonus ("bonificação") quantity. It shows a
 * live subtotal and a bonus-limit label. Two TextWatchers keep both fields as digit-only integers
 * clamped to limits. The limits come from stock, from the product's available bonus, and from
 * credit the cart reports for the seller. Both watchers share the isUpdating flag so that their
 * own programmatic setText calls are ignored. The constructor wires the watchers before loading
 * the item's values, so the first display is already clamped. Callers add action buttons and read
 * the two EditTexts through the getters.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Round;

public class DialogInput001 extends Dialog {
	/**
	 * Set just before a watcher rewrites its own field; the nested afterTextChanged that setText
	 * fires sees it, clears it and returns, which stops endless recursion. Both watchers share
	 * this one flag.
	 */
	private boolean isUpdating = false;
	public TextWatcher tw_quantidade = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s_) {
			// Stripping non-digits and keeping at most 8 characters keeps parseInt within int
			// range (99,999,999 fits), so the parse cannot throw.
			String s = s_.toString().replaceAll("[^0-9]*", "");
			if (isUpdating) {
				isUpdating = false;
				return;
			}

			if (s.length() > 8)
				s = s.substring(0, 8);

			int QUANTIDADE = 0;
			if (!s.equals("")) {
				QUANTIDADE = Integer.parseInt(s);
			}

			// When the distributor's stock-block flag is 1, the quantity cannot exceed the product
			// balance; for example, typing 50 with balance 30 becomes 30.
			if (DialogInput001.this.carrinho.getDistribuidor()
					.getBloqueiaEstoque() == 1
					&& QUANTIDADE > pc.getProduto().getSaldo())
				QUANTIDADE = pc.getProduto().getSaldo();

			double UNITARIO_LIQUIDO = unitarioLiquido(QUANTIDADE);

			double TOTAL_LIQUIDO = (UNITARIO_LIQUIDO * QUANTIDADE);

			// ATUALIZA TOTAL
			setTextSubtotal(TOTAL_LIQUIDO);
			// Label starts as the product's available bonus for the clamped quantity; the credit
			// branch below may overwrite it.
			setTextBonificacao(pc.getProduto().getAvalibleBonificacao(QUANTIDADE));

			// Cart situation 1 limits the bonus field, situation 3 limits the quantity itself.
			// Writing the bonus field here is not guarded by isUpdating, so tw_bonificacao runs
			// its own clamp on that value as well.
			if (carrinho.getSituacao() == 1) {
				// Limita os bonificados ao disponivel para a quantidade
				if (pc.getProduto().getBonificacao1() > 0
						&& pc.getProduto().getBonificacao2() > 0) {
					
					int QUANTIDADE_BONIFICACAO = 0;
					if (!getBonificacaoProduto().getText().toString()
							.equals(""))
						QUANTIDADE_BONIFICACAO = Integer
								.parseInt(getBonificacaoProduto().getText()
										.toString());

					if (QUANTIDADE_BONIFICACAO > pc.getProduto()
							.getAvalibleBonificacao(QUANTIDADE))
						getBonificacaoProduto().setText(
								String.valueOf(pc.getProduto()
										.getAvalibleBonificacao(QUANTIDADE)));
				} else if (carrinho.getTipo() == 0
						&& carrinho.getVendedor().getTipoCredito() == 2) {

					int QUANTIDADE_BONIFICACAO = 0;

					// Credit basis is the seller's percentage of the net total, passed through
					// Round.rDouble with 2; for example, 10% of 150.00 gives 15.00, which
					// getCreditoLiberado receives together with this item.
					double CREDITO_LIBERADO = carrinho
							.getCreditoLiberado(
									(float) Round
											.rDouble(
													((float) carrinho
															.getVendedor()
															.getPorcentagemCredito() / 100)
															* TOTAL_LIQUIDO, 2),
									pc);
					// Bonus units the credit can pay for, truncated; for example, 25.00 of credit
					// at 10.00 per unit allows 2.
					int LIMITE_BONIFICACAO = (int) (CREDITO_LIBERADO / UNITARIO_LIQUIDO);

					DialogInput001.this
							.setTextBonificacao(LIMITE_BONIFICACAO);

					if (!getBonificacaoProduto().getText().toString()
							.equals(""))
						QUANTIDADE_BONIFICACAO = Integer
								.parseInt(getBonificacaoProduto().getText()
										.toString());

					if (QUANTIDADE_BONIFICACAO > LIMITE_BONIFICACAO)
						QUANTIDADE_BONIFICACAO = LIMITE_BONIFICACAO;

					getBonificacaoProduto().setText(
							String.valueOf(QUANTIDADE_BONIFICACAO));
				}

			} else if (carrinho.getSituacao() == 3
					&& (carrinho.getVendedor().getTipoCredito() != 0)) {

				// Caps the quantity at what the available credit covers at the unit price; for
				// example, 95.00 at 10.00 allows 9. The subtotal is recomputed only when the cap
				// applies.
				int LIMITE_QUANTIDADE = (int) (carrinho
						.getCreditoDisponivel(pc) / UNITARIO_LIQUIDO);

				if (QUANTIDADE > LIMITE_QUANTIDADE) {
					QUANTIDADE = LIMITE_QUANTIDADE;

					TOTAL_LIQUIDO = (UNITARIO_LIQUIDO * QUANTIDADE);

					DialogInput001.this.setTextSubtotal(TOTAL_LIQUIDO);
				}

			}

			// Rebuilding the text from the number drops leading zeros and turns an empty field
			// into "0"; for example, "007" becomes "7".
			s = String.valueOf(QUANTIDADE);

			int length = s.length();
			// Raise the flag before setText so the re-entrant callback is skipped, then put the
			// cursor at the end of the rewritten text.
			isUpdating = true;
			getQuantidadeProduto().setText(s);
			getQuantidadeProduto().setSelection(length);
		}
	};

	public TextWatcher tw_bonificacao = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s_) {

			String s = s_.toString().replaceAll("[^0-9]*", "");
			if (isUpdating) {
				isUpdating = false;
				return;
			}

			if (s.length() > 8)
				s = s.substring(0, 8);

			// The quantity field already holds digits only, because its own watcher rewrites it.
			int QUANTIDADE_ITENS = 0;
			if (!getQuantidadeProduto().getText().toString().equals(""))
				QUANTIDADE_ITENS = Integer.parseInt(getQuantidadeProduto()
						.getText().toString());

			int QUANTIDADE_BONIFICACAO = 0;
			if (!s.equals(""))
				QUANTIDADE_BONIFICACAO = Integer.parseInt(s);

			// The default limit is the product's bonus for the current quantity. It is replaced by
			// the credit-derived limit when the seller's credit type is 2 and either product bonus
			// value is zero.
			int LIMITE_BONIFICADOS = pc.getProduto().getAvalibleBonificacao(
					QUANTIDADE_ITENS);

			if (carrinho.getVendedor().getTipoCredito() == 2
					&& (pc.getProduto().getBonificacao1() == 0 || pc
							.getProduto().getBonificacao2() == 0)) {

				double UNITARIO_LIQUIDO = unitarioLiquido(QUANTIDADE_ITENS);

				double TOTAL_LIQUIDO = (UNITARIO_LIQUIDO * QUANTIDADE_ITENS);

				double CREDITO_LIBERADO = carrinho
						.getCreditoLiberado(
								(float) Round
										.rDouble(
												((float) carrinho
														.getVendedor()
														.getPorcentagemCredito() / 100)
														* TOTAL_LIQUIDO, 2),
								pc);

				// BONIFICACAO
				LIMITE_BONIFICADOS = (int) (CREDITO_LIBERADO / UNITARIO_LIQUIDO);

			}

			if (QUANTIDADE_BONIFICACAO > LIMITE_BONIFICADOS)
				QUANTIDADE_BONIFICACAO = LIMITE_BONIFICADOS;

			s = String.valueOf(QUANTIDADE_BONIFICACAO);

			int length = s.length();
			isUpdating = true;
			getBonificacaoProduto().setText(s);
			getBonificacaoProduto().setSelection(length);
		}
	};

	private ProdutoCarrinho pc;
	private Carrinho carrinho;

	private TextView TV_SUBTOTAL, TV_BONIFICACAO;
	private LinearLayout LL_CONTEUDO_BONIFICACAO;

	private EditText ET_QUANTIDADE_PRODUTO, ET_BONIFICACAO_PRODUTO;

	private InputMethodManager keyboard;

	public DialogInput001(final Context context, int theme, String title,
			ProdutoCarrinho pc, Carrinho c) {

		super(context, theme);
		setContentView(R.layout.dialog_input_001);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		this.pc = pc;
		this.carrinho = c;

		setTitleDialog(title);

		ET_QUANTIDADE_PRODUTO = (EditText) findViewById(R.id.editText1);
		ET_QUANTIDADE_PRODUTO.addTextChangedListener(tw_quantidade);

		ET_BONIFICACAO_PRODUTO = (EditText) findViewById(R.id.editText2);
		ET_BONIFICACAO_PRODUTO.addTextChangedListener(tw_bonificacao);

		TV_SUBTOTAL = (TextView) findViewById(R.id.text_box1);
		TV_BONIFICACAO = (TextView) findViewById(R.id.text_box2);
		LL_CONTEUDO_BONIFICACAO = (LinearLayout) findViewById(R.id.content_bonificacao);

		// Every view is looked up before the setText calls below, because those calls fire the
		// watchers, which write to TV_SUBTOTAL and TV_BONIFICACAO and read pc and carrinho.
		final int QUANTIDADE = pc.getQuantidade();

		// ATUALIZA QUANTIDADE

		ET_QUANTIDADE_PRODUTO.setText(String.valueOf(pc.getQuantidade()));

		// ATUALIZA BONIFICACAO

		ET_BONIFICACAO_PRODUTO.setText(String.valueOf(pc
				.getQuantidadeBonificados()));

		// This initial subtotal uses the same unit price as the watcher.
		double UNITARIO_LIQUIDO = unitarioLiquido(QUANTIDADE);
		double TOTAL_LIQUIDO = (UNITARIO_LIQUIDO * QUANTIDADE);

		setTextSubtotal(TOTAL_LIQUIDO);
		setTextBonificacao(pc.getProduto().getAvalibleBonificacao(QUANTIDADE));

		// The bonus section is shown only for situation 1 carts. Either cart type 0 with credit
		// type 2 and no product bonus, where the label becomes credit from getCreditoLiberado(0,
		// pc) divided by unit price, or a product with both bonus values above zero.
		if (carrinho.getSituacao() == 1) {

			if (carrinho.getTipo() == 0
					&& carrinho.getVendedor().getTipoCredito() == 2
					&& pc.getProduto().getBonificacao1() == 0
					&& pc.getProduto().getBonificacao2() == 0) {
				LL_CONTEUDO_BONIFICACAO.setVisibility(View.VISIBLE);
				setTextBonificacao((int) (carrinho
						.getCreditoLiberado(0, pc) / UNITARIO_LIQUIDO));
			} else if (pc.getProduto().getBonificacao1() > 0
					&& pc.getProduto().getBonificacao2() > 0) {
				LL_CONTEUDO_BONIFICACAO.setVisibility(View.VISIBLE);
			} else {
				LL_CONTEUDO_BONIFICACAO.setVisibility(View.GONE);
			}
		} else {
			LL_CONTEUDO_BONIFICACAO.setVisibility(View.GONE);
		}

		ET_QUANTIDADE_PRODUTO.requestFocus();
		// The keyboard request is posted to the quantity field's queue and runs 50 ms later, after
		// the constructor has finished and focus was requested.
		ET_QUANTIDADE_PRODUTO.postDelayed(new Runnable() {
			@Override
			public void run() {

				keyboard = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(ET_QUANTIDADE_PRODUTO, 0);
			}
		}, 50);

	}

	/**
	 * The unit price the subtotal uses. The quantity-discount price replaces the gross price only
	 * when the price type is neither 2 nor 5 and the distributor's flag is 1.
	 */
	private double unitarioLiquido(int quantidade) {
		// Both branches round with Round.rDouble to 2, so the subtotal is this rounded value times
		// the quantity.
		if ((carrinho.getVendedor().getTipoPreco() != 2 && carrinho
				.getVendedor().getTipoPreco() != 5)
				&& carrinho.getDistribuidor()
						.getDescontoPorcentagemValor() == 1)
			return Round.rDouble(pc.operacaoDescontoQuantidade(quantidade), 2);
		return Round.rDouble(pc.getUnitarioBruto(), 2);
	}

	public void setTitleDialog(String title) {

		TextView t = (TextView) findViewById(R.id.title);
		// Loads the font from assets on every call.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Roboto-Light.ttf");
		t.setTypeface(tf);
		t.setText(title);
	}

	public void setTextSubtotal(double subtotal) {

		TV_SUBTOTAL.setText("Subtotal: "
				+ Moeda.mascaraDinheiro(subtotal, Moeda.DINHEIRO_REAL));
	}

	public void setTextBonificacao(int bonificacao) {

		TV_BONIFICACAO.setText("Bonificação: Até " + bonificacao + " unidades.");
	}

	public EditText getQuantidadeProduto() {
		return ET_QUANTIDADE_PRODUTO;
	}

	public EditText getBonificacaoProduto() {
		return ET_BONIFICACAO_PRODUTO;
	}

	public void addButton(String name, View.OnClickListener action) {

		// Every added button gets weight 1.0, so the buttons share the row equally in the order
		// they were added.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		Button bt = new Button(getContext());
		bt.setText(name);
		bt.setOnClickListener(action);

		LinearLayout cb = (LinearLayout) findViewById(R.id.buttons);
		cb.addView(bt, layoutParams);
	}
}
