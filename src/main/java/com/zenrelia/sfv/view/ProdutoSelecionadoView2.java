/*
 * Edits one product line for the cart: quantity, bonus quantity, price table, increases, discounts
 * and promotion, with a summary of unit, total and weight values. onCreateView picks the
 * ProdutoCarrinho to edit, either from the arguments or a new one with zero quantities. setup then
 * binds the views, attaches listeners and text watchers, and runs the inherited calculation steps.
 * The ProdutoSelecionadoOverride callbacks write the values they receive into labels and inputs.
 * Each input callback re-reads both quantity fields and passes them to aplicaQuantidade.
 * bloqueiaBotoes recomputes which action buttons can be used, from the product, its table and the
 * seller's settings, and runs again after every summary update.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.interfaces.ProdutoSelecionadoInterface;
import com.zenrelia.sfv.interfaces.ProdutoSelecionadoOverride;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.widget.AndroidDropDown;

import java.util.List;

public class ProdutoSelecionadoView2 extends ProdutoSelecionadoInterface implements
        ProdutoSelecionadoOverride,
        View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Subtotal labels under the two inputs; callAplicaQuantidade also passes them to
     * aplicaQuantidade.
     */
    private TextView labelValorUnitario;
    private TextView labelSubtotalProduto;
    private TextView labelSubtotalBonificacao;

    /**
     * Summary labels, written only by onResumeUpdate.
     */
    private TextView labelResumoTotalBruto;
    private TextView labelResumoTotalLiquido;
    private TextView labelResumoUnitarioBruto;
    private TextView labelResumoUnitarioLiquido;
    private TextView labelResumoPesoBruto;
    private TextView labelResumoPesoLiquido;

    /**
     * Shows the current price table and anchors the dropdown built in onSelectableTablesUpdate,
     * which is also the only place that makes it visible.
     */
    private Button buttonSelectTable;
    private Button buttonDescontoQuantidade;
    private Button buttonToggleDescontoQuantidade;
    private Button buttonShowInformacoes;
    private Button buttonTogglePromocao;
    /**
     * The enabled state of these buttons is decided in bloqueiaBotoes.
     */
    private Button buttonChangeValor;
    private Button buttonChangePorcentagem;
    private Button buttonChangeDescontoTabela;
    private Button buttonInsert;
    private Button buttonCancel;

    /**
     * callAplicaQuantidade reads both inputs together; any text that is not an integer counts as
     * 0.
     */
    private EditText inputQuantidadeProduto;
    private EditText inputQuantidadeBonificacao;

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.labelResumoTotalBruto = null;
        this.labelResumoTotalLiquido = null;
        this.labelResumoUnitarioBruto = null;
        this.labelResumoUnitarioLiquido = null;
        this.labelResumoPesoBruto = null;
        this.labelResumoPesoLiquido = null;
        this.labelValorUnitario = null;
        this.buttonSelectTable = null;
        this.buttonDescontoQuantidade = null;
        this.buttonToggleDescontoQuantidade = null;
        this.buttonShowInformacoes = null;
        this.buttonTogglePromocao = null;
        this.buttonChangeDescontoTabela = null;
        this.buttonInsert = null;
        this.buttonCancel = null;
        this.inputQuantidadeProduto = null;
        this.inputQuantidadeBonificacao = null;
        this.buttonChangeValor = null;
        this.buttonChangePorcentagem = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) return null;
        this.context = (Main) getActivity();
        this.view = inflater.inflate(R.layout.produto_selecionado_2, container, false);

        // viewMode, an inherited field, takes the distributor's order-entry type.
        this.viewMode = context.getDistribuidor().getTipoDigitacaoPedido();

        // pc is filled only when it is null, so if this fragment instance rebuilds its view, the
        // line being edited is kept instead of being reloaded from the arguments.
        if (pc == null) {
            // An existing cart line arrives as "ProdutoCarrinho". Without one, a new line is built
            // from the "Produto" argument with the cart's current table, and both its quantities
            // start at 0.
            pc = (ProdutoCarrinho) getArguments().getSerializable("ProdutoCarrinho");
            if (pc == null) {
                pc = new ProdutoCarrinho(context.carrinho.getTabela(), (Produto) getArguments().getSerializable("Produto")).deepClone();
                pc.setQuantidade(0);
                pc.setQuantidadeBonificados(0);
            } else {
                // The editor works on the deepClone result rather than on the argument object
                // itself.
                pc = pc.deepClone();
            }
        }

        context.setHeader(pc.getProduto().getNome(), false, true, true, true, true);

        // setup reads view and pc, so it must run after both are set above.
        this.setup();


        return this.view;
    }

    private void setup() {
        labelValorUnitario = (TextView) view.findViewById(R.id.labelValor);
        labelValorUnitario.setText(Moeda.mascaraDinheiro(pc.getUnitarioBruto(), Moeda.DINHEIRO_REAL_2));
        labelResumoUnitarioBruto = (TextView) view.findViewById(R.id.resumo_unitario_bruto);
        labelResumoUnitarioLiquido = (TextView) view.findViewById(R.id.resumo_unitario_liquido);
        labelResumoTotalBruto = (TextView) view.findViewById(R.id.resumo_total_bruto);
        labelResumoTotalLiquido = (TextView) view.findViewById(R.id.resumo_total_liquido);
        labelResumoPesoBruto = (TextView) view.findViewById(R.id.resumo_peso_bruto);
        labelResumoPesoLiquido = (TextView) view.findViewById(R.id.resumo_peso_liquido);
        labelSubtotalProduto = (TextView) view.findViewById(R.id.labelSubtotalProduto);
        labelSubtotalBonificacao = (TextView) view.findViewById(R.id.labelSubtotalBonificacao);

        buttonSelectTable = (Button) view.findViewById(R.id.buttonSelectTable);
        buttonDescontoQuantidade = (Button) view.findViewById(R.id.buttonShowDescontoQuantidade);
        buttonToggleDescontoQuantidade = (Button) view.findViewById(R.id.buttonToggleDescontoQuantidade);
        buttonShowInformacoes = (Button) view.findViewById(R.id.buttonShowInformacoes);
        buttonTogglePromocao = (Button) view.findViewById(R.id.buttonTogglePromocao);
        buttonChangeValor = (Button) view.findViewById(R.id.buttonChangeValor);
        buttonChangePorcentagem = (Button) view.findViewById(R.id.buttonChangePorcentagem);
        buttonChangeDescontoTabela = (Button) view.findViewById(R.id.buttonChangeDescontoTabela);
        buttonInsert = (Button) view.findViewById(R.id.btnInserir);
        buttonCancel = (Button) view.findViewById(R.id.btnCancelar);

        inputQuantidadeProduto = (EditText) view.findViewById(R.id.inputQuantidadeProduto);
        inputQuantidadeBonificacao = (EditText) view.findViewById(R.id.inputQuantidadeBonificacao);

        inputQuantidadeProduto.setText(String.valueOf(pc.getQuantidade()));
        // The bonus field shows "0" for any value not above zero, negatives included.
        inputQuantidadeBonificacao.setText(pc.getQuantidadeBonificados() > 0 ? String.valueOf(pc.getQuantidadeBonificados()) : "0");

        // The table-discount button reads D$ when the distributor's getDescontoPorcentagemValor()
        // is 2, and D% for any other value.
        buttonChangeDescontoTabela.setText(context.carrinho.getDistribuidor().getDescontoPorcentagemValor() == 2 ? "D$" : "D%");

        buttonChangeValor.setOnClickListener(this);
        buttonChangePorcentagem.setOnClickListener(this);
        buttonChangeDescontoTabela.setOnClickListener(this);
        buttonDescontoQuantidade.setOnClickListener(this);
        buttonToggleDescontoQuantidade.setOnClickListener(this);
        buttonShowInformacoes.setOnClickListener(this);
        buttonTogglePromocao.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        buttonInsert.setOnClickListener(this);

        // Each watcher receives the other input, so each quantity field is paired with the other
        // one.
        inputQuantidadeProduto.addTextChangedListener(new TextWatcherQuantidade(inputQuantidadeBonificacao, true));
        inputQuantidadeProduto.setOnFocusChangeListener(this);
        inputQuantidadeBonificacao.addTextChangedListener(new TextWatcherBonificacao(inputQuantidadeProduto, true));
        inputQuantidadeBonificacao.setOnFocusChangeListener(this);

        // Gives the buttons a state before any calculation; onResumeUpdate recomputes it after
        // each summary update.
        bloqueiaBotoes();

        // Both subtotal labels start at 0 until a quantity is applied.
        onSubtotalQuantidadeUpdate(0);
        onSubtotalBonificacaoUpdate(0);

        // These run only after every view field above is bound; the callbacks in this class use
        // those fields without null checks.
        initProperties();
        redefineDropdownTabelas();
        recalculaProduto();

        // Bundle.getBoolean returns false for a missing key, so both toggles start off unless the
        // caller passed true.
        togglePromocao(getArguments().getBoolean("turnPromocao"));
        toggleUsaDescontoQuantidade(buttonToggleDescontoQuantidade, getArguments().getBoolean("turnDescontoQuantidade"));
    }

    @Override
    public void onClick(View v) {
        // Increase by value passes 2 to clickShowAcrescimo and increase by percentage passes 1.
        if (v == buttonChangeValor) {
            clickShowAcrescimo(2);
        } else if (v == buttonChangePorcentagem) {
            clickShowAcrescimo(1);
        } else if (v == buttonChangeDescontoTabela) {
            clickShowDescontoTabela();
        } else if (v == buttonTogglePromocao) {
            // Passes the inverse of the product's current promotion flag, so each tap flips it.
            togglePromocao(!pc.getProduto().isUsaPromocaoSeExistir());
        } else if (v == buttonToggleDescontoQuantidade) {
            toggleUsaDescontoQuantidade(buttonToggleDescontoQuantidade, !pc.getProduto().bloqueiaDescontoQuantidade());
        } else if (v == buttonDescontoQuantidade) {
            clickShowDescontoQuantidade();
        } else if (v == buttonShowInformacoes) {
            clickShowInformacaoProduto();
        } else if (v == buttonCancel) {
            clickCancel();
        } else if (v == buttonInsert) {
            insereNoCarrinho();
        }
    }

    @Override
    public void onResumeUpdate(double unitarioBuruto, double unitarioLiquido, double totalBruto, double totalLiquido, double pesoBruto, double pesoLiquido, double valorUnitario) {
        labelResumoUnitarioBruto.setText(Moeda.mascaraDinheiro(unitarioBuruto, Moeda.DINHEIRO_REAL));
        labelResumoUnitarioLiquido.setText(Moeda.mascaraDinheiro(unitarioLiquido, Moeda.DINHEIRO_REAL));
        labelResumoTotalBruto.setText(Moeda.mascaraDinheiro(totalBruto, Moeda.DINHEIRO_REAL));
        labelResumoTotalLiquido.setText(Moeda.mascaraDinheiro(totalLiquido, Moeda.DINHEIRO_REAL));
        labelResumoPesoBruto.setText(Moeda.mascaraDinheiro(pesoBruto, Moeda.KG));
        labelResumoPesoLiquido.setText(Moeda.mascaraDinheiro(pesoLiquido, Moeda.KG));
        labelValorUnitario.setText(Moeda.mascaraDinheiro(valorUnitario, Moeda.DINHEIRO_REAL_2));
        bloqueiaBotoes();
    }

    @Override
    public void onSubtotalQuantidadeUpdate(double subtotalQuantidade) {
        this.labelSubtotalProduto.setText("Subtotal: " + Moeda.mascaraDinheiro(subtotalQuantidade, Moeda.DINHEIRO_REAL));
    }

    @Override
    public void onSubtotalBonificacaoUpdate(int subtotalBonificacao) {
        // Shows the bonus limit as a unit count, e.g. 12 gives "Até 12 unidades.".
        this.labelSubtotalBonificacao.setText("Até " + subtotalBonificacao + " unidades.");
    }

    @Override
    public void onSelectableTablesUpdate(String selectedTable, List<String> listTables) {
        // The label uses field 4 of the product's entry for the current table. Every call builds a
        // new dropdown over listTables with a DDOICL click handler and stores it in dd, replacing
        // the earlier one.
        this.buttonSelectTable.setText("Tabela " + pc.getProduto().getTabela(pc.getTabela(), 4));
        this.buttonSelectTable.setVisibility(View.VISIBLE);
        this.dd = new AndroidDropDown(context, listTables, this.buttonSelectTable);
        this.dd.setItemClick(new DDOICL());
    }

    @Override
    public void onInputQuantidadeUpdate(String value, Integer cursor, int textColor) {
        this.inputQuantidadeProduto.setText(value);
        this.inputQuantidadeProduto.setSelection(cursor);
        this.inputQuantidadeProduto.setTextColor(textColor);
        callAplicaQuantidade();
    }

    @Override
    public void onInputBonificacaoUpdate(String value, Integer cursor, int textColor) {
        inputQuantidadeBonificacao.setText(value);
        inputQuantidadeBonificacao.setSelection(cursor);
        inputQuantidadeBonificacao.setTextColor(textColor);
        callAplicaQuantidade();
    }

    /**
     * Reads both inputs as integers. Empty or non-numeric text counts as 0, e.g. "" and "5" give
     * aplicaQuantidade(0, 5, ...). A number too large for int also becomes 0, because parseInt
     * throws.
     */
    private void callAplicaQuantidade() {
        int quantidade = 0;
        try {
            quantidade = Integer.parseInt(inputQuantidadeProduto.getText().toString());
        } catch (NumberFormatException e) {
        }
        int bonificacao = 0;
        try {
            bonificacao = Integer.parseInt(inputQuantidadeBonificacao.getText().toString());
        } catch (NumberFormatException e) {
        }

        aplicaQuantidade(quantidade, bonificacao, labelSubtotalProduto, labelSubtotalBonificacao);
    }

    /**
     * Resets every button to its default (table discount off, the rest on) and then applies the
     * rules in order. A later rule can undo what an earlier one set, so the result depends on this
     * order. The table fields and faixa strings are parsed here, so a value that is not numeric
     * throws NumberFormatException out of this method.
     */
    private void bloqueiaBotoes() {
        this.buttonChangeDescontoTabela.setEnabled(false);
        this.buttonChangePorcentagem.setEnabled(true);
        this.buttonChangeValor.setEnabled(true);
        this.buttonTogglePromocao.setEnabled(true);
        this.buttonDescontoQuantidade.setEnabled(true);
        this.buttonToggleDescontoQuantidade.setEnabled(true);

        // If table field 1 is zero or less, the promotion toggle is disabled.
        if (Double.parseDouble(pc.getProduto().getTabela(pc.getTabela(), 1)) <= 0) {
            this.buttonTogglePromocao.setEnabled(false);
        }
        // A product with a value on this table blocks both increase buttons unless the seller's
        // getPorcentagemAcrescimo is non-zero.
        if (pc.getProduto().getValor(pc.getTabela()) > 0 && context.carrinho.getVendedor().getPorcentagemAcrescimo() == 0) {
            this.buttonChangeValor.setEnabled(false);
            this.buttonChangePorcentagem.setEnabled(false);
        }
        // With no value on this table only the percentage increase is blocked; the value increase
        // keeps whatever the rule above set.
        if (pc.getProduto().getValor(pc.getTabela()) == 0) {
            this.buttonChangePorcentagem.setEnabled(false);
        }
        // The table discount is enabled again by any of these: a quantity discount on the product,
        // a value on this table, or table field 2 above zero together with a seller credit
        // percentage above zero and credit type 1.
        if (pc.getProduto().hasDescontoPorQuantidade() ||
                pc.getProduto().getValor(pc.getTabela()) > 0 ||
                ((Float.parseFloat(pc.getProduto().getTabela(pc.getTabela(), 2)) > 0) && (context.carrinho.getVendedor().getPorcentagemCredito() > 0) && context.carrinho.getVendedor().getTipoCredito() == 1)) {
            this.buttonChangeDescontoTabela.setEnabled(true);
        }
        // When all six faixa values A to F parse to 0, both quantity-discount buttons are
        // disabled.
        if (
                Integer.parseInt(pc.getProduto().getFaixaA()) == 0 &&
                        Integer.parseInt(pc.getProduto().getFaixaB()) == 0 &&
                        Integer.parseInt(pc.getProduto().getFaixaC()) == 0 &&
                        Integer.parseInt(pc.getProduto().getFaixaD()) == 0 &&
                        Integer.parseInt(pc.getProduto().getFaixaE()) == 0 &&
                        Integer.parseInt(pc.getProduto().getFaixaF()) == 0
                ) {
            this.buttonDescontoQuantidade.setEnabled(false);
            this.buttonToggleDescontoQuantidade.setEnabled(false);
        }
        // This is the last rule. When the seller does not allow increases on promotions, and the
        // product uses promotion with table field 1 above zero, both increase buttons end up
        // disabled whatever the earlier rules set.
        if (!context.carrinho.getVendedor().isAcrescimoNaPromocao() && pc.getProduto().isUsaPromocaoSeExistir() && Double.parseDouble(pc.getProduto().getTabela(pc.getTabela(), 1)) > 0) {
            this.buttonChangeValor.setEnabled(false);
            this.buttonChangePorcentagem.setEnabled(false);
        }
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        if (hasFocus) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    ((EditText) v).setSelection(((EditText) v).getText().length());
                }
            });
        }
    }

}
