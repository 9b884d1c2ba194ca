/*
 * Shows a list of historical orders for the current distributor, using the client from the
 * arguments when one is given. When the fragment holds no list yet, startTransacao runs the
 * Transacao methods: preExecutar shows the loading panel, executar queries PedidoDAO, and
 * atualizarView fills the list or shows the empty panel. A list kept from an earlier view creation
 * is shown directly without a new query. Tapping a row opens PedidoSelecionadoTabBean in history
 * mode.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.PedidosHistoricoAdapter;
import com.zenrelia.sfv.dao.PedidoDAO;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.util.FragmentTransacao;

import java.util.List;

public class PedidosHistoricoView extends FragmentTransacao implements Transacao, AdapterView.OnItemClickListener {

	private View view, conteudoFragment, loadingFragment;
	private Main context;
	private ListView listView;
	private List<Pedido> pedidos;
	private PedidosHistoricoAdapter adapter1;
	private RelativeLayout no_results;
	private Cliente cliente;
	/**
	 * Starts true; it turns false on destroy, and then atualizarView leaves
	 * the screen untouched.
	 */
	private boolean running = true;
	private PedidoDAO pdao;
	private Pedido pedido;
	private Bundle bundle;
	private Fragment fragment;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.running = false;
		this.listView = null;
		this.pedidos = null;
		this.adapter1 = null;
		this.no_results = null;
		this.cliente = null;
		this.context = null;
		this.view = null;
		this.conteudoFragment = null;
		this.loadingFragment = null;
		this.pdao = null;
		this.pedido = null;
		this.bundle = null;
		this.fragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		if (viewGroup == null) {
		return null;		
	}
		// cliente is null when the arguments carry no client.
		cliente = (Cliente)getArguments().getSerializable("Cliente");
		view = layoutInflater.inflate(R.layout.meus_pedidos_historico,viewGroup,false);
		context = (Main)getActivity();

		conteudoFragment =  view.findViewById(R.id.conteudoFragment);
		loadingFragment = view.findViewById(R.id.loadingFragment);
		no_results = (RelativeLayout)view.findViewById(R.id.NoItens);
		listView = (ListView)view.findViewById(R.id.listPedidosHistorico);
		listView.setOnItemClickListener(this);
		// pedidos is a fragment field, so it outlives view recreation. A held non-empty list is
		// reused, while a null or empty one triggers a new load.
		if (pedidos != null && pedidos.size() > 0) {
			conteudoFragment.setVisibility(View.VISIBLE);
			loadingFragment.setVisibility(View.GONE);
			listView.setAdapter(new PedidosHistoricoAdapter(context, pedidos));
		} else {			
			startTransacao(this);
		}
		return view;
	}
	
	@Override
	public void preExecutar() {
		conteudoFragment.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);
	}

	@Override
	public void executar() throws Exception {
		// Load errors are swallowed. A failed load leaves no list, so the loading indicator is
		// hidden and the "no items" panel appears.
		try 
		{
			pdao = new PedidoDAO(context);
			// cliente is passed through as is, so a null client reaches the DAO as null.
			pedidos = (cliente == null)	? pdao.listHistoricoPedidos(context.getDistribuidor().getCnpj(), null)
										: pdao.listHistoricoPedidos(context.getDistribuidor().getCnpj(), cliente);
		} catch (Exception e){
			pedidos = null;
		}
	}

	
	@Override
	public void atualizarView() {
		try 
		{
			// Skips all view work once onDestroy has run, since the views are then null.
			if (running) 
			{
				conteudoFragment.setVisibility(View.VISIBLE);
				loadingFragment.setVisibility(View.GONE);				
				if (pedidos != null && pedidos.size() > 0) {
					adapter1 = new PedidosHistoricoAdapter(context, pedidos);
					listView.setAdapter(adapter1);
				} else {
					// The "no items" panel is shown for both a null list and an empty one.
					no_results.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e){}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
		
		// The tapped order is taken from the list's adapter at the clicked position.
		pedido = ((Pedido) adapter.getAdapter().getItem(posicao));
		bundle = new Bundle();
		bundle.putSerializable("Pedido", pedido);
		// TYPE_HISTORICO makes the detail screen hide its edit and copy buttons and put the order
		// number in the header.
		bundle.putInt(PedidoSelecionadoTabBean.TAG_TYPE, PedidoSelecionadoTabBean.TYPE_HISTORICO);
		fragment = new PedidoSelecionadoTabBean();
		fragment.setArguments(bundle);
		// Added to the back stack without a name, so back returns to this list.
		context.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, fragment).addToBackStack(null).commit();
	}	
}
