/*
 * Holds the Conexao passed to the constructor and has no queries of its own.
 */
package com.zenrelia.sfv.dao;

import com.zenrelia.sfv.database.Conexao;

public class MetasVendedorDao {

    public String TAG = "MetasVendedorDao";
    Conexao conexao;

    public MetasVendedorDao(Conexao conexao){
        this.conexao = conexao;
    }
}
