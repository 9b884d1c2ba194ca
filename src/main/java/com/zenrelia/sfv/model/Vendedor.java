/*
 * Holds one seller's record as a plain serializable bean: identity strings, price table type,
 * discount, commission and credit settings. Every field has its own getter and setter, which
 * assign or return the value with no validation or logic between them. The int constant groups
 * list codes for price table type and credit type, but nothing in the class ties them to
 * tipo_preco or tipoCredito or checks a stored value against them.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;
import java.util.Date;

public class Vendedor implements Serializable{

	/**
	 * Kept fixed so serialized copies stay readable; changing it makes Java reject objects
	 * serialized under the old value with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6911010355025867088L;

	public static final String KEY = "Vendedor";
	/**
	 * Price table type codes 1 to 5; a new object's tipo_preco is 0, which matches none of them
	 * until setTipoPreco is called.
	 */
	public static final int TIPO_TABELA_CLIENTE = 1;
	public static final int TIPO_TABELA_BASICO = 2;
	public static final int TIPO_TABELA_FIXO = 3;
	public static final int TIPO_TABELA_VARIAVEL = 4;
	public static final int TIPO_TABELA_BASICO_BLOQUEADO = 5;
	/**
	 * Credit mode codes 0 to 2; tipoCredito starts at CREDITO_INATIVO and credito at 0 on every
	 * new object.
	 */
	public static final int CREDITO_INATIVO = 0;
	public static final int CREDITO_POR_VALOR = 1;
	public static final int CREDITO_POR_QUANTIDADE = 2;

	private String id;
	private String nome;
	private String email;
	private String cpf_vendedor;
	private String codigo_vendedor;
	private String cnpj_distribuidor;
	private String divisao;
	private String senha_acesso;
	/**
	 * Ten flags, all false at first; setTabelasUsadas replaces the whole array, so its length
	 * afterwards is whatever the caller passed.
	 */
	private boolean[] tabelas_usadas = {
			false, false, false, false, false, false, false, false, false, false
	};
	private int tipo_preco;
	/**
	 * desconto and comissao are double, while the credit and acrescimo values below are float and
	 * so keep only about seven significant digits.
	 */
	private double desconto;
	private double comissao;
	private float porcentagemCredito = 0f;
	private float credito = 0f;
	/**
	 * Null until setDatahoraCredito is called; unlike the numeric credit fields it has no default
	 * value.
	 */
	private Date datahoraCredito;
	private int tipoCredito = CREDITO_INATIVO;
	/**
	 * Both flags start false and porcentagemAcrescimo at 0 until their setters run.
	 */
	private boolean bloqueiaBonificacao = false;
	private boolean acrescimoNaPromocao = false;
	private float porcentagemAcrescimo = 0f;

	public boolean[] getTabelasUsadas() {
		return tabelas_usadas;
	}

	public void setTabelasUsadas(boolean[] tabelas_usadas) {
		this.tabelas_usadas = tabelas_usadas;
	}

	public String getCpfVendedor() {
		return cpf_vendedor;
	}

	public void setCpfVendedor(String cpf_vendedor) {
		this.cpf_vendedor = cpf_vendedor;
	}

	public String getCodigoVendedor() {
		return codigo_vendedor;
	}

	public void setCodigoVendedor(String codigo_vendedor) {
		this.codigo_vendedor = codigo_vendedor;
	}

	public int getTipoPreco() {
		return tipo_preco;
	}

	public void setTipoPreco(int tipo_preco) {
		this.tipo_preco = tipo_preco;
	}

	public double getComissao() {
		return comissao;
	}

	public void setComissao(double comissao) {
		this.comissao = comissao;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCnpjDistribuidor() {
		return cnpj_distribuidor;
	}

	public void setCnpjDistribuidor(String cnpj_distribuidor) {
		this.cnpj_distribuidor = cnpj_distribuidor;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDivisao() {
		return divisao;
	}

	public void setDivisao(String divisao) {
		this.divisao = divisao;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	public String getSenhaAcesso() {
		return senha_acesso;
	}

	public void setSenhaAcesso(String senha_acesso) {
		this.senha_acesso = senha_acesso;
	}

	public float getCredito() {
		return credito;
	}

	public void setCredito(float credito) {
		this.credito = credito;
	}

	public float getPorcentagemCredito() {
		return porcentagemCredito;
	}

	public void setPorcentagemCredito(float porcentagemCredito) {
		this.porcentagemCredito = porcentagemCredito;
	}

	public Date getDatahoraCredito() {
		return datahoraCredito;
	}

	public void setDatahoraCredito(Date datahoraCredito) {
		this.datahoraCredito = datahoraCredito;
	}

	public int getTipoCredito() {
		return tipoCredito;
	}

	public void setTipoCredito(int tipoCredito) {
		this.tipoCredito = tipoCredito;
	}

	public boolean isBloqueiaBonificacao() {
		return bloqueiaBonificacao;
	}

	public void setBloqueiaBonificacao(boolean bloqueiaBonificacao) {
		this.bloqueiaBonificacao = bloqueiaBonificacao;
	}

	public boolean isAcrescimoNaPromocao() {
		return acrescimoNaPromocao;
	}

	public void setAcrescimoNaPromocao(boolean acrescimoNaPromocao) {
		this.acrescimoNaPromocao = acrescimoNaPromocao;
	}

	public float getPorcentagemAcrescimo() {
		return porcentagemAcrescimo;
	}

	public void setPorcentagemAcrescimo(float porcentagemAcrescimo) {
		this.porcentagemAcrescimo = porcentagemAcrescimo;
	}
}
