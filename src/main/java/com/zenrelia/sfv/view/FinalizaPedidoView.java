/*
 * Shows the order-closing screen for the cart held by the Main activity and saves that cart.
 * onCreateView copies the total, status, carrier, payment term, note and commission from
 * context.carrinho into the layout, and shows the payment and commission rows only for certain
 * cart states. The note button edits the cart's note through a dialog. The technical-responsible
 * button opens ResponsaveltecnicoView, and onActivityResult stores the object it returns. The
 * finish button saves the cart through PedidoRN: on success it clears the whole fragment back
 * stack and shows MainActivityView, and on failure it puts the note back as it was.
 */
package com.zenrelia.sfv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dialogs.DialogInputDescricao;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.model.Responsaveltecnico;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.util.MaskFormatterString;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.ToastManager;

import java.util.Date;

public class FinalizaPedidoView extends Fragment implements
        android.view.View.OnClickListener {

    private TextView valor_liquido, situacao, portador, prazo, observacao, comissao;
    private Button btn_finalizar, buttonResponsavelTecnico, btn_alter_observacao;
    private Intent intent;
    /**
     * Request code sent with startActivityForResult in onClick and matched in onActivityResult, so
     * both uses must keep the same value.
     */
    private final int REQUEST_RESPONSAVELTECNICO = 0;
    private Main context;
    private View view, containerComissao, containerFormapagamento, containerPrazopagamento;
    private PedidoRN pedidoRN;
    private ResponseMessage response;
    private FragmentManager fm;
    private DialogInputDescricao d;

    public FinalizaPedidoView() {
    }

    @Override
    public void onDestroy() {
        // Drops every view and helper reference the fragment holds, so the destroyed fragment
        // keeps nothing reachable.
        super.onDestroy();
        valor_liquido = situacao = portador = prazo = observacao = comissao = null;
        btn_alter_observacao = btn_finalizar = buttonResponsavelTecnico = null;
        context = null;
        view = containerComissao = containerFormapagamento = containerPrazopagamento = null;
        pedidoRN = null;
        response = null;
        fm = null;
        d = null;
        intent = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is nowhere to attach the layout, so nothing is inflated and
        // every field stays null.
        if (container == null) {
            return null;
        }

        // The host activity must be Main, because the cart shown and saved here is the shared
        // context.carrinho field.
        context = (Main) getActivity();
        view = inflater.inflate(R.layout.activity_finaliza_pedido, container, false);
        context.setHeader("Fechamento", false, true, true, true, true);
        valor_liquido = (TextView) view.findViewById(R.id.valor_liquido);
        valor_liquido.setText(Moeda.mascaraDinheiro(context.carrinho.getTotalValorLiquido(), Moeda.DINHEIRO_REAL));

        situacao = (TextView) view.findViewById(R.id.situacao);
        situacao.setText(context.carrinho.getNomeSituacao());

        portador = (TextView) view.findViewById(R.id.portador);
        portador.setText(context.carrinho.getPortador());

        containerFormapagamento = view.findViewById(R.id.containerFormapagamento);
        // The row is visible only when the situation is 1 and the type is not 2; for example,
        // situation 1 with type 2 gives GONE, and situation 0 gives GONE whatever the type.
        containerFormapagamento.setVisibility(context.carrinho.getSituacao() == 1 ? (context.carrinho.getTipo() != 2 ? View.VISIBLE : View.GONE) : View.GONE);

        prazo = (TextView) view.findViewById(R.id.prazo_pagamento);
        prazo.setText(context.carrinho.getPrazoPagamento().getPrazoFormatado());

        containerPrazopagamento = view.findViewById(R.id.containerPrazopagamento);
        containerPrazopagamento.setVisibility(context.carrinho.getSituacao() == 1 ? (context.carrinho.getTipo() != 2 ? View.VISIBLE : View.GONE) : View.GONE);

        observacao = (TextView) view.findViewById(R.id.observacao);
        observacao.setText(context.carrinho.getObservacao() != null ? context.carrinho.getObservacao() : "");

        comissao = (TextView) view.findViewById(R.id.comissao);
        comissao.setText(Moeda.mascaraDinheiro(context.carrinho.getComissaoVendedor(), Moeda.PERCENTAGEM2) + "%");

        containerComissao = view.findViewById(R.id.containerComissao);
        // The same rule as the payment rows, plus the distributor's getApresentaComissao flag,
        // which must be true for the commission to show.
        containerComissao.setVisibility(context.carrinho.getSituacao() == 1 ? (context.carrinho.getTipo() != 2 ? (context.carrinho.getDistribuidor().getApresentaComissao() ? View.VISIBLE : View.GONE) : View.GONE) : View.GONE);

        btn_alter_observacao = (Button) view.findViewById(R.id.btn_alter_observacao);
        btn_alter_observacao.setOnClickListener(this);

        buttonResponsavelTecnico = (Button) view.findViewById(R.id.buttonResponsavelTecnico);
        buttonResponsavelTecnico.setOnClickListener(this);
        // The button appears only when at least one product in the cart passes the check in
        // verificaResponsavelTecnico.
        buttonResponsavelTecnico.setVisibility(verificaResponsavelTecnico() ? View.VISIBLE : View.GONE);

        btn_finalizar = (Button) view.findViewById(R.id.btn_finalizar);
        // Type 2 is labelled as a quotation, and every other type as an order.
        btn_finalizar.setText(context.carrinho.getTipo() == 2 ? "Finalizar Cotação" : "Finalizar Pedido");
        btn_finalizar.setOnClickListener(this);

        return view;
    }

    //Verifica se algum produto tem controlado diferente de 1
    public boolean verificaResponsavelTecnico() {
        // Returns true at the first matching product and false for an empty cart. The same check
        // decides whether the button shows and whether the responsible data is appended to the
        // note.
        for (ProdutoCarrinho p : context.carrinho.getProdutos()) {
            if (p.getProduto().getControlado() != 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_finalizar) {

            // The order date is set to the moment of the press, before saving, so it stays set
            // even when the save fails.
            context.carrinho.setDataPedido(new Date());
            // Kept so that a failed save can restore the note without the text appended below.
            String observacaoOriginal = context.carrinho.getObservacao();

            // Appends only when a product needs it and at least one of name, CRMV, RG or CPF is
            // non-empty and differs from the client's stored value. Each field is tested on its
            // own, so a matching name with a new CPF still qualifies.
            if (verificaResponsavelTecnico() && (context.carrinho.getResponsavelTecnico().getNome().length() > 0 && !context.carrinho.getCliente().getNomeRt().equals(context.carrinho.getResponsavelTecnico().getNome())
                    ||
                    context.carrinho.getResponsavelTecnico().getCrmv().length() > 0 && !context.carrinho.getCliente().getCrmvRt().equals(context.carrinho.getResponsavelTecnico().getCrmv())
                    ||
                    (context.carrinho.getResponsavelTecnico().getRg().length() > 0 && !context.carrinho.getCliente().getRgRT().equals(context.carrinho.getResponsavelTecnico().getRg()))
                    ||
                    (context.carrinho.getResponsavelTecnico().getCpf().length() > 0 && !context.carrinho.getCliente().getCpfRT().equals(context.carrinho.getResponsavelTecnico().getCpf())))) {

                // Lists only the fields that differ. For example, if only the name differs, the
                // text becomes "Dados do responsavel tecnico ( Nome: X )".
                String responsavelTecnico = "Dados do responsavel tecnico ( ";
                if (context.carrinho.getResponsavelTecnico().getNome().length() > 0 && !context.carrinho.getCliente().getNomeRt().equals(context.carrinho.getResponsavelTecnico().getNome())) {
                    responsavelTecnico += "Nome: "
                            + context.carrinho.getResponsavelTecnico().getNome();
                }
                if (context.carrinho.getResponsavelTecnico().getCrmv().length() > 0 && !context.carrinho.getCliente().getCrmvRt().equals(context.carrinho.getResponsavelTecnico().getCrmv())) {
                    responsavelTecnico += ", CRMV: "
                            + context.carrinho.getResponsavelTecnico().getCrmv();
                }
                if (context.carrinho.getResponsavelTecnico().getRg().length() > 0 && !context.carrinho.getCliente().getRgRT().equals(context.carrinho.getResponsavelTecnico().getRg())) {
                    responsavelTecnico += ", RG: "
                            + context.carrinho.getResponsavelTecnico().getRg();
                }
                if (context.carrinho.getResponsavelTecnico().getCpf().length() > 0 && !context.carrinho.getCliente().getCpfRT().equals(context.carrinho.getResponsavelTecnico().getCpf())) {
                    responsavelTecnico += ", CPF: "
                            + context.carrinho.getResponsavelTecnico().getCpf();
                }

                responsavelTecnico += " )";
                // A null note is treated as an empty string, and the result always starts with
                // "Obs: ".
                context.carrinho.setObservacao("Obs: " + (context.carrinho.getObservacao() != null ? context.carrinho.getObservacao() : "") + ", " + responsavelTecnico);
            }

            // Special characters are stripped from the note just before saving, whether or not
            // responsible data was appended.
            context.carrinho.setObservacao(MaskFormatterString.removerCaracteresEspeciais(context.carrinho.getObservacao()));

            pedidoRN = new PedidoRN(context);
            // The response key sets the toast type and the value gives its text; a key of 0 is
            // treated as success.
            response = pedidoRN.salvar(context.carrinho);
            ToastManager.show(context, response.getValue(), response.getKey(), Toast.LENGTH_LONG);

            if (response.getKey() == 0) {
                fm = context.getSupportFragmentManager();
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); //REMOVE toda a pilha de fragments e volta para o início;
                // After the stack is cleared, MainActivityView replaces the content, so the back
                // button cannot return to the closed order.
                fm.beginTransaction().replace(R.id.conteudo, new MainActivityView()).commit();
            } else {
                // Restoring the note keeps a retry from appending the responsible data a second
                // time.
                context.carrinho.setObservacao(observacaoOriginal);
            }
        }

        if (v == btn_alter_observacao) {
            // The dialog is prefilled with the label's current text. Confirm writes the same text
            // to both the cart and the label, so the two stay equal.
            d = new DialogInputDescricao(context, R.style.MyDialog, "Observação");
            d.addButton("Confirmar", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.carrinho.setObservacao(d.getMessage());
                    observacao.setText(d.getMessage());
                    d.dismiss();
                }
            });

            d.setMessage(observacao.getText().toString());
            d.show();
        }

        if (v == buttonResponsavelTecnico) {
            intent = new Intent(context, ResponsaveltecnicoView.class);
            intent.putExtra("Produto", new Produto()); //Passa um produto vazio através da variavel 'Produto'
            // The current responsible is sent, and onActivityResult reads the result back under
            // the same Responsaveltecnico.TAG key.
            intent.putExtra(Responsaveltecnico.TAG, context.carrinho.getResponsavelTecnico());
            startActivityForResult(intent, REQUEST_RESPONSAVELTECNICO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RESPONSAVELTECNICO:
                // The result code is not checked: any returned intent replaces the cart's
                // responsible, and a null intent leaves the previous one in place.
                if (data != null) {
                    context.carrinho.setResponsavelTecnico((Responsaveltecnico) data.getSerializableExtra(Responsaveltecnico.TAG));
                }
                break;
        }
    }
}
