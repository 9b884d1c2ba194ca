package com.zenrelia.sfv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelia.sfv.util.Parametros;

/**
 * Owns the single SQLiteDatabase for this context. It opens the database lazily in conectar.
 */
public class Conexao {
	private SQLiteDatabase database = null;
	public String TAG = "AndroidDAO";
	private Context context;

	public Conexao(Context context) {
		this.context = context;
	}

	/**
	 * Abre uma conexao com o banco de dados.
	 */
	public void conectar() {
		try {
			// Reuses an already open handle. If opening fails, database stays null; executeQuery
			// then returns null, and query/insert throw.
			if (database == null || !database.isOpen()) {
				database = context.openOrCreateDatabase(Parametros.DATABASE_NAME, Context.MODE_PRIVATE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing before conectar succeeds. Must be paired with endTransaction.
	 */
	public void startTransaction() {
		if (database != null)
			database.beginTransaction();
	}

	public void endTransaction() {
		// Checks inTransaction so it can be called from a finally block even when no transaction
		// was begun.
		if (database != null && database.inTransaction())
			database.endTransaction();
	}

	/**
	 * Only marks the transaction. The commit happens in the following endTransaction.
	 */
	public void setTransactionSuccessful() {
		if (database != null)
			database.setTransactionSuccessful();
	}

	/**
	 * Executa uma consulta no banco de dados e retorna o resultado em um Cursor.
	 * @param sql Query a ser executada.
	 * @param selectionArgs Argumentos dos parametros.
	 * @return Cursor, ou null em caso de erro
	 */
	public Cursor executeQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * Unlike the other methods here, lets SQLite exceptions propagate.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * SQLiteDatabase.insert returns -1 on failure instead of throwing.
	 */
	public Long insert(String table, ContentValues values) {
		return database.insert(table, null, values);
	}
	
	/**
	 * A null or non-positive id inserts. Otherwise it updates the row matching _id, and if that
	 * row is missing, nothing is written.
	 */
	public void SaveOrUpdate(String table, ContentValues values, Integer id) {
		if(id != null && id > 0)
			update(table, values, "_id = ?", new String[]{String.valueOf(id)});
		else
			insert(table, values);
	}

	/**
	 * Deleta registros em uma tabela.
	 */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		boolean Ok = false;
		try {
			if (database.delete(table, whereClause, whereArgs) > 0)
				Ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Ok;
	}

	/**
	 * Atualiza registros em uma tabela.
	 */
	public boolean update(String table, ContentValues values, String selection, String[] selectionArgs) {
		boolean Ok = false;
		try {
			if (database.update(table, values, selection, selectionArgs) > 0)
				Ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Ok;
	}

	/**
	 * Executa uma query de atualizacao.
	 */
	public boolean executeUpdate(String sql, String[] selectionArgs) {
		boolean Ok = false;
		try {
			database.execSQL(sql, selectionArgs);
			Ok = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return Ok;
	}

	/**
	 * Fecha a conexao com o banco de dados.
	 */
	public void desconectar() {
		try {
			if (database != null && database.isOpen())
				database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeCursor(Cursor c) {
		try {
			if (c != null && !c.isClosed())
				c.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
