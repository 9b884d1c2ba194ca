/*
 * Models one sales order: distributor and seller keys, the Cliente and Prazopagamento, the
 * ItemPedido lines, dates, order and invoice numbers, totals, discounts, surcharge, notes and
 * several status codes. The constructor fills most text fields with the NOTFOUND_DATA placeholder
 * and the boxed totals with 0.0, so those getters return a value instead of null until something
 * is set. The object fields cliente, prazoPagamento and produtos get no default and stay null
 * until their setters run. Setters store what they are given without checking it against the
 * SITUACAO or TIPO constants.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;
import java.util.List;

public class Pedido implements Serializable {
		
	private static final long serialVersionUID = 1518033999595430923L;
	
	public static final String TAG = "Pedido";
	
	/**
	 * Situation codes run from 0 to 4; a new order's situacao is left at the int default 0, which
	 * is SITUACAO_PENDENTE, not SITUACAO_UNDEFINED.
	 */
	public static final int SITUACAO_PENDENTE = 0;
	public static final int SITUACAO_ENVIADO = 1;
	public static final int SITUACAO_LIXEIRA = 2;
	public static final int SITUACAO_EXCLUSAO = 3;
	public static final int SITUACAO_UNDEFINED = 4;
	
	//tipos de pedido
	public static final int TIPO_NORMAL = 0;
	/**
	 * The order types skip 1: TIPO_NORMAL is 0 and TIPO_COTACAO is 2.
	 */
	public static final int TIPO_COTACAO = 2;
	
	/**
	 * A boxed Long set to null, so an order not yet given an id reports null.
	 */
	private Long id = null;
	private String cnpjDistribuidor;
	private String cpfVendedor;
	private String codigoVendedor;
	private Cliente cliente;
	private Prazopagamento prazoPagamento;
	/**
	 * The discount is held as a String, so a fresh order reports the NOTFOUND_DATA text rather
	 * than a number.
	 */
	private String desconto;
	private float descontoFidelidade;
	private List<ItemPedido> produtos;
	private String data;
	private String dataNota;
	private String dataEntrega;
	private String numeroPedido;
	private String numeroNota;
	/**
	 * The totals are boxed Double; the constructor sets them to 0.0, but a null passed to a setter
	 * comes back as null, and unboxing that throws NullPointerException.
	 */
	private Double total;
	private Double comissaoVendedor;	
	private Double totalDescontado;
	private Double totalLiquido;
	private float descontoCreditoTotal;
	private float acrescimo;
	private String observacao;
	
	/**
	 * status, lastStatus and situacao are separate ints with no link kept between them; all start
	 * at 0.
	 */
	private int status;
	private int lastStatus;
	private boolean emailEnviado;
	private int tabela;
	private int situacao;
	private boolean marcado;
	
	/**
	 * Starts at 0 and changes only through setCountReenvio; nothing here increments it.
	 */
	private int countReenvio = 0;
	
	private String formaPagamento;
	/**
	 * An instance field rather than a static constant, so it is serialized with each order; the
	 * constructor copies it into the dates, the numbers, the payment form and the seller and
	 * distributor keys.
	 */
	private String NOTFOUND_DATA = "Dados indisponíveis";
	
	//tipo do pedido (TIPO_NORMAL ou TIPO_COTACAO)
	private int tipo;
	
	/**
	 * observacao starts as an empty string rather than the placeholder, and the float discounts
	 * and the surcharge start at 0.
	 */
	public Pedido(){
		emailEnviado = false;
		desconto = NOTFOUND_DATA;
		descontoFidelidade = 0;
		
		cnpjDistribuidor = NOTFOUND_DATA;
		cpfVendedor = NOTFOUND_DATA;
		codigoVendedor = NOTFOUND_DATA;
		
		formaPagamento = NOTFOUND_DATA;
		comissaoVendedor = 0.0;
		
		total = 0.0;
		totalDescontado = 0.0;
		totalLiquido = 0.0;
		descontoCreditoTotal = 0;
		acrescimo = 0;
		observacao = "";
		
		data = NOTFOUND_DATA;
		dataNota = NOTFOUND_DATA;
		dataEntrega = NOTFOUND_DATA;
		numeroNota = NOTFOUND_DATA;
		numeroPedido = NOTFOUND_DATA;
		
		tabela = 0;
		
		tipo = TIPO_NORMAL;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCnpjDistribuidor() {
		return cnpjDistribuidor;
	}

	public void setCnpjDistribuidor(String cnpjDistribuidor) {
		this.cnpjDistribuidor = cnpjDistribuidor;
	}

	public String getCpfVendedor() {
		return cpfVendedor;
	}

	public void setCpfVendedor(String cpfVendedor) {
		this.cpfVendedor = cpfVendedor;
	}
	
	public String getCodigoVendedor() {
		return codigoVendedor;
	}

	public void setCodigoVendedor(String codigoVendedor) {
		this.codigoVendedor = codigoVendedor;
	}
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDataNota() {
		return dataNota;
	}

	public void setDataNota(String dataNota) {
		this.dataNota = dataNota;
	}
	
	public String getDataEntrega() {
		return dataEntrega;
	}

	public void setDataEntrega(String dataEntrega) {
		this.dataEntrega = dataEntrega;
	}

	public String getNumeroPedido() {
		return numeroPedido;
	}

	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}
	
	public String getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
	}
	
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Prazopagamento getPrazoPagamento() {
		return prazoPagamento;
	}

	public void setPrazoPagamento(Prazopagamento prazoPagamento) {
		this.prazoPagamento = prazoPagamento;
	}

	public String getDesconto() {
		return desconto;
	}

	public void setDesconto(String desconto) {
		this.desconto = desconto;
	}
	
	public float getDescontoFidelidade() {
		return descontoFidelidade;
	}

	public void setDescontoFidelidade(float descontoFidelidade) {
		this.descontoFidelidade = descontoFidelidade;
	}
	
	public String getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(String formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public Double getComissaoVendedor() {
		return comissaoVendedor;
	}

	public void setComissaoVendedor(Double comissaoVendedor) {
		this.comissaoVendedor = comissaoVendedor;
	}
	
	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public Double getTotalDescontado() {
		return totalDescontado;
	}

	public void setTotalDescontado(Double totalDescontado) {
		this.totalDescontado = totalDescontado;
	}

	public Double getTotalLiquido() {
		return totalLiquido;
	}

	public void setTotalLiquido(Double totalLiquido) {
		this.totalLiquido = totalLiquido;
	}
	
	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	
	public int getTabela() {
		return tabela;
	}

	public void setTabela(int tabela) {
		this.tabela = tabela;
	}

	public boolean isEmailEnviado() {
		return emailEnviado;
	}

	public void setEmailEnviado(boolean emailEnviado) {
		this.emailEnviado = emailEnviado;
	}

	/**
	 * Returns the stored list reference, so changes made through it show in this order.
	 */
	public List<ItemPedido> getProdutos() {
		return produtos;
	}

	public void setProdutos(List<ItemPedido> produtos) {
		this.produtos = produtos;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getLastStatus() {
		return lastStatus;
	}

	public void setLastStatus(int lastStatus) {
		this.lastStatus = lastStatus;
	}
	
	public boolean isMarcado() {
		return marcado;
	}

	public void setMarcado(boolean marcado) {
		this.marcado = marcado;
	}
	
	public int getSituacao(){
		return this.situacao;
	}
	
	public void setSituacao(int situacao){
		this.situacao = situacao;
	}
	
	public void setCountReenvio(int countReenvio){
		this.countReenvio = countReenvio;
	}
	
	public int getCountReenvio(){
		return countReenvio;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	/**
	 * A float like descontoFidelidade and acrescimo, unlike the Double totals.
	 */
	public float getDescontoCreditoTotal() {
		return descontoCreditoTotal;
	}

	public void setDescontoCreditoTotal(float descontoCreditoTotal) {
		this.descontoCreditoTotal = descontoCreditoTotal;
	}

	public float getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(float acrescimo) {
		this.acrescimo = acrescimo;
	}
	
}
