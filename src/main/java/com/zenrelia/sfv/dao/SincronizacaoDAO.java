/*
 * Remembers one username between sessions in tbl_remember_user, using a Conexao this class creates
 * itself from the given Context.
 */
package com.zenrelia.sfv.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;

public class SincronizacaoDAO {

	private final String TAG = "SincronizacaoDAO";
	private Conexao conexao;

	public SincronizacaoDAO(Context context) {
		conexao = new Conexao(context);
	}

	public String recuperaUsername() {
		Cursor cursor = null;
		// Returned unchanged when no row exists or the query fails.
		String retorno = "";
		try {
			conexao.conectar();
			// There is no ORDER BY, so with several rows any one may come back; gravaUsername
			// clears the table before each write.
			cursor = conexao.executeQuery("SELECT nome_user FROM tbl_remember_user LIMIT 1", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				retorno = cursor.getString(cursor.getColumnIndex("nome_user"));
			}
		} catch (Exception e) {
			Log.e(TAG, "Nao foi possivel recuperar o login de usuario. Erro: " + e.getMessage());
		} finally {
			conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		return retorno;
	}
	
	public boolean gravaUsername(String username) {
		boolean retorno = true;
		try {
			conexao.conectar();
			// Clearing first keeps only the newest name, but if the INSERT then throws the table
			// is left empty and false is returned. executeUpdate results are ignored, so true
			// means only that nothing threw.
			conexao.executeUpdate("DELETE FROM tbl_remember_user", new String[] {});
			conexao.executeUpdate("INSERT INTO tbl_remember_user (nome_user) VALUES (?)", new String[]{ username });
		} catch (Exception e) {
			Log.e(TAG, "Nao foi possivel gravar o nome de usuario. Erro: " + e.getMessage());
			retorno = false;
		} finally {
			conexao.desconectar();
		}
		return retorno;
	}
	
}
