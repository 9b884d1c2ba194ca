/*
 * Shows the seller's credit summary: the total credit with its date, the credit already used
 * according to PedidoDAO, and what is still available. When a cart exists and may use credit, it
 * also shows the credit this order applies and what remains after it. The constructor binds the
 * views, loads the amounts, then formats them into labels with Moeda. The close button only
 * dismisses the dialog.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dao.PedidoDAO;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.view.Main;

public class DialogCredito extends Dialog implements View.OnClickListener{
	private TextView labelCreditoDisponivel;
	private TextView labelCreditoConsumido;
	private TextView labelCreditoLiberado;
	private TextView labelCreditoTotal;
	private TextView labelCreditoConsumidoPedido;
	private TextView labeLCreditoRestante;
	private TextView labelDataCredito;
	private View containerCreditoPedido;
	private View containerCreditoLiberado;
	private double creditoConsumido = 0.0;
	private double creditoConsumidoPedido = 0.0;
	private Main context;
	private Button fechar;
	
	public DialogCredito(Main context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_credito);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		this.context = context;
		
		containerCreditoPedido = findViewById(R.id.containerCreditoPedido);
		containerCreditoLiberado = findViewById(R.id.containerCreditoLiberado);
		labelCreditoDisponivel = (TextView)findViewById(R.id.creditoDisponivel);
		labelCreditoConsumido = (TextView)findViewById(R.id.creditoConsumido);
		labelCreditoLiberado = (TextView)findViewById(R.id.creditoLiberado);
		labelCreditoTotal = (TextView)findViewById(R.id.creditoTotal);
		labelCreditoConsumidoPedido = (TextView)findViewById(R.id.creditoConsumidoPedido);
		labeLCreditoRestante = (TextView)findViewById(R.id.creditoRestante);
		labelDataCredito = (TextView)findViewById(R.id.labelDataCredito);
		fechar = (Button)findViewById(R.id.buttonCancela);
		fechar.setOnClickListener(this);
		
		// The per-order section is shown only when there is a current cart that is allowed to use
		// credit.
		containerCreditoPedido.setVisibility(context.carrinho != null && context.carrinho.podeUsarCredito() ? View.VISIBLE : View.GONE);
		
		loadData();
		fillFields();
	}

	private void loadData(){
		PedidoDAO pdao = new PedidoDAO(context);
		// The query takes the distributor CNPJ, seller CPF, credit timestamp and the current cart
		// id, or 0 when no cart is open.
		creditoConsumido = pdao.recuperaCreditoUtilizado(context.getDistribuidor().getCnpj(), context.getVendedor().getCpfVendedor(), context.getVendedor().getDatahoraCredito(), context.carrinho != null ? context.carrinho.getId().longValue() : 0L);
		// The credit applied by this order is zero when there is no cart or the cart cannot use
		// credit.
		creditoConsumidoPedido = context.carrinho != null && context.carrinho.podeUsarCredito() ? context.carrinho.getDescontoCreditoAplicado(null) : 0.0;
	}
	
	private void fillFields(){
		labelDataCredito.setText("Crédito em " + Parametros.dateFormatPT.format(context.getVendedor().getDatahoraCredito()));
		labelCreditoTotal.setText(Moeda.mascaraDinheiro(context.getVendedor().getCredito(), Moeda.DINHEIRO_REAL_2));
		labelCreditoConsumido.setText(Moeda.mascaraDinheiro(creditoConsumido, Moeda.DINHEIRO_REAL_2));
		// Available credit is total minus consumed; for example, 500.00 − 120.00 = 380.00.
		labelCreditoDisponivel.setText(Moeda.mascaraDinheiro(context.getVendedor().getCredito() - creditoConsumido, Moeda.DINHEIRO_REAL_2));
		
		if(context.carrinho != null && context.carrinho.podeUsarCredito()){
			// For credit type 1 or order situation 3, the released-credit row is hidden and the
			// remainder comes from the seller's total. For example, 500.00 − 120.00 − 50.00
			// applied to this order = 330.00.
			if(context.carrinho.getVendedor().getTipoCredito() == 1 || context.carrinho.getSituacao() == 3){
				containerCreditoLiberado.setVisibility(View.GONE);
				labeLCreditoRestante.setText(Moeda.mascaraDinheiro(context.getVendedor().getCredito() - creditoConsumido - creditoConsumidoPedido, Moeda.DINHEIRO_REAL_2));
			} else {
				// Otherwise the remainder is measured against the credit released for this cart,
				// computed with an argument of 0: released 200.00 minus 50.00 applied gives
				// 150.00.
				double creditoLiberado = context.carrinho.calculaCreditoLiberado(0.0f);
				labelCreditoLiberado.setText(Moeda.mascaraDinheiro(creditoLiberado, Moeda.DINHEIRO_REAL_2));
				labeLCreditoRestante.setText(Moeda.mascaraDinheiro(creditoLiberado - creditoConsumidoPedido, Moeda.DINHEIRO_REAL_2));
			}
			
			labelCreditoConsumidoPedido.setText(Moeda.mascaraDinheiro(creditoConsumidoPedido, Moeda.DINHEIRO_REAL_2));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener, so any other view does nothing.
		if(v.equals(fechar))
			dismiss();
	}
}
