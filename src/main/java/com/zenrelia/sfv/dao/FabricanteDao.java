/*
 * Inserts manufacturer rows into tbl_fabricantes, one per salvar call, through the Conexao passed
 * to the constructor.
 */
package com.zenrelia.sfv.dao;

import android.util.Log;

import com.zenrelia.sfv.database.Conexao;

public class FabricanteDao {
    private Conexao conexao;
    private String TAG = "FabricanteDao";

    public FabricanteDao(Conexao conexao){
        this.conexao = conexao;
    }

    public boolean salvar(String cnpj_distribuidor, String cod_fabricante, String nome_fabricante){

        // Starts true and is cleared only when executeUpdate reports false or an exception is
        // caught, so the result matches executeUpdate's.
        boolean find = true;

        try {

            String sql = "INSERT INTO tbl_fabricantes (cnpj_distribuidor,codigo_fabricante,nome_fabricante) VALUES (?,?,?)";
            String[] parametros = new String[] { cnpj_distribuidor, cod_fabricante, nome_fabricante };

            if(!conexao.executeUpdate(sql, parametros))
                find = false;


        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir a registro : " + e.getMessage());
            find = false;
        }

        return find;
    }

}
