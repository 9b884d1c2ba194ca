/*
 * Shows the shopping cart screen: it titles the header by price type, lists the cart items and
 * shows total value, weight and either a mix percentage or a credit figure. The fragment registers
 * itself with startTransacao, and its callbacks drive the screen: preExecutar hides the content
 * behind a loading view, and atualizarView recomputes totals, rebuilds the list adapter and
 * reveals the content. Item taps select or deselect a single row, and the header's update, delete
 * and close buttons act on that selection. The finish button checks the order state and minimum
 * value before replacing the screen, and every screen change is added to the back stack.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.CarrinhoAdapter;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.CustomAlertDialog;

/**
 * Lista de produtos adicionados e também mostra as ações disponíveis: Remover, Alterar e adicionar - produto ou finalizar pedido (mostra outro layout)
 */
public class CarrinhoView extends FragmentTransacao implements AdapterView.OnItemClickListener, View.OnClickListener, Transacao {

	/**
	 * Rebuilt on each atualizarView; its selected line, with -1 meaning none, is what the remove
	 * and alter actions read.
	 */
	private CarrinhoAdapter adapter;
	private ListView listView;
	private TextView total_valor, total_peso;
	private Button btn_add, btn_finalizar, btn_alterar, btn_remover;
	private ImageButton bt_close_update_header;
	private Main context;
	private View view;
	private View loadingFragment;
	private View conteudoFragment;
	private FragmentTransaction transaction;
	/**
	 * Holds the item awaiting removal so the confirmation dialog's "Sim" listener can read it
	 * after onClick returns.
	 */
	private ProdutoCarrinho pc;
	private CustomAlertDialog confirmDialog;
	private Fragment fragment;
	private Bundle bundle;
	private TextView informacaoCarrinho;
	private TextView mixTotal;

	/**
	 * Drops every view, activity and dialog reference so nothing keeps them alive after the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		listView = null;
		adapter = null;
		total_valor = null;
		total_peso = null;
		mixTotal = null;
		btn_remover = null;
		btn_alterar = null;
		btn_add = null;
		btn_finalizar = null;
		bt_close_update_header = null;
		context = null;
		view = null;
		loadingFragment = null;
		conteudoFragment = null;
		transaction = null;
		pc = null;
		confirmDialog = null;
		fragment = null;
		bundle = null;
		informacaoCarrinho = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no parent container there is nothing to attach the layout to, so no view is
		// created.
		if (container == null) {
			return null;
		}

		context = (Main) this.getActivity();
		view = inflater.inflate(R.layout.activity_carrinho, container, false);

		StringBuilder titulo = new StringBuilder("Carrinho");
		// Price types 1 and 3 append the cart's table name, 2 and 5 append "BÁSICO", 4 appends
		// "VARIÁVEL", and any other value leaves the plain title.
		switch (context.carrinho.getVendedor().getTipoPreco()) {
		case 1:
			titulo.append(" - TABELA " + Parametros.getTabela(context.carrinho.getTabela()));
			break;
		case 2:
			titulo.append(" - B\u00c1SICO");
			break;
		case 3:
			titulo.append(" - TABELA " + Parametros.getTabela(context.carrinho.getTabela()));
			break;
		case 4:
			titulo.append(" - VARI\u00c1VEL");
			break;
		case 5:
			titulo.append(" - B\u00c1SICO");
			break;
		default:
			break;
		}

		context.setHeader(titulo.toString(), false, true, true, true, true);
		loadingFragment = view.findViewById(R.id.loadingFragment);
		conteudoFragment = view.findViewById(R.id.conteudoFragment);
		// The close, delete and update buttons belong to the activity's header, not this layout,
		// so this fragment re-registers itself as their listener on every view creation.
		bt_close_update_header = context.getButtonCloseUpdateHeader();
		bt_close_update_header.setOnClickListener(this);
		btn_remover = context.getButtonDeleteUpdateHeader();
		btn_remover.setOnClickListener(this);

		btn_alterar = context.getButtonUpdateHeader();
		btn_alterar.setVisibility(View.VISIBLE);
		btn_alterar.setOnClickListener(this);

		btn_finalizar = (Button) view.findViewById(R.id.btn_finalizar);
		// Cart type 2 is labelled as a quotation, and onClick gives that same type its own
		// finishing path.
		btn_finalizar.setText(context.carrinho.getTipo() == 2 ? "Finalzar Cota\u00e7\u00e3o" : "Finalizar Pedido");
		btn_finalizar.setOnClickListener(this);

		btn_add = (Button) view.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);

		informacaoCarrinho = (TextView) view.findViewById(R.id.top_nav);
		total_valor = (TextView) view.findViewById(R.id.valor_total);
		total_peso = (TextView) view.findViewById(R.id.peso_total);
		mixTotal = (TextView) view.findViewById(R.id.mixTotal);
		// Visible only when getDescontoPesoValorMix() is 3 and the price type is 1, 2 or 5, the
		// same combinations for which somapesoMix writes a text.
		mixTotal.setVisibility(((context.carrinho.getDistribuidor().getDescontoPesoValorMix() == 3 && context.carrinho.getVendedor().getTipoPreco() == 1) || (context.carrinho.getDistribuidor().getDescontoPesoValorMix() == 3 && context.carrinho.getVendedor().getTipoPreco() == 2) || (context.carrinho.getDistribuidor().getDescontoPesoValorMix() == 3 && context.carrinho.getVendedor().getTipoPreco() == 5)) ? View.VISIBLE : View.GONE);
		listView = (ListView) view.findViewById(R.id.lista);
		listView.setOnItemClickListener(this);

		this.startTransacao(this);

		// Applies an edited item the activity may be holding, so changes made on a product screen
		// reach the cart when this screen is rebuilt.
		alteraProduto();

		return this.view;
	}

	/**
	 * No background work is needed, so the cycle only toggles the loading view and refreshes
	 * totals and list.
	 */
	@Override
	public void executar() throws Exception {
	}

