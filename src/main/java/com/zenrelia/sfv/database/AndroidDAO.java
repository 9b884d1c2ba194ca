/*
 * Keeps the app's local SQLite schema and per-distributor data in order through one shared
 * Conexao, which it wraps for connect, transaction and statement calls. Callers must call conectar
 * first, because Conexao's database stays null until then. clearDatabase deletes one distributor
 * CNPJ's rows from the listed tables and then runs criaBD, which executes each statement held in
 * Tabelas. atualizaTabelas adds columns in steps for an installed version older than each release
 * threshold. The other methods read and write device access records in tbl_lib_system and
 * tbl_acesso, and Conexao catches most statement failures, printing them and returning false or
 * null instead of throwing.
 */
package com.zenrelia.sfv.database;

import android.database.Cursor;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no state of its own beyond the connection, so several instances built on the same Conexao
 * act on the same database and the same open transaction.
 */
public class AndroidDAO {
	/**
	 * Log tag used by the Log.e calls in clearDatabase, updateAcess, gravaCnpj, existeCpfDiferente
	 * and gravaNovaConta.
	 */
	private String TAG = "AndroidDAO";
	/**
	 * Set once by the constructor and never replaced; the constructor does not open it, so
	 * conectar must run before any query or update here.
	 */
	private Conexao conexao;

	public AndroidDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Opens the database only when it is not already open, so repeated calls reuse the same
	 * handle.
	 */
	public void conectar() {
		conexao.conectar();
	}

	public void desconectar() {
		conexao.desconectar();
	}
	
	/**
	 * Conexao skips this when the database has not been opened, so conectar must come first or the
	 * later statements run outside any transaction.
	 */
	public void beginTransaction() {
		conexao.startTransaction();
	}
	
	/**
	 * Ends the transaction only if one is active; unless commit was called before this, SQLite
	 * rolls back everything done since beginTransaction.
	 */
	public void endTransaction() {
		conexao.endTransaction();
	}
	
	/**
	 * Only marks the open transaction as successful; nothing is written for good until
	 * endTransaction runs after it, so the order is beginTransaction, work, commit,
	 * endTransaction.
	 */
	public void commit() {
		conexao.setTransactionSuccessful();
	}

