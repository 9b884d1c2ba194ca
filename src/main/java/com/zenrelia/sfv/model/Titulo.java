/*
 * Serializable financial record for one customer title: identification fields, emission and due
 * dates as text, amount, situation, notes and days overdue. Four fields (id, cnpjDistribuidor,
 * codCli and codVend) have setters only, so within this class they can be written but not read.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Titulo financeiro de um cliente (tbl_titulos). atraso em dias; negativo quando ainda nao venceu.
 */
public class Titulo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String cnpjDistribuidor;
	private String codCli;
	private String codVend;
	private String tipoDocument;
	private int numeroTitulo;
	private int sequenciaTitulo;
	private String dataEmissao;
	/**
	 * Dates stay as the text given, and nothing here parses or compares them, so atraso is not
	 * derived from dataVencimento but set separately.
	 */
	private String dataVencimento;
	/**
	 * Held as a double, so decimal amounts are binary approximations and display should go through
	 * a DecimalFormat rather than raw toString.
	 */
	private double valor;
	private String situacao;
	private String obs;
	/**
	 * Example following the class comment: a title due in 5 days has atraso -5, and one that is 3
	 * days late has 3.
	 */
	private int atraso;

	public void setId(Long id) {
		this.id = id;
	}

	public void setCnpjDistribuidor(String cnpjDistribuidor) {
		this.cnpjDistribuidor = cnpjDistribuidor;
	}

	public void setCodCli(String codCli) {
		this.codCli = codCli;
	}

	public void setCodVend(String codVend) {
		this.codVend = codVend;
	}

	public String getTipoDocument() {
		return tipoDocument;
	}

	public void setTipoDocument(String tipoDocument) {
		this.tipoDocument = tipoDocument;
	}

	public int getNumeroTitulo() {
		return numeroTitulo;
	}

	public void setNumeroTitulo(int numeroTitulo) {
		this.numeroTitulo = numeroTitulo;
	}

	public int getSequenciaTitulo() {
		return sequenciaTitulo;
	}

	public void setSequenciaTitulo(int sequenciaTitulo) {
		this.sequenciaTitulo = sequenciaTitulo;
	}

	public String getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(String dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public String getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(String dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public int getAtraso() {
		return atraso;
	}

	public void setAtraso(int atraso) {
		this.atraso = atraso;
	}
}
