/*
 * Holds one payment-term record for a distributor: a code, a maximum value, a payment form, a
 * discount, up to ten term values and an optional free-text condition, all set and read through
 * plain accessors. getPrazoFormatado is the only member that derives anything, turning either the
 * free-text condition or the term values into one display string.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

public class Prazopagamento implements Serializable {

	/**
	 * Key para resgate no objeto de mapeamento de dados.
	 */
	public static final String KEY = "PrazoPagamento";

	/**
	 * Fixed stream identifier; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3099965508938105346L;

	
	private int id;
	private String cnpj_distribuidor;
	private String codigo_prazo;
	private float valor_maximo;
	private int forma_pagamento;
	private float desconto;
	/**
	 * The ten prazo fields are read in order by getPrazoFormatado, where 0 marks an empty slot and
	 * a 0 in prazo1 selects "A Vista".
	 */
	private int prazo1;
	private int prazo2;
	private int prazo3;
	private int prazo4;
	private int prazo5;
	private int prazo6;
	private int prazo7;
	private int prazo8;
	private int prazo9;
	private int prazo10;
	/**
	 * When non-null, this text replaces the formatted term list entirely.
	 */
	private String condicao_abstrata;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCnpjDistribuidor() {
		return cnpj_distribuidor;
	}
	public void setCnpjDistribuidor(String cnpj_distribuidor) {
		this.cnpj_distribuidor = cnpj_distribuidor;
	}
	public String getCodigoPrazo() {
		return codigo_prazo;
	}
	public void setCodigoPrazo(String codigo_prazo) {
		this.codigo_prazo = codigo_prazo;
	}
	public float getValorMaximo() {
		return valor_maximo;
	}
	public void setValorMaximo(float valor_maximo) {
		this.valor_maximo = valor_maximo;
	}
	public int getFormaPagamento() {
		return forma_pagamento;
	}
	public void setFormaPagamento(int forma_pagamento) {
		this.forma_pagamento = forma_pagamento;
	}
	public float getDesconto() {
		return desconto;
	}
	public void setDesconto(float desconto) {
		this.desconto = desconto;
	}
	public int getPrazo1() {
		return prazo1;
	}
	public void setPrazo1(int prazo1) {
		this.prazo1 = prazo1;
	}
	public int getPrazo2() {
		return prazo2;
	}
	public void setPrazo2(int prazo2) {
		this.prazo2 = prazo2;
	}
	public int getPrazo3() {
		return prazo3;
	}
	public void setPrazo3(int prazo3) {
		this.prazo3 = prazo3;
	}
	public int getPrazo4() {
		return prazo4;
	}
	public void setPrazo4(int prazo4) {
		this.prazo4 = prazo4;
	}
	public int getPrazo5() {
		return prazo5;
	}
	public void setPrazo5(int prazo5) {
		this.prazo5 = prazo5;
	}
	public int getPrazo6() {
		return prazo6;
	}
	public void setPrazo6(int prazo6) {
		this.prazo6 = prazo6;
	}
	public int getPrazo7() {
		return prazo7;
	}
	public void setPrazo7(int prazo7) {
		this.prazo7 = prazo7;
	}
	public int getPrazo8() {
		return prazo8;
	}
	public void setPrazo8(int prazo8) {
		this.prazo8 = prazo8;
	}
	public int getPrazo9() {
		return prazo9;
	}
	public void setPrazo9(int prazo9) {
		this.prazo9 = prazo9;
	}
	public int getPrazo10() {
		return prazo10;
	}
	public void setPrazo10(int prazo10) {
		this.prazo10 = prazo10;
	}
	public void setCondicaoAbstrata(String condicao_abstrata) {
		this.condicao_abstrata = condicao_abstrata;
	}
	public String getCondicaoAbstrata() {
		return this.condicao_abstrata;
	}
	/**
	 * Any non-null condicao_abstrata is returned as it is, even an empty one; only when it is null
	 * is the text built from the prazo fields.
	 */
	public String getPrazoFormatado(){
		if(getCondicaoAbstrata()!=null){
			return getCondicaoAbstrata();
		}
		String prazo = "";
		// A zero first term yields "A Vista" whatever prazo2 to prazo10 hold.
		if(prazo1==0){
			prazo="A Vista";
		}else{
			// Non-zero terms are appended in field order with " / " between them, and zeros are
			// skipped without leaving gaps, so prazo1=30, prazo2=60, prazo3=0, prazo4=90 gives "30
			// / 60 / 90".
			if(prazo1!=0)
				prazo += prazo1;
			if(prazo2!=0)
				prazo += " / " + prazo2;
			if(prazo3!=0)
				prazo += " / " + prazo3;
			if(prazo4!=0)
				prazo += " / " + prazo4;
			if(prazo5!=0)
				prazo += " / " + prazo5;
			if(prazo6!=0)
				prazo += " / " + prazo6;
			if(prazo7!=0)
				prazo += " / " + prazo7;
			if(prazo8!=0)
				prazo += " / " + prazo8;
			if(prazo9!=0)
				prazo += " / " + prazo9;
			if(prazo10!=0)
				prazo += " / " + prazo10;
		}
		return prazo;
	}
}
