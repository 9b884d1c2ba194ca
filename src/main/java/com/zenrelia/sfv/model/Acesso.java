/*
 * Serializable value object holding an access record: a code, a distributor CNPJ, a last-access
 * text and a block flag, with getters, setters and value equality over all four fields.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

public class Acesso implements Serializable {
	
	private static final long serialVersionUID = 7490138570346953835L;
	
	private Long codigo;
	private String cnpjDistribuidor;
	private String ultimoAcesso;
	private boolean bloqueio;
	
	public Long getCodigo() {
		return codigo;
	}
	public void setCodigo(Long codigo) {
		this.codigo = codigo;
	}
	public String getCnpjDistribuidor() {
		return cnpjDistribuidor;
	}
	public void setCnpjDistribuidor(String cnpjDistribuidor) {
		this.cnpjDistribuidor = cnpjDistribuidor;
	}
	public String getUltimoAcesso() {
		return ultimoAcesso;
	}
	public void setUltimoAcesso(String ultimoAcesso) {
		this.ultimoAcesso = ultimoAcesso;
	}
	public boolean isBloqueio() {
		return bloqueio;
	}
	public void setBloqueio(boolean bloqueio) {
		this.bloqueio = bloqueio;
	}
	@Override
	public int hashCode() {
		// Combines every field that equals compares, so equal objects hash alike; the boolean maps
		// to 1231 or 1237, the same values Boolean.hashCode uses, and each null field counts as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + (bloqueio ? 1231 : 1237);
		result = prime * result + ((cnpjDistribuidor == null) ? 0 : cnpjDistribuidor.hashCode());
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		result = prime * result + ((ultimoAcesso == null) ? 0 : ultimoAcesso.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Using getClass rather than instanceof means a subclass instance is never equal to an
		// Acesso; each nullable field matches only null or an equal value.
		if (getClass() != obj.getClass()) return false;
		Acesso other = (Acesso) obj;
		if (bloqueio != other.bloqueio) return false;
		if (cnpjDistribuidor == null) {
			if (other.cnpjDistribuidor != null) return false;
		} else if (!cnpjDistribuidor.equals(other.cnpjDistribuidor)) return false;
		if (codigo == null) {
			if (other.codigo != null) return false;
		} else if (!codigo.equals(other.codigo)) return false;
		if (ultimoAcesso == null) {
			if (other.ultimoAcesso != null) return false;
		} else if (!ultimoAcesso.equals(other.ultimoAcesso)) return false;
		return true;
	}
}
