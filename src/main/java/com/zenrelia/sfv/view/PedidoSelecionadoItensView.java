/*
 * Loads the items of the order passed in the "Pedido" argument and lists them in a ListView.
 * onCreateView finds the views and hands the fragment to startTransacao, which is the entry point
 * for the Transacao callbacks. In those callbacks, preExecutar shows the loading view, executar
 * fills the order's product list through PedidoRN, and atualizarView swaps in the list with an
 * ItemPedidoAdapter. The running flag links these: a failed load or onDestroy clears it, and
 * atualizarView then leaves the screen untouched.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ItemPedidoAdapter;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.util.FragmentTransacao;

/**
 * The fragment is its own transaction, so the callbacks below read the order, caller value and
 * views that onCreateView stored.
 */
public class PedidoSelecionadoItensView extends FragmentTransacao implements Transacao {

    private Pedido pedido;
    private ListView listView;
    private View loadingFragment;
    private ItemPedidoAdapter adapter;
    private Activity context;
    private int SELECTED_TYPE;
    /**
     * Starts true and is set false by onDestroy or by a failed load. atualizarView only touches
     * the views while it is true.
     */
    private boolean running = true;
    private View rootView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView = null;
        pedido = null;
        adapter = null;
        context = null;
        rootView = null;
        running = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.simple_container_list, container, false);
        context = getActivity();
        SELECTED_TYPE = getArguments().getInt("caller");
        pedido = (Pedido)getArguments().getSerializable("Pedido");
        listView = (ListView) rootView.findViewById(R.id.listView);
        loadingFragment =  rootView.findViewById(R.id.loadingFragment);

        //executando transação
        startTransacao(this);

        return rootView;
    }

    @Override
    public void executar() throws Exception {
        try {
            PedidoRN pedidoRN = new PedidoRN(context);
            // Caller 0 loads items by the order's id. Any other caller loads through
            // listaItensHistoricoPedido by the order number. Both keys are passed as strings.
            if (SELECTED_TYPE == 0) {
                pedido.setProdutos(pedidoRN.listaItensPedido(String.valueOf(pedido.getId())));
            } else {
                pedido.setProdutos(pedidoRN.listaItensHistoricoPedido(String.valueOf(pedido.getNumeroPedido())));
            }
        } catch (Exception e) {
            // On a load failure running is cleared, so the list is never shown, and the error is
            // passed on to the transaction framework.
            running = false;
            throw e;
        }
    }

    @Override
    public void atualizarView() {
        if (running) {
            loadingFragment.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // A null or empty product list leaves the list visible with no adapter, so the screen
            // shows an empty list.
            if (pedido.getProdutos() != null && pedido.getProdutos().size() > 0) {
                //adicionando informações ao ListView atraves do adapter
                adapter = new ItemPedidoAdapter(context, pedido.getProdutos(), pedido.getTipo(), SELECTED_TYPE);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Hides the list behind the loading view until atualizarView reverses both.
     */
    @Override
    public void preExecutar() {
        loadingFragment.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
}
