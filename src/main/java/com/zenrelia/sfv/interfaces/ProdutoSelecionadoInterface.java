/*
 * Handles the product-editing screen. The screen takes a cart item in pc, checks quantity, bonus,
 * price table, surcharge and table-discount edits against the cart rules held in context.carrinho,
 * and recomputes totals in recalculaProduto. The on* methods at the end have empty bodies here, so
 * every screen update goes through whatever overrides them; the logic here only computes values
 * and passes them on. Two TextWatcher inner classes clamp typed quantities against stock, credit
 * and box multiples and write the result back through those hooks. insereNoCarrinho and
 * clickCancel both end by setting context.produtoCarrinho and calling onBackPressed. context and
 * pc are used without null checks, so they must be assigned before any method runs.
 */
package com.zenrelia.sfv.interfaces;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dialogs.DialogChangeProductValue;
import com.zenrelia.sfv.dialogs.DialogDescontoquantidade;
import com.zenrelia.sfv.dialogs.DialogInput001;
import com.zenrelia.sfv.dialogs.DialogInput_descontoTabela;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Round;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.ProdutoinfoView;
import com.zenrelia.sfv.widget.AndroidDropDown;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes and validates values only; drawing is left to overrides of the empty on* hooks at the
 * bottom, which receive every derived value.
 */
public class ProdutoSelecionadoInterface extends Fragment {
	
	/**
	 * Declaração das variaveis
	 */
	public Main 				context;
	/**
	 * Rebuilt on each clickShowInformacaoProduto call to carry the table index and product into
	 * ProdutoinfoView.
	 */
	public Bundle 				bundle;
	public View 				view;
	/**
	 * Replaced on each clickShowInformacaoProduto call with a new ProdutoinfoView whose arguments
	 * are the bundle above.
	 */
	public Fragment 			fragment;
	
	// fields
	public AndroidDropDown 		dd;
	/**
	 * Read and mutated by every pricing and quantity method here, and handed to
	 * context.produtoCarrinho when insertion succeeds.
	 */
	public ProdutoCarrinho 		pc;
	/**
	 * Reloaded on every dropdown click in DDOICL, so it only ever holds the animation of the last
	 * tapped row.
	 */
	public Animation 			fadeInAnimation;
	public TextView 			labelQuantidade;
	
	// ##########
	public int viewMode; // 2: inserção dos produtos no carrinho / 3: apenas visualização dos itens em pedido.
	
	/**
	 * Destrutor
	 */
	@Override
	public void onDestroy(){
		// References are dropped after the superclass teardown; any later call into this instance
		// that touches context or pc would then throw NullPointerException.
		super.onDestroy();
		context 			= null;
		bundle 				= null;
		fragment			= null;
		dd					= null;
		pc					= null;
		fadeInAnimation 	= null;
		labelQuantidade		= null;
	}
	
	/**
	 * Zera o desconto de tabela, as faixas e os descontos por quantidade
	 * do produto quando o carrinho não está na situação 1.
	 */
	public void initProperties(){
		// Situation 1 is the only one that keeps the table discount and quantity tiers. In every
		// other situation all six FaixaA–F thresholds and DescontoA–F percentages become the
		// string "0", which makes clickShowDescontoQuantidade report that no quantity discount
		// exists.
		if (context.carrinho.getSituacao() != 1){
			pc.setDescontoTabela(0);

			pc.getProduto().setFaixaA("0");
			pc.getProduto().setFaixaB("0");
			pc.getProduto().setFaixaC("0");
			pc.getProduto().setFaixaD("0");
			pc.getProduto().setFaixaE("0");
			pc.getProduto().setFaixaF("0");

			pc.getProduto().setDescontoA("0");
			pc.getProduto().setDescontoB("0");
			pc.getProduto().setDescontoC("0");
			pc.getProduto().setDescontoD("0");
			pc.getProduto().setDescontoE("0");
			pc.getProduto().setDescontoF("0");
		}
	}
	
	/**
	 * Seta a habilitação da promoção.
	 * @param bool define se a promoção deve ser usada, caso exista.
	 */
	public void togglePromocao(boolean bool){
		// Regra de negocio para evitar que 'usePromotion' seja 'true' caso o preço promocional seja zero.
		if (Double.parseDouble(pc.getProduto().getTabela(pc.getTabela(), 1)) > 0){
			// Reached only when column 1 of the current table parses to a value above zero; a
			// non-numeric string there would throw NumberFormatException from the check above.
			pc.getProduto().setUsaPromocaoSeExistir(bool);
			// The surcharge is cleared because clickShowAcrescimo stores it relative to the table
			// price, which the promotion switch can change. Totals and the dropdown price labels
			// are then rebuilt.
			pc.setAcrescimo(0);
			recalculaProduto();
			redefineDropdownTabelas();
		}
	}
	
