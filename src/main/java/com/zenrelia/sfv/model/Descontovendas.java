/*
 * Serializable discount band in which valor and desconto can be read back, while codigo and
 * sequencia have setters only.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Faixa de desconto por valor de venda (tbl_desconto_vendas).
 */
public class Descontovendas implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed types, so each field is null until set, and unboxing an unset getValor or getDesconto
	 * result throws NullPointerException.
	 */
	private Long codigo;
	private Float valor;
	private Float desconto;
	private Integer sequencia;

	public void setCodigo(Long codigo) {
		this.codigo = codigo;
	}

	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}

	public Float getDesconto() {
		return desconto;
	}

	public void setDesconto(Float desconto) {
		this.desconto = desconto;
	}

	public void setSequencia(Integer sequencia) {
		this.sequencia = sequencia;
	}
}
