/*
 * Serializable record of an installed version and its install date, both plain Strings; codigo is
 * a boxed Long that stays null until set.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Registro da versao do banco instalada (tbl_install_system).
 */
public class Install implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codigo;
	private String versao;
	/**
	 * Kept as the exact text set; nothing here parses the date or checks its format.
	 */
	private String dataInstalacao;

	public Long getCodigo() {
		return codigo;
	}

	public void setCodigo(Long codigo) {
		this.codigo = codigo;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getDataInstalacao() {
		return dataInstalacao;
	}

	public void setDataInstalacao(String dataInstalacao) {
		this.dataInstalacao = dataInstalacao;
	}
}
