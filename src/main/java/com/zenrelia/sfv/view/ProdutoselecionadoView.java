/*
 * Shows one product for adding to, or editing in, the cart. It holds the product and its
 * quantities in the inherited pc, taken from the fragment arguments or built from a Produto, and
 * lays out its details, buttons and summary labels. onCreateView looks up every view first, then
 * runs the inherited initProperties, redefineDropdownTabelas and recalculaProduto steps. The
 * ProdutoSelecionadoOverride callbacks at the end write totals, selectable tables and quantities
 * back into those views. Button clicks go to handler methods inherited from
 * ProdutoSelecionadoInterface, and onDestroy releases every view reference.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.interfaces.ProdutoSelecionadoInterface;
import com.zenrelia.sfv.interfaces.ProdutoSelecionadoOverride;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.widget.AndroidDropDown;
import com.zenrelia.sfv.widget.Objects;

import java.util.List;

public class ProdutoselecionadoView extends ProdutoSelecionadoInterface implements ProdutoSelecionadoOverride, View.OnClickListener {

	/**
	 * View references found in onCreateView and cleared in onDestroy; the callbacks below assume
	 * they are set.
	 */
	private TextView codigo, unidade, saldo, peso, embalagem, bonificacao, labelResumoUnitarioBruto, labelResumoUnitarioLiquido, labelResumoTotalBruto, labelResumoTotalLiquido, labelResumoPesoBruto, labelResumoPesoLiquido, et_valor_unitario, et_quantidade;
	private Button bt_alteraQuantidade, bt_descontoQuantidade, buttonSelectTable, bt_desconto_tabela, buttonInformacaoProduto, buttonTrocapromocao, bt_insert, bt_cancel;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops every view and button reference so the destroyed fragment no longer holds the
		// inflated layout.
		codigo = null; unidade = null; saldo = null; peso = null; embalagem = null; bonificacao = null; labelResumoUnitarioBruto = null; labelResumoUnitarioLiquido = null; labelResumoTotalBruto = null; labelResumoTotalLiquido = null; labelResumoPesoBruto = null; labelResumoPesoLiquido = null; et_valor_unitario = null; et_quantidade = null; buttonSelectTable = null; bt_alteraQuantidade = null; bt_desconto_tabela = null; bt_descontoQuantidade = null; buttonInformacaoProduto = null; buttonTrocapromocao = null; bt_insert = null; bt_cancel = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container there is nothing to attach to, so no layout is inflated.
		if (container == null)
		{
			return null;
		}
		else
		{
			context = (Main) getActivity();
			view = inflater.inflate(R.layout.produto_selecionado, container, false);
			// The distributor's order-entry type sets the mode; a value of 2 makes the quantity
			// entry open at once further down.
			viewMode = context.getDistribuidor().getTipoDigitacaoPedido();

			// recuperando produto carrinho
			if (pc == null)
			{
				// A ProdutoCarrinho argument means an existing cart item is being edited.
				pc = (ProdutoCarrinho) getArguments().getSerializable("ProdutoCarrinho");
				if (pc == null)
				{
					// A new item is built from the cart's current table and the Produto argument,
					// with both quantities reset to zero.
					pc = new ProdutoCarrinho(context.carrinho.getTabela(), (Produto) getArguments().getSerializable("Produto")).deepClone();
					pc.setQuantidade(0);
					pc.setQuantidadeBonificados(0);
				}
				else
				{
					pc = pc.deepClone();
					// Forcing mode 1 for an existing item stops the automatic alteraQuantidade
					// call that mode 2 triggers.
					viewMode = 1;
				}
			}

			context.setHeader(pc.getProduto().getNome(), false, true, true, true, true);
			codigo = (TextView) view.findViewById(R.id.codigo);
			codigo.setText("Código: " + pc.getProduto().getCodigo());
			unidade = (TextView) view.findViewById(R.id.unidade);
			unidade.setText("Unidade: " + pc.getProduto().getUnidade());
			saldo = (TextView) view.findViewById(R.id.saldo);
			saldo.setText("Saldo: " + pc.getProduto().getSaldo());
			peso = (TextView) view.findViewById(R.id.peso);
			peso.setText("Peso: " + pc.getProduto().getPeso());
			embalagem = (TextView) view.findViewById(R.id.embalagem);
			embalagem.setText("Embalagem: " + pc.getProduto().getEmbalagem());
			bonificacao = (TextView) view.findViewById(R.id.bonificacao);
			bonificacao.setText("Bonificação: " + pc.getProduto().getBonificacao1() + "/" + pc.getProduto().getBonificacao2());

			labelResumoUnitarioBruto = (TextView) view.findViewById(R.id.resumo_unitario_bruto);
			labelResumoUnitarioLiquido = (TextView) view.findViewById(R.id.resumo_unitario_liquido);
			labelResumoTotalBruto = (TextView) view.findViewById(R.id.resumo_total_bruto);
			labelResumoTotalLiquido = (TextView) view.findViewById(R.id.resumo_total_liquido);
			labelResumoPesoBruto = (TextView) view.findViewById(R.id.resumo_peso_bruto);
			labelResumoPesoLiquido = (TextView) view.findViewById(R.id.resumo_peso_liquido);

			et_quantidade = (TextView) view.findViewById(R.id.edit_text_Quantidade);
			// Shows "10" for 10 units, or "10 + 2" when 2 bonus units exist, the same format
			// onQuantidadeChange uses.
			et_quantidade.setText(String.valueOf(pc.getQuantidade()) + (pc.getQuantidadeBonificados() > 0 ? " + " + String.valueOf(pc.getQuantidadeBonificados()): ""));

			et_valor_unitario = (TextView) view.findViewById(R.id.edit_text_valorUnitario);
			et_valor_unitario.setText(Moeda.mascaraDinheiro(pc.getUnitarioBruto(), Moeda.DINHEIRO_REAL));

			buttonSelectTable = (Button) view.findViewById(R.id.button_tabela);
			// buttonSelectTable is looked up before this call because onSelectableTablesUpdate
			// writes to it.
			redefineDropdownTabelas();			

			bt_alteraQuantidade = (Button) view.findViewById(R.id.button_alteraQuantidade);
			bt_alteraQuantidade.setOnClickListener(this);

			bt_descontoQuantidade = (Button) view.findViewById(R.id.button_tabelaDescontoQuantidade);
			bt_descontoQuantidade.setOnClickListener(this);
			Objects.editButton(context, bt_descontoQuantidade, 4);

			buttonInformacaoProduto = (Button) view.findViewById(R.id.buttonInformacaoproduto);
			buttonInformacaoProduto.setOnClickListener(this);
			Objects.editButton(context, buttonInformacaoProduto, 4);

			buttonTrocapromocao = (Button) view.findViewById(R.id.buttonTrocapromocao);
			// The swap button shows only when column 1 of the product's entry for the current
			// table parses above zero: "1.5" shows it, "0" hides it. Text that is not a number
			// makes Double.parseDouble throw a NumberFormatException.
			buttonTrocapromocao.setVisibility(Double.parseDouble(pc.getProduto().getTabela(pc.getTabela(), 1)) > 0 ? View.VISIBLE : View.GONE);

			buttonTrocapromocao.setOnClickListener(this);
			Objects.editButton(context, buttonTrocapromocao, 4);

			bt_insert = (Button) view.findViewById(R.id.btnInserir);
			bt_insert.setOnClickListener(this);

			bt_cancel = (Button) view.findViewById(R.id.btnCancelar);
			bt_cancel.setOnClickListener(this);

			bt_desconto_tabela = (Button) view.findViewById(R.id.button_descontoTabela);
			bt_desconto_tabela.setOnClickListener(this);
			Objects.editButton(context, bt_desconto_tabela, 4);
			// && binds tighter than ||. The button is enabled when the cart situation is 1 and the
			// seller's price type is not 5, or whenever the distributor's discount mode is 2.
			bt_desconto_tabela.setEnabled(context.carrinho.getSituacao() == 1	&& context.carrinho.getVendedor().getTipoPreco() != 5 	|| context.carrinho.getDistribuidor().getDescontoPorcentagemValor() == 2);
			// Quantity discounts are offered only while the cart situation is 1.
			bt_descontoQuantidade.setEnabled(context.carrinho.getSituacao() == 1 ? true : false);
			
			initProperties();
			
			// Runs again after initProperties, so the table list reflects the properties just set.
			redefineDropdownTabelas();
			
			recalculaProduto();

			// Bundle.getBoolean returns false when the argument is absent, so promotion is then
			// turned off.
			togglePromocao(getArguments().getBoolean("turnPromocao"));

			// Only new items can reach this branch, because editing an existing item forced mode
			// 1.
			if (viewMode == 2) {
				alteraQuantidade();
			}
			
			return view;
		}
	}
	@Override
	public void onClick(View v) {
		
		// Buttons are matched by identity; the promotion button flips the product's current
		// use-promotion flag.
		if (v == buttonTrocapromocao){
			togglePromocao(!pc.getProduto().isUsaPromocaoSeExistir());
		}		
		else if (v == buttonInformacaoProduto){
			clickShowInformacaoProduto();
		} 
		else if (v == bt_cancel){			
			clickCancel();
		}
		else if (v == bt_insert){
			insereNoCarrinho();

		} else if (v == bt_descontoQuantidade){
			clickShowDescontoQuantidade();			

		} else if (v == bt_desconto_tabela) {
			// A product priced 0 in the current table gets the surcharge dialog instead of the
			// table discount dialog.
			if (pc.getProduto().getValor(pc.getTabela()) == 0) {
				clickShowAcrescimo(2);
			} else {
				clickShowDescontoTabela();
			}
			
		}
		else if (v == bt_alteraQuantidade) {
			alteraQuantidade();
		}
	}

	@Override
	public void onResumeUpdate(double unitarioBuruto, double unitarioLiquido, double totalBruto, double totalLiquido, double pesoBruto, double pesoLiquido, double valorUnitario) {
		// Money values are formatted in reais and both weights in kilograms through
		// Moeda.mascaraDinheiro.
		labelResumoUnitarioBruto.setText(Moeda.mascaraDinheiro(unitarioBuruto, Moeda.DINHEIRO_REAL));
		labelResumoUnitarioLiquido.setText(Moeda.mascaraDinheiro(unitarioLiquido, Moeda.DINHEIRO_REAL));
		labelResumoTotalBruto.setText(Moeda.mascaraDinheiro(totalBruto, Moeda.DINHEIRO_REAL));
		labelResumoTotalLiquido.setText(Moeda.mascaraDinheiro(totalLiquido, Moeda.DINHEIRO_REAL));
		labelResumoPesoBruto.setText(Moeda.mascaraDinheiro(pesoBruto, Moeda.KG));
		labelResumoPesoLiquido.setText(Moeda.mascaraDinheiro(pesoLiquido, Moeda.KG));
	}

	@Override
	public void onSelectableTablesUpdate(String selectedTable, List<String> listTables) {
		// The label comes from column 4 of the product's entry for pc's table.
		buttonSelectTable.setText("Tabela " + pc.getProduto().getTabela(pc.getTabela(), 4));		
		buttonSelectTable.setVisibility(View.VISIBLE);
		// Each call replaces dd with a new dropdown anchored on the table button, with clicks
		// handled by DDOICL.
		dd = new AndroidDropDown(context, listTables, buttonSelectTable);
		dd.setItemClick(new DDOICL());
	}

	@Override
	public void onQuantidadeChange(int quantidade, int bonificados) {
		String labelBonificados = "";
		if (bonificados > 0) {
			labelBonificados = " + " + String.valueOf(bonificados);
		}
		et_quantidade.setText(String.valueOf(quantidade) + labelBonificados);
	}
}
