/*
 * Serializable form data for a customer entered on the device: text fields, two send-state
 * counters, a selection flag and a registration date. Text fields start as "", but unlike
 * Cliente's setters these store whatever they receive, so passing null makes the getter return
 * null. id is a boxed Integer, null until assigned.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Cliente cadastrado no aparelho (tbl_novo_cliente). id null ate ser gravado.
 */
public class Novocliente implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so that not yet saved is null rather than 0; the class never assigns it itself.
	 */
	private Integer id;
	private String cnpjDistribuidor = "";
	private String cnpjCpf = "";
	private String contato = "";
	private String razaoSocial = "";
	private String nomeFantasia = "";
	private String inscricaoEstadual = "";
	private String endereco = "";
	/**
	 * The house number is kept apart from endereco and as text, so it is not limited to digits.
	 */
	private String numero = "";
	private String bairro = "";
	private String cidade = "";
	private String estado = "";
	private String cep = "";
	private String telefone = "";
	private String celular = "";
	private String email = "";
	/**
	 * enviado and preEnviado are ints that default to 0 and are stored without range checks;
	 * callers assign any meaning to them.
	 */
	private int enviado;
	private int preEnviado;
	/**
	 * A primitive flag, false by default, with no link to the send counters inside this class.
	 */
	private boolean marcado;
	/**
	 * Null until set; the setter and getter share the same Date reference, so mutating it on
	 * either side changes the stored value.
	 */
	private Date dataCadastro;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCnpjDistribuidor() {
		return cnpjDistribuidor;
	}

	public void setCnpjDistribuidor(String cnpjDistribuidor) {
		// A plain assignment: after setCnpjDistribuidor(null) the getter returns null, which
		// callers that concatenate or compare these strings have to handle.
		this.cnpjDistribuidor = cnpjDistribuidor;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getEnviado() {
		return enviado;
	}

	public void setEnviado(int enviado) {
		this.enviado = enviado;
	}

	public int getPreEnviado() {
		return preEnviado;
	}

	public void setPreEnviado(int preEnviado) {
		this.preEnviado = preEnviado;
	}

	public boolean isMarcado() {
		return marcado;
	}

	public void setMarcado(boolean marcado) {
		this.marcado = marcado;
	}

	public Date getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}
}
