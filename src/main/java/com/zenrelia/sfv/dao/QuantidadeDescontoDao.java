package com.zenrelia.sfv.dao;

import android.util.Log;

import com.zenrelia.sfv.database.Conexao;

/**
 * Inserts quantity-discount rows into tbl_quantidade_desconto. It never opens or closes the
 * connection itself.
 */
public class QuantidadeDescontoDao {

	private Conexao conexao;
	private String TAG = "QuantidadeDescontoDao";

	public QuantidadeDescontoDao(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Metodo para inserir um desconto por quantidade
	 * @param cnpj_distribuidor
	 * @param cod_prod
	 * @param sequencia
	 * @param quantidade
	 * @param desconto
	 * @return true se o registro foi inserido, false em caso de erro
	 */
	public boolean grava_quantidade_desconto(String cnpj_distribuidor,
			String cod_prod, String sequencia, String quantidade,
			String desconto) {
		try {
			String sql = "INSERT INTO tbl_quantidade_desconto (cnpj_distri,cod_prod,sequencia,quantidade,desconto) VALUES (?,?,?,?,?)";
			String[] args = { cnpj_distribuidor, cod_prod, sequencia,
					quantidade, desconto };

			// The result mirrors executeUpdate's boolean. A thrown exception is logged and also
			// reported as false.
			if (conexao.executeUpdate(sql, args)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			Log.e(TAG, "Erro ao inserir a registro: " + e.getMessage());
			return false;
		}
	}
}
