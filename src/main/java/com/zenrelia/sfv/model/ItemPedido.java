/*
 * Holds one order line: product code, name and unit, unit value and weight, quantities, the gross
 * value, table and quantity discounts, credit discount, surcharge and net value, plus the order
 * number and the client, seller and distributor keys it belongs to. It is a Serializable holder
 * whose setters store values as given. No method computes valorBruto or valorLiquido from the
 * other fields, so those totals match quantity and discounts only if the caller sets them to
 * match.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

public class ItemPedido implements Serializable{
	/**
	 * serialVersionUID is fixed at 1, so serialized items stay readable while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * KEY is an instance field, not static, so each ItemPedido object holds its own copy and it
	 * can only be reached through an instance.
	 */
	public final String KEY = "ItemPedido";
	
	/**
	 * A boxed Long, so it stays null until setId runs, unlike the primitive fields, which start at
	 * 0.
	 */
	private Long id;
	private String codigo;
	private String nome;
	private double valor;
	private double peso;
	/**
	 * quantidadeBonificado is a separate int; setting one quantity never changes the other.
	 */
	private int quantidade;
	private double valorBruto;
	private double descontoTabela;
	private double descontoQuantidade;
	private double valorLiquido;
	/**
	 * The order number is an int here, while Pedido stores numeroPedido as a String.
	 */
	private int numero_pedido;
	private String cnpjCpfCliente;
	private String cnpjDistribuidor;
	
	private String codCliente;
	private String cpfVendedor;
	private String codVendedor;
	private String unidade;
	private int tabela;
	/**
	 * marcado is an int here, whereas Pedido keeps its marcado as a boolean.
	 */
	private int marcado;
	private int quantidadeBonificado;
	/**
	 * descontoCredito and acrescimo are float while the other money fields are double, so
	 * arithmetic that mixes them is done in double.
	 */
	private float descontoCredito;
	
	/**
	 * Both flags start false and are plain stored values; nothing here applies them to the
	 * discount fields.
	 */
	private boolean usaPromocao;
	private boolean bloqueiaDescontoQuantidade; 
	
	private float acrescimo;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codido) {
		this.codigo = codido;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	public double getPeso() {
		return peso;
	}
	public void setPeso(double peso) {
		this.peso = peso;
	}
	public int getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}
	public double getValorBruto() {
		return valorBruto;
	}
	public void setValorBruto(double valorBruto) {
		this.valorBruto = valorBruto;
	}
	public double getDescontoTabela() {
		return descontoTabela;
	}
	public void setDescontoTabela(double descontoTabela) {
		this.descontoTabela = descontoTabela;
	}
	public double getDescontoQuantidade() {
		return descontoQuantidade;
	}
	public void setDescontoQuantidade(double descontoQuantidade) {
		this.descontoQuantidade = descontoQuantidade;
	}
	public double getValorLiquido() {
		return valorLiquido;
	}
	public void setValorLiquido(double valorLiquido) {
		this.valorLiquido = valorLiquido;
	}
	public int getNumeroPedido() {
		return numero_pedido;
	}
	public void setNumeroPedido(int numero_pedido) {
		this.numero_pedido = numero_pedido;
	}
	public String getCnpjCpfCliente() {
		return cnpjCpfCliente;
	}
	public void setCnpjCpfCliente(String cnpjCpfCliente) {
		this.cnpjCpfCliente = cnpjCpfCliente;
	}
	public String getCnpjDistribuidor(){
		return this.cnpjDistribuidor;
	}
	public void setCnpjDistribuidor(String cnpjDistribuidor){
		this.cnpjDistribuidor = cnpjDistribuidor;
	}
	public String getCpfVendedor() {
		return cpfVendedor;
	}
	public void setCpfVendedor(String cpfVendedor) {
		this.cpfVendedor = cpfVendedor;
	}
	public String getCodCliente() {
		return codCliente;
	}
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}
	public String getCodVendedor() {
		return codVendedor;
	}
	public void setCodVendedor(String codVendedor) {
		this.codVendedor = codVendedor;
	}
	public String getUnidade() {
		return unidade;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	public int getTabela() {
		return tabela;
	}
	public void setTabela(int tabela) {
		this.tabela = tabela;
	}
	public int getMarcado() {
		return marcado;
	}
	public void setMarcado(int marcado) {
		this.marcado = marcado;
	}
	public int getQuantidadeBonificado() {
		return quantidadeBonificado;
	}
	public void setQuantidadeBonificado(int quantidadeBonificado) {
		this.quantidadeBonificado = quantidadeBonificado;
	}
	
	public float getDescontoCredito() {
		return descontoCredito;
	}
	public void setDescontoCredito(float descontoCredito) {
		this.descontoCredito = descontoCredito;
	}
	
	public boolean getUsaPromocao() {
		return usaPromocao;
	}
	public void setUsaPromocao(boolean usaPromocao) {
		this.usaPromocao = usaPromocao;
	}
	
	public boolean getBloqueiaDescontoQuantidade() {
		return bloqueiaDescontoQuantidade;
	}
	public void setBloqueiaDescontoQuantidade(boolean bloqueiaDescontoQuantidade) {
		this.bloqueiaDescontoQuantidade = bloqueiaDescontoQuantidade;
	}
	public float getAcrescimo() {
		return acrescimo;
	}
	
	public void setAcrescimo(float acrescimo) {
		this.acrescimo = acrescimo;
	}
	
	
}
