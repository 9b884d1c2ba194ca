/*
 * Serializable visit reason holding a code, its text and a selecionaData flag; id and
 * cnpjDistribuidor have setters only.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Motivo de visita (tbl_motivo_visita).
 */
public class Motivovisita implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, null until setId; nothing in this class reads it back.
	 */
	private Long id;
	private String cnpjDistribuidor;
	private String codigo;
	private String motivo;
	/**
	 * A primitive, so an unset record reads false.
	 */
	private boolean selecionaData;

	public void setId(Long id) {
		this.id = id;
	}

	public void setCnpjDistribuidor(String cnpjDistribuidor) {
		this.cnpjDistribuidor = cnpjDistribuidor;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public boolean isSelecionaData() {
		return selecionaData;
	}

	public void setSelecionaData(boolean selecionaData) {
		this.selecionaData = selecionaData;
	}
}
