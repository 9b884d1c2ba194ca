/*
 * Home menu fragment: it inflates the menu buttons, gives them a shared asset font and, on each
 * tap, replaces the activity's conteudo container with the matching screen. On creation it resets
 * the activity's cart and starts a Transacao run. In that run, executar uses the activity's
 * distributor, seller and SistemaRN to decide whether a sync is required and to collect messages.
 * atualizarView then reads the fields executar set. A required sync clears the whole back stack
 * and swaps in SincronizacaorequiredView. Otherwise it may show the access-password dialog and the
 * message list, each once, as allowed by flags kept on the activity.
 */
package com.zenrelia.sfv.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dialogs.DialogSenhadeacesso;
import com.zenrelia.sfv.rn.SistemaRN;
import com.zenrelia.sfv.util.FragmentTransacao;

import java.util.ArrayList;

public class MainActivityView extends FragmentTransacao implements Transacao, View.OnClickListener {

    String atual_file = null;

    /**
     * Host activity, cast in onCreateView; every header, cart and navigation call goes through it.
     */
    private Main context;
    private Bundle bundle;
    private Fragment fragment;
    private FragmentManager fm;
    private FragmentTransaction transaction;

    private Button pedidos;
    private Button cotacao;
    private Button sincro;
    private Button clientes;
    private Button produtos;
    private Button referencia;
    private Button mais;
    private Button visitas;

    private Typeface tf;
    private View view;

    /**
     * Clears view, font and button references once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            transaction = null;
            fragment = null;
            bundle = null;
            atual_file = null;
            pedidos = null;
            cotacao = null;
            sincro = null;
            clientes = null;
            produtos = null;
            referencia = null;
            mais = null;
            view = null;
            tf = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated, no buttons are wired and no Transacao starts.
        if (container == null) {
            return null;
        }

        context = (Main) getActivity();
        // The cast requires the root of activity_main to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        view = (RelativeLayout) inflater.inflate(R.layout.activity_main, container, false);

        context.setHeader("Venix", false, false, false, true, true);

        pedidos = (Button) view.findViewById(R.id.bt_pedidos);
        pedidos.setOnClickListener(this);

        cotacao = (Button) view.findViewById(R.id.bt_cotacao);
        cotacao.setOnClickListener(this);

        sincro = (Button) view.findViewById(R.id.bt_Sincronizar);
        sincro.setOnClickListener(this);

        clientes = (Button) view.findViewById(R.id.bt_clientes);
        clientes.setOnClickListener(this);

        produtos = (Button) view.findViewById(R.id.bt_produtos);
        produtos.setOnClickListener(this);

        referencia = (Button) view.findViewById(R.id.bt_metas);
        referencia.setOnClickListener(this);

        visitas = (Button) view.findViewById(R.id.bt_visitas);
        visitas.setOnClickListener(this);

        mais = (Button) view.findViewById(R.id.bt_more);
        mais.setOnClickListener(this);
        // Loaded from assets each time the view is created, then set on all eight buttons.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        pedidos.setTypeface(tf);
        cotacao.setTypeface(tf);
        sincro.setTypeface(tf);
        clientes.setTypeface(tf);
        produtos.setTypeface(tf);
        referencia.setTypeface(tf);
        visitas.setTypeface(tf);
        mais.setTypeface(tf);

        // The cart is reset each time this menu's view is created, before the Transacao starts.
        context.resetaCarrinho();
        startTransacao(this);

        return view;
    }

    /**
     * State passed from executar to atualizarView; TYPE_MESSAGE and LIMIT_SINCRO_MSG become the
     * sync screen's type_message and limit_sincro_msg arguments.
     */
    private ArrayList<String> mensagens = null;
    private boolean REQUIED_SINCRO = false;
    private int TYPE_MESSAGE = SincronizacaorequiredView.SINCRO_DATA;
    private int LIMIT_SINCRO_MSG = 0;

