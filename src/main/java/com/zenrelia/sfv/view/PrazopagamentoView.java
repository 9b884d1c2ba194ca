/*
 * Shows the payment terms available for the current cart, lets the user pick one, and shows the
 * gross value, discount and net value for that pick before moving on to order completion.
 * onCreateView binds the views and then takes one of two paths. If an adapter is kept from an
 * earlier view, it reuses it and restores the selected row. Otherwise it hands this object to
 * startTransacao, and the Transacao callbacks do the loading: preExecutar shows the loading panel,
 * executar fills prazos from PrazopagamentoRN, and atualizarView shows either the list or the
 * no-terms panel. Every selection change goes through setChangeItem, which also writes the chosen
 * term, or null, into the activity's carrinho, so the cart and the screen match.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.PrazopagamentoAdapter;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.rn.PrazopagamentoRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.Moeda;

import java.util.List;

public class PrazopagamentoView extends FragmentTransacao implements AdapterView.OnItemClickListener, View.OnClickListener, Transacao {


    // adapter
    private PrazopagamentoAdapter adapter;

    // views
    private ListView listView;
    private Button btn_prosseguir;
    /**
     * prazo_selecionado here is a TextView; setChangeItem has a parameter with the same name, so
     * inside that method the field is reached through this.
     */
    private TextView prazo_selecionado, valor_bruto, valor_liquido, desconto, mensagem;
    /**
     * Wrappers around the four summary rows; setChangeItem hides all four when nothing is selected
     * and shows all four when a term is chosen.
     */
    private View containerPrazoselecionado, containerValorbruto, containerValorliquido, containerDesconto;
    private View view;
    /**
     * preExecutar, atualizarView and the reuse branch of onCreateView each leave one of
     * loadingFragment, conteudoFragment and notfounddataFragment visible and hide the others.
     */
    private View loadingFragment, conteudoFragment;

    // fragments
    private View notfounddataFragment;

    // dados
    private boolean running = true;
    /**
     * Written by executar and read by atualizarView; it is null after a load failure, which is
     * handled the same as an empty list.
     */
    private List<Prazopagamento> prazos;
    private PrazopagamentoRN prazopagamentoRN;
    /**
     * The currently chosen term, or null when no row is selected; onItemClick keeps it in step
     * with the adapter's selected line.
     */
    private Prazopagamento pp;
    /**
     * The hosting Main activity: its carrinho receives the selected term and supplies the subtotal
     * used in setChangeItem.
     */
    private Main context;
    private FragmentTransaction transaction;

    // caso nao encontre nenhuma dado
    private ImageView icoNotfounddata;
    private TextView titleNotfounddata;
    private TextView messageNotfounddata;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing running matters for a load still in progress: atualizarView checks the flag and
        // skips all view work once the fragment is destroyed, because the view fields below are
        // set to null here.
        running = false;
        this.listView = null;
        this.adapter = null;
        this.prazos = null;
        this.btn_prosseguir = null;
        this.prazo_selecionado = null;
        this.valor_bruto = null;
        this.valor_liquido = null;
        this.desconto = null;
        this.mensagem = null;
        this.context = null;
        this.view = null;
        this.loadingFragment = null;
        this.conteudoFragment = null;
        this.containerPrazoselecionado = null;
        this.containerValorbruto = null;
        this.containerValorliquido = null;
        this.containerDesconto = null;
        this.prazopagamentoRN = null;
        this.pp = null;
        this.transaction = null;
        this.icoNotfounddata = null;
        this.titleNotfounddata = null;
        this.messageNotfounddata = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is built and none of
        // the fields below are set.
        if (container == null) return null;
        // The host activity must be Main; the header, carrinho and fragment manager used later all
        // come from it.
        this.context = (Main) getActivity();
        this.view = inflater.inflate(R.layout.activity_prazo_pagamento, container, false);

        // header
        context.setHeader("Prazo de pagamento", false, true, true, true, true);

        // loading
        this.loadingFragment = this.view.findViewById(R.id.loadingFragment);
        this.conteudoFragment = this.view.findViewById(R.id.conteudoFragment);

        this.listView = (ListView) this.view.findViewById(R.id.lista);
        this.listView.setOnItemClickListener(this);

        this.btn_prosseguir = (Button) this.view.findViewById(R.id.btn_finalizar);
        this.btn_prosseguir.setOnClickListener(this);
        this.prazo_selecionado = (TextView) this.view.findViewById(R.id.prazo_selecionado);
        this.valor_bruto = (TextView) this.view.findViewById(R.id.valor_bruto);
        this.valor_liquido = (TextView) this.view.findViewById(R.id.valor_liquido);
        this.desconto = (TextView) this.view.findViewById(R.id.desconto);
        this.mensagem = (TextView) this.view.findViewById(R.id.message);
        this.containerDesconto = this.view.findViewById(R.id.containerDesconto);
        this.containerPrazoselecionado = this.view.findViewById(R.id.containerPrazoselecionado);
        this.containerValorbruto = this.view.findViewById(R.id.containerValorbruto);
        this.containerValorliquido = this.view.findViewById(R.id.containerValorliquido);


        // nao houve nenhum prazo de pagamento
        this.notfounddataFragment = this.view.findViewById(R.id.notfoundData);
        this.icoNotfounddata = (ImageView) this.view.findViewById(R.id.icoNotfounddata);
        this.icoNotfounddata.setImageResource(R.drawable.sem_prazopagamento);
        this.titleNotfounddata = (TextView) this.view.findViewById(R.id.titleNotfounddata);
        this.titleNotfounddata.setText("Não há prazos de pagamento");
        this.messageNotfounddata = (TextView) this.view.findViewById(R.id.messageNotfounddata);
        this.messageNotfounddata.setText("Não foi identificado prazos de pagamento para o valor referente a este pedido.\n\n*Aumente o valor do pedido ou selecione outro portador.\n\n*Se este evento persistir, contate seu distribuidor.");
        // Starts from the empty state: it hides the summary, disables the continue button and
        // clears the cart's term. The reuse branch below re-selects the remembered row if there is
        // one.
        this.setChangeItem(null);

        // A non-null adapter means a non-empty list was already loaded by this fragment instance,
        // for example when the user comes back from the back stack, so the panels are restored
        // without another load. A null adapter starts a new load through startTransacao.
        if (adapter != null) {
            loadingFragment.setVisibility(View.GONE);
            if (adapter.getCount() == 0) {
                conteudoFragment.setVisibility(View.GONE);
                notfounddataFragment.setVisibility(View.VISIBLE);
            } else {
                conteudoFragment.setVisibility(View.VISIBLE);
                notfounddataFragment.setVisibility(View.GONE);
                listView.setAdapter(adapter);
                // ativar o listview na ultima posicao escolhida
                if (adapter.getSelectedLine() != -1) {
                    pp = (Prazopagamento) adapter.getItem(adapter.getSelectedLine());
                    setChangeItem(pp);
                }
            }
        } else {
            // inicia a transacao
            // carrega os prazos de pagamento
            startTransacao(this);
        }
        return view;
    }

    @Override
    public void preExecutar() {
        // Shows only the loading panel while the terms are fetched.
        notfounddataFragment.setVisibility(View.GONE);
        conteudoFragment.setVisibility(View.GONE);
        loadingFragment.setVisibility(View.VISIBLE);
    }

    /**
     * Any failure clears the list, so atualizarView shows the "no terms" panel.
     */
    @Override
    public void executar() throws Exception {
        // listar prazosPagamentos
        try {
            // The RN is built from the activity and asked for the terms that fit context.carrinho,
            // so the result depends on what the cart holds at that moment.
            prazopagamentoRN = new PrazopagamentoRN(context);
            prazos = prazopagamentoRN.listar(context.carrinho);
        } catch (Exception e) {
            prazos = null;
        }
    }

    @Override
    public void atualizarView() {
        // Skips everything once onDestroy has run, since the views it would touch are then null.
        if (running) {
            loadingFragment.setVisibility(View.GONE);

            // A null list from a failed load and an empty list both lead to the no-terms panel.
            if (prazos == null || prazos.isEmpty()) {
                // caso nao encontre nenhum prazo de pagamento
                notfounddataFragment.setVisibility(View.VISIBLE);
                conteudoFragment.setVisibility(View.GONE);
            } else {
                conteudoFragment.setVisibility(View.VISIBLE);
                notfounddataFragment.setVisibility(View.GONE);
                // iniciar a listview
                adapter = new PrazopagamentoAdapter(context, prazos);
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
        // Tapping the row that is already selected clears the choice: pp becomes null and the line
        // goes back to -1. Tapping any other row selects it. E.g. with row 2 selected, tapping 2
        // leaves nothing selected, and tapping 0 selects row 0.
        if (adapter.getSelectedLine() == posicao) {
            this.pp = null;
            adapter.setSelectedLine(-1);
        } else {
            // seleciona a forma de pagamento clicada
            this.pp = (Prazopagamento) parent.getAdapter().getItem(posicao);
            adapter.setSelectedLine(posicao);
        }

        // Redraws the rows so the highlight follows the adapter's new selected line.
        adapter.notifyDataSetChanged();
        setChangeItem(pp);

    }

    @Override
    public void onClick(View v) {
        // The button can only be pressed with a term chosen, because setChangeItem enables it only
        // then. The order screen replaces this one in R.id.conteudo, and the back stack entry lets
        // the user return here, where the kept adapter restores the choice.
        if (v == btn_prosseguir) {
            this.transaction = context.getSupportFragmentManager().beginTransaction();
            this.transaction.replace(R.id.conteudo, new FinalizaPedidoView());
            this.transaction.addToBackStack(null);
            this.transaction.commit();
        }
    }

    public void setChangeItem(Prazopagamento prazo_selecionado) {
        // null means no term: show the hint message, hide the summary rows and block continuing.
        if (prazo_selecionado == null) {
            mensagem.setVisibility(View.VISIBLE);
            containerDesconto.setVisibility(View.GONE);
            containerValorbruto.setVisibility(View.GONE);
            containerValorliquido.setVisibility(View.GONE);
            containerPrazoselecionado.setVisibility(View.GONE);
            btn_prosseguir.setEnabled(false);
        } else {
            mensagem.setVisibility(View.GONE);
            containerDesconto.setVisibility(View.VISIBLE);
            containerValorbruto.setVisibility(View.VISIBLE);
            containerValorliquido.setVisibility(View.VISIBLE);
            containerPrazoselecionado.setVisibility(View.VISIBLE);
            this.prazo_selecionado.setText(prazo_selecionado.getPrazoFormatado());
            this.valor_bruto.setText(Moeda.mascaraDinheiro(context.carrinho.getSubtotalValorLiquido(), Moeda.DINHEIRO_REAL));
            this.desconto.setText(Moeda.mascaraDinheiro(prazo_selecionado.getDesconto(), Moeda.PERCENTAGEM2) + "%");
            // Net value is the subtotal minus desconto percent of it. E.g. a subtotal of 200.00
            // with desconto 5 gives 200 - (5 * 200) / 100 = 190.00. The gross label shows
            // getSubtotalValorLiquido unchanged.
            double valor_liquido = context.carrinho.getSubtotalValorLiquido() - ((prazo_selecionado.getDesconto() * context.carrinho.getSubtotalValorLiquido()) / 100);
            this.valor_liquido.setText(Moeda.mascaraDinheiro(valor_liquido, Moeda.DINHEIRO_REAL));
            btn_prosseguir.setEnabled(true);
        }

        // Runs in both branches, so the cart's payment term becomes null whenever the selection is
        // cleared.
        context.carrinho.setPrazoPagamento(prazo_selecionado);
    }
}
