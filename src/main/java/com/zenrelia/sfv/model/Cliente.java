/*
 * Serializable data holder for one customer record, filled through setters and read through
 * getters, with a few derived or write-only fields. Most String setters turn null into "", so
 * those getters never return null; id and visitaDataUpdate are stored as given, and the Date
 * fields default to null. The price table arrives as a letter and is stored as the index that
 * Parametros.getTabela returns. The two compare* fields are read only through getCompare, which
 * picks one sort key per criterion.
 */
package com.zenrelia.sfv.model;

import com.zenrelia.sfv.util.Parametros;

import java.io.Serializable;
import java.util.Date;

/**
 * Cliente da base do distribuidor (tbl_basedados_cliente). Os textos nunca ficam null (null vira ""),
 * exceto id e visitaDataUpdate. status: 0 liberado, 1 em atraso tolerado, 2 bloqueado.
 */
public class Cliente implements Serializable {

	/**
	 * A fixed stream version lets Java serialization accept earlier instances as long as field
	 * changes stay compatible; changing the number makes previously serialized Cliente objects
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the only text field with neither a "" default nor null normalization in its setter,
	 * so it is null until setId is called.
	 */
	private String id;
	private String cnpjDistribuidor = "";
	private String cnpjCpfCliente = "";
	private String codigoCliente = "";
	private String razaoSocial = "";
	private String nomeFantasia = "";
	private String inscricaoEstadual = "";
	private String endereco = "";
	private String bairro = "";
	private String cidade = "";
	private String estado = "";
	private String cep = "";
	private String contato = "";
	private String telefone = "";
	private String telefone2 = "";
	private String email = "";
	private String nomeRt = "";
	private String crmvRt = "";
	private String rgRT = "";
	private String cpfRT = "";
	private String liberaVenda = "";
	/**
	 * Holds the index returned by Parametros.getTabela, not the letter; the default 0 applies
	 * until setTabelaCliente runs.
	 */
	private int tabelaCliente;
	/**
	 * Stored without a range check; getCompare(1) turns it into its decimal text.
	 */
	private int status;
	private String dataUltimaCompra = "";
	private String valorUltimaCompra = "";
	private String dataMaiorCompra = "";
	private String valorMaiorCompra = "";
	private String dataVisita = "";
	private String horarioPreferencialVisita = "";
	/**
	 * Sort-only copies of the purchase and visit dates, readable only through getCompare(3) and
	 * getCompare(2). They start as "" and stay that way until their own setters run, independent
	 * of dataUltimaCompra and dataVisita.
	 */
	private String compareDataUltimaCompra = "";
	private String compareDataVisita = "";
	/**
	 * Per-payment-method values kept as int exactly as set; nothing in this class interprets them.
	 */
	private int blockDinheiro;
	private int blockDeposito;
	private int blockCheque;
	private int blockBoleto;
	private int blockCartao;
	/**
	 * A float, unlike limiteCredito, which is a double; both read 0 when never set.
	 */
	private float descontoFidelidade;
	/**
	 * Both expiry dates default to null, and their setters store the reference as given, without
	 * copying the mutable Date.
	 */
	private Date validadeAlvaraAnvisa;
	private Date validadeAlvaraAgricultura;
	private String roteiro = "";
	private String setor = "";
	private String mensagemCliente = "";
	private double limiteCredito;
	/**
	 * One flag for each week number from 1 to 5, all false until set.
	 */
	private boolean visitaSemana1;
	private boolean visitaSemana2;
	private boolean visitaSemana3;
	private boolean visitaSemana4;
	private boolean visitaSemana5;
	/**
	 * Unlike the other text fields it has no "" default, so getVisitaDataUpdate returns null until
	 * it is set and again after setVisitaDataUpdate(null).
	 */
	private String visitaDataUpdate;
	/**
	 * Coordinates are kept as text and normalized like the other strings, so an unset position
	 * reads as "" rather than null.
	 */
	private String latitude = "";
	private String longitude = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCnpjDistribuidor() {
		return cnpjDistribuidor;
	}

	public void setCnpjDistribuidor(String cnpjDistribuidor) {
		// setCnpjDistribuidor(null) stores "", which keeps the getter non-null. Every String
		// setter below follows the same pattern except setId, setTabelaCliente and
		// setVisitaDataUpdate.
		this.cnpjDistribuidor = cnpjDistribuidor == null ? "" : cnpjDistribuidor;
	}

