/*
 * Carries one visit record as a plain serializable bean: distributor and client identifiers, when
 * and where the visit takes place, a return date with its flag, the reason and notes, two status
 * integers and five per-week flags. Every field has its own getter and setter, which assign or
 * return the value with no checks. The formats of dates, times and coordinates, all kept as
 * strings, are therefore left to the callers. The SITUACAO constants list status codes 0 to 3, but
 * the class does not enforce them.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

public class Visita implements Serializable {
	
	/**
	 * Kept fixed so serialized copies stay readable; changing it makes Java reject objects
	 * serialized under the old value with an InvalidClassException.
	 */
	private static final long serialVersionUID = -2503693611196437996L;

	/**
	 * Status codes 0 to 3; on a new object situacao and preSituacao are both 0, which equals
	 * SITUACAO_PENDENTE.
	 */
	public static int SITUACAO_PENDENTE = 0; 
	public static int SITUACAO_ENVIADA = 1;
	public static int SITUACAO_LIXEIRA = 2;
	public static int SITUACAO_EXCLUSAO = 3;
		
	/**
	 * Boxed, so it stays null until setId runs, which is distinct from an id of 0; unboxing it
	 * while null throws NullPointerException.
	 */
	private Integer id;
	private String cnpjDistribuidor;
	private String cnpjCpfCliente;
	private String razaoSocialCliente;
	/**
	 * The only string field with a default: it starts empty, while every other string field starts
	 * null.
	 */
	private String contatoCliente = "";
	private String cpfRepresentate;
	private String codigo;
	/**
	 * Date and time are separate strings that are never parsed here, so any format the callers use
	 * passes through unchanged.
	 */
	private String dataVisita;
	private String horaVisita;
	/**
	 * Two coordinate pairs are kept, latVisita/lngVisita and latitude/longitude; each pair is set
	 * through its own setters and neither is derived from the other.
	 */
	private String latVisita;
	private String lngVisita;
	private String latitude;
	private String longitude;
	private String local;
	private String cep;
	private String cidadeuf;
	private String telefone;
	private String dataRetorno;
	private String horarioPreferencial;
	/**
	 * Set independently of dataRetorno; the class neither clears dataRetorno when this is false
	 * nor requires it when this is true.
	 */
	private boolean possuiRetorno;
	private String codVisita;
    private String motivoVisita;
	private String observacao;
	private boolean marcada;
	/**
	 * preSituacao and situacao are separate ints that their setters change independently; neither
	 * setter checks the value against the SITUACAO codes.
	 */
	private int preSituacao;
	private int situacao;
	private String visitaDataUpdate;
    /**
     * Five independent week flags, all false on a new object; nothing limits how many of them are
     * set at once.
     */
    private boolean visitaSemana1;
    private boolean visitaSemana2;
    private boolean visitaSemana3;
    private boolean visitaSemana4;
    private boolean visitaSemana5;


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
		this.cnpjDistribuidor = cnpjDistribuidor;
	}

	public String getCnpjCpfCliente() {
		return cnpjCpfCliente;
	}

	public void setCnpjCpfCliente(String cnpjCpfCliente) {
		this.cnpjCpfCliente = cnpjCpfCliente;
	}

	public String getRazaoSocialCliente() {
		return razaoSocialCliente;
	}

	public void setRazaoSocialCliente(String razaoSocialCliente) {
		this.razaoSocialCliente = razaoSocialCliente;
	}
	
	public String getContatoCliente() {
		return contatoCliente;
	}

	public void setContatoCliente(String contatoCliente) {
		this.contatoCliente = contatoCliente;
	}

	public String getCpfRepresentate() {
		return cpfRepresentate;
	}

	public void setCpfRepresentate(String cpfRepresentate) {
		this.cpfRepresentate = cpfRepresentate;
	}

	public String getDataVisita() {
		return dataVisita;
	}

	public void setDataVisita(String dataVisita) {
		this.dataVisita = dataVisita;
	}

	public String getHoraVisita() {
		return horaVisita;
	}

	public void setHoraVisita(String horaVisita) {
		this.horaVisita = horaVisita;
	}

	public String getDataRetorno() {
		return dataRetorno;
	}

	public void setDataRetorno(String dataRetorno) {
		this.dataRetorno = dataRetorno;
	}

	public String getHorarioPreferencial() {
		return horarioPreferencial;
	}

	public void setHorarioPreferencial(String horarioPreferencial) {
		this.horarioPreferencial = horarioPreferencial;
	}

	public String getCodVisita() {
		return codVisita;
	}

	public void setCodVisita(String codVisita) {
		this.codVisita = codVisita;
	}

	public String getMotivoVisita() {
		return motivoVisita;
	}

	public void setMotivoVisita(String motivoVisita) {
		this.motivoVisita = motivoVisita;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public int getPreSituacao() {
		return preSituacao;
	}

	public void setPreSituacao(int preSituacao) {
		this.preSituacao = preSituacao;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public boolean isMarcada() {
		return marcada;
	}

	public void setMarcada(boolean marcada) {
		this.marcada = marcada;
	}

	public boolean isPossuiRetorno() {
		return possuiRetorno;
	}

	public void setPossuiRetorno(boolean possuiRetorno) {
		this.possuiRetorno = possuiRetorno;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getCidadeuf() {
		return cidadeuf;
	}

	public void setCidadeuf(String cidadeuf) {
		this.cidadeuf = cidadeuf;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public boolean isVisitaSemana1() { return visitaSemana1; }

	public void setVisitaSemana1(boolean visitaSemana1) { this.visitaSemana1 = visitaSemana1; }

	public boolean isVisitaSemana2() { return visitaSemana2; }

	public void setVisitaSemana2(boolean visitaSemana2) { this.visitaSemana2 = visitaSemana2; }

	public boolean isVisitaSemana3() { return visitaSemana3; }

	public void setVisitaSemana3(boolean visitaSemana3) { this.visitaSemana3 = visitaSemana3; }

	public boolean isVisitaSemana4() { return visitaSemana4; }

	public void setVisitaSemana4(boolean visitaSemana4) { this.visitaSemana4 = visitaSemana4; }

	public boolean isVisitaSemana5() { return visitaSemana5; }

	public void setVisitaSemana5(boolean visitaSemana5) { this.visitaSemana5 = visitaSemana5; }

	public String getVisitaDataUpdate() { return visitaDataUpdate; }

	public void setVisitaDataUpdate(String visitaDataUpdate) { this.visitaDataUpdate = visitaDataUpdate; }

	public String getLatVisita() {
		return latVisita;
	}

	public void setLatVisita(String latVisita) {
		this.latVisita = latVisita;
	}

	public String getLngVisita() {
		return lngVisita;
	}

	public void setLngVisita(String lngVisita) {
		this.lngVisita = lngVisita;
	}

}
