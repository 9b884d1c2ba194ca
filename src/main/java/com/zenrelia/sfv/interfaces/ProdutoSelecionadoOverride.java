/*
 * Callback contract for a product-selection listener: it receives quantity and bonus inputs per
 * EAN and table, quantity changes, a cart summary of seven totals, both subtotals and the tables
 * selectable for a product hash.
 */
package com.zenrelia.sfv.interfaces;

import java.util.List;

public interface ProdutoSelecionadoOverride {
	void onInputQuantidadeUpdate (String ean, Integer text, int tabela);
	void onInputBonificacaoUpdate (String ean, Integer text, int tabela);
	void onQuantidadeChange (int quantidadeProdutoCarrinho, int tabela);
	void onResumeUpdate (double totalValor, double totalBonificado, double totalLiquido, double totalPeso, double creditoUtilizado, double descontoFidelidade, double valorLiquidoVenda);
	void onSubtotalQuantidadeUpdate (double subtotal);
	void onSubtotalBonificacaoUpdate (int subtotal);
	void onSelectableTablesUpdate (String produtoHash, List<String> selectableTables);
}
