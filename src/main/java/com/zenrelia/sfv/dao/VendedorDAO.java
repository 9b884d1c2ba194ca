/*
 * Stores and reads salesperson rows in tbl_basedados_vendedor through the Conexao passed to the
 * constructor. salvar binds 27 string values positionally into one INSERT and returns the result
 * of executeUpdate, without calling conectar or desconectar itself. carregaVendedor opens the
 * connection, runs one SELECT filtered on the column chosen by its tipo argument, and copies the
 * first matching row into a new Vendedor. In its finally block it closes the cursor and then the
 * connection.
 */
package com.zenrelia.sfv.dao;

import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Vendedor;
import com.zenrelia.sfv.util.Parametros;

public class VendedorDAO {
	/**
	 * Selector values for carregaVendedor's tipo argument. Only POR_CNPJ_DISTRIBUIDOR is tested
	 * there, so 0 or any other int filters by cnpj_cpf_vendedor.
	 */
	public static int POR_CPF_REPRESENTANTE = 0;
    public static int POR_CNPJ_DISTRIBUIDOR = 1;

	private String TAG= "VendedorDAO";
	private Conexao conexao;
	
	public VendedorDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Parameters map one-to-one, in order, to the columns of the INSERT. bloqueiaBonificacao is
	 * written to usa_bonificacao, and codi_vendedor to cod_vendedor. Returns whatever
	 * executeUpdate reports, or false if an exception is caught.
	 */
	public boolean salvar(String cnpj_distribuidor, String cnpj_cpf_vendedor,
			String codi_vendedor, String nome_vendedor,
			String email_vendedor, String divisao_vendedor,
			String senha_acesso, String desconto_vendedor,
			String comissao_vendedor, String tipo_preco,
			String tabela_a, String tabela_b, String tabela_c, String tabela_d,
			String tabela_e, String tabela_f, String tabela_g, String tabela_h, String tabela_i, String tabela_j,
			String datahoraCredito, String credito, String porcentagemCredito, String tipoCredito, String bloqueiaBonificacao, String acrescimoNaPromocao, String porcentagemAcrescimo
	) {
		boolean ret = false;

		try {
			String sql = "INSERT INTO tbl_basedados_vendedor (cnpj_distribuidor,cnpj_cpf_vendedor,cod_vendedor,nome,email,divisao,senha_acesso,desconto,comissao,tipo_preco,tabela_a,tabela_b,tabela_c,tabela_d,tabela_e,tabela_f,tabela_g,tabela_h,tabela_i,tabela_j,datahora_credito,credito,porcentagem_credito,tipo_credito,usa_bonificacao, acrescimo_na_promocao, porcentagem_acrescimo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// Position in this array must match both the column list and the count of "?" marks
			// (27). Adding a column means adding a name, a "?" and a value at the same index, or
			// values land in the wrong columns.
			String params[] = { cnpj_distribuidor, cnpj_cpf_vendedor,
					codi_vendedor, nome_vendedor, email_vendedor,
					divisao_vendedor, senha_acesso, desconto_vendedor,
					comissao_vendedor, tipo_preco,
					tabela_a, tabela_b, tabela_c,
					tabela_d, tabela_e, tabela_f, tabela_g, tabela_h, tabela_i, tabela_j,
					datahoraCredito, credito, porcentagemCredito, tipoCredito, bloqueiaBonificacao, acrescimoNaPromocao, porcentagemAcrescimo
					};

			ret = conexao.executeUpdate(sql, params);

		} catch (Exception e) {
			// The error text is logged and false is returned, so a caller only learns that the
			// insert did not succeed.
			Log.e(TAG, "Erro ao inserir a registro: " + e.getMessage());
			ret = false;
		}

		return ret;
	}

