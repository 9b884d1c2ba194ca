/*
 * Serializable holder for a technical responsible's name, CRMV, RG and CPF, set together by the
 * only constructor and changeable through setters. There is no no-argument constructor, and no
 * value is checked or normalized.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Responsavel tecnico informado no pedido.
 */
public class Responsaveltecnico implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A public constant naming the class.
	 */
	public static final String TAG = "Responsaveltecnico";

	private String nome;
	private String crmv;
	private String rg;
	private String cpf;

	public Responsaveltecnico(String nome, String crmv, String rg, String cpf) {
		this.nome = nome;
		this.crmv = crmv;
		this.rg = rg;
		this.cpf = cpf;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCrmv() {
		return crmv;
	}

	public void setCrmv(String crmv) {
		this.crmv = crmv;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}
}