	/**
	 * Both weight sums are reset first so repeated calls never accumulate.
	 */
	public void somapesoMix() {

		context.carrinho.setSomaPeso1(0.0d);
		context.carrinho.setSomaPeso2(0.0d);

		if (context.carrinho.getDistribuidor().getDescontoPesoValorMix() == 3 && context.carrinho.getVendedor().getTipoPreco() == 1) {

			for (ProdutoCarrinho produtocarrinho : context.carrinho.getProdutos()) {
				double pesoproduto = produtocarrinho.getPesoLiquido();
				// MIX_LINHA items add weight only to the first sum, while MIX_CALCULO items add to
				// both, so the second sum is always a subset of the first.
				if (Integer.parseInt(produtocarrinho.getProduto().getMix()) == Produto.MIX_LINHA) {
					context.carrinho.setSomaPeso1(context.carrinho.getSomaPeso1() + pesoproduto);
				} else if (Integer.parseInt(produtocarrinho.getProduto().getMix()) == Produto.MIX_CALCULO) {
					context.carrinho.setSomaPeso1(context.carrinho.getSomaPeso1() + pesoproduto);
					context.carrinho.setSomaPeso2(context.carrinho.getSomaPeso2() + pesoproduto);
				}
			}

			// The ratio is sum 2 over sum 1 times 100; for a 6 kg MIX_LINHA item and a 4 kg
			// MIX_CALCULO item, sum 1 is 10, sum 2 is 4 and the text reads 40%. If either sum is
			// zero, it shows "0%" instead of dividing.
			mixTotal.setText(new StringBuilder().append("MIX = ").append((context.carrinho.getSomaPeso1() != 0.0d) && (context.carrinho.getSomaPeso2() != 0.0d) ? Moeda.mascaraDinheiro(((context.carrinho.getSomaPeso2() / context.carrinho.getSomaPeso1()) * 100.0d), Moeda.PERCENTAGEM2) + "%" : "0%").toString());

		} else if (context.carrinho.getDistribuidor().getDescontoPesoValorMix() == 3 && (context.carrinho.getVendedor().getTipoPreco() == 2 || context.carrinho.getVendedor().getTipoPreco() == 5)) {

			double soma_credito = 0.0d;

			for (ProdutoCarrinho produtocarrinho : context.carrinho.getProdutos()) {
				// Each item adds its net total minus the price from getValor(3) times its
				// quantity; a net total of 120 with a price of 10 and quantity 10 adds 20.
				soma_credito = soma_credito + (produtocarrinho.getTotalLiquido(context.carrinho.getVendedor().getTipoPreco(), context.carrinho.getDistribuidor().getDescontoPorcentagemValor(), context.carrinho.getVendedor().getTipoCredito()) - (produtocarrinho.getProduto().getValor(3) * produtocarrinho.getQuantidade()));
			}

			mixTotal.setText(new StringBuilder().append("CR\u00c9DITO = ").append(Moeda.mascaraDinheiro(soma_credito, Moeda.DINHEIRO_REAL)).toString());

		}

	}