	/**
	 * Troca o botão entre habilitar e desabilitar ao clicar em desc. quantidade.
	 * @param btn Botão a receber atualização.
	 * @param bool Determina se o desconto por quantidade deve ou não ser bloqueado.
	 */
	public void toggleUsaDescontoQuantidade(Button btn, boolean bool){
		// The flag is set, totals are recomputed with it, and the flag is read back through the
		// getter overload to label the button. The label names the action that reverses the
		// current state: blocked gives "Habilitar Desconto".
		pc.getProduto().bloqueiaDescontoQuantidade(bool);
		/* Callback */
		recalculaProduto();
		btn.setText(pc.getProduto().bloqueiaDescontoQuantidade() ? 
					"Habilitar Desconto" : "Desabilitar Desconto");
		/* Callback */
	}
	
	
	/**
	 * Insere o produto selecionado no carrinho. Aqui caímos em 4 possibilidades
	 * de inserção de itens no carrinho, de acordo com o tipo de 
	 * crédito e o tipo do pedido.
     * Possibilidades:
	 * 		1- Bonificar.
	 * 		2- Bonificar com seus créditos.
	 * 		3- Inserir.
	 * 		4- Inserir com limitação de crédito.
	 */
	public void insereNoCarrinho(){
		
		// Branches are tested in order. Situation 3 with type 0 and a non-zero credit type is the
		// bonus-only path. Situation 1, type 0, credit type 2 on a product with no bonus rules is
		// the credit-funded bonus path. Anything else is a normal insert. Each failing check shows
		// a dialog whose Ok reopens the quantity dialog, and returns without touching
		// context.produtoCarrinho.
		if (context.carrinho.getSituacao() == 3 && context.carrinho.getTipo() == 0 && context.carrinho.getVendedor().getTipoCredito() != 0){ // Bonifica
			// Only the sold quantity counts on this path; a bonus quantity alone does not allow
			// insertion.
			if (pc.getQuantidade() == 0){
				final CustomAlertDialog cad = new CustomAlertDialog(context);
				cad.setTitleDialog("Atenção");
				cad.setMessage("É necessario informar a quantidade da bonificação para inseri-la no carrinho.");
				cad.addButton("Ok", new View.OnClickListener() {
					public void onClick(View v) {
						cad.dismiss();
						alteraQuantidade();
					}
				});
				cad.show();
				return;
			}
			// The credit discount is set to the float-cast result of getTotalLiquidoSemCredito
			// before the item is handed over.
			pc.setDescontoCredito((float)pc.getTotalLiquidoSemCredito(context.carrinho.getVendedor().getTipoPreco(), context.carrinho.getDistribuidor().getDescontoPorcentagemValor()));
		} 
		else if (context.carrinho.getSituacao() == 1 && context.carrinho.getTipo() == 0 && context.carrinho.getVendedor().getTipoCredito() == 2 && pc.getProduto().getBonificacao1() == 0 && pc.getProduto().getBonificacao2() == 0) // Realiza o pedido utilizando os créditos para bonificação
		{
			// Here either a sold or a bonus quantity is enough; only both at zero blocks
			// insertion.
			if (pc.getQuantidade() == 0 && pc.getQuantidadeBonificados() == 0){
				final CustomAlertDialog cad = new CustomAlertDialog(context);
				cad.setTitleDialog("Atenção");
				cad.setMessage("É necessario informar a quantidade do produto ou da bonificação para inseri-lo no carrinho.");
				cad.addButton("Ok", new View.OnClickListener() {
					public void onClick(View v) {
						cad.dismiss();
						alteraQuantidade();
					}
				});
				cad.show();
				return;
			}
			// The credit discount comes from getTotalLiquidoBonificado, which, unlike the
			// bonus-only path, also receives the seller's credit type.
			pc.setDescontoCredito((float)pc.getTotalLiquidoBonificado(context.carrinho.getVendedor().getTipoPreco(), context.carrinho.getDistribuidor().getDescontoPorcentagemValor(), context.carrinho.getVendedor().getTipoCredito()));
		} 
		else // Adiciona produtos normalmente.
		{
			/* PHASE 1
			 * Caso a quantidade seje zero, alertamos o usuário e sinalizamos que a configuração é incorreta.
			 */
			if (pc.getQuantidade() == 0){
				final CustomAlertDialog cad = new CustomAlertDialog(context);
				cad.setTitleDialog("Atenção");
				cad.setMessage("É necessario informar a quantidade do produto para inseri-lo no carrinho.");
				cad.addButton("Ok", new View.OnClickListener() {
					public void onClick(View v) {
						cad.dismiss();
						alteraQuantidade();
					}
				});
				cad.show();
				return;
			}
			/* PHASE 2
			 * Caso o valor do pedido ultrapasse o limite de crédito do cliente, alertamos o usuário
			 * e sinalizamos que a configuração é incorreta.
			 */
			if (context.carrinho.getDistribuidor().isLimitarCredito() && context.carrinho.getCliente().getLimiteCredito() > 0){ // Se o crédito do cliente estiver limitado.
				// The check passes when the item net total plus
				// getSubtotalValorLiquidoWithException(pc) stays at or below the client limit, and
				// equality is accepted. Example: limit 1000 and subtotal 900 with an item of 100
				// gives 1000, accepted; an item of 100.01 is rejected. A limit of zero or less
				// skips this check entirely.
				boolean VALIDA_LIMITE= (pc.getTotalLiquido(context.carrinho.getVendedor().getTipoPreco(), context.carrinho.getDistribuidor().getDescontoPorcentagemValor(), context.carrinho.getVendedor().getTipoCredito()) + context.carrinho.getSubtotalValorLiquidoWithException(pc) > context.carrinho.getCliente().getLimiteCredito()) ? false : true;
				if(!VALIDA_LIMITE){
					final CustomAlertDialog cad = new CustomAlertDialog(context);
					cad.setTitleDialog("Limite de Crédito");
					cad.setMessage("O valor do pedido deste cliente não pode ultrapassar "+Moeda.mascaraDinheiro(context.carrinho.getCliente().getLimiteCredito(), Moeda.DINHEIRO_REAL));
					cad.addButton("Ok", new View.OnClickListener() {
						public void onClick(View v) {
							cad.dismiss();
							alteraQuantidade();
						}
					});
					cad.show();
					return;
				}
			}	
		}
		
		// Same hand-over as clickCancel, but carrying pc instead of null.
		context.produtoCarrinho = pc;
		context.onBackPressed();
	}
	
