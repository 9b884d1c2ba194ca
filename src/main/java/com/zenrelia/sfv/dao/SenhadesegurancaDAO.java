/*
 * Keeps a stored password and an active flag in tbl_usuario_datnet. Each method opens the
 * connection, performs one operation and disconnects in finally. Any exception becomes false or
 * the result built so far. excluir and carregaSenha work on the whole table rather than on one id.
 */
package com.zenrelia.sfv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Senhadeseguranca;

public class SenhadesegurancaDAO {

	private Conexao conexao;
	public static final String TAG = "senhadesegurancaDAO";

	public SenhadesegurancaDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	public boolean inserir(Senhadeseguranca senhadeseguranca) {
		try {
			conexao.conectar();
			String tabela = "tbl_usuario_datnet";

			ContentValues row = new ContentValues();
			row.put("senha_usuario", senhadeseguranca.getSenha());
			row.put("ativo", senhadeseguranca.isAtivo());

			// The id returned by insert is written back into the passed object, so a later update
			// can target this row by _id.
			senhadeseguranca.setCodigo(conexao.insert(tabela, row));

			return true;
		} catch (Exception e) {
			return false;
		} finally {
			conexao.desconectar();
		}
	}

	public boolean update(Senhadeseguranca senhadeseguranca) {
		try {
			conexao.conectar();
			String tabela = "tbl_usuario_datnet";

			ContentValues row = new ContentValues();
			row.put("senha_usuario", senhadeseguranca.getSenha());
			row.put("ativo", senhadeseguranca.isAtivo());

			String whereClause = "_id = ?";
			// A null codigo throws here inside the try, so update returns false without touching
			// the table.
			String[] id = { senhadeseguranca.getCodigo().toString() };

			conexao.update(tabela, row, whereClause, id);

			return true;
		} catch (Exception e) {
			return false;
		} finally {
			conexao.desconectar();
		}
	}

	public boolean excluir(Senhadeseguranca senhadeseguranca) {
		try {
			conexao.conectar();
			// There is no WHERE clause, so every row is deleted and the argument is never read.
			String sql = "DELETE FROM tbl_usuario_datnet";
			String[] args = {};

			conexao.executeUpdate(sql, args);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			conexao.desconectar();
		}
	}

	public Senhadeseguranca carregaSenha() {
		Senhadeseguranca senhadeseguranca = null;
		Cursor cursor = null;
		try {
			conexao.conectar();

			String sql = "SELECT * FROM tbl_usuario_datnet";
			String[] args = {};
			cursor = conexao.executeQuery(sql, args);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.move(0);
					// Each row overwrites the previous object, so with several rows the last one
					// read is returned; with no rows the result stays null.
					while (cursor.moveToNext()) {
						senhadeseguranca = new Senhadeseguranca();
						senhadeseguranca.setCodigo(cursor.getLong(cursor.getColumnIndex("_id")));
						senhadeseguranca.setSenha(cursor.getString(cursor.getColumnIndex("senha_usuario")));
						// ativo is true only when the stored integer is exactly 1.
						senhadeseguranca.setAtivo(cursor.getInt(cursor.getColumnIndex("ativo")) == 1);
					}
				}
			}
		} catch (Exception e) {
			// Returns whatever was built before the failure, possibly null; finally still closes
			// the cursor and the connection.
			return senhadeseguranca;
		} finally {
			conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		return senhadeseguranca;
	}

}
