/*
 * Shows a customer's titles in a list with overdue and not-yet-due totals, loading them through
 * the Transacao callbacks. onCreateView reads the Cliente argument and binds the layout views. It
 * then either reuses an adapter from an earlier run or calls startTransacao. preExecutar shows the
 * loading view, and executar fills the titulos field from TituloRN.listar. atualizarView reads
 * that field to fill the list or show the not-found container, and calcTotal then sums the values.
 * The running flag, cleared in onDestroy, keeps a late atualizarView away from the views that
 * onDestroy sets to null.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.TituloAdapter;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Titulo;
import com.zenrelia.sfv.rn.TituloRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.Moeda;

import java.util.List;

public class TituloView extends FragmentTransacao implements Transacao{
    private TituloAdapter adapter;
    private Cliente cliente;
    private Main context;
    private List<Titulo> titulos;
    private ListView listView;
    private View view, conteudoFragment, containerContentdata, containerNotfounddata,loadingFragment;
    private TituloRN tituloRN;
    private TextView titulos_vencidos,count_titulos_vencidos,titulos_a_vencer,count_titulos_a_vencer;

    /**
     * Verify if the fragment is running so that
     * a transaction finishing after onDestroy
     * does not update the view
     * */
    private boolean running = true;

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Ignore any pending view update
        running = false;

        // Clear
        cliente = null;
        // Once these references are dropped, every view field read by atualizarView is null, which
        // is why atualizarView must check running before touching them.
        listView = null;
        adapter = null;
        titulos = null;
        titulos_vencidos = null;
        count_titulos_vencidos = null;
        titulos_a_vencer = null;
        count_titulos_a_vencer = null;
        context = null;
        view = null;
        containerContentdata = null;
        containerNotfounddata = null;
        loadingFragment = null;
        conteudoFragment = null;
        tituloRN = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container there is nothing to attach to, so no view is built and no
        // transaction starts.
        if (container == null){
            return null;
        }

        // Recebe o cliente referente a listagem de titulos
        cliente = (Cliente)getArguments().getSerializable("Cliente");

        // The hosting activity must be Main, since setHeader is called on it; any other activity
        // makes this cast throw.
        context = (Main)getActivity();

        view = inflater.inflate(R.layout.activity_titulos, container, false);

        context.setHeader("Titulos de " + cliente.getRazaoSocial(), false, true, true, true, true);

        conteudoFragment = view.findViewById(R.id.conteudoFragment);
        loadingFragment = view.findViewById(R.id.loadingFragment);

        listView = (ListView)view.findViewById(R.id.lista);

        titulos_vencidos = (TextView)view.findViewById(R.id.total_vencidos);
        count_titulos_vencidos = (TextView)view.findViewById(R.id.count_vencidos);
        titulos_a_vencer = (TextView)view.findViewById(R.id.total_a_vencer);
        count_titulos_a_vencer = (TextView)view.findViewById(R.id.count_a_vencer);

        containerContentdata = view.findViewById(R.id.bodycontentdata);
        containerNotfounddata = view.findViewById(R.id.notfounddata);

        // Only onDestroy clears adapter, so when the view is rebuilt for the same fragment
        // instance the earlier list is shown again without a new query; calcTotal is not called on
        // this path.
        if (adapter != null){
            // Refresh the body
            conteudoFragment.setVisibility(View.VISIBLE);
            loadingFragment.setVisibility(View.GONE);

            listView.setAdapter(adapter);

            containerContentdata.setVisibility(View.VISIBLE);
            containerNotfounddata.setVisibility(View.GONE);
        } else {
            startTransacao(this); // Inicia a transacao
        }

        return view;
    }

    @Override
    public void preExecutar() {
        // Força a exibição do progress
        loadingFragment.setVisibility(View.VISIBLE);
        conteudoFragment.setVisibility(View.GONE);
    }

    @Override
    public void executar() throws Exception {
        // tituloRN is created fresh for each run from the Main activity, so this relies on
        // onCreateView having set context.
        try {
            // Busca os titulos
            tituloRN = new TituloRN(context);
            // If the query throws, titulos is left null, so atualizarView hides the loading view
            // and shows the not-found container.
            titulos = tituloRN.listar(cliente);
        } catch (Exception e){
            // Show the not-found container
            titulos = null;
        }
    }

    @Override
    public void atualizarView() {

        // Verify if the fragment is running
        // If not, will ignore this actions
        if (!running){
            return;
        }

        // Retorna o progress bar e o conteudo
        conteudoFragment.setVisibility(View.VISIBLE);
        loadingFragment.setVisibility(View.GONE);


        // An empty result is handled like a failed query: no adapter is built, so a later
        // onCreateView starts the transaction again.
        if (this.titulos != null && this.titulos.size() > 0){
            adapter = new TituloAdapter(context, titulos);
            listView.setAdapter(adapter);

            containerContentdata.setVisibility(View.VISIBLE);
            containerNotfounddata.setVisibility(View.GONE);

            calcTotal();
        } else {
            containerContentdata.setVisibility(View.GONE);
            containerNotfounddata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the titles by getAtraso: a value above zero counts as overdue, and zero or below
     * counts as still to fall due. For example, the titles (atraso 3, valor 100), (0, 50) and (-2,
     * 20) give an overdue total of 100 with count 1 and a to-fall-due total of 70 with count 2. It
     * iterates titulos directly, so it is called only after atualizarView has found the list
     * non-null and non-empty.
     */
    void calcTotal(){
        double total_vencidos = 0;
        int count_vencidos = 0;

        double total_a_vencer = 0;
        int count_a_vencer = 0;

        for (Titulo t : titulos){
            if (t.getAtraso() > 0){
                total_vencidos += t.getValor();
                count_vencidos++;
            } else {
                total_a_vencer += t.getValor();
                count_a_vencer++;
            }
        }

        titulos_vencidos.setText(Moeda.mascaraDinheiro(total_vencidos,Moeda.DINHEIRO_REAL));
        titulos_a_vencer.setText(Moeda.mascaraDinheiro(total_a_vencer,Moeda.DINHEIRO_REAL));

        count_titulos_vencidos.setText(String.valueOf(count_vencidos));
        count_titulos_a_vencer.setText(String.valueOf(count_a_vencer));
    }
}
