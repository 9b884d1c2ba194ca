/*
 * Writes order history into two tables: salvaPedido adds one header row to tbl_historico_pedido
 * and salvaItens adds one item row to tbl_itens_historico_pedido. Item rows repeat the
 * distributor, customer and order number values of their header, and those shared values are what
 * tie the two tables together. Nothing here checks that the header exists. Both methods bind all
 * values as strings by position and turn any exception into a logged false.
 */
package com.zenrelia.sfv.dao;

import android.util.Log;

import com.zenrelia.sfv.database.Conexao;

public class HistoricoPedidoDao {
    private Conexao conexao;
    private String TAG = "HistoricoPedidoDao";


    public HistoricoPedidoDao(Conexao conexao){
        this.conexao = conexao;
    }

    /**
     * Dates, amounts and the discount arrive already formatted as strings and are stored without
     * parsing.
     */
    public boolean salvaPedido(String cnpj_distribuidor, String cnpj_cpf_cod_cliente, String numero_pedido, String data_pedido,
                               String valor, String tabela, String condicao_pagamento, String data_entrega, String portador,
                               String desconto, String data_nota, String numero_nota){

        boolean find = true;

        try {

            String sql = "INSERT INTO tbl_historico_pedido (cnpj_distribuidor,cnpj_cpf_cod_cliente,numero_pedido,data_pedido,valor," +
                    "tabela,condicao_pagamento,data_entrega,portador,desconto,data_nota,numero_nota) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

            String[] parametros = new String[]{cnpj_distribuidor, cnpj_cpf_cod_cliente, numero_pedido, data_pedido, valor,
                    tabela, condicao_pagamento, data_entrega, portador, desconto, data_nota, numero_nota };

            find = conexao.executeUpdate(sql, parametros);


        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir a registro: " + e.getMessage());
            find = false;
        }

        return find;
    }

    /**
     * The product name is stored next to its code, so a history item can be shown without a
     * product lookup.
     */
    public boolean salvaItens(String cnpj_distribuidor, String cnpj_cpf_cod_cliente, String numero_pedido, String codigo_produto,
                              String nome_produto, String quantidade, String valor_total){

        boolean find = false;

        try {

            String sql = "INSERT INTO tbl_itens_historico_pedido (cnpj_distribuidor,cnpj_cpf_cod_cliente,numero_pedido,codigo_produto " +
                    ",nome_produto,quantidade,valor_total) VALUES (?,?,?,?,?,?,?)";

            String[] parametros = new String[] { cnpj_distribuidor, cnpj_cpf_cod_cliente, numero_pedido, codigo_produto,
                    nome_produto, quantidade, valor_total };

            find = conexao.executeUpdate(sql, parametros);


        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir a registro: " + e.getMessage());
            find = false;
        }

        return find;
    }

}
