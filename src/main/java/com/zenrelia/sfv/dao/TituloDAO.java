/*
 * Stores and lists receivable titles per distributor and client in tbl_titulos. salvar builds a
 * ContentValues row and reports success from insert's return value without opening the connection.
 * listar opens the connection, computes a due date and days overdue in SQL, maps each row to a
 * Titulo, and closes the cursor and the connection in finally. Errors are logged under TAG and
 * become false or a list of the rows read so far.
 */
package com.zenrelia.sfv.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Titulo;

import java.util.ArrayList;
import java.util.List;

public class TituloDAO {

	private Conexao conexao;
	public String TAG = "TitulosDao";

	public TituloDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/** Insere um Titulo na tabela tbl_titulos **/
	public boolean salvar(String cnpj_distribuidor, String cod_cli, String cod_vend, String tipo_documento, String numero_titulo, String sequencia_titulo, String data_emissao, String data_vencimento, double valor, String obs, String forma) {
		boolean retorno;
		try {
			ContentValues row = new ContentValues();
			row.put("cnpj_distribuidor", cnpj_distribuidor);
			row.put("cod_cli", cod_cli);
			row.put("cod_vend", cod_vend);
			// The column is named tipo_document, and listar reads that same name.
			row.put("tipo_document", tipo_documento);
			row.put("numero_titulo", numero_titulo);
			row.put("sequencia_titulo", sequencia_titulo);
			row.put("data_emissao", data_emissao);
			row.put("data_vencimento", data_vencimento);
			row.put("valor", valor);
			row.put("forma", forma);
			row.put("obs", obs);
			// insert gives -1 when the row is rejected.
			retorno = conexao.insert("tbl_titulos", row) != -1;
		} catch (Exception e) {
			Log.e(TAG, "Erro ao inserir a registro TITULOS : " + e.getMessage());
			retorno = false;
		}
		return retorno;
	}
	
	/** Retorna todos os titulos de um cliente */
	public List<Titulo> listar(String cnpj_distribuidor, String codigo_cliente) {
		List<Titulo> lista = new ArrayList<Titulo>();
		Cursor cursor = null;
		try {
			conexao.conectar();
			// substr(data_vencimento,7) takes the year, substr(...,4,2) the month and
			// substr(...,1,2) the day, so text laid out as DD/MM/YYYY becomes YYYY-MM-DD for
			// SQLite's date functions. atraso is today's UTC date minus that date in days: a title
			// due 10 days ago gives 10, and one due in 5 days gives -5. Rows sort by dv with the
			// latest due date first, and text in another layout gives NULL dates.
			String sql = "select *,date(strftime('%Y-%m-%d', substr(data_vencimento,7)||'-'||substr(data_vencimento,4,2)||'-'||substr(data_vencimento,1,2))) AS dv,(julianday(Date('now')) - julianday(date(strftime('%Y-%m-%d', substr(data_vencimento,7)||'-'||substr(data_vencimento,4,2)||'-'||substr(data_vencimento,1,2))))) AS atraso from tbl_titulos where cnpj_distribuidor = ? and cod_cli = ? ORDER BY dv DESC";
			String[] args = { cnpj_distribuidor, codigo_cliente };
			cursor = conexao.executeQuery(sql, args);
			if (cursor.getCount() != 0) {
				cursor.move(0);
				while (cursor.moveToNext()) {
					Titulo titulo = new Titulo();
					titulo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
					titulo.setCnpjDistribuidor(cursor.getString(cursor.getColumnIndex("cnpj_distribuidor")));
					titulo.setCodCli(cursor.getString(cursor.getColumnIndex("cod_cli")));
					titulo.setCodVend(cursor.getString(cursor.getColumnIndex("cod_vend")));
					titulo.setTipoDocument(cursor.getString(cursor.getColumnIndex("tipo_document")));
					// numero_titulo and sequencia_titulo were saved as strings and are read back
					// as ints.
					titulo.setNumeroTitulo(cursor.getInt(cursor.getColumnIndex("numero_titulo")));
					titulo.setSequenciaTitulo(cursor.getInt(cursor.getColumnIndex("sequencia_titulo")));
					titulo.setDataEmissao(cursor.getString(cursor.getColumnIndex("data_emissao")));
					titulo.setDataVencimento(cursor.getString(cursor.getColumnIndex("data_vencimento")));
					titulo.setValor(cursor.getDouble(cursor.getColumnIndex("valor")));
					// The forma column is stored in the situacao field.
					titulo.setSituacao(cursor.getString(cursor.getColumnIndex("forma")));
					titulo.setObs(cursor.getString(cursor.getColumnIndex("obs")));
					// Both sides of atraso are whole dates, so the difference is a whole number of
					// days and reading it as an int loses nothing.
					titulo.setAtraso(cursor.getInt(cursor.getColumnIndex("atraso")));
					lista.add(titulo);
				}
			}
		} catch (Exception e) {
			// The rows read before an error are still returned.
			Log.e(TAG, "Nao foi possivel listar os titulos. Erro: " + e.getMessage());
		} finally {
			conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		return lista;
	}

}