	/**
	 * For price type 1 with mix mode 3, a client whose document length is 14 and whose table is 0
	 * may need a different table. Products are re-priced only when verificaTabela returns a table
	 * other than the current one.
	 */
	public void atualizaTotais() {
		if (context.carrinho.getVendedor().getTipoPreco() == 1 && context.carrinho.getDistribuidor().getDescontoPesoValorMix() == 3) {
			if (context.carrinho.getCliente().getCnpjCpfCliente().length() == 14 && context.carrinho.getCliente().getTabelaCliente() == 0) {
				int verificaTabela = context.carrinho.verificaTabela();
				if (context.carrinho.getTabela() != verificaTabela) {
					context.carrinho.setTabela(verificaTabela);
					context.carrinho.atualizaTabelaProdutos(verificaTabela);
				}
			}
		}
		// The labels are written after any table change so they reflect the re-priced products.
		total_valor.setText("Valor " + Moeda.mascaraDinheiro(context.carrinho.getTotalValor(), Moeda.DINHEIRO_REAL));
		total_peso.setText("Peso " + Moeda.mascaraDinheiro(context.carrinho.getTotalPeso(), Moeda.KG));

		somapesoMix();
	}

	@Override
	public void preExecutar() {
		conteudoFragment.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);
	}

	@Override
	public void atualizarView() {

		atualizaTotais();
		conteudoFragment.setVisibility(View.VISIBLE);
		loadingFragment.setVisibility(View.GONE);

		// A null product list leaves the previous adapter in place.
		if (context.carrinho.getProdutos() != null) {
			adapter = new CarrinhoAdapter(context);
			listView.setAdapter(adapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {

		// Tapping the selected row again clears the selection and turns the header's update mode
		// off. Tapping any other row selects it and passes the product name to the header.
		if (adapter.getSelectedLine() == posicao) {
			adapter.setSelectedLine(-1);
			informacaoCarrinho.setText(getResources().getString(R.string.labelCarrinhoinformation));
			context.turnUpdate(false, null);
		} else {
			adapter.setSelectedLine(posicao);
			informacaoCarrinho.setText(getResources().getString(R.string.labelCarrinhoinformation2));
			context.turnUpdate(true, ((ProdutoCarrinho) adapter.getItem(adapter.getSelectedLine())).getProduto().getNome().toString());
		}
		// Redraws the rows so the highlight follows the new selection.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_finalizar) {

			// Only situation 1 is checked against the distributor's minimum order value; any other
			// situation goes straight to the summary screen.
			if (context.carrinho.getSituacao() == 1) {

				if (context.carrinho.getTotalValor() < context.carrinho.getDistribuidor().getValorMinimoPedido()) {
					new CustomAlertDialog(context, "Aten\u00e7\u00e3o", "O valor do pedido deve ultrapassar " + Moeda.mascaraDinheiro(context.carrinho.getDistribuidor().getValorMinimoPedido(), Moeda.DINHEIRO_REAL)).show();
				} else {
					// A quotation gets a payment term with every period, discount and maximum set
					// to zero, a zero cart discount and the bearer "Outros", and then opens the
					// finishing screen. Other types open the summary screen.
					if (context.carrinho.getTipo() == 2) {
						// INSTANCIA OBJETO PRAZO DE PAGAMENTO VAZIO

						Prazopagamento pp = new Prazopagamento();
						pp.setCnpjDistribuidor(context.carrinho.getDistribuidor().getCnpj());
						pp.setCodigoPrazo("000");
						pp.setCondicaoAbstrata("0");
						pp.setDesconto(0.0F);
						pp.setFormaPagamento(0);
						pp.setId(0);
						pp.setValorMaximo(0.0F);
						pp.setPrazo1(0);
						pp.setPrazo2(0);
						pp.setPrazo3(0);
						pp.setPrazo4(0);
						pp.setPrazo5(0);
						pp.setPrazo6(0);
						pp.setPrazo7(0);
						pp.setPrazo8(0);
						pp.setPrazo9(0);
						pp.setPrazo10(0);

						context.carrinho.setPrazoPagamento(pp);
						context.carrinho.setDesconto(0.0);
						context.carrinho.setPortador("Outros");

						transaction = context.getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.conteudo, new FinalizaPedidoView());
						transaction.addToBackStack(null);
						transaction.commit();
					} else {
						transaction = context.getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.conteudo, new ResumopedidoView());
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}
			} else {
				transaction = context.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.conteudo, new ResumopedidoView());
				transaction.addToBackStack(null);
				transaction.commit();
			}

		} else if (v == btn_add) {
			// Leaves the cart by popping back to the previous screen on the back stack.
			context.onBackPressed();
		} else if (v == bt_close_update_header) {
			// Clears the selection the same way as tapping the selected row a second time.
			adapter.setSelectedLine(-1);
			adapter.notifyDataSetChanged();
			informacaoCarrinho.setText(getResources().getString(R.string.labelCarrinhoinformation));
			context.turnUpdate(false, null);
		} else if (v == btn_remover) {

			if (adapter.getSelectedLine() != -1) {

				pc = ((ProdutoCarrinho) adapter.getItem(adapter.getSelectedLine()));

				confirmDialog = new CustomAlertDialog(context);
				confirmDialog.setTitleDialog("Aten\u00e7\u00e3o");
				confirmDialog.setMessage("Voc\u00ea realmente deseja remover o produto (" + pc.getProduto().getNome() + ") do carrinho ?");

				confirmDialog.addButton("Sim", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing the item and then calling atualizarView recomputes the totals
						// and rebuilds the adapter before credit is corrected. An emptied cart
						// then leaves this screen.
						context.carrinho.getProdutos().remove(pc);
						atualizarView();
						context.carrinho.corrigeCredito();
						informacaoCarrinho.setText(getResources().getString(R.string.labelCarrinhoinformation));
						context.turnUpdate(false, null);
						confirmDialog.dismiss();

						if (context.carrinho.getProdutos().isEmpty()) {
							context.onBackPressed();
						}
					}
				});

				confirmDialog.addButton("N\u00e3o", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});

				confirmDialog.show();
			} else {
				new CustomAlertDialog(context, "Aten\u00e7\u00e3o", "Selecione um produto para ser removido do carrinho.").show();
			}

		} else if (v == btn_alterar) {

			if (adapter.getSelectedLine() != -1) {

				// Distribution entry type 3 edits with ProdutoSelecionadoView2; any other type
				// uses ProdutoselecionadoView.
				if (context.carrinho.getDistribuidor().getTipoDigitacaoPedido() == 3) {
					fragment = new ProdutoSelecionadoView2();
				} else {
					fragment = new ProdutoselecionadoView();
				}

				bundle = new Bundle();
				// The selected cart item is sent under "ProdutoCarrinho" while "Produto" is left
				// null, along with the product's promotion flag and its quantity-discount block
				// flag.
				bundle.putSerializable("ProdutoCarrinho", (ProdutoCarrinho) adapter.getItem(adapter.getSelectedLine()));
				bundle.putSerializable("Produto", null);
				bundle.putBoolean("turnPromocao", ((ProdutoCarrinho) adapter.getItem(adapter.getSelectedLine())).getProduto().isUsaPromocaoSeExistir());
				bundle.putBoolean("turnDescontoQuantidade", ((ProdutoCarrinho) adapter.getItem(adapter.getSelectedLine())).getProduto().bloqueiaDescontoQuantidade());
				fragment.setArguments(bundle);
				transaction = context.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.conteudo, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				new CustomAlertDialog(context, "Aten\u00e7\u00e3o", "Selecione um produto para ser alterado no carrinho.").show();
			}
		}
	}

	/**
	 * When the activity holds an edited item, it replaces the item at the adapter's selected line,
	 * and then the field is cleared so the replacement happens once. Afterwards credit is
	 * corrected to match.
	 */
	public void alteraProduto() {
		if (context.produtoCarrinho != null) {
			context.carrinho.alteraProduto((ProdutoCarrinho) adapter.getItem(adapter.getSelectedLine()), context.produtoCarrinho);
			context.produtoCarrinho = null;
			context.carrinho.corrigeCredito();
		}
	}

}