	/**
	 * Aplica as quantidades informadas ao produto, validando a caixa controlada.
	 * Retorna true se as quantidades foram aplicadas.
	 */
	public boolean aplicaQuantidade(int quantidadeProdutos, int quantidadeBonificados, TextView callbackMessageQuantidade, TextView callbackMessageBonificacao){
		// Returns false whenever a quantity breaks the box multiple, and pc is then left
		// untouched. The sold quantity is checked first, so a bad bonus quantity is reported only
		// once the sold quantity is valid.
		boolean aplicado = false;
		
		// A controlled-box size of zero or less disables the multiple check for both quantities.
		if (pc.getProduto().getQtdProdControlado() > 0 && quantidadeProdutos % pc.getProduto().getQtdProdControlado() != 0){
			// Integer division happens before floor, so menor is the largest multiple not above
			// the input. Example: box 6 and quantity 14 give 14/6 = 2, menor 12 and maior 18, and
			// the message suggests 12 or 18.
			int menor 		= (int)(Math.floor(quantidadeProdutos / pc.getProduto().getQtdProdControlado()) * pc.getProduto().getQtdProdControlado());
			int maior 		= menor + pc.getProduto().getQtdProdControlado();
			String message 	= "A quantidade deste produto deve ser multiplo de " + pc.getProduto().getQtdProdControlado() + ". (Informar " + menor + " ou " + maior + ")";
			
			// A non-null TextView gets the message inline. With null, which is what
			// alteraQuantidade passes, a dialog is shown instead.
			if (callbackMessageQuantidade != null){
				callbackMessageQuantidade.setText(message);
			} else {
				CustomAlertDialog cad = new CustomAlertDialog(context, "Atenção", message);
				cad.show();
			}
		} 
		else if (pc.getProduto().getQtdProdControlado() > 0 && quantidadeBonificados % pc.getProduto().getQtdProdControlado() != 0){
			// Same rounding as for the sold quantity, applied to the bonus quantity.
			int menor 		= (int)(Math.floor(quantidadeBonificados / pc.getProduto().getQtdProdControlado()) * pc.getProduto().getQtdProdControlado());
			int maior 		= menor + pc.getProduto().getQtdProdControlado();
			String message 	= "A quantidade desta bonificação deve ser multiplo de " + pc.getProduto().getQtdProdControlado() + ". (Informar " + menor + " ou " + maior + ")";
			
			if (callbackMessageBonificacao != null){
				callbackMessageBonificacao.setText(message);
			} else {
				CustomAlertDialog cad = new CustomAlertDialog(context, "Atenção", message);
				cad.show();
			}
		} 
		else {
			// Quantities are stored first, so onQuantidadeChange receives the values read back
			// from pc. recalculaProduto then refreshes the totals and the quantity-tier floor that
			// depend on them.
			pc.setQuantidade(quantidadeProdutos);
			pc.setQuantidadeBonificados(quantidadeBonificados);
			onQuantidadeChange(pc.getQuantidade(), pc.getQuantidadeBonificados());
			recalculaProduto();
			aplicado = true;
		}
		return aplicado;
	}
	