    @Override
    public void executar() throws Exception {
        // A missing distributor or seller forces the SINCRO_DATA screen with limit 0 and skips
        // message generation.
        if (context.getDistribuidor() == null || context.getVendedor() == null) {
            REQUIED_SINCRO = true;
            TYPE_MESSAGE = SincronizacaorequiredView.SINCRO_DATA;
            LIMIT_SINCRO_MSG = 0;
        } else {
            SistemaRN sistemaRN = new SistemaRN(context);
            // A true result selects SINCRO_TIME; a getDiasBloqueio of 0 maps to 5, so 0 gives 5
            // while 3 stays 3.
            if(sistemaRN.configuraAcesso(context.getDistribuidor())) {
                REQUIED_SINCRO = true;
                TYPE_MESSAGE = SincronizacaorequiredView.SINCRO_TIME;
                LIMIT_SINCRO_MSG = (context.getDistribuidor().getDiasBloqueio() == 0 ? 5 : context.getDistribuidor().getDiasBloqueio());
            }
            // Messages are built even when a sync is required, but atualizarView shows them only
            // when it is not.
            mensagens = sistemaRN.generateListMessages();
        }
    }

    @Override
    public void preExecutar() {

    }

    @Override
    public void atualizarView() {
        if(REQUIED_SINCRO) {
            bundle = new Bundle();
            bundle.putInt("type_message", TYPE_MESSAGE);
            bundle.putInt("limit_sincro_msg", LIMIT_SINCRO_MSG);
            fragment = new SincronizacaorequiredView();
            fragment.setArguments(bundle);
            fm = context.getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and this replace is not
            // stacked, so Back cannot return to earlier screens.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction().replace(R.id.conteudo, fragment).commit();
        } else {
            // Executar requires a sync whenever the seller is missing, so this branch expects
            // getVendedor to be non-null. Clearing the activity flag first makes the dialog appear
            // once until something sets the flag again.
            if (context.getVendedor().getSenhaAcesso() != null && context.getVendedor().getSenhaAcesso().length() > 0 && context.isShowDialogPassword()) {
                context.setShowDialogPassword(false);
                DialogSenhadeacesso syncdialog = new DialogSenhadeacesso(context, R.style.MyDialog, "Desbloqueio de acesso", R.drawable.title_lock, "Informe a senha de acesso fornecida pelo seu distribuidor", context.getVendedor().getSenhaAcesso());
                syncdialog.show();
            }
            // Same one-shot flag; nulling mensagens also stops a repeat atualizarView from showing
            // them again.
            if (mensagens != null && mensagens.size() > 0 && context.isShowMessages()) {
                context.setShowMessages(false);
                MensagemView syncdialog = new MensagemView(context, R.style.MyDialog, mensagens);
                syncdialog.show();
                mensagens = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference; every branch replaces conteudo and stacks the change,
        // so Back returns to this menu.
        if (v == this.sincro) {
            context.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, new LoginSincronizacaoView()).addToBackStack(null).commit();
        } else if (v == this.pedidos) {
            fragment = new PedidosTabBean();
            bundle = new Bundle();
            // The Cliente key is present but null; cotacao and visitas do the same.
            bundle.putSerializable("Cliente", null);
            fragment.setArguments(bundle);
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (v == this.cotacao) {
            fragment = new CotacaoTabBean();
            bundle = new Bundle();
            bundle.putSerializable("Cliente", null);
            fragment.setArguments(bundle);
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else if (v == this.produtos) {
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, new CatalogoProdutosView());
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else if (v == this.referencia) {
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, new ReferenciaSupervisionadaBean());
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else if (v == this.visitas) {
            fragment = new VisitaTabView();
            bundle = new Bundle();
            bundle.putSerializable("Cliente", null);
            fragment.setArguments(bundle);
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, fragment);
            // Only this entry is named, with MapperView.TAG, so it can be popped by that name.
            transaction.addToBackStack(MapperView.TAG);
            transaction.commit();
        }
        else if (v == this.clientes) {
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, new ClientesView());
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else if (v == this.mais) {
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, new MaisView());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
