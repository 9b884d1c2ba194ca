/*
 * Holds a specific goal for a representative at a distributor, tied to a code and a name and typed
 * by tipo, with target and achieved quantity and value, a discount, a prize and a free-text note.
 * Three derived getters report what remains of the quantity and value targets and how much of the
 * value target is reached: the two remaining amounts never go below zero and the percentage never
 * exceeds 100. equals and hashCode compare every field except observacao. getTipoAsString maps the
 * integers used by the FILTRO constants to display labels.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;

public class ReferenciaEspecifica implements Serializable {

    /**
     * Filter codes 0 to 3. getTipoAsString switches on the literals 1 to 3 rather than on these
     * constants, so renumbering them means changing both places.
     */
    public static final int FILTRO_TODOS        = 0;
    public static final int FILTRO_PRODUTO      = 1;
    public static final int FILTRO_FABRICANTE   = 2;
    public static final int FILTRO_FAMILIA      = 3;

    private static final long serialVersionUID = 9108888203435604872L;

    private int id;
    private int tipo;
    private String cnpjDistribuidor;
    private String cpfRepresentante;
    private String codigo;
    private String nome;
    private int qtdMeta;
    private float valorMeta;
    private int qtdRealizado;
    private float valorRealizado;
    private float desconto;
    private float premio;
    /**
     * observacao is the one field left out of equals and hashCode, so two goals that differ only
     * in their note are equal and hash alike.
     */
    private String observacao;

    public int getId() {
        return id;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo( int tipo ) {
        this.tipo = tipo;
    }

    public String getCnpjDistribuidor() {
        return cnpjDistribuidor;
    }

    public void setCnpjDistribuidor( String cnpjDistribuidor ) {
        this.cnpjDistribuidor = cnpjDistribuidor;
    }

    public String getCpfRepresentante() {
        return cpfRepresentante;
    }

    public void setCpfRepresentante( String cpfRepresentante ) {
        this.cpfRepresentante = cpfRepresentante;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo( String codigo ) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome( String nome ) {
        this.nome = nome;
    }

    public int getQtdMeta() {
        return qtdMeta;
    }

    public void setQtdMeta( int qtdMeta ) {
        this.qtdMeta = qtdMeta;
    }

    public float getValorMeta() {
        return valorMeta;
    }

    public void setValorMeta( float valorMeta ) {
        this.valorMeta = valorMeta;
    }

    public int getQtdRealizado() {
        return qtdRealizado;
    }

    public void setQtdRealizado( int qtdRealizado ) {
        this.qtdRealizado = qtdRealizado;
    }

    public float getValorRealizado() {
        return valorRealizado;
    }

    public void setValorRealizado( float valorRealizado ) {
        this.valorRealizado = valorRealizado;
    }

    public float getDesconto() {
        return desconto;
    }

    public void setDesconto( float desconto ) {
        this.desconto = desconto;
    }

    public float getPremio() {
        return premio;
    }

    public void setPremio( float premio ) {
        this.premio = premio;
    }

    public void setObservacao( String observacao ) {
        this.observacao = observacao;
    }

    public String getObservacao() {
        return observacao;
    }

    /**
     * Remaining quantity to reach the goal, floored at 0: a meta of 100 with 40 done gives 60, and
     * with 120 done gives 0.
     */
    public int getDiferencaQtd() {
        return( this.qtdMeta - this.qtdRealizado ) < 0 ? 0 : ( this.qtdMeta - this.qtdRealizado );
    }

    /**
     * Same floor for values, computed in float and widened to double, so a meta of 500.0 with
     * 320.0 achieved gives 180.0 and an overshoot gives 0.
     */
    public double getDiferencaVal() {
        return( this.valorMeta - this.valorRealizado ) < 0 ? 0 : ( this.valorMeta - this.valorRealizado );
    }

    /**
     * Achieved share of the value goal in whole percent, truncated rather than rounded and capped
     * at 100, so 33 out of 40 is 82.5 and is returned as 82. A zero valorMeta does not throw: any
     * positive valorRealizado gives infinity and so 100, while 0 over 0 gives NaN, which fails the
     * comparison and casts to 0.
     */
    public int getDiferencaValPercent() {
        return( ( ( this.valorRealizado / this.valorMeta ) * 100 ) >= 100 ) ? 100 : (int)( ( this.valorRealizado / this.valorMeta )
            * 100 );
    }

    /**
     * 31-based fold over the twelve compared fields, with floats entering through floatToIntBits
     * to match equals; observacao is skipped here as it is in equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
            * result
            + ( ( cnpjDistribuidor == null ) ? 0 : cnpjDistribuidor.hashCode() );
        result = prime * result + ( ( codigo == null ) ? 0 : codigo.hashCode() );
        result = prime
            * result
            + ( ( cpfRepresentante == null ) ? 0 : cpfRepresentante.hashCode() );
        result = prime * result + Float.floatToIntBits( desconto );
        result = prime * result + id;
        result = prime * result + ( ( nome == null ) ? 0 : nome.hashCode() );
        result = prime * result + Float.floatToIntBits( premio );
        result = prime * result + qtdMeta;
        result = prime * result + qtdRealizado;
        result = prime * result + tipo;
        result = prime * result + Float.floatToIntBits( valorMeta );
        result = prime * result + Float.floatToIntBits( valorRealizado );
        return result;
    }

    /**
     * The runtime class must match exactly. String fields match when both are null or when equals
     * holds, and floats compare by bit pattern, so NaN matches NaN and 0.0f differs from -0.0f.
     */
    @Override
    public boolean equals( Object obj ) {
        if( this == obj ) {
            return true;
        } else if( obj == null ) {
            return false;
        } else if( getClass() != obj.getClass() ) {
            return false;
        }

        ReferenciaEspecifica other = (ReferenciaEspecifica)obj;

        if( cnpjDistribuidor == null ) {
            if( other.cnpjDistribuidor != null ) {
                return false;
            }
        } else if( !cnpjDistribuidor.equals( other.cnpjDistribuidor ) ) {
            return false;
        }
        if( codigo == null ) {
            if( other.codigo != null ) {
                return false;
            }
        } else if( !codigo.equals( other.codigo ) ) {
            return false;
        }
        if( cpfRepresentante == null ) {
            if( other.cpfRepresentante != null ) {
                return false;
            }
        } else if( !cpfRepresentante.equals( other.cpfRepresentante ) ) {
            return false;
        }
        if( Float.floatToIntBits( desconto ) != Float.floatToIntBits( other.desconto ) ) {
            return false;
        } else if( id != other.id ) {
            return false;
        }
        if( nome == null ) {
            if( other.nome != null ) {
                return false;
            }
        } else if( !nome.equals( other.nome ) ) {
            return false;
        }
        if( Float.floatToIntBits( premio ) != Float.floatToIntBits( other.premio ) ) {
            return false;
        } else if( qtdMeta != other.qtdMeta ) {
            return false;
        } else if( qtdRealizado != other.qtdRealizado ) {
            return false;
        } else if( tipo != other.tipo ) {
            return false;
        } else if( Float.floatToIntBits( valorMeta ) != Float.floatToIntBits( other.valorMeta ) ) {
            return false;
        } else if( Float.floatToIntBits( valorRealizado ) != Float.floatToIntBits( other.valorRealizado ) ) {
            return false;
        }
        return true;
    }

    /**
     * Retorna o tipo de filtro como string.
     */
    public static final String getTipoAsString( int tipo ) {

        String s;

        switch( tipo ) {
            case 1:
                s = "Produto";
                break;

            case 2:
                s = "Fabricante";
                break;

            case 3:
                s = "Família";
                break;

            default:
                s = "Todos";
                break;
        }

        return s;
    }

}
