/*
 * Serializable bag of eight String fields (name, CPF, distribuidor_rs, CNPJ, email, password, app
 * version and access), each with a getter and setter that store and return the value unchanged,
 * null included.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Representante retornado pelo login da sincronizacao.
 */
public class Usuario implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nome;
	private String cpf;
	/**
	 * The underscore name carries into getDistribuidor_rs and setDistribuidor_rs, so renaming the
	 * field means renaming both accessors and their callers.
	 */
	private String distribuidor_rs;
	private String cnpj;
	private String email;
	private String senha;
	/**
	 * Plain text; no version comparison happens in this class.
	 */
	private String appVersion;
	private String acesso;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getDistribuidor_rs() {
		return distribuidor_rs;
	}

	public void setDistribuidor_rs(String distribuidor_rs) {
		this.distribuidor_rs = distribuidor_rs;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAcesso() {
		return acesso;
	}

	public void setAcesso(String acesso) {
		this.acesso = acesso;
	}
}
