/*
 * Lets the user pick one of five portador options for the cart held by Main, then moves on to
 * PrazopagamentoView. onCreateView hides each radio button that the distributor does not offer or
 * that the customer has blocked. When all five are hidden, it swaps the content for a not-found
 * panel. onCheckedChanged writes the chosen name into context.carrinho and enables the proceed
 * button, or writes "undefined" and disables it when the choice is cleared. onClick replaces the
 * content area with the next step and adds it to the back stack.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.util.Parametros;

public class PortadorView extends Fragment implements OnClickListener, OnCheckedChangeListener {

	private View view;
	private Main context;
	
	private FragmentTransaction transaction;
	private View conteudoFragment;
	private View notfounddataFragment;
	private ImageView icoNotfounddata;
	private TextView titleNotfounddata;
	private TextView messageNotfounddata;
	
	private RadioGroup radioGoupPortador;
	private RadioButton radioButtonDinheiro;
	private RadioButton radioButtonDeposito;
	private RadioButton radioButtonCheque;
	private RadioButton radioButtonBoleto;
	private RadioButton radioButtonCartao;
	private Button btn_prosseguir;
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		btn_prosseguir = null;
		radioButtonDinheiro = null;
		radioButtonDeposito = null;
		radioButtonCheque = null;
		radioButtonBoleto = null;
		radioButtonCartao = null;
		radioGoupPortador = null;
		context = null;
		view    = null; 
		transaction = null;
		conteudoFragment = null;
		notfounddataFragment = null;
		icoNotfounddata = null;
		titleNotfounddata = null;
		messageNotfounddata = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With no parent container there is nothing to attach to, so the fragment provides no
		// view.
		if(container == null){
			return null;
		}
		
		
		context = ((Main) getActivity());
		
		
		view = inflater.inflate(R.layout.activity_portador, container, false);
		
		
		context.setHeader("Portador", false, true, true, true, true);
		
		
		// The two panels are alternatives: normally the content shows, and notfounddataFragment
		// replaces it only when no option is left.
		conteudoFragment     = view.findViewById(R.id.conteudoFragment);
		notfounddataFragment = view.findViewById(R.id.notfoundData);	
		
		
		icoNotfounddata = (ImageView) view.findViewById(R.id.icoNotfounddata);
		icoNotfounddata.setImageResource(R.drawable.sem_formapagamento);
		
		
		titleNotfounddata = (TextView) view.findViewById(R.id.titleNotfounddata);
		titleNotfounddata.setText("Portadores não disponíveis");
		
		
		messageNotfounddata = (TextView) view.findViewById(R.id.messageNotfounddata);
		messageNotfounddata.setText("Não foram identificados portadores para este cliente."+
			                        "\n\n*Entre em contato com seu distribuidor.");		
		
		
		radioGoupPortador = (RadioGroup) view.findViewById(R.id.radioGroupPortador);	
		radioGoupPortador.setOnCheckedChangeListener(this);
		
		
		radioButtonDinheiro = (RadioButton) view.findViewById(R.id.radioButtonPortadorDinheiro);	
		radioButtonDeposito = (RadioButton) view.findViewById(R.id.radioButtonPortadorDeposito);	
		radioButtonCheque   = (RadioButton) view.findViewById(R.id.radioButtonPortadorCheque);	
		radioButtonBoleto   = (RadioButton) view.findViewById(R.id.radioButtonPortadorBoleto);	
		radioButtonCartao   = (RadioButton) view.findViewById(R.id.radioButtonPortadorCartao);	
		

		btn_prosseguir = (Button) view.findViewById(R.id.btn_confirm);
		btn_prosseguir.setOnClickListener(this);
		
		
		// An option is hidden when the distributor does not offer it or the customer's block flag
		// equals Parametros.TRUE. For example, cheque offered by the distributor but blocked for
		// the customer is still hidden.
		if(!context.carrinho.getDistribuidor().getPortadorDinheiro() || 
		    context.carrinho.getCliente().getBlockDinheiro() == Parametros.TRUE){
			radioButtonDinheiro.setVisibility(View.GONE);
		}
		
		
		if(!context.carrinho.getDistribuidor().getPortadorDeposito() || 
		    context.carrinho.getCliente().getBlockDeposito() == Parametros.TRUE){
			radioButtonDeposito.setVisibility(View.GONE);
		}
		
		
		if(!context.carrinho.getDistribuidor().getPortadorCheque() || 
		    context.carrinho.getCliente().getBlockCheque() == Parametros.TRUE){
			radioButtonCheque.setVisibility(View.GONE);
		}
		
		
		if(!context.carrinho.getDistribuidor().getPortadorBoleto() || 
		    context.carrinho.getCliente().getBlockBoleto() == Parametros.TRUE){
			radioButtonBoleto.setVisibility(View.GONE);
		}
		
		
		if(!context.carrinho.getDistribuidor().getPortadorCartao() || 
		    context.carrinho.getCliente().getBlockCartao() == Parametros.TRUE){
			radioButtonCartao.setVisibility(View.GONE);
		}
		
		
		// Repeats the five hide conditions; when all hold, nothing can be picked, so the content
		// (including the proceed button) is hidden and the not-found message shown.
		if ((!context.carrinho.getDistribuidor().getPortadorDinheiro() || 
		      context.carrinho.getCliente().getBlockDinheiro() == Parametros.TRUE) && 
		    (!context.carrinho.getDistribuidor().getPortadorDeposito() || 
		      context.carrinho.getCliente().getBlockDeposito() == Parametros.TRUE) &&	 
		    (!context.carrinho.getDistribuidor().getPortadorCheque() ||
		      context.carrinho.getCliente().getBlockCheque() == Parametros.TRUE) && 
		    (!context.carrinho.getDistribuidor().getPortadorBoleto() || 
		      context.carrinho.getCliente().getBlockBoleto() == Parametros.TRUE) && 
		    (!context.carrinho.getDistribuidor().getPortadorCartao() || 
		      context.carrinho.getCliente().getBlockCartao() == Parametros.TRUE)) {
			
			conteudoFragment.setVisibility(View.GONE);
			notfounddataFragment.setVisibility(View.VISIBLE);
			
		}
		
		
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		if(group == radioGoupPortador){
			
			// RadioGroup reports -1 when the selection is cleared, which resets the cart's
			// portador and disables proceeding.
			switch (checkedId){
			
				case R.id.radioButtonPortadorDinheiro :
					context.carrinho.setPortador("Dinheiro");
					// Proceeding is enabled only once an option is chosen; its starting state
					// comes from the layout.
					btn_prosseguir.setEnabled(true);
					break;
					
				case R.id.radioButtonPortadorDeposito :
					context.carrinho.setPortador("Deposito");
					btn_prosseguir.setEnabled(true);
					break;	
					
				case R.id.radioButtonPortadorCheque :
					context.carrinho.setPortador("Cheque");
					btn_prosseguir.setEnabled(true);
					break;
					
				case R.id.radioButtonPortadorBoleto :
					context.carrinho.setPortador("Boleto");
					btn_prosseguir.setEnabled(true);
					break;	
					
				case R.id.radioButtonPortadorCartao :
					context.carrinho.setPortador("Cartao");
					btn_prosseguir.setEnabled(true);
					break;	
					
				case -1 :
					context.carrinho.setPortador("undefined");
					btn_prosseguir.setEnabled(false);
					break;	
				
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// The chosen portador is already stored in the cart, so this only swaps the screen; the
		// back stack entry lets back return here.
		if(v == btn_prosseguir){
			
			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.conteudo, new PrazopagamentoView());
			transaction.addToBackStack(null);
			transaction.commit();
			
		}
		
	}
	
}
