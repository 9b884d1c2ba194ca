/*
 * Carries a distributor's settings: identity, stock and credit blocking, discount and order-entry
 * modes, minimum order value, accepted payment kinds, six message texts, outgoing mail settings
 * and five fxp values. There is no constructor, so strings start null, numbers 0 and flags false
 * until set. Most flag setters take an int and turn it into a boolean by one of two rules: the
 * portador setters treat any nonzero value as true, while the others give true only for exactly 1.
 * Nothing here checks int codes against the constants the class declares.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

public class Distribuidor implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 5240276144782105506L;
	
	public static final String KEY = "Distribuidor";
	
	public static final int EBFMZ = 0;
	public static final int EBT = 1;
	public static final int EBFMIZ = 2;
	
	/**
	 * These discount codes start at 1, as do the DESCONTO_VALOR/DESCONTO_PESO and
	 * TIPO_DIGITACAO_PEDIDO groups below, so an int field never set keeps 0 and matches no code in
	 * its group.
	 */
	public static final int DESCONTO_APLICADO_POR_PORCENTAGEM = 1;
	public static final int DESCONTO_APLICADO_POR_VALOR = 2;
	public static final int DESCONTO_MIX = 3;
	
	public static final int DESCONTO_VALOR = 1;
	public static final int DESCONTO_PESO = 2;
	
	public static final int TIPO_DIGITACAO_PEDIDO_NORMAL = 1;
	public static final int TIPO_DIGITACAO_PEDIDO_RAPIDA = 2;
	public static final int TIPO_DIGITACAO_PEDIDO_INTERMEDIARIA = 3;
	
	private String cnpj;
	private String razao_social;
	
	/**
	 * Stored as the raw int given to setBloqueiaEstoque; unlike the boolean flags below, it is
	 * never mapped to true or false.
	 */
	private int bloqueia_estoque;
	private int tipo_digitacao_pedido;
	private int desconto_porcentagem_valor;
	private int desconto_peso_valor_mix;
	
	private int lib_atraso;
	
	private boolean bloqueiaProdutoSemRT;
	private boolean bloqueiaCadastroCliente;
	private boolean limitarCredito;
	private int dias_bloqueio;
	private boolean ocultaValorDescontoTabela;
	private boolean verificaValidadeAlvara;
	private boolean apresenta_comissao;
	
	/**
	 * Any double is stored, including negatives; a fresh instance reports 0.0.
	 */
	private double valor_minimo_pedido;
	
	private boolean portador_dinheiro;
	private boolean portador_deposito;
	private boolean portador_cheque;
	private boolean portador_boleto;
	private boolean portador_cartao;
	
	/**
	 * Six independent message texts, each null until its own setter runs.
	 */
	private String mensagem01;
	private String mensagem02;
	private String mensagem03;
	private String mensagem04;
	private String mensagem05;
	private String mensagem06;
	
	private String senderHost;
	/**
	 * The port is kept as text, so any conversion to a number is left to whoever reads it.
	 */
	private String senderPort;
	private boolean senderSsl;
	private String senderEmail;
	private String senderSenha;
	
	/**
	 * Five doubles with plain setters and getters; they start at 0.0 and nothing here relates them
	 * to each other.
	 */
	private double fxp1;
	private double fxp2;
	private double fxp3;
	private double fxp4;
	private double fxp5;
	
	public String getSenderHost() {
		return senderHost;
	}
	
	public void setSenderHost(String senderHost) {
		this.senderHost = senderHost;
	}
	
	public String getSenderPort() {
		return senderPort;
	}
	
	public void setSenderPort(String senderPort) {
		this.senderPort = senderPort;
	}
	
	public boolean isSenderSsl() {
		return senderSsl;
	}
	
	/**
	 * Only exactly 1 turns SSL on; 0, 2 or -1 all give false.
	 */
	public void setSenderSsl(int senderSsl) {
		this.senderSsl = senderSsl==1?true:false;
	}
	
	public String getSenderEmail() {
		return senderEmail;
	}
	
	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}
	
	public String getSenderSenha() {
		return senderSenha;
	}
	
	public void setSenderSenha(String senderSenha) {
		this.senderSenha = senderSenha;
	}
	
	public String getMensagem01() {
		return mensagem01;
	}

	public void setMensagem01(String mensagem01) {
		this.mensagem01 = mensagem01;
	}

	public String getMensagem02() {
		return mensagem02;
	}

	public void setMensagem02(String mensagem02) {
		this.mensagem02 = mensagem02;
	}

	public String getMensagem03() {
		return mensagem03;
	}

	public void setMensagem03(String mensagem03) {
		this.mensagem03 = mensagem03;
	}

	public String getMensagem04() {
		return mensagem04;
	}

	public void setMensagem04(String mensagem04) {
		this.mensagem04 = mensagem04;
	}

	public String getMensagem05() {
		return mensagem05;
	}

	public void setMensagem05(String mensagem05) {
		this.mensagem05 = mensagem05;
	}

	public String getMensagem06() {
		return mensagem06;
	}

	public void setMensagem06(String mensagem06) {
		this.mensagem06 = mensagem06;
	}
	
	public void setCnpj(String cnpj){
		this.cnpj = cnpj;
	}
	
	public String getCnpj(){
		return this.cnpj;
	}
	
	public void setRazaoSocial(String razao_social){
		this.razao_social = razao_social;
	}
	
	public String getRazaoSocial(){
		return this.razao_social;
	}
	
	public void setBloqueiaEstoque(int i){
		this.bloqueia_estoque = i;
	}

	public int getBloqueiaEstoque(){
		return this.bloqueia_estoque;
	}
	
	public void setApresentaComissao(boolean bool){
		this.apresenta_comissao = bool;
	}
	
	public boolean getApresentaComissao(){
		return this.apresenta_comissao;
	}

	public void setDescontoPesoValorMix(int i){
		this.desconto_peso_valor_mix = i;
	}
	
	public int getDescontoPesoValorMix(){
		return this.desconto_peso_valor_mix;
	}
	
	public void setTipoDigitacaoPedido(int i){
		this.tipo_digitacao_pedido = i;
	}
	
	public int getTipoDigitacaoPedido(){
		return this.tipo_digitacao_pedido;
	}
	
	public void setDescontoPorcentagemValor(int i){
		this.desconto_porcentagem_valor = i;
	}
	
	public int getDescontoPorcentagemValor(){
		return this.desconto_porcentagem_valor;
	}

	public void setValorMinimoPedido(double valor_minimo){
		this.valor_minimo_pedido = valor_minimo;
	}
	
	public double getValorMinimoPedido(){
		return this.valor_minimo_pedido;
	}
	
	/**
	 * Any nonzero value enables this payment kind: 1 and 2 both give true, and only 0 gives false.
	 */
	public void setPortadorDinheiro(int use){
		if(use == 0)
			this.portador_dinheiro = false;
		else
			this.portador_dinheiro = true;
	}
	
	public boolean getPortadorDinheiro(){
		return this.portador_dinheiro;
	}
	
	/**
	 * Same nonzero rule as setPortadorDinheiro, as in the cheque, boleto and cartao setters below.
	 */
	public void setPortadorDeposito(int use){
		if(use == 0)
			this.portador_deposito = false;
		else
			this.portador_deposito = true;
	}
	
	public boolean getPortadorDeposito(){
		return this.portador_deposito;
	}
	
	public void setPortadorCheque(int use){
		if(use == 0)
			this.portador_cheque = false;
		else
			this.portador_cheque = true;
	}
	
	public boolean getPortadorCheque(){
		return this.portador_cheque;
	}
	
	public void setPortadorBoleto(int use){
		if(use == 0)
			this.portador_boleto = false;
		else
			this.portador_boleto = true;
	}
	
	public boolean getPortadorBoleto(){
		return this.portador_boleto;
	}
	
	public void setPortadorCartao(int use){
		if(use == 0)
			this.portador_cartao = false;
		else
			this.portador_cartao = true;
	}
	
	public boolean getPortadorCartao(){
		return this.portador_cartao;
	}

	public void setLibAtraso(int libAtraso) {
		this.lib_atraso = libAtraso;
	}
	
	public int getLibAtraso() {
		return this.lib_atraso;
	}
	
	/**
	 * True only for 1, so passing 2 leaves the flag false.
	 */
	public void setOcultaValorDescontoTabela(int bool){
		this.ocultaValorDescontoTabela = bool==1?true:false;
	}
	
	public boolean isOcultaValorDescontoTabela(){
		return this.ocultaValorDescontoTabela;
	}
	
	public boolean isBloqueiaProdutoSemRT() {
		return bloqueiaProdutoSemRT;
	}
	
	/**
	 * True only for 1; any other int, including 2 or -1, clears the flag.
	 */
	public void setBloqueiaProdutoSemRT(int bool){
		this.bloqueiaProdutoSemRT = bool==1?true:false;
	}
	
	public boolean isVerificaValidadeAlvara() {
		return verificaValidadeAlvara;
	}
	
	public void setVerificaValidadeAlvara(int bool){
		this.verificaValidadeAlvara = bool==1?true:false;
	}

	public int getDiasBloqueio() {
		return dias_bloqueio;
	}

	public void setDiasBloqueio(int dias_bloqueio) {
		this.dias_bloqueio = dias_bloqueio;
	}
	
	public boolean isLimitarCredito() {
		return limitarCredito;
	}

	/**
	 * Takes an int like the other flag setters and sets the flag only for 1; the value is read
	 * back as a boolean through isLimitarCredito.
	 */
	public void setLimitarCredito(int limitarCredito) {
		this.limitarCredito = limitarCredito==1?true:false;
	}
	
	public void setFxp1(double fx){
		this.fxp1 = fx;
	}
	
	public void setFxp2(double fx){
		this.fxp2 = fx;
	}
	
	public void setFxp3(double fx){
		this.fxp3 = fx;
	}
	
	public void setFxp4(double fx){
		this.fxp4 = fx;
	}
	
	public void setFxp5(double fx){
		this.fxp5 = fx;
	}

	public double getFxp1(){
		return this.fxp1;
	}

	public double getFxp2(){
		return this.fxp2;
	}
	
	public double getFxp3(){
		return this.fxp3;
	}
	
	public double getFxp4(){
		return this.fxp4;
	}
	
	public double getFxp5(){
		return this.fxp5;
	}
	
	public boolean isBloqueiaCadastroCliente() {
		return bloqueiaCadastroCliente;
	}

	/**
	 * Unlike the other blocking flags, this setter takes a boolean directly, so a caller holding
	 * an int code must convert it first.
	 */
	public void setBloqueiaCadastroCliente(boolean bloqueiaCadastroCliente) {
		this.bloqueiaCadastroCliente = bloqueiaCadastroCliente;
	}
	
	
}
