/*
 * Reads and writes rows of tbl_novo_cliente through a Conexao, mapping each row to and from a
 * Novocliente. Every public method calls conectar inside its try and desconectar in a finally
 * block, so the connection is released after each call whatever the outcome. The three list-based
 * writers put all their per-row updates or deletes in one transaction, and mark it successful only
 * after the whole loop has finished. Failures are caught and logged. The writers report a failure
 * as false, while the readers return null or whatever list they had built so far.
 */
package com.zenrelia.sfv.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Novocliente;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class NovoclienteDAO {
	
	/**
	 * Log tag used for every error this class writes.
	 */
	private String TAG = "NovoclienteDAO";
	/**
	 * Connection helper given at construction; each method opens and closes it itself, so it is
	 * held but not kept open between calls.
	 */
	private Conexao conexao;
	
	public NovoclienteDAO(Conexao conexao){
		this.conexao = conexao;
	}
	
	/**
	 * Writes only the marcado flag, as 1 or 0, for each client matched by _id, and leaves all
	 * other columns as they are. An empty list still runs through an empty transaction and returns
	 * true.
	 */
	public boolean salvarMarcacao(List<Novocliente> novosclientes){
		boolean sucesso = true;
		
		try{
			conexao.conectar();
			conexao.startTransaction();
			for (Novocliente novocliente : novosclientes){
				ContentValues cv = new ContentValues();
				cv.put("marcado", novocliente.isMarcado() ? 1 : 0);
				conexao.update("tbl_novo_cliente", cv, "_id = ?", new String[]{String.valueOf(novocliente.getId())});
			}
			// Reached only if every update returned without throwing; an exception skips it, so
			// endTransaction in the finally block ends a transaction that was never marked
			// successful.
			conexao.setTransactionSuccessful();
		} catch (Exception e){
			sucesso = false;
			Log.e(TAG, "Nao foi possivel salvar as marcados dos novosclientes. Erro: " + e.getMessage());
		} finally {
			conexao.endTransaction();
			conexao.desconectar();
		}
		
		return sucesso;
	}
	
	/**
	 * Uses the same transactional loop as salvarMarcacao, but also writes pre_enviado and enviado
	 * from each object, so the stored send state is set back to whatever the in-memory objects
	 * hold.
	 */
	public boolean recuperarMarcados(List<Novocliente> novosclientes){
		boolean sucesso = true;
		
		try{
			conexao.conectar();
			conexao.startTransaction();
			for (Novocliente novocliente : novosclientes){
				ContentValues cv = new ContentValues();
				cv.put("pre_enviado", novocliente.getPreEnviado());
				cv.put("enviado", novocliente.getEnviado());
				cv.put("marcado", novocliente.isMarcado() ? 1 : 0);
				conexao.update("tbl_novo_cliente", cv, "_id = ?", new String[]{String.valueOf(novocliente.getId())});
			}
			conexao.setTransactionSuccessful();
		} catch (Exception e){
			sucesso = false;
			Log.e(TAG, "Nao foi possivel recuperar novosclientes marcados. Erro: " + e.getMessage());
		} finally {
			conexao.endTransaction();
			conexao.desconectar();
		}
		
		return sucesso;
	}
	
	/**
	 * Deletes by _id only the clients whose enviado equals 3; every other client is updated with
	 * its current pre_enviado, enviado and marcado values instead. For example, a list with
	 * enviado values 3 and 1 deletes the first row and rewrites the flags of the second, both in
	 * one transaction.
	 */
	public boolean excluir(List<Novocliente> novosclientes){
		boolean sucesso = true;
		
		try{
			conexao.conectar();
			conexao.startTransaction();
			for (Novocliente novocliente : novosclientes){
				if (novocliente.getEnviado() == 3)
					conexao.delete("tbl_novo_cliente", "_id = ?", new String[]{String.valueOf(novocliente.getId())});
				else{
					ContentValues cv = new ContentValues();
					cv.put("pre_enviado", novocliente.getPreEnviado());
					cv.put("enviado", novocliente.getEnviado());
					cv.put("marcado", novocliente.isMarcado() ? 1 : 0);
					conexao.update("tbl_novo_cliente", cv, "_id = ?", new String[]{String.valueOf(novocliente.getId())});
				}
			}
			conexao.setTransactionSuccessful();
		} catch (Exception e){
			sucesso = false;
			Log.e(TAG, "Nao foi possivel excluir o novocliente cadastrado. Erro: " + e.getMessage());
		} finally {
			conexao.endTransaction();
			conexao.desconectar();
		}
		
		return sucesso;
	}
	
	/**
	 * Copies every column from the object, with marcado as 1 or 0, and passes the values together
	 * with the object's id to SaveOrUpdate, without a transaction. If getDataCadastro returns
	 * null, the getTime call throws inside the try, so the method logs and returns false without
	 * writing.
	 */
	public boolean salvar(Novocliente novocliente){
		boolean sucesso = true;
		
		try{
			conexao.conectar();
			
			ContentValues cv = new ContentValues();
			cv.put("cnpj_distribuidor", novocliente.getCnpjDistribuidor());
			cv.put("cnpj_cpf", novocliente.getCnpjCpf());
			cv.put("contato", novocliente.getContato());
			cv.put("razao_social", novocliente.getRazaoSocial());
			cv.put("nome_fantasia", novocliente.getNomeFantasia());
			cv.put("inscricao_estadual", novocliente.getInscricaoEstadual());
			cv.put("endereco", novocliente.getEndereco());
			cv.put("numero", novocliente.getNumero());
			cv.put("bairro", novocliente.getBairro());
			cv.put("cidade", novocliente.getCidade());
			cv.put("estado", novocliente.getEstado());
			cv.put("cep", novocliente.getCep());
			cv.put("telefone", novocliente.getTelefone());
			cv.put("celular", novocliente.getCelular());
			cv.put("email", novocliente.getEmail());
			cv.put("enviado", novocliente.getEnviado());
			cv.put("pre_enviado", novocliente.getPreEnviado());
			// Stored as the date's getTime value; carregaNovocliente and listar read it back with
			// setTimeInMillis, so both sides must stay in milliseconds.
			cv.put("data_hora", novocliente.getDataCadastro().getTime());
			cv.put("marcado", novocliente.isMarcado() ? 1 : 0);
			
			conexao.SaveOrUpdate("tbl_novo_cliente", cv, novocliente.getId());
		} catch (Exception e) {
			sucesso = false;
			Log.e(TAG, "Nao foi possivel salvar o novocliente. Erro: " + e.getMessage());
		} finally {
			conexao.desconectar();
		}
		
		return sucesso;
	}
	
	/**
	 * Returns null both when no row has the given _id and when the query fails, so the result
	 * alone cannot tell the two cases apart.
	 */
	public Novocliente carregaNovocliente(int idCliente){
		Novocliente novocliente = null;
		Cursor c = null;
		
		try{
			conexao.conectar();
			String SQL = "SELECT * from tbl_novo_cliente WHERE _id = ?";
			String [] SQLParams = {String.valueOf(idCliente)};
			c = conexao.executeQuery(SQL, SQLParams);
			GregorianCalendar gc = new GregorianCalendar(); 
			
			// A null cursor or an empty result leaves novocliente null; only the first row is
			// read.
			if (c != null && c.moveToFirst()){
				novocliente = new Novocliente();
				novocliente.setId(c.getInt(c.getColumnIndex("_id")));
				novocliente.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
				novocliente.setCnpjCpf(c.getString(c.getColumnIndex("cnpj_cpf")));
				novocliente.setContato(c.getString(c.getColumnIndex("contato")));
				novocliente.setRazaoSocial(c.getString(c.getColumnIndex("razao_social")));
				novocliente.setNomeFantasia(c.getString(c.getColumnIndex("nome_fantasia")));
				novocliente.setInscricaoEstadual(c.getString(c.getColumnIndex("inscricao_estadual")));
				novocliente.setEndereco(c.getString(c.getColumnIndex("endereco")));
				novocliente.setNumero(c.getString(c.getColumnIndex("numero")));
				novocliente.setBairro(c.getString(c.getColumnIndex("bairro")));
				novocliente.setCidade(c.getString(c.getColumnIndex("cidade")));
				novocliente.setEstado(c.getString(c.getColumnIndex("estado")));
				novocliente.setCep(c.getString(c.getColumnIndex("cep")));
				novocliente.setTelefone(c.getString(c.getColumnIndex("telefone")));
				novocliente.setCelular(c.getString(c.getColumnIndex("celular")));
				novocliente.setEmail(c.getString(c.getColumnIndex("email")));
				novocliente.setEnviado(c.getInt(c.getColumnIndex("enviado")));
				novocliente.setPreEnviado(c.getInt(c.getColumnIndex("pre_enviado")));
				// marcado becomes true only for a stored value of exactly 1; any other number maps
				// to false.
				novocliente.setMarcado(c.getInt(c.getColumnIndex("marcado")) == 1);
				gc.setTimeInMillis(c.getLong(c.getColumnIndex("data_hora")));
				novocliente.setDataCadastro(gc.getTime());
			}
		} catch (Exception e){
			Log.e(TAG, "Nao foi possivel recuperar o novo cliente. Erro: " + e.getMessage());
		} finally {
			// c can still be null here if conectar or executeQuery threw.
			conexao.closeCursor(c);
			conexao.desconectar();
		}
		
		return novocliente;
	}
	
	/**
	 * Returns the rows for one distributor and one enviado value, newest data_hora first. When
	 * listaMarcados is false the SQL also requires marcado = 0, so marked clients are left out;
	 * listar(cnpj, 0, false) yields only unmarked rows with enviado 0. The result is never null:
	 * an error leaves the list empty or holding the rows read before the failure.
	 */
	public List<Novocliente> listar(String cnpjDistribuidor, int enviado, boolean listaMarcados){
		List<Novocliente> novosclientes = new ArrayList<Novocliente>();
		Cursor c = null;
		
		try{
			conexao.conectar();
			String SQL = "SELECT * FROM tbl_novo_cliente WHERE cnpj_distribuidor = ? AND enviado = ?"
					+ (listaMarcados ? "" : " AND marcado = 0") + " ORDER BY data_hora DESC";
			String [] SQLParams = {cnpjDistribuidor, String.valueOf(enviado)};
			c = conexao.executeQuery(SQL, SQLParams);
			// A null cursor throws on getCount; the catch handles it and the method returns an
			// empty list.
			if (c.getCount() != 0){
				Novocliente novocliente = null;
				// Moving by an offset of 0 leaves the cursor before the first row, so the first
				// moveToNext lands on row one.
				c.move(0);
				// One calendar serves every row; getTime returns a new Date on each call, so the
				// clients never share a date object.
				GregorianCalendar gc = new GregorianCalendar();
				while (c.moveToNext()){
					novocliente = new Novocliente();
					novocliente.setId(c.getInt(c.getColumnIndex("_id")));
					novocliente.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
					novocliente.setCnpjCpf(c.getString(c.getColumnIndex("cnpj_cpf")));
					novocliente.setContato(c.getString(c.getColumnIndex("contato")));
					novocliente.setRazaoSocial(c.getString(c.getColumnIndex("razao_social")));
					novocliente.setNomeFantasia(c.getString(c.getColumnIndex("nome_fantasia")));
					novocliente.setInscricaoEstadual(c.getString(c.getColumnIndex("inscricao_estadual")));
					novocliente.setEndereco(c.getString(c.getColumnIndex("endereco")));
					novocliente.setNumero(c.getString(c.getColumnIndex("numero")));
					novocliente.setBairro(c.getString(c.getColumnIndex("bairro")));
					novocliente.setCidade(c.getString(c.getColumnIndex("cidade")));
					novocliente.setEstado(c.getString(c.getColumnIndex("estado")));
					novocliente.setCep(c.getString(c.getColumnIndex("cep")));
					novocliente.setTelefone(c.getString(c.getColumnIndex("telefone")));
					novocliente.setCelular(c.getString(c.getColumnIndex("celular")));
					novocliente.setEmail(c.getString(c.getColumnIndex("email")));
					novocliente.setEnviado(c.getInt(c.getColumnIndex("enviado")));
					novocliente.setPreEnviado(c.getInt(c.getColumnIndex("pre_enviado")));
					novocliente.setMarcado(c.getInt(c.getColumnIndex("marcado")) == 1);
					gc.setTimeInMillis(c.getLong(c.getColumnIndex("data_hora")));
					novocliente.setDataCadastro(gc.getTime());
					
					novosclientes.add(novocliente);
				}
			}
		} catch (Exception e){
			Log.e(TAG, "Nao foi possivel recuperar a lista de novos clientes. Erro: " + e.getMessage());
		} finally {
			conexao.closeCursor(c);
			conexao.desconectar();
		}
		
		return novosclientes;
	}
}