	/**
	 * Exibe a janela para alterar a quantidade de itens, exceto no modo de apenas visualização.
	 */
	protected void alteraQuantidade(){
		// Any exception while building or showing the dialog is swallowed, so a failure leaves no
		// dialog and no message.
		try
		{
			if (viewMode != 3){
				final DialogInput001 dialogQuantidade = new DialogInput001(context, R.style.MyDialog, "Quantidade de itens", pc, context.carrinho);
				
				if (viewMode == 2){
					// In mode 2, Inserir applies the quantities and inserts at once only when they
					// were accepted and the distributor's entry type is 2. The dialog closes in
					// every case.
					dialogQuantidade.addButton("Inserir", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (aplicaQuantidade(Integer.parseInt(dialogQuantidade.getQuantidadeProduto().getText().toString()), Integer.parseInt(dialogQuantidade.getBonificacaoProduto().getText().toString()), null, null) && context.getDistribuidor().getTipoDigitacaoPedido() == 2){
								insereNoCarrinho();
							}
							dialogQuantidade.dismiss();
						}
					});
				}
				// Added in every editable mode, labelled Fechar in mode 2 and Confirmar otherwise.
				// It still applies the typed quantities before closing, so closing in mode 2 keeps
				// valid edits without inserting.
				dialogQuantidade.addButton(viewMode == 2 ? "Fechar" : "Confirmar", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						aplicaQuantidade(Integer.parseInt(dialogQuantidade.getQuantidadeProduto().getText().toString()), Integer.parseInt(dialogQuantidade.getBonificacaoProduto().getText().toString()), null, null);
						dialogQuantidade.dismiss();
					}
				});
				// Only mode 1 gets a button that closes without applying anything.
				if (viewMode == 1){
					dialogQuantidade.addButton("Cancelar", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogQuantidade.dismiss();
						}
					});
				}
				dialogQuantidade.show();
			}
		}
		catch (Exception e){
		}
	}
	
	
	/**
	 * Watches the sold-quantity field. Each edit is stripped to digits, capped by stock and
	 * credit, and used to refresh the subtotals and the paired bonus field. The result is then
	 * written back through onInputQuantidadeUpdate.
	 */
	public class TextWatcherQuantidade implements TextWatcher {
		private EditText 	inputQuantidadeBonificacao;
		/**
		 * Raised just before the write-back, so the callback caused by a hook that sets the field
		 * text returns early instead of clamping again. The flag is cleared on that skipped call.
		 */
		private boolean 	isUpdating 			= false;
		/**
		 * When true, a quantity off the controlled-box multiple is shown in red rather than
		 * rejected.
		 */
		private boolean 	validateQuantitie 	= false;
		
		public TextWatcherQuantidade(EditText inputQuantidadeBonificacao,boolean validateQuantitie) {
			this.inputQuantidadeBonificacao = inputQuantidadeBonificacao;
			this.validateQuantitie 			= validateQuantitie;
		}
		
		public void afterTextChanged(Editable s) {
			// Every non-digit is removed, so signs, separators and spaces disappear; an empty
			// result counts as zero.
			String current 						= s.toString().replaceAll("[^0-9]*", "");
			
			if (isUpdating) {
				isUpdating = false;
				
				return;
			}
			// At most eight digits are kept, so 99,999,999 is the largest value and
			// Integer.parseInt cannot overflow.
			if (current.length() > 8) current = current.substring(0, 8);
			int 	QUANTIDADE 					= 0;
			if (!current.equals("")) QUANTIDADE = Integer.parseInt(current);
			
			// Se a quantidade de estoque estiver bloqueada.
			if (context.carrinho.getDistribuidor().getBloqueiaEstoque() == 1 && QUANTIDADE > pc.getProduto().getSaldo()){
				// With stock blocking set to 1, the quantity is cut to the product saldo. Example:
				// typing 50 with saldo 30 writes 30 back.
				QUANTIDADE 	= pc.getProduto().getSaldo();
			}
			// The unit price defaults to the gross unit rounded to two decimals. For price types
			// other than 2 and 5 in percentage mode 1, it is replaced by the quantity-tier price
			// for this quantity.
			double 	UNITARIO_LIQUIDO 	= Round.rDouble(pc.getUnitarioBruto(), 2);
			
			if ((context.carrinho.getVendedor().getTipoPreco() != 2 && context.carrinho.getVendedor().getTipoPreco() != 5) && context.carrinho.getDistribuidor().getDescontoPorcentagemValor() == 1){
				UNITARIO_LIQUIDO 		= Round.rDouble(pc.operacaoDescontoQuantidade(QUANTIDADE), 2);
			}
			
			// The subtotal is the unit price times the quantity, with no further rounding.
			double TOTAL_LIQUIDO		= (UNITARIO_LIQUIDO * QUANTIDADE);
			
			// Atualiza o campo subtotal do formulario de quantidade do produto.
			onSubtotalQuantidadeUpdate(TOTAL_LIQUIDO);
			// The bonus subtotal first shows the product allowance for this quantity; the credit
			// branch below may overwrite it.
			onSubtotalBonificacaoUpdate(pc.getProduto().getAvalibleBonificacao(QUANTIDADE));
			if (context.carrinho.getSituacao() == 1){
				// When the product has both bonus rules, a typed bonus above the allowance is
				// reset to the allowance, and a lower value is left as typed.
				if (pc.getProduto().getBonificacao1() > 0 && pc.getProduto().getBonificacao2() > 0){
					int LIMITE_BONIFICACAO
					= pc.getProduto().getAvalibleBonificacao(QUANTIDADE);
					
					int QUANTIDADE_BONIFICACAO	= 0;
					if (!inputQuantidadeBonificacao.getText().toString().equals("")) QUANTIDADE_BONIFICACAO = Integer.parseInt(inputQuantidadeBonificacao.getText().toString());
					if (QUANTIDADE_BONIFICACAO > LIMITE_BONIFICACAO) inputQuantidadeBonificacao.setText(String.valueOf(pc.getProduto().getAvalibleBonificacao(QUANTIDADE)));
				} 
				else if (context.carrinho.getTipo() == 0 && context.carrinho.getVendedor().getTipoCredito() == 2){
					// Released credit is the seller's credit percentage of the subtotal, rounded
					// to two decimals and passed through getCreditoLiberado. The bonus limit is
					// how many whole units that credit buys. Example: 5% of 200 is 10; if 10 comes
					// back and the unit is 2.50, the limit is 4.
					double CREDITO_LIBERADO 	= context.carrinho.getCreditoLiberado((float)Round.rDouble((context.carrinho.getVendedor().getPorcentagemCredito()/100f) * TOTAL_LIQUIDO, 2), pc);
					// A zero unit price with positive credit gives Infinity, which the int cast
					// turns into Integer.MAX_VALUE; zero credit over zero gives NaN, which casts
					// to 0.
					int LIMITE_BONIFICACAO 		= (int)(CREDITO_LIBERADO / UNITARIO_LIQUIDO);
					int QUANTIDADE_BONIFICACAO	= 0;
					
					onSubtotalBonificacaoUpdate(LIMITE_BONIFICACAO);
					
					if (!inputQuantidadeBonificacao.getText().toString().equals("")) QUANTIDADE_BONIFICACAO = Integer.parseInt(inputQuantidadeBonificacao.getText().toString());
					if (QUANTIDADE_BONIFICACAO > LIMITE_BONIFICACAO) QUANTIDADE_BONIFICACAO = LIMITE_BONIFICACAO;
					
					// Unlike the branch above, the bonus field is rewritten here even when its
					// value is unchanged.
					inputQuantidadeBonificacao.setText(String.valueOf(QUANTIDADE_BONIFICACAO));
				}
			}
			else if (context.carrinho.getSituacao() == 3 && context.carrinho.getVendedor().getTipoCredito() != 0){
				// In situation 3 with credit, the sold quantity itself is capped at available
				// credit divided by the unit price, and the subtotal is recomputed. Example:
				// credit 100 and unit 30 give a limit of 3.
				int LIMITE_QUANTIDADE = (int)(context.carrinho.getCreditoDisponivel(pc) / UNITARIO_LIQUIDO);
				
				if (QUANTIDADE > LIMITE_QUANTIDADE){
					QUANTIDADE	= LIMITE_QUANTIDADE;
					
					// Atualiza o subtotal com a quantidade limitada pelo crédito disponível.
					TOTAL_LIQUIDO		= (UNITARIO_LIQUIDO * QUANTIDADE);
					onSubtotalQuantidadeUpdate(TOTAL_LIQUIDO);
				}
			}
			// -------------------------------------------------------------

			// Validação de quantidade se utilizar caixa controlada.
			int COLOR = Color.BLACK;
			// Red only marks the value; it is still written back and not blocked.
			if (validateQuantitie && pc.getProduto().getQtdProdControlado() > 0 && QUANTIDADE%pc.getProduto().getQtdProdControlado() != 0) COLOR = Color.RED;
			
			// The field is rewritten with the clamped number, which also drops leading zeros:
			// "007" becomes "7".
			current 				= String.valueOf(QUANTIDADE);

			int length 				= current.length();
			// Raised right before the hook, so the callback caused by setting the field is
			// ignored.
			isUpdating 				= true;
			
			onInputQuantidadeUpdate(current, length, COLOR);
		}
		
		@Override public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) 	{}
	}
	
	/**
	 * Bonus-field counterpart of TextWatcherQuantidade. It reads the sold quantity from the paired
	 * input, caps the typed bonus, and writes back through onInputBonificacaoUpdate using the same
	 * isUpdating skip.
	 */
	public class TextWatcherBonificacao implements TextWatcher {
		private EditText 	inputQuantidadeProduto;
		private boolean 	isUpdating 			= false;
		private boolean 	validateQuantitie 	= false;
		
		public TextWatcherBonificacao(EditText inputQuantidadeProduto, boolean validateQuantitie) {
			this.inputQuantidadeProduto = inputQuantidadeProduto;
			this.validateQuantitie		= validateQuantitie;
		}
		
		public void afterTextChanged(Editable s) {
			String current 					= s.toString().replaceAll("[^0-9]*", "");
			
			if (isUpdating) {
				isUpdating 					= false;
				
				return;
			}
			if (current.length() > 8) current = current.substring(0, 8);
			
			int QUANTIDADE_ITENS 			= 0;
			// An empty sold-quantity field counts as zero items.
			if (!inputQuantidadeProduto.getText().toString().equals("")) QUANTIDADE_ITENS = Integer.parseInt(inputQuantidadeProduto.getText().toString());
			
			int QUANTIDADE_BONIFICACAO 		= 0;
			if (!current.equals("")) 			QUANTIDADE_BONIFICACAO = Integer.parseInt(current);
			
			// By default the limit is the product bonus allowance for the sold quantity.
			int LIMITE_BONIFICADOS		 	= pc.getProduto().getAvalibleBonificacao(QUANTIDADE_ITENS);

			
			// With credit type 2 and at least one bonus rule at zero, the limit becomes the
			// credit-funded unit count, computed as in TextWatcherQuantidade.
			if (context.carrinho.getVendedor().getTipoCredito() == 2 && (pc.getProduto().getBonificacao1() == 0 || pc.getProduto().getBonificacao2() == 0)){
				double UNITARIO_LIQUIDO 	= Round.rDouble(pc.getUnitarioBruto(), 2);
				if ((context.carrinho.getVendedor().getTipoPreco() != 2 && context.carrinho.getVendedor().getTipoPreco() != 5) && context.carrinho.getDistribuidor().getDescontoPorcentagemValor() == 1){
					UNITARIO_LIQUIDO = Round.rDouble(pc.operacaoDescontoQuantidade(QUANTIDADE_ITENS), 2);
				}

				double TOTAL_LIQUIDO			= UNITARIO_LIQUIDO * QUANTIDADE_ITENS;
				double CREDITO_LIBERADO_TOTAL	= context.carrinho.getCreditoLiberado((float)Round.rDouble((context.carrinho.getVendedor().getPorcentagemCredito()/100f) * TOTAL_LIQUIDO, 2), pc);
				LIMITE_BONIFICADOS 				= (int)((double)CREDITO_LIBERADO_TOTAL / (double)UNITARIO_LIQUIDO);
			}
			
			// A bonus above the limit is cut down to it; no lower bound is applied.
			if (QUANTIDADE_BONIFICACAO >  LIMITE_BONIFICADOS) QUANTIDADE_BONIFICACAO = LIMITE_BONIFICADOS;
			
			// The bonus subtotal shows the limit, not the typed quantity.
			onSubtotalBonificacaoUpdate(LIMITE_BONIFICADOS);
			
			// -------------------------------------------------------------

			// Validação de quantidade se utilizar caixa controlada.
			int COLOR = Color.BLACK;
			// Red marks a bonus quantity off the box multiple; the value is still written back.
			if (validateQuantitie && pc.getProduto().getQtdProdControlado() > 0 && QUANTIDADE_BONIFICACAO%pc.getProduto().getQtdProdControlado() != 0) COLOR = Color.RED;
			
			current = String.valueOf(QUANTIDADE_BONIFICACAO);

			int length = current.length();
			isUpdating = true;
			
			onInputBonificacaoUpdate(current, length, COLOR);
		}
		
		@Override public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
	
	/**
	 * Redefine List<string> para valores simples dos dropdown's inicializados.
	 */
	public void redefineDropdownTabelas(){
		// By Java precedence, the condition reads as (price type 2 and mix mode 3) or price type
		// 4. Any other setup leaves the dropdown untouched.
		if (context.carrinho.getVendedor().getTipoPreco() == 2 && context.carrinho.getDistribuidor().getDescontoPesoValorMix() == 3 || context.carrinho.getVendedor().getTipoPreco() == 4){
			// Dropdown que exibe as tabelas disponiveis na combobox.
			// Dados obtidos da configuração do vendedor.
			List<String> listTabelas= new ArrayList<String>();
			
			// Each entry is a label, a formatted price, then "::" and the table index. Price type
			// 2 always lists A to D, and type 4 lists only the tables flagged in getTabelasUsadas,
			// indices 0 to 9.
			switch (context.carrinho.getVendedor().getTipoPreco()){
				case 2:
					listTabelas.add("Tabela A - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(0), Moeda.DINHEIRO_REAL)+"::0");
					listTabelas.add("Tabela B - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(1), Moeda.DINHEIRO_REAL)+"::1");
					listTabelas.add("Tabela C - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(2), Moeda.DINHEIRO_REAL)+"::2");
					listTabelas.add("Tabela D - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(3), Moeda.DINHEIRO_REAL)+"::3");
				break;
				case 4:
					if (context.carrinho.getVendedor().getTabelasUsadas()[0]) listTabelas.add("Tabela A - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(0), Moeda.DINHEIRO_REAL)+"::0");
					if (context.carrinho.getVendedor().getTabelasUsadas()[1]) listTabelas.add("Tabela B - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(1), Moeda.DINHEIRO_REAL)+"::1");
					if (context.carrinho.getVendedor().getTabelasUsadas()[2]) listTabelas.add("Tabela C - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(2), Moeda.DINHEIRO_REAL)+"::2");
					if (context.carrinho.getVendedor().getTabelasUsadas()[3]) listTabelas.add("Tabela D - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(3), Moeda.DINHEIRO_REAL)+"::3");
					if (context.carrinho.getVendedor().getTabelasUsadas()[4]) listTabelas.add("Tabela E - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(4), Moeda.DINHEIRO_REAL)+"::4");
					if (context.carrinho.getVendedor().getTabelasUsadas()[5]) listTabelas.add("Tabela F - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(5), Moeda.DINHEIRO_REAL)+"::5");
					if (context.carrinho.getVendedor().getTabelasUsadas()[6]) listTabelas.add("Tabela G - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(6), Moeda.DINHEIRO_REAL)+"::6");
					if (context.carrinho.getVendedor().getTabelasUsadas()[7]) listTabelas.add("Tabela H - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(7), Moeda.DINHEIRO_REAL)+"::7");
					if (context.carrinho.getVendedor().getTabelasUsadas()[8]) listTabelas.add("Tabela I - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(8), Moeda.DINHEIRO_REAL)+"::8");
					if (context.carrinho.getVendedor().getTabelasUsadas()[9]) listTabelas.add("Tabela J - "+Moeda.mascaraDinheiro(pc.getProduto().getValor(9), Moeda.DINHEIRO_REAL)+"::9");
				break;
			}
			// The selected entry passed here is the getTabela(..., 4) value of the current table,
			// the same value DDOICL shows on the button.
			onSelectableTablesUpdate(pc.getProduto().getTabela(pc.getTabela(), 4), listTabelas);
		}
	}
	
	
	 /**
	  * Dropdown row click handler. The row's tag holds the table index, which drives both the item
	  * table and the cart table.
	  */
	 public class DDOICL implements AdapterView.OnItemClickListener {
		  public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		    // show the selected value
		    fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(),
		        android.R.anim.fade_in);
		    // A 10 ms fade gives brief feedback on the tapped row.
		    fadeInAnimation.setDuration(10);
		    v.startAnimation(fadeInAnimation);
		    dd.getPopup().dismiss();
		    // The tag is parsed as an int, so every row tag must be a numeric string. The button
		    // shows "Tabela " followed by getTabela(index, 4).
		    dd.getbuttonShowDropDown().setText("Tabela "+pc.getProduto().getTabela(Integer.parseInt(((TextView) v).getTag().toString()), 4));
		    pc.setTabela( Integer.parseInt(v.getTag().toString()) );
		    // The surcharge is cleared because it was relative to the old table price, and the
		    // cart-wide table is set to follow the item.
		    pc.setAcrescimo(0);
		    context.carrinho.setTabela(Integer.parseInt(v.getTag().toString()));
		    recalculaProduto();
		  }
	}
	 
	 /**
	 * recalculaProduto Atualiza os valores do sub-menu resume itens em todas as funções.
     * Que altere o desconto, o acréscimo e a tabela do produto.
	 */
	public void recalculaProduto()
	{
		// Any exception is swallowed, leaving the displayed totals as they were.
		try
		{
			// Caso ocorra mudancas, Validamos as limitações de desconto ao voltar os valores ao original.
			if ((context.carrinho.getVendedor().getTipoPreco() == 2 || context.carrinho.getVendedor().getTipoPreco() == 5 || context.carrinho.getVendedor().getTipoPreco() == 4)){
				if (context.carrinho.getDistribuidor().getDescontoPorcentagemValor() == 1){
					// Percentage mode: a discount above column 2 of the table is reset to that
					// maximum. Example: a maximum of 10 with 12 set gives 10.
					if (pc.getDescontoTabela() > Double.parseDouble(pc.getProduto().getTabela(pc.getTabela(), 2))) {
						pc.setDescontoTabela( Double.parseDouble(pc.getProduto().getTabela(pc.getTabela() /* tabela */, 2 /* desconto */)) );
					}
				}
				else
				{
					// Calculando valor da tabela + faixa de quantidade
					double valor_minimo 	= pc.operacaoDesconto(pc.getUnitarioBruto(), Double.parseDouble(pc.getProduto().getTabela(pc.getTabela(), 2)));
					// Value mode: the floor price is the gross unit after the table maximum
					// discount, minus the quantity-tier percent. The current discount is compared
					// with the percentage off gross that this floor represents. Example: if
					// operacaoDesconto turns gross 100 into 90, a 5% tier gives 85.5, and any
					// discount above 14.5 is reset.
					valor_minimo 			= Round.rDouble(valor_minimo - ((valor_minimo * pc.getProduto().getDescontoPorQuantidade(pc.getQuantidade())) / 100), 2);
					if (pc.getDescontoTabela() > Round.rDouble((1 - (valor_minimo / pc.getUnitarioBruto())) * 100, 2))
					{
						// The reset value is the table maximum, not the computed floor percentage.
						pc.setDescontoTabela( Double.parseDouble(pc.getProduto().getTabela(pc.getTabela(), 2)) );
					}
				}	
			}	
			
			// Efetua o callback para atualizar o perfil em case por case.
			onResumeUpdate(
					pc.getUnitarioBruto(),
					pc.getUnitarioLiquido(context.carrinho.getVendedor().getTipoPreco(), context.carrinho.getDistribuidor().getDescontoPorcentagemValor(), context.carrinho.getVendedor().getTipoCredito()),
					pc.getTotalBruto(),
					pc.getTotalLiquido(context.carrinho.getVendedor().getTipoPreco(), context.carrinho.getDistribuidor().getDescontoPorcentagemValor(), context.carrinho.getVendedor().getTipoCredito()),
					pc.getPesoBruto(),
					pc.getPesoLiquido(),
					pc.getUnitarioBruto()
			);
			
			// Atualiza o campo subtotal ao atualizar a quantidade do produto.
			onSubtotalQuantidadeUpdate(pc.getTotalLiquido(context.carrinho.getVendedor().getTipoPreco(), context.carrinho.getDistribuidor().getDescontoPorcentagemValor(), context.carrinho.getVendedor().getTipoCredito()));
		} 
		catch (Exception e){
		}
	}
	
	/**
	 * Eventos que chamam janelas de permissão para realizar funções pertinentes da interface de produto. 
	 */
	public void clickShowAcrescimo(int TIPO_DESCONTO){
		// Opens the surcharge dialog; TIPO_DESCONTO is only passed through to it. On confirm, the
		// entered price must lie between the table price and that price raised by the seller's
		// surcharge percentage.
		final DialogChangeProductValue dialog = new DialogChangeProductValue(context, pc, TIPO_DESCONTO);
		dialog.registerListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == dialog.getButtonCancel()){
					dialog.dismiss();
				} else if (v == dialog.getButtonConfirma()){
					float ACRESCIMO = dialog.getAcrescimoAplicado();
					
					// Example: table price 50 and surcharge percent 10 give limits 50 and 55, and
					// entering 52 stores a surcharge of 2.
					float limiteMinimo = (float) pc.getProduto().getValor(pc.getTabela());
					float limiteMaximo;
					// A zero table price makes the upper cap 99999.99.
					if (pc.getProduto().getValor(pc.getTabela()) == 0)
						limiteMaximo= 99999.99f;
					else {
						limiteMaximo = (float) (pc.getProduto().getValor(pc.getTabela()) + (context.carrinho.getVendedor().getPorcentagemAcrescimo()/100f) * pc.getProduto().getValor(pc.getTabela()));
						// The cap is rounded to cents so that a price typed to the cent can match
						// it exactly.
						limiteMaximo = (float)(Math.round(limiteMaximo * 100f) / 100.0);
					}
					
					// An out-of-range value keeps the dialog open with no message.
					if (ACRESCIMO >= limiteMinimo && ACRESCIMO <= limiteMaximo){
						pc.setAcrescimo(ACRESCIMO-limiteMinimo);
						// CALLBACK
						recalculaProduto();
						
						dialog.dismiss();
					}
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * ClickShowDescontoTabela exibe a InputDialog para definir o desconto.
	 */
	public void clickShowDescontoTabela(){
		try
		{
			// The dialog receives the discount mode, price type, credit type, hiding flag,
			// getCreditoDisponivel(null) and the seller's credit percentage.
			final DialogInput_descontoTabela dialogDescontoTabela = new DialogInput_descontoTabela(context, R.style.MyDialog, "Desconto por Tabela", pc, context.carrinho.getDistribuidor().getDescontoPorcentagemValor(), context.carrinho.getVendedor().getTipoPreco(), context.carrinho.getVendedor().getTipoCredito(), context.carrinho.getDistribuidor().isOcultaValorDescontoTabela(), context.carrinho.getCreditoDisponivel(null), context.carrinho.getVendedor().getPorcentagemCredito());
			dialogDescontoTabela.addButton("Confirmar", new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  	double DESCONTO_APLICADO= dialogDescontoTabela.getDescontoAplicado();
					// The maximum is column 2 of the current table, parsed from text. A discount
					// mode other than 1 or 2 matches no case below, so Confirmar then does
					// nothing.
					double DESCONTO_MAXIMO	= Double.parseDouble(pc.getProduto().getTabela(pc.getTabela(), 2));
					
					// O desconto por crédito do cliente é aplicado junto com o desconto de tabela válido.
					
				  	switch (context.carrinho.getDistribuidor().getDescontoPorcentagemValor()){
				  		case 1: // Desconto em %
							// Mode 1 compares percentages directly, and a discount equal to the
							// maximum is allowed.
							if (DESCONTO_APLICADO <= DESCONTO_MAXIMO){
							 // Aplica o desconto informado para a tabela.
								pc.setDescontoCredito(dialogDescontoTabela.getDescontoPorCreditoAplicado());
								// The credit discount is stored before the table discount, so
								// recalculaProduto sees both.
								pc.setDescontoTabela(DESCONTO_APLICADO);
							  // -------------------------------------------------------------
							 // CALLBACK
								recalculaProduto();
							 // -------------------------------------------------------------
								dialogDescontoTabela.dismiss();
							} else {
								// Informe ao usuário que este valor é vetado para desconto de tabela (DESCONTO_APLICADO > DESCONTO_MAXIMO)
								CustomAlertDialog cad = new CustomAlertDialog(context, "Atenção", "Desconto inválido");
								cad.show();
							}
							break;
				  		case 2: // Desconto em R$
				  			// Calculando valor da tabela + faixa de quantidade
							double valor_minimo = pc.operacaoDesconto(pc.getUnitarioBruto(), DESCONTO_MAXIMO);
							valor_minimo 		= Round.rDouble(valor_minimo - ((valor_minimo * pc.getProduto().getDescontoPorQuantidade(pc.getQuantidade())) / 100), 2);
							double DA 			= Round.rDouble((1 - (DESCONTO_APLICADO / pc.getUnitarioBruto())) * 100, 3);
							
							// Para calculo com valor em dinheiro.
				  			if (DESCONTO_APLICADO >= valor_minimo){
								 // Aplica o desconto equivalente ao valor informado.
									pc.setDescontoCredito(dialogDescontoTabela.getDescontoPorCreditoAplicado());
									pc.setDescontoTabela(DA);
								 // -------------------------------------------------------------
								 // CALLBACK
									recalculaProduto();
								 // -------------------------------------------------------------
									dialogDescontoTabela.dismiss();
								} else {
									// Informe ao usuário que este valor é vetado para desconto de tabela (valor < valor minímo permitido).
									CustomAlertDialog cad = new CustomAlertDialog(context, "Atenção", "Desconto inválido");
									cad.show();
								}
							
				  			break;
				  	}
			  }
			});
			dialogDescontoTabela.addButton("Cancelar", new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  dialogDescontoTabela.dismiss();
			  }
			});
			dialogDescontoTabela.show();
		}
		catch (Exception e){
		}
	}
	
	/**
	 * Exibe janela informando faixas de desconto ao atender uma quantidade.
	 */
	public void clickShowDescontoQuantidade(){
		// Each tier threshold is parsed as an int. The toast appears only when all six are 0, as
		// after initProperties outside situation 1.
		if (Integer.parseInt(pc.getProduto().getFaixaA()) == 0 && Integer.parseInt(pc.getProduto().getFaixaB()) == 0 && Integer.parseInt(pc.getProduto().getFaixaC()) == 0 && Integer.parseInt(pc.getProduto().getFaixaD()) == 0 && Integer.parseInt(pc.getProduto().getFaixaE()) == 0 && Integer.parseInt(pc.getProduto().getFaixaF()) == 0){
			ToastManager.show(context, "Não há desconto por quantidade disponível para este produto.", ToastManager.INFORMATION, Toast.LENGTH_SHORT);
		} else { 
			// Otherwise the dialog receives the whole product to list its tiers.
			new DialogDescontoquantidade(context, R.style.MyDialog, pc.getProduto()).show();
		}
	}
	
	
	/**
	 * Evento para exibir a interface com informações gerais do produto.
	 */
	public void clickShowInformacaoProduto(){
		// A fresh Bundle and ProdutoinfoView replace R.id.conteudo, and the transaction joins the
		// back stack, so going back returns to this screen.
		bundle = new Bundle();
		bundle.putInt("tabela", pc.getTabela());
		bundle.putSerializable("Produto", pc.getProduto());
	    fragment = new ProdutoinfoView();
	    fragment.setArguments(bundle);
		context.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, fragment).addToBackStack(null).commit();
	}

	/**
	 * Eventos que encerram a interface de inserção do produto.
	 * EVENTOS : cancel
	 */
	public void clickCancel(){
		// Clears any handed-over item before going back; this is the counterpart of
		// insereNoCarrinho's success path.
		context.produtoCarrinho = null;
		context.onBackPressed();
	}
	
	/**
	 * Receives the seven values recalculaProduto computes; the last argument repeats the gross
	 * unit price.
	 */
	public void onResumeUpdate(double unitarioBuruto, double unitarioLiquido, double totalBruto, double totalLiquido, double pesoBruto, double pesoLiquido, double valorUnitario){}
	/**
	 * Called by aplicaQuantidade only after both quantities are accepted and stored.
	 */
	public void onQuantidadeChange(int quantidade, int bonificacao){}
	/**
	 * Called by both watchers and recalculaProduto with a net subtotal.
	 */
	public void onSubtotalQuantidadeUpdate(double subtotal){}
	/**
	 * Receives a bonus allowance or a credit-funded limit from the watchers.
	 */
	public void onSubtotalBonificacaoUpdate(int subtotal){}
	/**
	 * Called by redefineDropdownTabelas with the current selection and the "label - price::index"
	 * entries.
	 */
	public void onSelectableTablesUpdate(String selectedTabela, List<String> listTabelas){}
	/**
	 * Receives the clamped digits, their length and BLACK or RED. Setting the field text here
	 * re-enters the watcher, and isUpdating skips that call.
	 */
	public void onInputQuantidadeUpdate(String value, Integer length, int color){}
	/**
	 * Same contract as onInputQuantidadeUpdate, for the bonus field.
	 */
	public void onInputBonificacaoUpdate(String value, Integer length, int color){}
}
