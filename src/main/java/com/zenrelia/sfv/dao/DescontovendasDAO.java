/*
 * Stores and looks up sales discount tiers per distributor in tbl_desconto_vendas. carregaDesconto
 * opens and closes the shared connection itself. salvar neither connects nor disconnects, so it
 * runs on whatever state the caller left conexao in.
 */
package com.zenrelia.sfv.dao;

import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Descontovendas;

public class DescontovendasDAO {

    private String TAG = "DescontoVendasDai";
    private Conexao conexao;

    public DescontovendasDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Binds values in the SQL column order, which puts sequencia last, unlike the parameter list.
     * Returns false when executeUpdate reports failure or throws.
     */
    public boolean salvar(String cnpj_distribuidor, String sequencia, String valor, String peso, String desconto) {
        String sql;
        boolean sucesso = true;
        String[] args;

        try {
            sql = "INSERT INTO tbl_desconto_vendas (cnpj_distribuidor,valor,peso,desconto,sequencia) VALUES (?,?,?,?,?)";
            args = new String[]{cnpj_distribuidor, valor, peso, desconto, sequencia};
            if (!this.conexao.executeUpdate(sql, args)) {
                sucesso = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir a registro DESCONTO VENDAS : " + e.getMessage());
            sucesso = false;
        }

        return sucesso;
    }

    /**
     * Picks the tier with the largest valor not above the given amount. For example, with tiers at
     * 100, 500 and 1000, an amount of 750 returns the 500 tier. When no tier qualifies it returns
     * a zeroed Descontovendas with codigo 0; only an exception yields null.
     */
    public Descontovendas carregaDesconto(String cnpjDistribuidor, Double valor) {

        Descontovendas descontovendas;
        Cursor cursor = null;

        try {
            this.conexao.conectar();

            String sql = "SELECT * FROM tbl_desconto_vendas WHERE cnpj_distribuidor= ? AND valor <= ? ORDER BY valor DESC LIMIT 0,1";
            // The amount is bound as its Double text, so 750 is sent as "750.0".
            String[] args = {cnpjDistribuidor, String.valueOf(valor)};

            cursor = this.conexao.executeQuery(sql, args);

            // Both early returns below still pass through finally, which closes the cursor and the
            // connection.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                descontovendas = new Descontovendas();
                descontovendas.setCodigo(cursor.getLong(cursor.getColumnIndex("_id")));
                descontovendas.setValor(cursor.getFloat(cursor.getColumnIndex("valor")));
                descontovendas.setDesconto(cursor.getFloat(cursor.getColumnIndex("desconto")));
                descontovendas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));

                return descontovendas;
            } else {
                descontovendas = new Descontovendas();
                descontovendas.setCodigo(0L);
                descontovendas.setValor(0F);
                descontovendas.setDesconto(0F);
                descontovendas.setSequencia(0);

                return descontovendas;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.conexao.closeCursor(cursor);
            this.conexao.desconectar();
        }

        return null;
    }

}
