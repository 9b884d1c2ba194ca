/*
 * Data access for two system tables through an injected Conexao. tbl_acesso records, per
 * distributor, a last-access value and a block flag; tbl_install_system records an installed
 * version and date. The Acesso methods each open the connection, run one statement and disconnect
 * in finally. The Install methods never call conectar or desconectar, and carregaInstall closes
 * only its cursor, so they run on whatever connection state exists when they are called. Errors
 * are swallowed and reported as null, a partial list or false.
 */
package com.zenrelia.sfv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Acesso;
import com.zenrelia.sfv.model.Install;

import java.util.ArrayList;
import java.util.List;

public class SistemaDAO {

	private String TAG = "SistemaDAO";
	Conexao conexao;

	public SistemaDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Hands out the same Conexao instance these methods use, in whatever open or closed state it
	 * is in.
	 */
	public Conexao getConexao() {
		return conexao;
	}

	/** Acessos DAO **/

	public Acesso carregaAcesso(String cnpj) {
		Acesso acesso = null;
		Cursor cursor = null;
		try {
			conexao.conectar();
			cursor = conexao.executeQuery("SELECT * FROM tbl_acesso WHERE cnpj_distribuidor = ?", new String[] { cnpj });
			if (cursor.getCount() > 0) {
				// move(0) is a zero-step relative move, so the following moveToNext lands on the
				// first row.
				cursor.move(0);
				// Only the first row is read
				if (cursor.moveToNext()) {
					acesso = new Acesso();
					acesso.setCodigo(cursor.getLong(cursor.getColumnIndex("_id")));
					acesso.setCnpjDistribuidor(cursor.getString(cursor.getColumnIndex("cnpj_distribuidor")));
					acesso.setUltimoAcesso(cursor.getString(cursor.getColumnIndex("us")));
					// block counts as true only when the stored integer is exactly 1.
					acesso.setBloqueio(cursor.getInt(cursor.getColumnIndex("block")) == 1);
				}
			}
		} catch (Exception e) {
			// Any error yields null, the same result as no matching row, so callers cannot tell
			// the two apart.
			return null;
		} finally {
			conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		return acesso;
	}

	public List<Acesso> listaAcessos(String cnpj) {
		List<Acesso> acessos = new ArrayList<Acesso>();
		Cursor cursor = null;
		try {
			conexao.conectar();
			cursor = conexao.executeQuery("SELECT * FROM tbl_acesso WHERE cnpj_distribuidor = ?", new String[] { cnpj });
			if (cursor.getCount() > 0) {
				cursor.move(0);
				while (cursor.moveToNext()) {
					Acesso acesso = new Acesso();
					acesso.setCodigo(cursor.getLong(cursor.getColumnIndex("_id")));
					acesso.setCnpjDistribuidor(cursor.getString(cursor.getColumnIndex("cnpj_distribuidor")));
					acesso.setUltimoAcesso(cursor.getString(cursor.getColumnIndex("us")));
					acesso.setBloqueio(cursor.getInt(cursor.getColumnIndex("block")) == 1);
					acessos.add(acesso);
				}
			}
		} catch (Exception e) {
			// Returns the rows read before the failure.
			return acessos;
		} finally {
			conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		return acessos;
	}

	public boolean insertAcesso(Acesso acesso) {
		try {
			conexao.conectar();
			ContentValues row = new ContentValues();
			row.put("block", acesso.isBloqueio());
			row.put("us", acesso.getUltimoAcesso());
			row.put("cnpj_distribuidor", acesso.getCnpjDistribuidor());
			// The insert's result is not checked, so true means only that nothing threw, and the
			// new id is not written back into acesso.
			conexao.insert("tbl_acesso", row);
		} catch (Exception e) {
			return false;
		} finally {
			conexao.desconectar();
		}
		return true;
	}

	public boolean updateAcesso(Acesso acesso) {
		try {
			conexao.conectar();
			ContentValues row = new ContentValues();
			row.put("block", acesso.isBloqueio());
			row.put("us", acesso.getUltimoAcesso());
			row.put("cnpj_distribuidor", acesso.getCnpjDistribuidor());
			String whereClause = "_id = ?";
			// A null codigo throws here and makes the method return false.
			String[] id = { acesso.getCodigo().toString() };
			conexao.update("tbl_acesso", row, whereClause, id);
		} catch (Exception e) {
			return false;
		} finally {
			conexao.desconectar();
		}
		return true;
	}

	/** Inicializacao do Sistema **/

	public Install carregaInstall() {
		Cursor cursor = null;
		Install install = null;
		try {
			// No conectar call here, so the query runs on the connection as the caller left it.
			cursor = conexao.executeQuery("SELECT * FROM tbl_install_system", null);
			if (cursor.getCount() > 0) {
				cursor.move(0);
				// Each row replaces the previous object, so the last row read wins; the result is
				// null when the table is empty.
				while (cursor.moveToNext()) {
					install = new Install();
					install.setCodigo(cursor.getLong(cursor.getColumnIndex("_id")));
					install.setDataInstalacao(cursor.getString(cursor.getColumnIndex("data_install")));
					install.setVersao(cursor.getString(cursor.getColumnIndex("version")));
				}
			}
		} catch (Exception e) {
			return install;
		} finally {
			// Only the cursor is closed; the connection is left as it was.
			conexao.closeCursor(cursor);
		}
		return install;
	}

	public boolean updateInstall(Install install) {
		boolean retorno = true;
		try {
			ContentValues row = new ContentValues();
			row.put("version", install.getVersao());
			row.put("data_install", install.getDataInstalacao());
			// Matches by _id, so install must carry a codigo such as the one loaded by
			// carregaInstall; a null codigo throws and yields false.
			conexao.update("tbl_install_system", row, "_id = ?", new String[] { install.getCodigo().toString() });
		} catch (Exception e) {
			retorno = false;
		}
		return retorno;
	}

	public boolean saveInstall(Install install) {
		boolean retorno = false;
		try {
			ContentValues row = new ContentValues();
			row.put("version", install.getVersao());
			row.put("data_install", install.getDataInstalacao());
			// The returned id is ignored and not stored on install, so an update needs the record
			// reloaded first.
			conexao.insert("tbl_install_system", row);
			retorno = true;
		} catch (Exception e) {
			retorno = false;
		}
		return retorno;
	}

}