	/**
	 * Metodo responsavel por apagar os dados do distribuidor da base de dados e recriar as tabelas.
	 */
	public boolean clearDatabase(String cnpjDistribuidor) {
		// Starts true and is ANDed with each delete's result, so one failed delete makes the
		// method return false while the deletes after it still run.
		boolean Ok = true;
		try {
			// executeUpdate reports only whether the statement ran, not how many rows it removed,
			// so a CNPJ with no rows in a table still counts as success.
			Ok &= conexao.executeUpdate("DELETE FROM tbl_fabricantes WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_basedados_cliente WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_basedados_distribuidor WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_basedados_vendedor WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_desconto_vendas WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_prazo_venda WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			// These two tables key the distributor by the column cnpj_distri rather than
			// cnpj_distribuidor, so the same CNPJ is matched under a different column name.
			Ok &= conexao.executeUpdate("DELETE FROM tbl_quantidade_desconto WHERE cnpj_distri=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_produtos WHERE cnpj_distri=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_titulos WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_metas_vendedor WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_metas WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_historico_pedido WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_itens_historico_pedido WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			Ok &= conexao.executeUpdate("DELETE FROM tbl_motivo_visita WHERE cnpj_distribuidor=?", new String[] { cnpjDistribuidor });
			// Runs after the deletes so the schema statements from Tabelas are applied to the
			// emptied tables; criaBD ignores each statement's result, so the returned value
			// reflects only the deletes above.
			criaBD();
		} catch (Exception ex) {
			// Reached only if an exception escapes, since Conexao.executeUpdate catches its own
			// errors and returns false.
			Log.e(TAG, "Exception DelDatabase: " + ex.getMessage());
			Ok = false;
		}
		return Ok;
	}

	/**
	 * === Tabelas SQLite
	 */
	public void criaBD() throws Exception {
		// Each statement runs with an empty argument array, so the Tabelas strings must be
		// complete SQL with no ? placeholders.
		conexao.executeUpdate(Tabelas.tbl_basedados_cliente, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_basedados_distribuidor, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_basedados_vendedor, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_desconto_vendas, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_fabricantes, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_prazo_venda, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_produtos, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_quantidade_desconto, new String[] {});
		// Tabelas para gravacao de pedidos
		conexao.executeUpdate(Tabelas.tbl_itens_pedido, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_pedido, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_titulos, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_novo_cliente, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_usuario_datnet, new String[] {});
		// Tabelas para liberacao
		conexao.executeUpdate(Tabelas.tbl_acesso, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_lib_system, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_install_system, new String[] {});
		// Tabela para metas do vendedor
		conexao.executeUpdate(Tabelas.tbl_metas_vendedor, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_metas, new String[] {});
		// Tabela para armazenar historico de pedido
		conexao.executeUpdate(Tabelas.tbl_historico_pedido, new String[] {});
		conexao.executeUpdate(Tabelas.tbl_itens_historico_pedido, new String[] {});
		// Tabela para motivos da visita
		conexao.executeUpdate(Tabelas.tbl_motivo_visita, new String[] {});
		// Tabela para registro das visitas
		conexao.executeUpdate(Tabelas.tbl_registro_visita, new String[] {});
		// Configuracoes
		conexao.executeUpdate(Tabelas.tbl_configuracoes, new String[] {});
		// Tabela para guardar o ultimo usuario
		conexao.executeUpdate(Tabelas.tbl_remember_user, new String[] {});
	}

	/**
	 * Metodo responsavel por verificar atualizacoes, e atualizar tabelas de
	 * acordo com a versao atual.
	 */
	public void atualizaTabelas(String oldVersao) throws Exception {
		// Atualizar tabela PEDIDOS (count reenvio) Versao 224
		if (oldVersao.compareTo("2.2.4") < 0)
			conexao.executeUpdate("ALTER TABLE tbl_pedidos ADD COLUMN count_reenvio INTEGER(9)", new String[] {});

		// Atualizar tabela BASE DADOS CLIENTE (block forma pagtos) VERSAO 228
		if (oldVersao.compareTo("2.2.8") < 0) {
			// Each version block runs when the stored version sorts below its threshold as a plain
			// string; for oldVersao "2.3.5" the character comparison gives "2.3.5" < "2.3.6", so
			// the 2.3.6 block and every block after it run, and all earlier blocks are skipped.
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN block_dinheiro BOOLEAN", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN block_deposito BOOLEAN", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN block_cheque BOOLEAN", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN block_boleto BOOLEAN", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN block_cartao BOOLEAN", new String[] {});
			// Atualizar tabela PEDIDOS (tipo) Versao 228
			conexao.executeUpdate("ALTER TABLE tbl_pedidos ADD COLUMN tipo INTEGER(1)", new String[] {});
			// Adicionar coluna para guardar qtd bonificacao
			conexao.executeUpdate("ALTER TABLE tbl_itens_pedido ADD COLUMN qtd_bonificado INTEGER", new String[] {});
		}

		// Atualizar tabela BASEDADOS DISTRIBUIDOR (tipo digitacao) Versao 229
		if (oldVersao.compareTo("2.2.9") < 0)
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN tipo_digitacao INTEGER(1)", new String[] {});
		
		// Atualizar tabela BASE VENDEDOR (credito de desconto) VERSAO 2.3.0
		if (oldVersao.compareTo("2.3.0") < 0) {
			// A failing ALTER, such as one for a column that already exists, only makes
			// executeUpdate print the error and return false; that result is ignored here, so the
			// later statements still run.
			conexao.executeUpdate("ALTER TABLE tbl_basedados_vendedor ADD COLUMN credito FLOAT(10,2)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_vendedor ADD COLUMN datahora_credito DATETIME", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_vendedor ADD COLUMN porcentagem_credito FLOAT(10,2)", new String[] {});
			// Adicionar campo para desconto de credito nos itens do pedido
			conexao.executeUpdate("ALTER TABLE tbl_itens_pedido ADD COLUMN desconto_credito FLOAT(10,2)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_itens_pedido ADD COLUMN usa_promocao BOOLEAN", new String[] {});
			// Adicionar campo para desconto de fidelidade no pedido
			conexao.executeUpdate("ALTER TABLE tbl_pedidos ADD COLUMN desconto_fidelidade FLOAT(10,2)", new String[] {});
			// Adicionar campo para desconto de credito total
			conexao.executeUpdate("ALTER TABLE tbl_pedidos ADD COLUMN desconto_credito_total FLOAT(10,2)", new String[] {});
			
			// Adicionar campo para porcentagem de desconto do cliente
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN desconto_fidelidade FLOAT(10,2)", new String[] {});
			// Adicionar campo para validade do alvara
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN validade_alvara_anvisa DATE", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN validade_alvara_agricultura DATE", new String[] {});
			// Adicionar campo para validade do produto
			conexao.executeUpdate("ALTER TABLE tbl_produtos ADD COLUMN validade DATETIME", new String[] {});
		}
		
		// Versao 2.3.1
		if (oldVersao.compareTo("2.3.1") < 0) {
			// Adicionar campo para tipo de calculo do credito
			conexao.executeUpdate("ALTER TABLE tbl_basedados_vendedor ADD COLUMN tipo_credito INTEGER(1)", new String[] {});
			// Adicionar campo para liberacao da tela de bonificacao
			conexao.executeUpdate("ALTER TABLE tbl_basedados_vendedor ADD COLUMN usa_bonificacao INTEGER(1)", new String[] {});
		}
		
		// Versao 2.3.2
		if (oldVersao.compareTo("2.3.2") < 0) {
			// The same column name is added to both the item table and the order table, one value
			// per line and one for the whole order.
			conexao.executeUpdate("ALTER TABLE tbl_itens_pedido ADD COLUMN acrescimo FLOAT(10,2)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_pedidos ADD COLUMN acrescimo FLOAT(10,2)", new String[] {});
		}
		
		// Versao 2.3.3
		if (oldVersao.compareTo("2.3.3") < 0) {
			// Blocks run in ascending order, so an old install receives every missing column from
			// its version up to the newest one in a single call.
			conexao.executeUpdate("ALTER TABLE tbl_basedados_vendedor ADD COLUMN acrescimo_na_promocao INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_vendedor ADD COLUMN porcentagem_acrescimo FLOAT(10,2)", new String[] {});
		}
		
		// Versao 2.3.4
		if (oldVersao.compareTo("2.3.4") < 0) {
			// Adicionar campo para segundo telefone do cliente
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN telefone2 TEXT", new String[] {});
			// Adicionar campo para bloquear a venda de produtos sem RT
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN bloqueia_produto_sem_rt INTEGER(1)", new String[] {});
		}
		
		// Versao 2.3.5
		if (oldVersao.compareTo("2.3.5") < 0) {
			// Adicionar campo para verificar validade do alvara
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN verifica_validade_alvara INTEGER(1)", new String[] {});
		}
		
		// Versao 2.3.6
		if (oldVersao.compareTo("2.3.6") < 0) {
			// Adicionar campo para quantidade dias de bloqueio dos clientes
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN dias_bloqueio INTEGER(3)", new String[] {});
		}
		
		// Versao 2.3.7
		if (oldVersao.compareTo("2.3.7") < 0) {
			conexao.executeUpdate("ALTER TABLE tbl_itens_pedido ADD COLUMN usa_desconto_quantidade INTEGER(1)", new String[] {});
		}
		
		// Versao 2.3.8
		if (oldVersao.compareTo("2.3.8") < 0) {
			// Both columns are plain TEXT, so rows that existed before this step hold NULL in them
			// until they are written again.
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN roteiro TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN setor TEXT", new String[] {});
		}
		
		// Versao 2.3.9
		if (oldVersao.compareTo("2.3.9") < 0) {
			// The only column added for version 2.3.9.
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN mensagem_cliente TEXT", new String[] {});
			
		}
		
		// Versao 2.4.0
		if (oldVersao.compareTo("2.4.0") < 0) {
			// Novo campo para cadastro de celular no novo cliente
			conexao.executeUpdate("ALTER TABLE tbl_novo_cliente ADD COLUMN celular TEXT", new String[] {});
			
			// Novos campos para bonificacao dos produtos
			conexao.executeUpdate("ALTER TABLE tbl_produtos ADD COLUMN boni_a TEXT", new String[] {});
			// Six columns, boni_a to boni_f, are added together as TEXT, one per letter.
			conexao.executeUpdate("ALTER TABLE tbl_produtos ADD COLUMN boni_b TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_produtos ADD COLUMN boni_c TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_produtos ADD COLUMN boni_d TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_produtos ADD COLUMN boni_e TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_produtos ADD COLUMN boni_f TEXT", new String[] {});
			
		}
		
		// Versao 2.4.1
		if (oldVersao.compareTo("2.4.1") < 0) {
			// Adds the e-mail settings as separate columns on the distributor row; the port is
			// stored as TEXT and the SSL flag as a one-digit integer.
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN smtp_email TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN porta_email TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN ssl_email INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN usuario_email TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN senha_email TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_distribuidor ADD COLUMN limitar_credito INTEGER(1)", new String[] {});
		}
		
		// Versao 2.4.2
		if (oldVersao.compareTo("2.4.2") < 0) {
			// Coordinates are stored as TEXT, not as numbers.
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN latitude TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN longitude TEXT", new String[] {});
		}
		
		// Versao 2.4.3
		if (oldVersao.compareTo("2.4.3") < 0) {
			// One single-digit flag per week, semana_1 to semana_5, plus an update timestamp,
			// added with the same names to both tbl_basedados_cliente and tbl_registro_visita.
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN semana_1 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN semana_2 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN semana_3 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN semana_4 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN semana_5 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_basedados_cliente ADD COLUMN datahora_update DATETIME", new String[] {});
			
			// The same six columns as above, now on the visit register table.
			conexao.executeUpdate("ALTER TABLE tbl_registro_visita ADD COLUMN semana_1 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_registro_visita ADD COLUMN semana_2 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_registro_visita ADD COLUMN semana_3 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_registro_visita ADD COLUMN semana_4 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_registro_visita ADD COLUMN semana_5 INTEGER(1)", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_registro_visita ADD COLUMN datahora_update DATETIME", new String[] {});
		}
		
		// Versao 2.4.4
		if (oldVersao.compareTo("2.4.4") < 0) {
			// Visit coordinates get their own column names, separate from the client's latitude
			// and longitude.
			conexao.executeUpdate("ALTER TABLE tbl_registro_visita ADD COLUMN lat_visita TEXT", new String[] {});
			conexao.executeUpdate("ALTER TABLE tbl_registro_visita ADD COLUMN lng_visita TEXT", new String[] {});
		}
	}
	
	/**
	 * Returns true when tbl_lib_system holds at least one row, whatever its CNPJ or CPF.
	 */
	public boolean verificaSystemLib() {
		boolean Ok = false;
		Cursor cursor = null;
		try {
			// If the query fails, executeQuery yields null, getCount then throws, and the catch
			// leaves the result false.
			cursor = conexao.executeQuery("SELECT * FROM tbl_lib_system", null);
			if (cursor.getCount() > 0)
				Ok = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The finally block closes the cursor on both the success path and the error path.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return Ok;
	}

	/**
	 * Metodo responsavel por atualizar o status de acesso do distribuidor.
	 * @return boolean
	 */
	public boolean updateAcess(String cnpjDistribuidor, Date dataUltimoAcesso) {
		// Stays true unless an exception reaches the catch; a failed UPDATE inside Conexao returns
		// false without throwing, so it does not change this value.
		boolean Ok = true;
		try {
			// Formats the date as a four-digit year, two-digit month and two-digit day joined by
			// hyphens; the pt-BR locale has no effect on this all-numeric pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR"));
			// Writes the literal string 'false' into block, not a boolean, and updates every
			// tbl_acesso row for this CNPJ; if no row exists, nothing is inserted.
			conexao.executeUpdate("UPDATE tbl_acesso SET block='false',us=? WHERE cnpj_distribuidor=?", new String[] { sdf.format(dataUltimoAcesso), cnpjDistribuidor });
		} catch (Exception ex) {
			Log.e(TAG, "Exception UpdateAcess: " + ex.getMessage());
			Ok = false;
		}
		return Ok;
	}

	/**
	 * Metodo responsavel por salvar o CNPJ no dispositivo.
	 */
	public boolean gravaCnpj(String cnpj, String cpf) {
		// Returned as true even when no row is written, for example when the exact CNPJ and CPF
		// pair already exists.
		boolean Ok = true;
		Cursor cursor = null;
		try {
			// Looks for the exact pair first, so calling this again with the same pair inserts no
			// duplicate row.
			cursor = conexao.executeQuery("SELECT * FROM tbl_lib_system WHERE cnpj_distribuidor=? AND cpf_vendedor=?", new String[] {
					cnpj, cpf });
			// Insere o CNPJ, se o mesmo nao existir
			if (cursor.getCount() == 0) {
				// When another CPF already holds this CNPJ, the insert branch is not taken, so the
				// new pair gets no row through this path.
				if (existeCpfDiferente(cnpj, cpf)) {
					// Verifica as mudancas que serao adicionadas ao banco
					infoChangeAccount(cnpj, cpf);
				} else {
					// The boolean from gravaNovaConta is ignored, so a failed insert still leaves
					// this method returning true.
					gravaNovaConta(cnpj, cpf);
				}
			}
		} catch (Exception ex) {
			// Returns false directly, which also covers a null cursor from a failed query reaching
			// getCount.
			Log.e(TAG, "Exception gravaCnpj(): " + ex.getMessage());
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return Ok;
	}

	/**
	 * Finds rows for this CNPJ whose CPF differs from the given one; under SQL rules a row with a
	 * NULL cpf_vendedor does not match != and is not counted.
	 */
	private boolean existeCpfDiferente(String cnpj, String cpf) {
		boolean Ok = false;
		Cursor c = null;
		try {
			c = conexao.executeQuery("SELECT * FROM tbl_lib_system WHERE cnpj_distribuidor = ? AND cpf_vendedor != ?", new String[] { cnpj,
					cpf });
			// Verifica se ja existe algum usuario na bd
			if (c.getCount() > 0)
				Ok = true;
		} catch (Exception ex) {
			// On any failure this returns false, which sends gravaCnpj to the insert branch.
			Log.e(TAG, "Erro ao executar funcao existeCpfDiferente() : "  + ex.getMessage());
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		return Ok;
	}
	
	/**
	 * Inserts only the two key columns, so the other tbl_lib_system columns get their defaults or
	 * NULL.
	 */
	private boolean gravaNovaConta(String cnpj, String cpf) {
		boolean Ok = true;
		try {
			// The boolean result of executeUpdate is not used here; Ok turns false only if an
			// exception reaches the catch.
			conexao.executeUpdate("INSERT INTO tbl_lib_system (cnpj_distribuidor,cpf_vendedor) VALUES (?,?)", new String[] { cnpj, cpf });
		} catch (Exception ex) {
			Log.e(TAG, "Erro ao gravar nova conta de usuario : " + ex.getMessage());
			Ok = false;
		}
		return Ok;
	}
	
	/**
	 * Makes no database call and always returns false; gravaCnpj ignores the value.
	 */
	private boolean infoChangeAccount(String cnpj, String cpf) {
		boolean Ok = false;
		return Ok;
	}

	/**
	 * Hands back the same Conexao instance, so callers share this object's open database and any
	 * transaction started through it.
	 */
	public Conexao getConexao() {
		return conexao;
	}
}
