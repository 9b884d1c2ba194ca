/*
 * Serializable record of a password value, an active flag that defaults to false, and a boxed Long
 * codigo that stays null until set; each value is stored exactly as given.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Senha de seguranca do aparelho (tbl_usuario_datnet).
 */
public class Senhadeseguranca implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codigo;
	private String senha;
	private boolean ativo;

	public Long getCodigo() {
		return codigo;
	}

	public void setCodigo(Long codigo) {
		this.codigo = codigo;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}
}
