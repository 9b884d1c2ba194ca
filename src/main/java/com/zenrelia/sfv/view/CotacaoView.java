/*
 * Lists a client's orders for one situacao (0, 1 or 2, read from the arguments) and acts on the
 * orders the user has marked. Loading goes through the Transacao callbacks: preExecutar shows the
 * spinner, executar fetches the orders with PedidoRN, and atualizarView shows either the list or
 * the empty state. The buttons mark or unmark all orders, e-mail the marked ones through
 * PedidoEmaildialogView, restore them, or delete them. After a restore or delete, callUpdate
 * queues the affected sibling tabs in the parent CotacaoTabBean. Coming back from the e-mail
 * activity reloads the list, and tapping an order opens PedidoSelecionadoTabBean on the back
 * stack.
 */
package com.zenrelia.sfv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.util.Validador;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.Objects;
import com.zenrelia.sfv.widget.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class CotacaoView extends FragmentTransacao implements Transacao, View.OnClickListener, AdapterView.OnItemClickListener{
	
	private Cliente cliente;
	private List<Pedido> pedidos;
	private Integer situacao;
	private PedidosAdapter adapter;
	private ListView listView;
	private TextView info;
	private RelativeLayout noResults;
	private LinearLayout containButtons;
	private Button selecionar;
	private Button email;
	private Button restaurar;
	private Button excluir;
	private Main context;
	private View view;
	private View conteudoFragment;
	private View loadingFragment;
	private PedidoRN pedidoRN;
	private List<Pedido> pedidos_tmp;
	private ResponseMessage rs;
	private ArrayList<Pedido> emailPedidos;
	private Intent intent;
	private CustomAlertDialog confirm;
	private Pedido pedido;
	private Bundle bundle;
	private Fragment fragment;
	/**
	 * Set to false in onDestroy so atualizarView stops touching views once the fragment is gone.
	 */
	private boolean running = true;
	private DialogInputmail inputMail;
	/**
	 * Set by executar when loading fails, then shown once and cleared by atualizarView.
	 */
	private String erroListagem;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		cliente = null;
		pedidos = null;
		situacao = null;
		adapter = null;
		listView = null;
		noResults = null;
		containButtons = null;
		selecionar = null;
		excluir = null;
		restaurar = null;
		email = null;
		info = null;
		context = null;
		view = null;
		conteudoFragment = null;
		loadingFragment = null;
		pedidoRN = null;
		pedidos_tmp = null;
		rs = null;
		emailPedidos = null;
		intent = null;
		confirm = null;
		pedido = null;
		bundle = null;
		fragment = null;
		inputMail = null;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {		
		if (container == null) {
			return null;
		}		
				
		view = inflater.inflate(R.layout.pedidos, container, false);		
		context = (Main) getActivity();
		
		conteudoFragment = view.findViewById(R.id.conteudoFragment);
		loadingFragment = view.findViewById(R.id.loadingFragment);
			
		cliente = (Cliente) getArguments().getSerializable("Cliente");
		// Parsed from the string argument, so anything that is not a number throws here.
		situacao = Integer.parseInt(getArguments().getString("situacao"));
				
		listView = (ListView)view.findViewById(R.id.lista);
		listView.setOnItemClickListener(this);
		info = (TextView)view.findViewById(R.id.info);
		info.setVisibility(View.GONE);
		noResults = (RelativeLayout)view.findViewById(R.id.NoItens);
		containButtons = (LinearLayout)view.findViewById(R.id.containButtons);
		selecionar = (Button)view.findViewById(R.id.selecionar);
		selecionar.setOnClickListener(this);
		email = (Button)view.findViewById(R.id.email);
		email.setOnClickListener(this);
		restaurar = (Button)view.findViewById(R.id.restaurar);
		restaurar.setOnClickListener(this);
		excluir = (Button)view.findViewById(R.id.excluir);
		excluir.setOnClickListener(this);
		
		Objects.editButton(context, selecionar, 4);
		Objects.editButton(context, email, 4);
		Objects.editButton(context, restaurar, 4);
		Objects.editButton(context, excluir, 4);
		
		// The restore button is hidden on situacao 0 and shown on 1 and 2.
		if(situacao == 0)
			restaurar.setVisibility(View.GONE);
		else
			restaurar.setVisibility(View.VISIBLE);
		
        // A view rebuilt after returning from the back stack keeps the earlier orders and adapter,
        // so it skips the reload; a missing or empty list loads again.
        if(pedidos == null || pedidos.size() == 0 || adapter == null){
            this.startTransacao(this);
        }else{
            conteudoFragment.setVisibility(View.VISIBLE);	
            loadingFragment.setVisibility(View.GONE);
            listView.setAdapter(adapter);
            selecionar.setText(adapter.marcados ? "Desmarcar todos" : "Marcar todos");            
        }
        	       		
		return view;
	}
	
	@Override
	public void preExecutar() {		
		conteudoFragment.setVisibility(View.GONE);
		noResults.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);	
	}

	@Override
	public void executar() throws Exception {
		erroListagem = null;
		try{
			pedidoRN = new PedidoRN(context);
	    	// The list depends on the client, the distributor and seller taken from the activity,
	    	// and this page's situacao.
	    	pedidos = pedidoRN.listar(cliente, context.getVendedor().getCnpjDistribuidor(), context.getVendedor().getCpfVendedor(), situacao, 2);
		}catch(Exception e){
			// A failed load leaves no orders and a message that atualizarView shows.
			pedidos = null;
			erroListagem = "Não foi possível carregar os pedidos.";
		}        
	}

	@Override
	public void atualizarView() {
		try{
			if(running){
				conteudoFragment.setVisibility(View.VISIBLE);	
				loadingFragment.setVisibility(View.GONE);
				if(erroListagem != null){
					ToastManager.show(context, erroListagem, ToastManager.ERROR, Toast.LENGTH_LONG);
					erroListagem = null;
				}
				
				// A new adapter is built on every refresh, so its marcados flag has to be
				// recomputed from the orders below.
				if( pedidos != null && pedidos.size() > 0 ){
		        	adapter = new PedidosAdapter(context, pedidos, selecionar, situacao);
		        	listView.setAdapter(adapter);
		        	noResults.setVisibility(View.GONE);
		        	containButtons.setVisibility(View.VISIBLE);		        	
		        	int count_marcados = 0;        	
		        	for(Pedido pedido : pedidos)
		        		if(pedido.isMarcado())
		        			count_marcados++;        		
		        	selecionar.setText( (count_marcados == pedidos.size()) ? "Desmarcar todos" : "Marcar todos" );
		        	adapter.marcados = (count_marcados == pedidos.size()) ? true : false;        	
		        }else{
		        	noResults.setVisibility(View.VISIBLE);
		        	containButtons.setVisibility(View.GONE);
					info.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){}
	}

	@Override
	public void onClick(View v) {
		if(v == selecionar){
			// Flips the shared flag and applies it to every order. PedidoRN then persists the
			// marks, and the list is redrawn from the same in-memory orders.
			adapter.marcados = !adapter.marcados;
			pedidos_tmp = new ArrayList<Pedido>();
			for(Pedido pedido : pedidos){
				pedido.setMarcado(adapter.marcados);
				pedidos_tmp.add(pedido);
			}
			pedidoRN = new PedidoRN(context);
			rs = pedidoRN.marcaPedidos(pedidos_tmp);
			// Only a response key of 2 is shown, and the key itself is passed as the toast type.
			if(rs.getKey() == 2)
				ToastManager.show(context, rs.getValue(), rs.getKey(), Toast.LENGTH_LONG);
			atualizarView();
			selecionar.setText(adapter.marcados ? "Desmarcar todos" : "Marcar todos");
		}else if(v == email){
			pedidoRN = new PedidoRN(context);
			boolean showMessageJaEnviados = false;
			emailPedidos = new ArrayList<Pedido>();
			for(Pedido pedido : pedidos){
				if(pedido.isMarcado()){
					// Each marked order has its items loaded before it is sent.
					// showMessageJaEnviados becomes true as soon as any marked order has already
					// been e-mailed.
					pedido.setProdutos(pedidoRN.listaItensPedido(String.valueOf(pedido.getId())));
					emailPedidos.add(pedido);
					if(!showMessageJaEnviados) showMessageJaEnviados = pedido.isEmailEnviado();
				}
			}
			// If nothing is marked, a warning is shown. If any marked order was already sent, the
			// user can resend all (Sim), send only the unsent ones (Não), or cancel. Otherwise the
			// orders are sent at once.
			if(emailPedidos.size() == 0){
        		ToastManager.show(context, "Selecione ao menos um registro para enviar o e-mail.", ToastManager.WARNING, Toast.LENGTH_LONG);
        	}else if(showMessageJaEnviados){
				confirm = new CustomAlertDialog(context);
				confirm.setTitleDialog("Atenção");
				confirm.setMessage("Alguns dos e-mails marcados já foram enviados anteriormente, deseja reenvia-los?");			
				confirm.addButton("Sim", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirm.dismiss();	
						sendMails(emailPedidos);						
					}
				});
				confirm.addButton("Não", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirm.dismiss();
						// Removing shifts the later orders left, so i steps back to check the
						// order that moved into slot i. With [A sent, B sent, C], A goes, then B,
						// and only C is left.
						for(int i = 0; i < emailPedidos.size(); i++){
							if(emailPedidos.get(i).isEmailEnviado()){
								emailPedidos.remove(emailPedidos.get(i));
								i--;
							}		
						}
						if(emailPedidos.size() == 0){
							ToastManager.show(context, "Todos os e-mails selecionados ja foram enviados.", ToastManager.WARNING, Toast.LENGTH_LONG);		
						}else{
							sendMails(emailPedidos);
			        	}
					}
				});
				confirm.addButton("Cancelar", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirm.dismiss();
					}
				});
				confirm.show();	
			}else{
        		sendMails(emailPedidos);
        	}
		}else if(v == restaurar){
			confirm = new CustomAlertDialog(context);
			confirm.setTitleDialog("Atenção");
			confirm.setMessage("Você realmente deseja recuperar os itens selecionados?");
			
			confirm.addButton("Sim", new View.OnClickListener() {
				@Override
				public void onClick(View v) {	        		
					pedidoRN = new PedidoRN(context);
	        		// The whole list is handed to PedidoRN, and a key of 0 counts as success.
	        		// Restoring from situacao 1 queues tab 0; from situacao 2 it queues tabs 0 and
	        		// 1. The current page is only redrawn from memory.
	        		rs = pedidoRN.recuperar(pedidos);
					if(rs.getKey() == 0){
						atualizarView();
						if(situacao == 1){
							callUpdate(0);
						}else{
							callUpdate(0);
							callUpdate(1);
						}
					}else{
						ToastManager.show(context, rs.getValue(), rs.getKey(), Toast.LENGTH_LONG);
					}
					confirm.dismiss();					
				}
			});
			
			confirm.addButton("Não", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			confirm.show();	
		}else if(v == excluir){
			// Stops at the first marked order; deletion needs at least one.
			boolean existe_marcados = false;			
			for(Pedido pedido : pedidos){
				if(pedido.isMarcado()){
					existe_marcados = true;
					break;
				}									
			}
			
			if(!existe_marcados){
				ToastManager.show(context, "Selecione ao menos um registro para ser excluido.", ToastManager.WARNING, Toast.LENGTH_LONG);
				return;
			}
			
			confirm = new CustomAlertDialog(context);
			confirm.setTitleDialog("Atenção");
			confirm.setMessage("Você realmente deseja excluir os itens selecionados?");
			
			confirm.addButton("Sim", new View.OnClickListener() {
				@Override
				public void onClick(View v) {	        		
					pedidoRN = new PedidoRN(context);
	        		rs = pedidoRN.excluir(pedidos);						
					if(rs.getKey() == 0){
						// A successful delete queues the Lixeira tab (situacao 2) for reload.
						callUpdate(2);	
						atualizarView();
					}else{
						ToastManager.show(context, rs.getValue(), rs.getKey(), Toast.LENGTH_LONG);
					}
					confirm.dismiss();					
				}
			});
			
			confirm.addButton("Não", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			
			confirm.show();
		}
	}
	
	public void sendMails(final ArrayList<Pedido> emailPedidos){
		// A single order first asks for the client's e-mail, prefilled and flagged when invalid.
		// Only a valid address is saved on the client and sent, along with a bundle holding the
		// distributor. Several orders go straight to the activity with no prompt and no bundle.
		if(emailPedidos.size() == 1){
			inputMail = new DialogInputmail(context, "Atenção", "", "E-mail do cliente");
			inputMail.setMensagem(Validador.validaEmail(emailPedidos.get(0).getCliente().getEmail()) ? "Confirmar email." : "A conta de email vinculada a este cliente é inválida, informe um endereço de email válido para que o email seja enviado.");
			
			inputMail.setEmail(emailPedidos.get(0).getCliente().getEmail());
	        inputMail.addButton("Enviar", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		        	if(Validador.validaEmail(inputMail.getInputmail())){
						emailPedidos.get(0).getCliente().setEmail(inputMail.getInputmail());				
						intent = new Intent(context, PedidoEmaildialogView.class);
						bundle = new Bundle();
						bundle.putSerializable("Distribuidor", context.getDistribuidor());
						
						intent.putExtra("razaoSocialDistribuidor", context.getDistribuidor().getRazaoSocial());
						intent.putExtra("nomeRepresentante", context.getVendedor().getNome());
						intent.putExtra("senderHost", context.getDistribuidor().getSenderHost());
						intent.putExtra("senderPort", context.getDistribuidor().getSenderPort());
						intent.putExtra("senderSsl", context.getDistribuidor().isSenderSsl());
						intent.putExtra("senderEmail", context.getDistribuidor().getSenderEmail());
						intent.putExtra("senderSenha", context.getDistribuidor().getSenderSenha());		
						intent.putExtra("bundle", bundle);
						intent.putExtra("Pedido", emailPedidos);
						// Request code 0; onActivityResult reloads the list whatever the request
						// or result code.
						startActivityForResult(intent, 0);
						inputMail.dismiss();
		        	}else
		        		ToastManager.show(context, "O e-mail informado é inválido.", ToastManager.WARNING, Toast.LENGTH_SHORT);
				}
			});

			inputMail.addButton("Cancelar", new View.OnClickListener() {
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
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		startTransacao(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
		// The detail opens with caller 0 in place of the content area. Because it is added to the
		// back stack, Back returns here and onCreateView reuses the kept list.
		pedido = (Pedido) parent.getAdapter().getItem(posicao);
        bundle = new Bundle(); 
        bundle.putSerializable("Pedido", pedido);
        bundle.putInt("caller", 0);
		fragment = new PedidoSelecionadoTabBean();
		fragment.setArguments(bundle);	  
        context.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, fragment).addToBackStack(null).commit();
	}
	
	
	public Integer getSituacao(){
		return situacao;
	}
	
	/**
	 * Assumes this page is a child of CotacaoTabBean, as created by its pager. The number is the
	 * situacao to queue, which matches a tab index.
	 */
	public void callUpdate(int situacao){
		((CotacaoTabBean) this.getParentFragment()).addFila(situacao);
   	}	
	
}