	/**
	 * The single value is matched against cnpj_distribuidor when tipo is POR_CNPJ_DISTRIBUIDOR,
	 * otherwise against cnpj_cpf_vendedor. Returns null when no row matches or the query throws.
	 * An exception raised while copying columns is caught, and the Vendedor is returned with the
	 * fields set up to that point.
	 */
	public Vendedor carregaVendedor(String cnpjDistribuidor, int tipo) {
		Vendedor vendedor = null;
		Cursor cursor = null;
		
		try {
			conexao.conectar();
			// Each CASE turns a tabela_x value into the text 'true' only when it equals 1, and
			// 'false' otherwise, including NULL. Boolean.parseBoolean can then read it. The filter
			// column name comes from one of two literals, and the value is bound as a parameter.
			String sql = "SELECT *,"
						+ "CASE WHEN tabela_a = 1 THEN 'true' ELSE 'false' END AS tb_a,"
						+ "CASE WHEN tabela_b = 1 THEN 'true' ELSE 'false' END AS tb_b,"
						+ "CASE WHEN tabela_c = 1 THEN 'true' ELSE 'false' END AS tb_c,"
						+ "CASE WHEN tabela_d = 1 THEN 'true' ELSE 'false' END AS tb_d,"
						+ "CASE WHEN tabela_e = 1 THEN 'true' ELSE 'false' END AS tb_e,"
						+ "CASE WHEN tabela_f = 1 THEN 'true' ELSE 'false' END AS tb_f,"
						+ "CASE WHEN tabela_g = 1 THEN 'true' ELSE 'false' END AS tb_g,"
						+ "CASE WHEN tabela_h = 1 THEN 'true' ELSE 'false' END AS tb_h,"
						+ "CASE WHEN tabela_i = 1 THEN 'true' ELSE 'false' END AS tb_i,"
						+ "CASE WHEN tabela_j = 1 THEN 'true' ELSE 'false' END AS tb_j"
						+ " FROM tbl_basedados_vendedor"
						+ " WHERE " + (tipo == POR_CNPJ_DISTRIBUIDOR? "cnpj_distribuidor" : "cnpj_cpf_vendedor") + " = ?";
			
			String params[] ={cnpjDistribuidor};
			cursor = conexao.executeQuery(sql, params);
			
			// When several rows match, only the first one in cursor order is used.
			if(cursor.getCount() > 0){
				cursor.moveToFirst();

				vendedor = new Vendedor();
				
				vendedor.setId(cursor.getString(cursor.getColumnIndex("_id")));
				vendedor.setCnpjDistribuidor(cursor.getString(cursor.getColumnIndex("cnpj_distribuidor")));
				vendedor.setCodigoVendedor(cursor.getString(cursor.getColumnIndex("cod_vendedor")));
				vendedor.setCpfVendedor(cursor.getString(cursor.getColumnIndex("cnpj_cpf_vendedor")));
				vendedor.setNome(cursor.getString(cursor.getColumnIndex("nome")));
				vendedor.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				vendedor.setDivisao(cursor.getString(cursor.getColumnIndex("divisao")));
				vendedor.setSenhaAcesso(cursor.getString(cursor.getColumnIndex("senha_acesso")));
				vendedor.setDesconto(cursor.getDouble(cursor.getColumnIndex("desconto")));
				vendedor.setComissao(cursor.getDouble(cursor.getColumnIndex("comissao")));
				vendedor.setTipoPreco(cursor.getInt(cursor.getColumnIndex("tipo_preco")));
				vendedor.setCredito(cursor.getFloat(cursor.getColumnIndex("credito")));
				vendedor.setPorcentagemCredito(cursor.getFloat(cursor.getColumnIndex("porcentagem_credito")));
                // The object already exists at this point. If the date is NULL or does not match
                // the format, the credit date is left unset and the fields after this line are
                // still read.
                try {
                    vendedor.setDatahoraCredito(Parametros.datetimeFormatEN.parse(cursor.getString(cursor.getColumnIndex("datahora_credito"))));
                } catch (Exception e) {
                    Log.w(TAG, "Data de credito invalida: " + e.getMessage());
                }
				vendedor.setTipoCredito(cursor.getInt(cursor.getColumnIndex("tipo_credito")));
                // The usa_bonificacao column fills bloqueiaBonificacao: 1 gives true, and 0, NULL
                // or any other number gives false. The same rule applies to acrescimo_na_promocao.
                vendedor.setBloqueiaBonificacao(cursor.getInt(cursor.getColumnIndex("usa_bonificacao")) == 1);
                vendedor.setAcrescimoNaPromocao(cursor.getInt(cursor.getColumnIndex("acrescimo_na_promocao")) == 1);
                vendedor.setPorcentagemAcrescimo(cursor.getFloat(cursor.getColumnIndex("porcentagem_acrescimo")));
				// Writes into the array returned by getTabelasUsadas: index 0 holds tabela_a, and
				// so on up to index 9 for tabela_j, read from the aliased tb_ columns.
				vendedor.getTabelasUsadas()[0] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_a")));
				vendedor.getTabelasUsadas()[1] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_b")));
				vendedor.getTabelasUsadas()[2] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_c")));
				vendedor.getTabelasUsadas()[3] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_d")));
				vendedor.getTabelasUsadas()[4] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_e")));
				vendedor.getTabelasUsadas()[5] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_f")));
				vendedor.getTabelasUsadas()[6] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_g")));
				vendedor.getTabelasUsadas()[7] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_h")));
				vendedor.getTabelasUsadas()[8] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_i")));
				vendedor.getTabelasUsadas()[9] = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("tb_j")));
				
            }
		} catch (Exception e) {
    	} finally {
    		// cursor is still null if executeQuery threw, and it is passed to closeCursor as it
    		// is.
    		conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		
		return vendedor;
	}
}
