/*
 * Serializable holder pairing a code with a distributor CNPJ and a representative CPF. All three
 * are plain Strings stored as given, so unset or null values read back as null, unlike Cliente's
 * normalized fields.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Distribuidor/representante desbloqueado no aparelho (tbl_lib_system).
 */
public class Desbloqueado implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo;
	private String cnpjDistribuidor;
	private String cpfRepresentante;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCnpjDistribuidor() {
		return cnpjDistribuidor;
	}

	public void setCnpjDistribuidor(String cnpjDistribuidor) {
		this.cnpjDistribuidor = cnpjDistribuidor;
	}

	public String getCpfRepresentante() {
		return cpfRepresentante;
	}

	public void setCpfRepresentante(String cpfRepresentante) {
		this.cpfRepresentante = cpfRepresentante;
	}
}