	public String getCnpjCpfCliente() {
		return cnpjCpfCliente;
	}

	public void setCnpjCpfCliente(String cnpjCpfCliente) {
		this.cnpjCpfCliente = cnpjCpfCliente == null ? "" : cnpjCpfCliente;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente == null ? "" : codigoCliente;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial == null ? "" : razaoSocial;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia == null ? "" : nomeFantasia;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual == null ? "" : inscricaoEstadual;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco == null ? "" : endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro == null ? "" : bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade == null ? "" : cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado == null ? "" : estado;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep == null ? "" : cep;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato == null ? "" : contato;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone == null ? "" : telefone;
	}

	public String getTelefone2() {
		return telefone2;
	}

	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2 == null ? "" : telefone2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public String getNomeRt() {
		return nomeRt;
	}

	public void setNomeRt(String nomeRt) {
		this.nomeRt = nomeRt == null ? "" : nomeRt;
	}

	public String getCrmvRt() {
		return crmvRt;
	}

	public void setCrmvRt(String crmvRt) {
		this.crmvRt = crmvRt == null ? "" : crmvRt;
	}

	public String getRgRT() {
		return rgRT;
	}

	public void setRgRT(String rgRT) {
		this.rgRT = rgRT == null ? "" : rgRT;
	}

	public String getCpfRT() {
		return cpfRT;
	}

	public void setCpfRT(String cpfRT) {
		this.cpfRT = cpfRT == null ? "" : cpfRT;
	}

	public String getLiberaVenda() {
		return liberaVenda;
	}

	public void setLiberaVenda(String liberaVenda) {
		this.liberaVenda = liberaVenda == null ? "" : liberaVenda;
	}

	/** Indice da tabela de preco (0 = A), ou -1 se a letra nao for reconhecida. */
	public int getTabelaCliente() {
		return tabelaCliente;
	}

