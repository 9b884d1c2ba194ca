/*
 * Represents one product line in a cart: the product, the price table to read it from, paid and
 * bonus quantities, a per-unit surcharge, and table and credit discounts. Prices are derived on
 * each call rather than stored: getUnitarioBruto reads the product's value for the table plus the
 * surcharge, and getUnitarioLiquido applies a quantity discount, the table percentage and a credit
 * amount spread over the quantity. Totals multiply these unit prices by quantidade or
 * quantidade_bonificados. valor_liquido and valor_bruto are stored separately and none of these
 * calculations read them.
 */
package com.zenrelia.sfv.model;

import com.zenrelia.sfv.util.Round;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ProdutoCarrinho implements Serializable,Cloneable {

	/**
	 * Chave pra armazenar e/ou recuperar o objeto.
	 */
	public static final String KEY = "ProdutoCarrinho";
	private static final long serialVersionUID = 51184436937197139L;

	private Produto produto;
	private int quantidade;
	private int quantidade_bonificados;
	private double valor_liquido;
	private double valor_bruto;
	private int tabela;
	private double desconto_tabela;
	private float desconto_credito;
	private float acrescimo;

	/**
	 * Informa o produto a incluir no carrinho e a tabela de preço.
	 */
	public ProdutoCarrinho(int TABELA, Produto produto) {

		// Every quantity, value, discount and surcharge starts at zero; only the table and the
		// product come from the caller.
		this.tabela = TABELA;
		this.quantidade = 0;
		this.quantidade_bonificados = 0;
		this.valor_liquido = 0;
		this.valor_bruto = 0;
		this.desconto_tabela = 0;
		this.desconto_credito = 0;
		this.acrescimo = 0;
		this.setProduto(produto);
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public int getQuantidadeBonificados() {
		return quantidade_bonificados;
	}

	public void setQuantidadeBonificados(int quantidade_bonificados) {
		this.quantidade_bonificados = quantidade_bonificados;
	}

	/**
	 * Gross value of the bonus units, with no discount applied.
	 */
	public double getTotalBrutoBonificados() {
		return this.getUnitarioBruto() * this.getQuantidadeBonificados();
	}

	/**
	 * With paid units present, bonus units are priced at the full net unit price, including the
	 * quantity discount and the credit share for the paid quantity. With no paid units, only the
	 * table discount is applied to the gross unit price.
	 */
	public double getTotalLiquidoBonificado(int tipo_preco_vendedor,
			int desconto_valor_porcentagem, int tipoCredito) {
		double d = 0;
		if (this.getQuantidade() > 0) {
			d = (this.getUnitarioLiquido(tipo_preco_vendedor,
					desconto_valor_porcentagem, tipoCredito) * this
					.getQuantidadeBonificados());
		} else {
			double UNITARIO_LIQUIDO = this.getUnitarioBruto();
			UNITARIO_LIQUIDO = operacaoDescontoTabela(UNITARIO_LIQUIDO);
			d = UNITARIO_LIQUIDO * this.getQuantidadeBonificados();
		}
		return d;
	}

	public double getValorLiquido() {
		return valor_liquido;
	}

	public void setValorLiquido(double valor_liquido) {
		this.valor_liquido = valor_liquido;
	}

	public double getValorBruto() {
		return valor_bruto;
	}

	public void setValorBruto(double valor_bruto) {
		this.valor_bruto = valor_bruto;
	}

	public void setTabela(int TABELA) {
		this.tabela = TABELA;
	}

	public int getTabela() {
		return tabela;
	}

	public double getDescontoTabela() {
		return desconto_tabela;
	}

	public void setDescontoTabela(double desconto_tabela) {
		this.desconto_tabela = desconto_tabela;
	}

	/**
	 * Steps run in a fixed order: the quantity discount (only when tipo_preco_vendedor is neither
	 * 2 nor 5 and desconto_valor_porcentagem is 1), then the table percentage, then the credit
	 * share when tipoCredito is 1, then Round.rDouble with 2. Example: gross 20.00 with a 10%
	 * quantity discount gives 18.00, a 5% table discount gives 17.10, and 3.00 credit over 6 units
	 * gives 16.60.
	 */
	public double getUnitarioLiquido(int tipo_preco_vendedor,
			int desconto_valor_porcentagem, int tipoCredito) {
		double UNITARIO_LIQUIDO = this.getUnitarioBruto();

		// Verificar se distribuidor está habilitado para desconto por qtd (0 -
		// Não, 1 - Sim)
		if ((tipo_preco_vendedor != 2 && tipo_preco_vendedor != 5)
				&& desconto_valor_porcentagem == 1) {

			// operacaoDescontoQuantidade starts again from the gross price, so this step replaces
			// the value rather than adjusting it.
			UNITARIO_LIQUIDO = operacaoDescontoQuantidade(getQuantidade());
		}
		UNITARIO_LIQUIDO = operacaoDescontoTabela(UNITARIO_LIQUIDO);
		if (tipoCredito == 1) {
			UNITARIO_LIQUIDO = operacaoDescontoCredito(UNITARIO_LIQUIDO);
		}
		return Round.rDouble(UNITARIO_LIQUIDO, 2);
	}

	/**
	 * Same path as getUnitarioLiquido, with the credit step left out.
	 */
	public double getUnitarioLiquidoSemCredito(int tipo_preco_vendedor,
			int desconto_valor_porcentagem) {
		double UNITARIO_LIQUIDO = this.getUnitarioBruto();

		// Verificar se distribuidor está habilitado para desconto por qtd (0 -
		// Não, 1 - Sim)
		if ((tipo_preco_vendedor != 2 && tipo_preco_vendedor != 5)
				&& desconto_valor_porcentagem == 1) {
			UNITARIO_LIQUIDO = operacaoDescontoQuantidade(getQuantidade());
		}
		return Round.rDouble(operacaoDescontoTabela(UNITARIO_LIQUIDO), 2);
	}

	public float getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(float acrescimo) {
		this.acrescimo = acrescimo;
	}

	public double getPesoBruto() {
		return this.getProduto().getPeso() * this.getQuantidade();
	}

	/**
	 * Uses the same weight-times-quantity product as getPesoBruto, so both return equal values.
	 */
	public double getPesoLiquido() {
		return this.getProduto().getPeso() * this.getQuantidade();
	}

	/**
	 * Unit gross price times quantity; the product itself is not passed through Round again.
	 */
	public double getTotalBruto() {
		return this.getUnitarioBruto() * this.getQuantidade();
	}

	/**
	 * Product value for the current tabela plus acrescimo, passed through Round.rDouble with 2. A
	 * null produto makes this method, and every price method built on it, throw
	 * NullPointerException.
	 */
	public double getUnitarioBruto() {
		return Round.rDouble(this.getProduto().getValor(this.getTabela())
				+ acrescimo, 2);
	}

	public double getTotalLiquido(int tipo_preco_vendedor,
			int desconto_valor_porcentagem, int tipoCredito) {
		return this.getUnitarioLiquido(tipo_preco_vendedor,
				desconto_valor_porcentagem, tipoCredito)
				* this.getQuantidade();
	}

	public double getTotalLiquidoSemCredito(int tipo_preco_vendedor,
			int desconto_valor_porcentagem) {
		return this.getUnitarioLiquidoSemCredito(tipo_preco_vendedor,
				desconto_valor_porcentagem)
				* this.getQuantidade();
	}

	/**
	 * Subtracts desconto_credito divided evenly across the paid quantity, so 10.00 with 4.00
	 * credit over 8 units gives 9.50. A quantity of zero or less returns the value unchanged.
	 */
	public double operacaoDescontoCredito(double unitarioLiquido) {
		return (this.quantidade > 0) ? unitarioLiquido
				- (this.desconto_credito / this.quantidade) : unitarioLiquido;
	}

	/**
	 * Operacao de desconto para quantidade.
	 */
	public double operacaoDescontoQuantidade(int QUANTIDADE) {
		// The percentage comes from the product for the given quantity and is always applied to
		// the gross unit price, so any earlier adjustment is ignored.
		return this.getUnitarioBruto()
				- (this.getUnitarioBruto() * this.produto
						.getDescontoPorQuantidade(QUANTIDADE) / 100.0);
	}

	/**
	 * desconto_tabela is a percentage, so 5 turns 40.00 into 38.00.
	 */
	public double operacaoDescontoTabela(double valor) {
		return valor - (this.desconto_tabela / 100) * valor;
	}

	/**
	 * Same percentage reduction as operacaoDescontoTabela, but with the percentage the caller
	 * passes in.
	 */
	public double operacaoDesconto(double valor, double desconto) {
		return valor - ((desconto) / 100) * valor;
	}

	public void setDescontoCredito(float descontoCredito) {
		this.desconto_credito = descontoCredito;
	}

	public float getDescontoCredito() {
		return this.desconto_credito;
	}

	/**
	 * Writes this line to a byte array through Java serialization and reads it back, giving a copy
	 * with its own Produto instance. An IOException or ClassNotFoundException is swallowed and
	 * null is returned, so Produto must be Serializable for a copy to be produced.
	 */
	public ProdutoCarrinho deepClone() {
		ProdutoCarrinho produtoCarrinho = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos
					.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			produtoCarrinho = (ProdutoCarrinho) ois.readObject();
		} catch (IOException | ClassNotFoundException e) {
		}
		return produtoCarrinho;
	}

}
