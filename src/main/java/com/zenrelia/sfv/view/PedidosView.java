/*
 * Shows a customer's orders for one situation code and lets the user mark them, e-mail them,
 * restore them or delete them. onCreateView reads the Cliente and situacao arguments and picks
 * which buttons to show from situacao. It then either reattaches a list this instance already
 * holds or starts a transaction through the Transacao callbacks: preExecutar shows the loading
 * panel, executar queries PedidoRN, and atualizarView fills the list. The button handlers call
 * PedidoRN, redraw with atualizarView, and use callUpdate to ask the parent PedidosTabBean to
 * queue reloads of other situation tabs. E-mail sending passes the marked orders and the
 * distributor's sender settings to PedidoEmaildialogView, and whatever it returns triggers a fresh
 * load.
 */
package com.zenrelia.sfv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.PedidosAdapter;
import com.zenrelia.sfv.dialogs.DialogInputmail;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.util.Validador;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.Objects;
import com.zenrelia.sfv.widget.ToastManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PedidosView extends FragmentTransacao implements Transacao, OnClickListener, OnItemClickListener {
	
	/**
	 * Request code given to startActivityForResult; onActivityResult does not check it and reloads
	 * on any result.
	 */
	public Integer REQUEST_SEND_MAIL = 0;
	
	/**
	 * Cleared in onDestroy; atualizarView does nothing while it is false,
	 * so a load that finishes late never touches released views.
	 */
	private boolean running = true;
	
	/**
	 * Set by executar when listing throws, so atualizarView can tell a failed load (warning toast
	 * plus no-results panel) from a plain empty result (no-results panel only).
	 */
	private boolean falhaCarregamento;
	
    private PedidosAdapter adapter;
    
    private ListView listView;
    private RelativeLayout noResults;
    private TextView info;
    private Button selecionar;
    private Button excluir;
    private Button restaurar;
    private Button email;
    private LinearLayout containButtons;
    private View view;
    private View conteudoFragment;
	private View loadingFragment;
	
	
	private Main context;
	private Cliente cliente;
	/**
	 * Loaded orders, or null after a failed load; they outlive the view, so onCreateView can
	 * reattach them without querying again.
	 */
	private List<Pedido> pedidos;	
	/**
	 * Parsed from the "situacao" argument; it selects the visible buttons and is passed to listar
	 * and to the adapter.
	 */
	private Integer situacao;
	private PedidoRN pedidoRN;
	private List<Pedido> pedidos_tmp;
	private ResponseMessage rs;
	private Intent intent;
	private CustomAlertDialog confirm;
	private Pedido pedido;
	private Bundle bundle;
	private Fragment fragment;
	private DialogInputmail inputMail;
	
	/**
	 * Marked orders gathered by the e-mail button, held in a field because the dialog listeners
	 * read and trim it after onClick has returned.
	 */
	private ArrayList<Pedido> emailPedidos;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		cliente        = null;
		pedidos        = null;
		situacao       = null;
		adapter        = null;
		listView       = null;
		noResults      = null;
		containButtons = null;    
		selecionar     = null;       
		excluir        = null;       
		restaurar      = null;     
		email          = null;           
		info           = null;      
		context        = null;    
		view           = null;       
		conteudoFragment = null;
		loadingFragment  = null;
		pedidoRN         = null;
		pedidos_tmp      = null;
		rs               = null;
		emailPedidos     = null;
		intent           = null;
		inputMail        = null;
		confirm          = null;
		pedido           = null;
		bundle           = null;
		fragment         = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With no parent container there is nothing to attach to, so the fragment provides no
		// view.
		if(container == null){
			return null;
		}
		
		view = inflater.inflate(R.layout.pedidos, container, false);
		
		context = (Main) getActivity();
		
		conteudoFragment = view.findViewById(R.id.conteudoFragment);
		loadingFragment  = view.findViewById(R.id.loadingFragment);
		
		cliente  = (Cliente) getArguments().getSerializable("Cliente");
		// The argument arrives as a String; a non-numeric value makes parseInt throw
		// NumberFormatException.
		situacao = Integer.parseInt(getArguments().getString("situacao"));
		
		
		listView   = (ListView)   view.findViewById(R.id.lista);
		listView.setOnItemClickListener(this);
		info       = (TextView)   view.findViewById(R.id.info);
		noResults  = (RelativeLayout) view.findViewById(R.id.NoItens);
		
		
		//Buttons
		containButtons     = (LinearLayout) view.findViewById(R.id.containButtons);
		
		selecionar = (Button) view.findViewById(R.id.selecionar);
		selecionar.setOnClickListener(this);
		
		email = (Button) view.findViewById(R.id.email);
		email.setOnClickListener(this);
		
		restaurar = (Button) view.findViewById(R.id.restaurar);
		restaurar.setOnClickListener(this);
		
		excluir = (Button) view.findViewById(R.id.excluir);
		excluir.setOnClickListener(this);
		
		Objects.editButton(context, selecionar, 0x04);
		Objects.editButton(context, email,      0x04);
		Objects.editButton(context, restaurar,  0x04);
		Objects.editButton(context, excluir,    0x04);
		
		
		// Situation 0 hides e-mail and restore and shows the info text, situation 2 shows restore
		// only, and any other value shows both. selecionar and excluir are never hidden here.
		if (situacao == 0) {
			
			email.setVisibility(View.GONE);
			restaurar.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
			
		}else if (situacao == 2) {
			
			email.setVisibility(View.GONE);
			restaurar.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
			
		}else{
			
			email.setVisibility(View.VISIBLE);
			restaurar.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
			
		}

		
		
		// When the view is rebuilt, for example on returning from the back stack, a list and
		// adapter that are still held are reattached and the button label is restored from
		// adapter.marcados instead of reloading.
		if(pedidos != null && pedidos.size() > 0 && adapter != null){
			conteudoFragment.setVisibility(View.VISIBLE);
			loadingFragment.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			selecionar.setText(adapter.marcados ? "Desmarcar todos" : "Marcar todos");
		}else{
			startTransacao(this);
		}
		
		
		return view;
	}
		
	@Override
	public void preExecutar() {
		// Content and no-results panels are hidden together so only the loading panel shows while
		// executar runs.
		conteudoFragment.setVisibility(View.GONE);
		noResults.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void executar() throws Exception {
		try {
			// Any failure leaves no orders and is reported by the following atualizarView.
			falhaCarregamento = false;
			pedidoRN = new PedidoRN(context);
			// The query is keyed by customer, the seller's distributor CNPJ and CPF, the situation
			// code and a fixed 0.
			pedidos = pedidoRN.listar(cliente, context.getVendedor().getCnpjDistribuidor(), context.getVendedor().getCpfVendedor(), situacao, 0);
		} catch (Exception e) {
			pedidos = null;
			falhaCarregamento = true;
		}
	}
		
	@Override
	public void atualizarView() {
		
		try {
			
			if(running){
				
				// The loading panel is hidden in both branches, whether or not orders arrived.
				conteudoFragment.setVisibility(View.VISIBLE);
				loadingFragment.setVisibility(View.GONE);
				
				if (pedidos != null && pedidos.size() > 0){
					adapter = new PedidosAdapter(context, pedidos, selecionar, situacao);
					listView.setAdapter(adapter);
					noResults.setVisibility(View.GONE);
					containButtons.setVisibility(View.VISIBLE);
					int count_marcados = 0;
					for (Pedido pedido : pedidos){
						if (pedido.isMarcado()) count_marcados++;
					}
					selecionar.setText(count_marcados == pedidos.size() ? "Desmarcar todos" : "Marcar todos");
					adapter.marcados = (count_marcados == pedidos.size() ? true : false);
				}else{
					if (falhaCarregamento) {
						ToastManager.show(context, "Não foi possível carregar os pedidos.", ToastManager.WARNING, Toast.LENGTH_LONG);
					}
					noResults.setVisibility(View.VISIBLE);
					containButtons.setVisibility(View.GONE);
					info.setVisibility(View.GONE);
				}
			
			}
			
		}catch(Exception e){}
		
	}
	
	@Override
	public void onClick(View v) {

		if (v == selecionar) {	
			
			// Toggles the shared flag and applies it to every order, then persists the change
			// through marcaPedidos. atualizarView builds a new adapter and recomputes marcados
			// from the orders, so the label is set again from that new adapter.
			adapter.marcados = !adapter.marcados;
			pedidos_tmp = new ArrayList<Pedido>();
			
			for(Pedido pedido : pedidos){
				pedido.setMarcado(adapter.marcados ? true : false);
				pedidos_tmp.add(pedido); 
			}
			
			pedidoRN = new PedidoRN(context);
			rs = pedidoRN.marcaPedidos(pedidos_tmp);
			
			// Only result key 2 is shown to the user; the key also serves as the toast type.
			if (rs.getKey() == 2) {
				ToastManager.show(context, rs.getValue(), rs.getKey(), Toast.LENGTH_LONG);
			}

			atualizarView();
			
			selecionar.setText(adapter.marcados ? "Desmarcar todos" : "Marcar todos");
			
        }

        if(v == email){

			pedidoRN = new PedidoRN(context);

			// Turns true at the first marked order already e-mailed and stays true, which decides
			// whether the resend dialog appears.
			boolean showMessageJaEnviados = false;
			emailPedidos = new ArrayList<Pedido>();
			for (Pedido pedido : pedidos){
				if (pedido.isMarcado()){
					// Each marked order's items are loaded by id before sending, so the e-mail
					// carries its products.
					pedido.setProdutos(pedidoRN.listaItensPedido(String.valueOf(pedido.getId())));
					emailPedidos.add(pedido);
					if (!showMessageJaEnviados){
						showMessageJaEnviados = pedido.isEmailEnviado();
					}
				}
			}


			if (emailPedidos.size() == 0){
				ToastManager.show(context, "Selecione ao menos um registro para enviar o e-mail.", ToastManager.WARNING, Toast.LENGTH_LONG);
			}else{
				if (showMessageJaEnviados) {
					confirm = new CustomAlertDialog(context);
					confirm.setTitleDialog("Atenção");
					confirm.setMessage("Alguns dos e-mails marcados já foram enviados anteriormente, deseja reenvia-los?");
					confirm.addButton("Sim", new OnClickListener(){
						@Override
						public void onClick(View v) {
							confirm.dismiss();
							sendMails(emailPedidos);
						}
					});
					confirm.addButton("Não", new OnClickListener(){
						@Override
						public void onClick(View v) {
							confirm.dismiss();
							// Removing an entry shifts the next one into index i, so i-- re-checks
							// that index. For example, [sent, sent, new] becomes [new] after two
							// removals at index 0.
							for (int i = 0; i < emailPedidos.size(); i++){
								if (emailPedidos.get(i).isEmailEnviado()){
									emailPedidos.remove(emailPedidos.get(i));
									i--;
								}
							}

							if (emailPedidos.size() == 0){
								ToastManager.show(context, "Todos os e-mails selecionados ja foram enviados.", ToastManager.WARNING, Toast.LENGTH_LONG);
							}else{
								sendMails(emailPedidos);
							}

						}
					});
					confirm.addButton("Cancelar", new OnClickListener(){
						@Override
						public void onClick(View v) {
							confirm.dismiss();
						}
					});
					confirm.show();
				}else{
					sendMails(emailPedidos);
				}
			}

		}

        if(v == restaurar){

			confirm = new CustomAlertDialog(context);
			confirm.setTitleDialog("Atenção");
			confirm.setMessage("Você realmente deseja recuperar os itens selecionados?");

			confirm.addButton("Sim", new OnClickListener(){
				@Override
				public void onClick(View v) {
					pedidoRN = new PedidoRN(context);
					// recuperar receives the full loaded list; a result key of 0 counts as
					// success.
					rs = pedidoRN.recuperar(pedidos);
					if (rs.getKey() == 0){
						// On success the list is redrawn from the orders in memory, then other
						// tabs are queued for reload: from situation 1 only tab 0, otherwise tabs
						// 0 and 1.
						atualizarView();

						if (situacao == 1){
							callUpdate(0);
						}else{
							callUpdate(0);
							callUpdate(1);
						}

					}else{
						// o aviso será feito através da linha que segue abaixo
						ToastManager.show(context, rs.getValue(), rs.getKey(), Toast.LENGTH_LONG);
					}
					// The dialog is closed after both success and failure.
					confirm.dismiss();
				  }
			});
			confirm.addButton("Não", new OnClickListener(){
				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});

			confirm.show();

		}

		if(v == excluir){

			boolean existe_marcados = false;
			int existe_credito = 0;

			// Counts marked orders that used credit: a positive credit discount, at least one
			// resend, and an order date on or after the seller's credit datetime. Any such order
			// blocks the whole deletion. An order whose date fails to parse is logged and not
			// counted.
			for (Pedido pedido : pedidos){
				if (pedido.isMarcado()) {
					existe_marcados = true;
					try {
						if (pedido.getDescontoCreditoTotal() > 0 && pedido.getCountReenvio() > 0 && Parametros.datetimeFormatEN.parse(pedido.getData()).compareTo(context.getVendedor().getDatahoraCredito()) >= 0) {
							existe_credito++;
						}
					}catch (ParseException e){
						e.printStackTrace();
					}
				}
			}

			if (!existe_marcados){
				ToastManager.show(context, "Selecione ao menos um registro para ser excluido.", ToastManager.WARNING, Toast.LENGTH_LONG);
			}else{
				if (existe_credito > 0){
					ToastManager.show(context, "(" +existe_credito+ ") dos pedidos selecionados possuem consumo de crédito e não podem ser excluidos até a liberação da próxima sincronização.", ToastManager.WARNING, Toast.LENGTH_LONG);
				}else{

					confirm = new CustomAlertDialog(context);
					confirm.setTitleDialog("Atenção");
					confirm.setMessage("Você realmente deseja excluir os itens selecionados?");

					confirm.addButton("Sim", new OnClickListener() {
						@Override
						public void onClick(View v) {

							pedidoRN = new PedidoRN(context);
							rs = pedidoRN.excluir(pedidos);
							if (rs.getKey() == 0) {
								// After a successful delete, tab 2 is queued for reload before
								// this list is redrawn.
								callUpdate(2);
								atualizarView();

							} else {
								// o aviso será feito através da linha que segue abaixo
								ToastManager.show(context, rs.getValue(), rs.getKey(), Toast.LENGTH_LONG);
							}
							confirm.dismiss();

						}
					});
					confirm.addButton("Não", new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirm.dismiss();
						}
					});

					confirm.show();
				}
			}
		}
		
	}	
	
	/**
	 * A single order opens an address dialog prefilled with its customer's e-mail, warning when
	 * that address is invalid. A valid entry is written to the customer and the mail screen
	 * starts; an invalid entry keeps the dialog open with a toast. Several orders go straight to
	 * the mail screen without any address check.
	 */
	public void sendMails(final ArrayList<Pedido> emailPedidos){
		if (emailPedidos.size() == 1) {
			inputMail = new DialogInputmail(context, "Atenção", "", "E-mail do cliente");
			inputMail.setMensagem(!Validador.validaEmail(emailPedidos.get(0).getCliente().getEmail()) ? "A conta de email vinculada a este cliente é inválida, informe um endereço de email válido para que o email seja enviado." : "Confirmar email.");
			inputMail.setEmail(emailPedidos.get(0).getCliente().getEmail());
			inputMail.addButton("Enviar", new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Validador.validaEmail(inputMail.getInputmail())) {
						// atualiza o email do cliente
						emailPedidos.get(0).getCliente().setEmail(inputMail.getInputmail());

						intent = new Intent(context, PedidoEmaildialogView.class);
						intent.putExtra("razaoSocialDistribuidor", context.getDistribuidor().getRazaoSocial());
						intent.putExtra("nomeRepresentante", context.getVendedor().getNome());
						intent.putExtra("senderHost", context.getDistribuidor().getSenderHost());
						intent.putExtra("senderPort", context.getDistribuidor().getSenderPort());
						intent.putExtra("senderSsl", context.getDistribuidor().isSenderSsl());
						intent.putExtra("senderEmail", context.getDistribuidor().getSenderEmail());
						intent.putExtra("senderSenha", context.getDistribuidor().getSenderSenha());
						// The whole list travels as one Serializable extra under "Pedido".
						intent.putExtra("Pedido", emailPedidos);

						startActivityForResult(intent, REQUEST_SEND_MAIL);
						inputMail.dismiss();

					} else {
						ToastManager.show(context, "O e-mail informado é inválido.", ToastManager.WARNING, Toast.LENGTH_SHORT);
					}
				}

			});
			inputMail.addButton("Cancelar", new OnClickListener() {

				@Override
				public void onClick(View v) {
					inputMail.dismiss();
				}
			});
			inputMail.show();
		}else{
			intent = new Intent(context, PedidoEmaildialogView.class);
			intent.putExtra("razaoSocialDistribuidor", context.getDistribuidor().getRazaoSocial());
			intent.putExtra("nomeRepresentante", context.getVendedor().getNome());
			intent.putExtra("senderHost", context.getDistribuidor().getSenderHost());
			intent.putExtra("senderPort", context.getDistribuidor().getSenderPort());
			intent.putExtra("senderSsl", context.getDistribuidor().isSenderSsl());
			intent.putExtra("senderEmail", context.getDistribuidor().getSenderEmail());
			intent.putExtra("senderSenha", context.getDistribuidor().getSenderSenha());
			intent.putExtra("Pedido", emailPedidos);
			startActivityForResult(intent, REQUEST_SEND_MAIL);
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		startTransacao(this);
	}		
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {

		// The order comes from the adapter at the clicked position. The detail fragment gets it
		// with caller 0 and is added to the back stack, so back returns here, where onCreateView
		// reattaches the held list.
		pedido = (Pedido) parent.getAdapter().getItem(posicao);
		
		bundle = new Bundle();
		bundle.putSerializable("Pedido", pedido);
		bundle.putInt("caller", 0);// 0 - de PedidosView 
		
		fragment = new PedidoSelecionadoTabBean();
		fragment.setArguments(bundle);
		
		context.getSupportFragmentManager().beginTransaction()
		.replace(R.id.conteudo, fragment)
		.addToBackStack(null).commit();
		
	}
	
	public Integer getSituacao(){
		return situacao;
	}
	
	/**
	 * Casts the parent fragment to PedidosTabBean, so this works only when hosted by that type;
	 * the argument names the situation tab to queue.
	 */
	public void callUpdate(int situacao){
		((PedidosTabBean)this.getParentFragment()).addFila(situacao);
	}
	
}
