/*
 * Shows the order summary screen, reading gross total, sales discount, net subtotal, delivery date
 * and loyalty discount from the cart held by the Main activity. When the cart's situacao is 1,
 * onCreateView calls getDesconto to pick a discount-table entry and presets the cart discount from
 * it, and the distributor's hide-limit flag can then force that discount back to zero. The date,
 * discount and loyalty buttons open Calendario or DialogDescontovenda for a result, and
 * onActivityResult writes the returned value into the cart and refreshes only the labels it
 * affects. Proceeding opens PortadorView for situacao 1; for any other situacao it first puts a
 * zeroed Prazopagamento on the cart and opens FinalizaPedidoView.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dialogs.DialogDescontovenda;
import com.zenrelia.sfv.model.Descontovendas;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.rn.DescontovendasRN;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.widget.Calendario;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ResumopedidoView extends Fragment implements View.OnClickListener {

	private Main context;
	private View view;
	private FragmentTransaction transaction;
	private TextView total_bruto, total_liquido, view_data_entrega, desconto, desconto_fidelidade;
	private Button btn_altera_data, btn_altera_desconto, btn_prosseguir, btn_altera_desconto_fidelidade;
	private GregorianCalendar data_entrega;
	private SimpleDateFormat FORMATTER;
	private Descontovendas descontovendas;
	/**
	 * Request codes tell onActivityResult which dialog answered, so the three values must stay
	 * distinct.
	 */
	private final int REQUEST_RETORNO = 0;
	private final int REQUEST_DESCONTO = 1;
	private final int REQUEST_DESCONTO_FIDELIDADE = 2;
	private View containerDescontoFidelidade;
	private Prazopagamento pp;
	/**
	 * Overwritten in onCreateView from the distributor and passed to the discount dialog as
	 * ocultalimitedesconto.
	 */
	private boolean ocultaLimiteDescontoVenda = true;
	private Intent intent;
	private DescontovendasRN descontovendasRN;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		total_bruto = null;
		total_liquido = null;
		desconto = null;
		desconto_fidelidade = null;
		view_data_entrega = null;
		btn_altera_data = null;
		btn_altera_desconto = null;
		btn_prosseguir = null;
		btn_altera_desconto_fidelidade = null;
		
		data_entrega = null;
		FORMATTER = null;
		descontovendas = null;
		context = null;
		view = null;
		transaction = null;
		pp = null;
		intent = null;
		descontovendasRN = null;
		containerDescontoFidelidade = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container there is nowhere to attach the layout, so no view is built and no
		// cart value is touched.
		if(container == null) { return null; }
		
		context = (Main)getActivity();
		view = inflater.inflate(R.layout.activity_resumo_pedido, container, false);
		context.setHeader("Resumo do pedido", false, true, true, true, true);
		
		//Carrega o desconto somente se for pedido via pedido
		descontovendas = (context.carrinho.getSituacao() == 1) ? getDesconto() : null;
		// Day/month/year in pt-BR, used both for the initial delivery date and for a date returned
		// by the calendar.
		FORMATTER = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
		
		//Seta desconto fixo caso na tabela desconto venda esteja cadastrado o desconto
		context.carrinho.setDesconto( (descontovendas != null) ? (descontovendas.getValor().floatValue() == 0.0F ? 0.0 : descontovendas.getDesconto().floatValue()) : 0.0 );
		
		//Seta como 0% de desconto se estiver marcado no distruibuidor o ocultar o limite de desconto na venda
		ocultaLimiteDescontoVenda = context.carrinho.getDistribuidor().isOcultaValorDescontoTabela();
		// At this point the cart discount is the table entry's desconto, or 0 when no entry was
		// loaded or its valor is zero; this override runs after that, so with the flag set a 5%
		// table entry still leaves the cart at 0%.
		if(ocultaLimiteDescontoVenda)
			context.carrinho.setDesconto(0);

		total_bruto = (TextView)view.findViewById(R.id.valor_bruto);
		total_bruto.setText(Moeda.mascaraDinheiro(context.carrinho.getTotalValor(), Moeda.DINHEIRO_REAL));

		desconto = (TextView)view.findViewById(R.id.desconto);
		desconto.setText(Moeda.mascaraDinheiro(context.carrinho.getDesconto(), Moeda.PERCENTAGEM2) + "%");

		total_liquido = (TextView)view.findViewById(R.id.valor_liquido);
		// The net label comes from the cart's own computation, which depends on the discount just
		// set above, so it must be filled after both setDesconto calls.
		total_liquido.setText(Moeda.mascaraDinheiro(context.carrinho.getSubtotalValorLiquido(), Moeda.DINHEIRO_REAL));

		view_data_entrega = (TextView)view.findViewById(R.id.data_entrega);
		view_data_entrega.setText(FORMATTER.format(context.carrinho.getDataEntrega()));

		btn_altera_data = (Button)view.findViewById(R.id.btn_alterar_data);
		btn_altera_data.setOnClickListener(this);

		btn_altera_desconto = (Button)view.findViewById(R.id.btn_alterar_desconto);
		btn_altera_desconto.setOnClickListener(this);
		// Enabled only for situacao 1, the only case where descontovendas is loaded; onClick also
		// requires descontovendas to be non-null, so an enabled button with no table entry does
		// nothing.
		btn_altera_desconto.setEnabled((context.carrinho.getSituacao() == 1) ? true : false);

		btn_prosseguir = (Button)view.findViewById(R.id.btn_prosseguir);
		btn_prosseguir.setOnClickListener(this);
		
		containerDescontoFidelidade = view.findViewById(R.id.containerDescontoFidelidade);
		// The loyalty row is hidden when the client's loyalty discount is zero or negative,
		// leaving its button unreachable.
		if(context.carrinho.getCliente().getDescontoFidelidade() <= 0) {
			containerDescontoFidelidade.setVisibility(View.GONE);
		}
		
		btn_altera_desconto_fidelidade = (Button)view.findViewById(R.id.btn_alterar_desconto_fidelidade);
		btn_altera_desconto_fidelidade.setOnClickListener(this);
		
		desconto_fidelidade = (TextView)view.findViewById(R.id.desconto_fidelidade);
		desconto_fidelidade.setText(Moeda.mascaraDinheiro(context.carrinho.getDescontoFidelidade(), Moeda.PERCENTAGEM2) + "%");
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference against the fields filled in onCreateView.
		if(v == btn_prosseguir) {
			if(context.carrinho.getSituacao() == 1) {
				transaction = context.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.conteudo, new PortadorView());
				// Back-stack entry lets the back key return to this summary.
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				// Orders that are not situacao 1 skip the carrier and payment choice: portador
				// becomes "undefined" and a payment term with code "000" and every installment and
				// limit zero is stored, so the cart carries one before finalizing.
				context.carrinho.setPortador("undefined");
				pp = new Prazopagamento();
				pp.setCnpjDistribuidor(context.getDistribuidor().getCnpj());
				pp.setCodigoPrazo("000");
				pp.setCondicaoAbstrata("0");
				pp.setDesconto(0);
				pp.setFormaPagamento(0);
				pp.setId(0);
				pp.setValorMaximo(0);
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
				
				transaction = context.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.conteudo, new FinalizaPedidoView());
				transaction.addToBackStack(null);
				transaction.commit();
			}
		} else
		if(v == btn_altera_desconto && descontovendas != null) { 
			intent = new Intent(context, DialogDescontovenda.class);
			// The dialog is capped by the table entry's desconto and starts from the cart's
			// current discount.
			intent.putExtra("desconto_maximo", descontovendas.getDesconto()); 
			intent.putExtra("descontoatual", context.carrinho.getDesconto());
			intent.putExtra("ocultalimitedesconto", ocultaLimiteDescontoVenda);
			startActivityForResult(intent, REQUEST_DESCONTO);
		} else
		if(v == btn_altera_desconto_fidelidade) {
			intent = new Intent(context, DialogDescontovenda.class);
			intent.putExtra("desconto_maximo", context.carrinho.getCliente().getDescontoFidelidade());
			intent.putExtra("descontoatual", context.carrinho.getDescontoFidelidade());
			// The loyalty dialog is capped by the client's loyalty discount and always shows that
			// limit.
			intent.putExtra("ocultalimitedesconto", false);
			startActivityForResult(intent, REQUEST_DESCONTO_FIDELIDADE);
		} else
		if(v == btn_altera_data) { 
			intent = new Intent(context, Calendario.class);
			startActivityForResult(intent, REQUEST_RETORNO);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_RETORNO: 
			// A cancelled dialog leaves both the cart and the labels unchanged.
			if(resultCode == Activity.RESULT_OK) {
				data_entrega = new GregorianCalendar();
				// Calendario returns the chosen date as epoch milliseconds in noteDate; the cart
				// and the label take the same value.
				data_entrega.setTime(new Date(data.getLongExtra("noteDate", -1)));
				context.carrinho.setDataEntrega(data_entrega.getTime());
				view_data_entrega.setText(FORMATTER.format(data_entrega.getTime()));
			}
			break;
		case REQUEST_DESCONTO:
			if(resultCode == Activity.RESULT_OK) {
				// Missing extra defaults to 0; only the discount and net labels change, since the
				// gross total does not depend on the discount.
				context.carrinho.setDesconto(data.getDoubleExtra("desconto", 0));
				desconto.setText(Moeda.mascaraDinheiro(context.carrinho.getDesconto(), Moeda.PERCENTAGEM2) + "%");
				total_liquido.setText(Moeda.mascaraDinheiro(context.carrinho.getSubtotalValorLiquido(), Moeda.DINHEIRO_REAL));
			}
			break;
		case REQUEST_DESCONTO_FIDELIDADE:
			if(resultCode == Activity.RESULT_OK) {
				context.carrinho.setDescontoFidelidade(data.getDoubleExtra("desconto", 0));
				desconto_fidelidade.setText(Moeda.mascaraDinheiro(context.carrinho.getDescontoFidelidade(), Moeda.PERCENTAGEM2) + "%");
				total_liquido.setText(Moeda.mascaraDinheiro(context.carrinho.getSubtotalValorLiquido(), Moeda.DINHEIRO_REAL));
			}
			break;
		}
	}
	
	/**
	 * Chooses what to look up in the discount table from the distributor's
	 * getDescontoPesoValorMix: 1 or any unlisted value uses the cart's total value, 2 its total
	 * weight, 3 the ratio of the two weight sums as a percentage; the lookup is always keyed by
	 * the distributor CNPJ and may return null.
	 */
	public Descontovendas getDesconto() {
		
		// Also stored in the field, replacing any earlier instance.
		descontovendasRN = new DescontovendasRN(context);
		Descontovendas descontovendas = null;
		
		switch(context.carrinho.getDistribuidor().getDescontoPesoValorMix()) {
		case 1:
			descontovendas = descontovendasRN.getDesconto(context.carrinho.getDistribuidor().getCnpj(), context.carrinho.getTotalValor());
			break;
			
		case 2:
			descontovendas = descontovendasRN.getDesconto(context.carrinho.getDistribuidor().getCnpj(), context.carrinho.getTotalPeso());
			break;
			
		case 3:
			// Both sums must be nonzero, since a zero peso1 would divide by zero; for example
			// peso1 = 50 and peso2 = 100 give (100 / 50) * 100 = 200, while either sum being zero
			// looks up 0.0 instead.
			if(context.carrinho.getSomaPeso1() != 0 && context.carrinho.getSomaPeso2() != 0) {
					
					//Calculando o Fator de Conversão => (peso2 / peso1) * 100
					double fatorConversao = (context.carrinho.getSomaPeso2() / context.carrinho.getSomaPeso1()) * 100;
					
					//Chamar o Desconto levando em consideração a porcentagem
					descontovendas = descontovendasRN.getDesconto(context.carrinho.getDistribuidor().getCnpj(), Double.valueOf(fatorConversao));
			} else {
					descontovendas = descontovendasRN.getDesconto(context.carrinho.getDistribuidor().getCnpj(), Double.valueOf(0.0));
			}
			break;
			
		default:
			descontovendas = descontovendasRN.getDesconto(context.carrinho.getDistribuidor().getCnpj(), context.carrinho.getTotalValor());
			break;
		}
		
		return descontovendas;
	}
}