	/**
	 * Takes a letter, but getTabelaCliente returns the resulting int, so the pair is not
	 * symmetric: the getter's value has to be turned back into a letter before it can be passed in
	 * again.
	 */
	public void setTabelaCliente(String letra) {
		this.tabelaCliente = Parametros.getTabela(letra);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDataUltimaCompra() {
		return dataUltimaCompra;
	}

	public void setDataUltimaCompra(String dataUltimaCompra) {
		this.dataUltimaCompra = dataUltimaCompra == null ? "" : dataUltimaCompra;
	}

	public String getValorUltimaCompra() {
		return valorUltimaCompra;
	}

	public void setValorUltimaCompra(String valorUltimaCompra) {
		this.valorUltimaCompra = valorUltimaCompra == null ? "" : valorUltimaCompra;
	}

	public String getDataMaiorCompra() {
		return dataMaiorCompra;
	}

	public void setDataMaiorCompra(String dataMaiorCompra) {
		this.dataMaiorCompra = dataMaiorCompra == null ? "" : dataMaiorCompra;
	}

	public String getValorMaiorCompra() {
		return valorMaiorCompra;
	}

	public void setValorMaiorCompra(String valorMaiorCompra) {
		this.valorMaiorCompra = valorMaiorCompra == null ? "" : valorMaiorCompra;
	}

	public String getDataVisita() {
		return dataVisita;
	}

	public void setDataVisita(String dataVisita) {
		this.dataVisita = dataVisita == null ? "" : dataVisita;
	}

	public String getHorarioPreferencialVisita() {
		return horarioPreferencialVisita;
	}

	public void setHorarioPreferencialVisita(String horarioPreferencialVisita) {
		this.horarioPreferencialVisita = horarioPreferencialVisita == null ? "" : horarioPreferencialVisita;
	}

	/**
	 * There is no getter; the value is exposed only as sort key 3 of getCompare.
	 */
	public void setCompareDataUltimaCompra(String compareDataUltimaCompra) {
		this.compareDataUltimaCompra = compareDataUltimaCompra == null ? "" : compareDataUltimaCompra;
	}

	/**
	 * Likewise write-only outside getCompare, where it is key 2.
	 */
	public void setCompareDataVisita(String compareDataVisita) {
		this.compareDataVisita = compareDataVisita == null ? "" : compareDataVisita;
	}

	public int getBlockDinheiro() {
		return blockDinheiro;
	}

	public void setBlockDinheiro(int blockDinheiro) {
		this.blockDinheiro = blockDinheiro;
	}

	public int getBlockDeposito() {
		return blockDeposito;
	}

	public void setBlockDeposito(int blockDeposito) {
		this.blockDeposito = blockDeposito;
	}

	public int getBlockCheque() {
		return blockCheque;
	}

	public void setBlockCheque(int blockCheque) {
		this.blockCheque = blockCheque;
	}

	public int getBlockBoleto() {
		return blockBoleto;
	}

	public void setBlockBoleto(int blockBoleto) {
		this.blockBoleto = blockBoleto;
	}

	public int getBlockCartao() {
		return blockCartao;
	}

	public void setBlockCartao(int blockCartao) {
		this.blockCartao = blockCartao;
	}

	public float getDescontoFidelidade() {
		return descontoFidelidade;
	}

	public void setDescontoFidelidade(float descontoFidelidade) {
		this.descontoFidelidade = descontoFidelidade;
	}

	public Date getValidadeAlvaraAnvisa() {
		// Returns the stored reference, so changing the returned Date changes this customer.
		return validadeAlvaraAnvisa;
	}

	public void setValidadeAlvaraAnvisa(Date validadeAlvaraAnvisa) {
		this.validadeAlvaraAnvisa = validadeAlvaraAnvisa;
	}

	public Date getValidadeAlvaraAgricultura() {
		return validadeAlvaraAgricultura;
	}

	public void setValidadeAlvaraAgricultura(Date validadeAlvaraAgricultura) {
		this.validadeAlvaraAgricultura = validadeAlvaraAgricultura;
	}

	public String getRoteiro() {
		return roteiro;
	}

	public void setRoteiro(String roteiro) {
		this.roteiro = roteiro == null ? "" : roteiro;
	}

	public String getSetor() {
		return setor;
	}

	public void setSetor(String setor) {
		this.setor = setor == null ? "" : setor;
	}

	public String getMensagemCliente() {
		return mensagemCliente;
	}

	public void setMensagemCliente(String mensagemCliente) {
		this.mensagemCliente = mensagemCliente == null ? "" : mensagemCliente;
	}

	public double getLimiteCredito() {
		// A double that reads 0.0 when never set; the setter does no sign or range check.
		return limiteCredito;
	}

	public void setLimiteCredito(double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public boolean isVisitaSemana1() {
		return visitaSemana1;
	}

	public void setVisitaSemana1(boolean visitaSemana1) {
		this.visitaSemana1 = visitaSemana1;
	}

	public boolean isVisitaSemana2() {
		return visitaSemana2;
	}

	public void setVisitaSemana2(boolean visitaSemana2) {
		this.visitaSemana2 = visitaSemana2;
	}

	public boolean isVisitaSemana3() {
		return visitaSemana3;
	}

	public void setVisitaSemana3(boolean visitaSemana3) {
		this.visitaSemana3 = visitaSemana3;
	}

	public boolean isVisitaSemana4() {
		return visitaSemana4;
	}

	public void setVisitaSemana4(boolean visitaSemana4) {
		this.visitaSemana4 = visitaSemana4;
	}

	public boolean isVisitaSemana5() {
		return visitaSemana5;
	}

	public void setVisitaSemana5(boolean visitaSemana5) {
		this.visitaSemana5 = visitaSemana5;
	}

	public String getVisitaDataUpdate() {
		return visitaDataUpdate;
	}

	public void setVisitaDataUpdate(String visitaDataUpdate) {
		// Stored as given, so null is kept, unlike in the other text setters.
		this.visitaDataUpdate = visitaDataUpdate;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude == null ? "" : latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude == null ? "" : longitude;
	}

	/**
	 * Chave de ordenacao da lista: 1 status, 2 data da visita, 3 ultima compra (yyyy-MM-dd),
	 * qualquer outro valor a razao social.
	 */
	public String getCompare(int criterio) {
		// Example: with status 2, getCompare(1) returns "2", and a criterion of 0, 4 or -1 falls
		// to the default and returns razaoSocial. Every key is a String, so a caller comparing
		// them gets lexical order: yyyy-MM-dd keys then sort chronologically, a "" key sorts
		// before any date, and single-digit status codes sort in numeric order.
		switch (criterio) {
			case 1:
				return String.valueOf(status);
			case 2:
				return compareDataVisita;
			case 3:
				return compareDataUltimaCompra;
			default:
				return razaoSocial;
		}
	}
}
