/*
 * Reads and writes sales-target rows for one distributor through a Conexao. tbl_metas holds
 * per-item targets and results for a representative, and tbl_metas_vendedor holds
 * per-representative totals and client counts. The two save methods bind twelve string values into
 * a parameterized INSERT and return executeUpdate's result; they never call conectar or
 * desconectar. The two list methods open the connection, map each row into a model object, and
 * close the cursor and disconnect in finally. Failures are logged under TAG and not rethrown.
 */
package com.zenrelia.sfv.dao;

import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Referencia;
import com.zenrelia.sfv.model.ReferenciaEspecifica;

import java.util.ArrayList;
import java.util.List;

public class ReferenciaDAO {

	/**
	 * The list methods connect and disconnect this connection on every call.
	 */
	private Conexao conexao;
	private String TAG = "ReferenciaDAO";

	public ReferenciaDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	public boolean salvarReferencia(String cnpj_distribuidor, String cpf_representante, String codigo, String nome, String qtd_m, String val_m, String qtd_r, String val_r, String desconto, String premio, String tipo, String observacao) {
		boolean retorno;
		try {
			String sql = "INSERT INTO tbl_metas (tipo,cnpj_distribuidor,cpf_representante,cod,nome,qde_meta,val_meta,qde_realizado,val_realizado,desconto,premio,observacao) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			// Values follow the column order of the INSERT, not the parameter order: tipo is bound
			// first although it is the eleventh parameter, so a change to either list must be
			// mirrored in the other.
			String[] args = { tipo, cnpj_distribuidor, cpf_representante, codigo, nome, qtd_m, val_m, qtd_r, val_r, desconto, premio, observacao };
			// The result is whatever executeUpdate reports; false is forced only when an exception
			// is thrown.
			retorno = conexao.executeUpdate(sql, args);
		} catch (Exception e) {
			Log.e(TAG, "Erro ao inserir a registro METAS PRODUTOS : " + e.getMessage());
			retorno = false;
		}
		return retorno;
	}

	public boolean salvarReferenciaVendedor(String cnpj_distribuidor, String cod_cpf_representante, String nome_representante, String tipo, String meta, String realizado, String desconto, String qtd_cli, String qtd_cli_atendidos, String qtd_cli_novos, String periodo1, String periodo2) {
		boolean retorno;
		try {
			String sql = "INSERT INTO tbl_metas_vendedor (cnpj_distribuidor,cpf_representante,nome_representante,tipo_valor,meta,realizado,desconto,qtd_clientes,clientes_atendidos,novos_clientes,periodo1,periodo2) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			// Each value is bound as a string in column order, and the parameter tipo lands in the
			// tipo_valor column.
			String[] args = { cnpj_distribuidor,cod_cpf_representante,nome_representante,tipo,meta,realizado,desconto,qtd_cli,qtd_cli_atendidos,qtd_cli_novos,periodo1,periodo2 };
			retorno = conexao.executeUpdate(sql, args);
		} catch (Exception e) {
			Log.e(TAG, "Erro ao inserir a registro : " + e.getMessage());
			retorno = false;
		}
		return retorno;
	}

	public List<ReferenciaEspecifica> listaReferenciaEspecifica(String cnpjDistribuidor, String cpfRepresentante) {
		List<ReferenciaEspecifica> lista = new ArrayList<ReferenciaEspecifica>();
		Cursor cursor = null;
		try {
			conexao.conectar();
			String sql = "SELECT * FROM tbl_metas WHERE cnpj_distribuidor = ? AND cpf_representante = ?";
			String[] args = { cnpjDistribuidor, cpfRepresentante };
			cursor = conexao.executeQuery(sql, args);
			// move(0) is a relative move of zero steps, so the cursor stays before the first row
			// and the first moveToNext lands on row one.
			if (cursor.getCount() != 0) {
				cursor.move(0);
				while (cursor.moveToNext()) {
					ReferenciaEspecifica re = new ReferenciaEspecifica();
					// getColumnIndex gives -1 for a missing column and the getter then throws; the
					// catch keeps the rows already added, so a partial list comes back.
					re.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					re.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
					re.setCnpjDistribuidor(cursor.getString(cursor.getColumnIndex("cnpj_distribuidor")));
					re.setCpfRepresentante(cursor.getString(cursor.getColumnIndex("cpf_representante")));
					re.setCodigo(cursor.getString(cursor.getColumnIndex("cod")));
					re.setNome(cursor.getString(cursor.getColumnIndex("nome")));
					re.setQtdMeta(cursor.getInt(cursor.getColumnIndex("qde_meta")));
					re.setValorMeta(cursor.getFloat(cursor.getColumnIndex("val_meta")));
					re.setQtdRealizado(cursor.getInt(cursor.getColumnIndex("qde_realizado")));
					re.setValorRealizado(cursor.getFloat(cursor.getColumnIndex("val_realizado")));
					re.setDesconto(cursor.getFloat(cursor.getColumnIndex("desconto")));
					re.setPremio(cursor.getFloat(cursor.getColumnIndex("premio")));
					re.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
					lista.add(re);
				}
			}
		} catch (Exception e) {
			// On any error the list built so far is returned, which is empty if the query itself
			// failed.
			Log.e(TAG, "Nao foi possivel recuperar a lista de referencias. Erro: " + e.getMessage());
		} finally {
			// Runs on success and on failure, releasing the cursor before the connection is
			// dropped.
			conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		return lista;
	}

	public List<Referencia> listaReferenciaGeral(String cnpjDistribuidor) {
		List<Referencia> lista = new ArrayList<Referencia>();
		Cursor cursor = null;
		try {
			conexao.conectar();
			String sql = "SELECT * FROM tbl_metas_vendedor WHERE cnpj_distribuidor = ?";
			String[] args = { cnpjDistribuidor };
			cursor = conexao.executeQuery(sql, args);
			if (cursor.getCount() != 0) {
				cursor.move(0);
				while (cursor.moveToNext()) {
					Referencia referencia = new Referencia();
					referencia.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					referencia.setCnpjDistribuidor(cursor.getString(cursor.getColumnIndex("cnpj_distribuidor")));
					referencia.setCpfRepresentante(cursor.getString(cursor.getColumnIndex("cpf_representante")));
					referencia.setNomeRepresentante(cursor.getString(cursor.getColumnIndex("nome_representante")));
					// tipo_valor was inserted as text and is read as an int; the cursor converts
					// numeric text when it is read as a number.
					referencia.setTipoValor(cursor.getInt(cursor.getColumnIndex("tipo_valor")));
					referencia.setMeta(cursor.getFloat(cursor.getColumnIndex("meta")));
					referencia.setRealizado(cursor.getFloat(cursor.getColumnIndex("realizado")));
					referencia.setDesconto(cursor.getFloat(cursor.getColumnIndex("desconto")));
					// The client counts are read back as strings, the same way they were saved.
					referencia.setQtdCliente(cursor.getString(cursor.getColumnIndex("qtd_clientes")));
					referencia.setClientesAtendidos(cursor.getString(cursor.getColumnIndex("clientes_atendidos")));
					referencia.setNovosClientes(cursor.getString(cursor.getColumnIndex("novos_clientes")));
					referencia.setPeriodo1(cursor.getString(cursor.getColumnIndex("periodo1")));
					referencia.setPeriodo2(cursor.getString(cursor.getColumnIndex("periodo2")));
					lista.add(referencia);
				}
			}
		} catch (Exception e) {
			Log.e (TAG, "Erro ao recuperar referencia do representante. Erro: " + e.getMessage());
		} finally {
			conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		return lista;
	}

}
