/*
 * Carries one representative's reference figures for a distributor: a goal, the amount achieved, a
 * discount, customer counts and two period labels, filled and read through plain accessors.
 * Instances are Serializable and compare by value: hashCode folds the same thirteen fields that
 * equals checks, so two records with identical contents count as one in hash-based collections.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

/**
 * Mapeia os dados obtidos para controle de referências.
 * 
 */
public class Referencia implements Serializable {

    public static final String TAG = "Referencia";
    /**
     * Fixed stream identifier; changing it makes earlier serialized Referencia instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7644328079753993131L;

    private int id;
    private String cnpjDistribuidor;
    private String cpfRepresentante;
    private String nomeRepresentante;
    private int tipoValor;
    /**
     * These floats take part in equality by bit pattern, not by ==.
     */
    private float meta;
    private float realizado;
    private float desconto;
    /**
     * The three customer figures are Strings, so equals compares them as text and "5" and "05"
     * count as different.
     */
    private String qtdCliente;
    private String clientesAtendidos;
    private String novosClientes;
    private String periodo1;
    private String periodo2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getNomeRepresentante() {
        return nomeRepresentante;
    }

    public void setNomeRepresentante(String nomeRepresentante) {
        this.nomeRepresentante = nomeRepresentante;
    }

    public int getTipoValor() {
        return tipoValor;
    }

    public void setTipoValor(int tipoValor) {
        this.tipoValor = tipoValor;
    }

    public float getMeta() {
        return meta;
    }

    public void setMeta(float meta) {
        this.meta = meta;
    }

    public float getRealizado() {
        return realizado;
    }

    public void setRealizado(float realizado) {
        this.realizado = realizado;
    }

    public float getDesconto() {
        return desconto;
    }

    public void setDesconto(float desconto) {
        this.desconto = desconto;
    }

    public String getQtdCliente() {
        return qtdCliente;
    }

    public void setQtdCliente(String qtdCliente) {
        this.qtdCliente = qtdCliente;
    }

    public String getClientesAtendidos() {
        return clientesAtendidos;
    }

    public void setClientesAtendidos(String clientesAtendidos) {
        this.clientesAtendidos = clientesAtendidos;
    }

    public String getNovosClientes() {
        return novosClientes;
    }

    public void setNovosClientes(String novosClientes) {
        this.novosClientes = novosClientes;
    }

    public String getPeriodo1() {
        return periodo1;
    }

    public void setPeriodo1(String periodo1) {
        this.periodo1 = periodo1;
    }

    public String getPeriodo2() {
        return periodo2;
    }

    public void setPeriodo2(String periodo2) {
        this.periodo2 = periodo2;
    }

    /**
     * Standard 31-based fold: starting from 1, each field in turn multiplies the running result by
     * 31 and adds its own hash, and a null String adds 0. Floats enter through
     * Float.floatToIntBits, matching how equals compares them, so equal objects always hash alike.
     * Every field has a setter, so changing one while the object is a HashSet element or a HashMap
     * key leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((clientesAtendidos == null) ? 0 : clientesAtendidos.hashCode());
        result = prime * result + ((cnpjDistribuidor == null) ? 0 : cnpjDistribuidor.hashCode());
        result = prime * result + ((cpfRepresentante == null) ? 0 : cpfRepresentante.hashCode());
        result = prime * result + Float.floatToIntBits(desconto);
        result = prime * result + id;
        result = prime * result + Float.floatToIntBits(meta);
        result = prime * result + ((nomeRepresentante == null) ? 0 : nomeRepresentante.hashCode());
        result = prime * result + ((novosClientes == null) ? 0 : novosClientes.hashCode());
        result = prime * result + ((periodo1 == null) ? 0 : periodo1.hashCode());
        result = prime * result + ((periodo2 == null) ? 0 : periodo2.hashCode());
        result = prime * result + ((qtdCliente == null) ? 0 : qtdCliente.hashCode());
        result = prime * result + Float.floatToIntBits(realizado);
        result = prime * result + tipoValor;
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance is never equal to a
     * Referencia. String fields match when both are null or when equals holds.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Referencia other = (Referencia) obj;
        if (clientesAtendidos == null) {
            if (other.clientesAtendidos != null)
                return false;
        } else if (!clientesAtendidos.equals(other.clientesAtendidos))
            return false;
        if (cnpjDistribuidor == null) {
            if (other.cnpjDistribuidor != null)
                return false;
        } else if (!cnpjDistribuidor.equals(other.cnpjDistribuidor))
            return false;
        if (cpfRepresentante == null) {
            if (other.cpfRepresentante != null)
                return false;
        } else if (!cpfRepresentante.equals(other.cpfRepresentante))
            return false;
        // Bitwise float comparison makes NaN equal to NaN but 0.0f unequal to -0.0f, unlike ==.
        if (Float.floatToIntBits(desconto) != Float.floatToIntBits(other.desconto))
            return false;
        if (id != other.id)
            return false;
        if (Float.floatToIntBits(meta) != Float.floatToIntBits(other.meta))
            return false;
        if (nomeRepresentante == null) {
            if (other.nomeRepresentante != null)
                return false;
        } else if (!nomeRepresentante.equals(other.nomeRepresentante))
            return false;
        if (novosClientes == null) {
            if (other.novosClientes != null)
                return false;
        } else if (!novosClientes.equals(other.novosClientes))
            return false;
        if (periodo1 == null) {
            if (other.periodo1 != null)
                return false;
        } else if (!periodo1.equals(other.periodo1))
            return false;
        if (periodo2 == null) {
            if (other.periodo2 != null)
                return false;
        } else if (!periodo2.equals(other.periodo2))
            return false;
        if (qtdCliente == null) {
            if (other.qtdCliente != null)
                return false;
        } else if (!qtdCliente.equals(other.qtdCliente))
            return false;
        if (Float.floatToIntBits(realizado) != Float.floatToIntBits(other.realizado))
            return false;
        if (tipoValor != other.tipoValor)
            return false;
        return true;
    }


}
