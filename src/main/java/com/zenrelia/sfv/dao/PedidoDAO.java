/*
 * Stores and reads sales orders and their items in the local SQLite tables tbl_pedidos and
 * tbl_itens_pedido, reads the separate order history tables joined with client data, and sums the
 * credit discount already used. Every method goes through the single Conexao held by the DAO;
 * public entry points open it, start a transaction, and end the transaction and disconnect in
 * finally. getClientePedido, salvaProduto and excluirDefinitivo never connect themselves, so they
 * must run while a caller such as listPedidos, salvar or gravaPedidosResgatados holds the
 * connection and its transaction. Order lifecycle lives in three integer columns: marcado
 * (status), pre_marcado (previous status) and send_pedido (selected for sending), plus
 * count_reenvio and email_enviado.
 */
package com.zenrelia.sfv.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.ItemPedido;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.util.ResgataPedidoAsyncTask;
import com.zenrelia.sfv.util.Round;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PedidoDAO {
	
	/**
	 * Log tag used by the methods that report errors through Log.e.
	 */
	public String TAG = "PedidoDao";
	/**
	 * One connection helper per DAO instance, shared by every method; nested helpers reuse
	 * whatever connection and transaction the calling method opened.
	 */
	private Conexao conexao;


	public PedidoDAO(Context ctx) {
        this.conexao = new Conexao(ctx);
    }

	/**
	 * Recupera o cliente especificado do banco de dados
	 * @param cnpjDistribuidor CNPJ da distribuidora
	 * @param cnpj_cpf CNPJ ou CPF do cliente
	 * @return Objeto Cliente encontrado, ou null se nao houver
	 */
	public Cliente getClientePedido(String cnpjDistribuidor, String cnpj_cpf) {
		// Stays null when no row matches, and is reset to null on any exception, so callers cannot
		// tell a missing client from a failed query.
		Cliente cli = null;
		Cursor cCli = null;
		try {	
			// Only runs the query and closes the cursor; it never calls conectar or desconectar,
			// so it depends on a connection already opened by the caller, as listPedidos does
			// while iterating its own cursor.
			cCli = conexao.executeQuery("SELECT _id,cnpj_cpf_cliente, razao_social, nome_fantasia, contato1, inscricao_estadual, telefone, endereco, bairro, cidade, estado, cep, cod_cli, email, tabela_preco, veterinario, codigo_veterinario, rg_veterinario, cpf_veterinario, block_boleto, block_cheque, block_deposito, block_dinheiro, block_cartao, desconto_fidelidade, validade_alvara_anvisa, validade_alvara_agricultura, credito " +
											   "FROM tbl_basedados_cliente " +
											   "WHERE cnpj_distribuidor = ? AND cnpj_cpf_cliente = ?",
											   new String[]{cnpjDistribuidor, cnpj_cpf});
			// If the pair of keys matched several rows, only the first one is mapped.
			if (cCli.getCount() > 0) {
				cCli.moveToFirst();
				cli = new Cliente();
				cli.setId(cCli.getString(cCli.getColumnIndex("_id")));
				cli.setRazaoSocial(cCli.getString(cCli.getColumnIndex("razao_social")));
				cli.setCnpjCpfCliente(cCli.getString(cCli.getColumnIndex("cnpj_cpf_cliente")));
				cli.setCodigoCliente(cCli.getString(cCli.getColumnIndex("cod_cli")));
				cli.setContato(cCli.getString(cCli.getColumnIndex("contato1")));
				cli.setTelefone(cCli.getString(cCli.getColumnIndex("telefone")));
				cli.setInscricaoEstadual(cCli.getString(cCli.getColumnIndex("inscricao_estadual")));
				cli.setNomeFantasia(cCli.getString(cCli.getColumnIndex("nome_fantasia")));
				cli.setEndereco(cCli.getString(cCli.getColumnIndex("endereco")));
				cli.setBairro(cCli.getString(cCli.getColumnIndex("bairro")));
				cli.setCidade(cCli.getString(cCli.getColumnIndex("cidade")));
				cli.setEstado(cCli.getString(cCli.getColumnIndex("estado")));
				cli.setCep(cCli.getString(cCli.getColumnIndex("cep")));
				cli.setEmail(cCli.getString(cCli.getColumnIndex("email")));
				cli.setTabelaCliente(cCli.getString(cCli.getColumnIndex("tabela_preco")));
				cli.setNomeRt(cCli.getString(cCli.getColumnIndex("veterinario")));
				cli.setCrmvRt(cCli.getString(cCli.getColumnIndex("codigo_veterinario")));
				cli.setRgRT(cCli.getString(cCli.getColumnIndex("rg_veterinario")));
				cli.setCpfRT(cCli.getString(cCli.getColumnIndex("cpf_veterinario")));
				cli.setBlockBoleto(cCli.getInt(cCli.getColumnIndex("block_boleto")));
				cli.setBlockCheque(cCli.getInt(cCli.getColumnIndex("block_cheque")));
				cli.setBlockDeposito(cCli.getInt(cCli.getColumnIndex("block_deposito")));
				cli.setBlockDinheiro(cCli.getInt(cCli.getColumnIndex("block_dinheiro")));
				cli.setBlockCartao(cCli.getInt(cCli.getColumnIndex("block_cartao")));
				cli.setDescontoFidelidade(cCli.getFloat(cCli.getColumnIndex("desconto_fidelidade")));
				// Both license validity columns are stored as text and converted through
				// ClienteDAO.parseData.
				cli.setValidadeAlvaraAnvisa(ClienteDAO.parseData(cCli.getString(cCli.getColumnIndex("validade_alvara_anvisa"))));
				cli.setValidadeAlvaraAgricultura(ClienteDAO.parseData(cCli.getString(cCli.getColumnIndex("validade_alvara_agricultura"))));
				cli.setLimiteCredito(cCli.getDouble(cCli.getColumnIndex("credito")));
			}
		} catch (Exception e) {
			cli = null;
		} finally {
			conexao.closeCursor(cCli);
		}
		return cli;
	}
 		
	
	/**
	 * Lists saved orders of one distributor, seller and type, newest first by data_hora. The
	 * situacao argument is bound to the marcado column, not to the situacao column; cnpjCpfCliente
	 * null means all clients, and listaMarcados false keeps only rows with send_pedido = 0.
	 */
	public List<Pedido> listPedidos(String cnpjCpfCliente, String cnpjDistribuidor, String cpfRepresentante, int situacao, int tipo, boolean listaMarcados){
		conexao.conectar();
		conexao.startTransaction();
		Cursor c = null;
		Pedido p;
		List<Pedido> pedidos = new ArrayList<>();
		try {
			// Placeholders are appended in a fixed order, so the args arrays below must follow it
			// exactly: with a client, distributor, tipo, seller, client, marcado; without one, the
			// client slot is simply dropped.
			String sql = "SELECT " +
							"p.* " +
						 "FROM tbl_pedidos AS p " +
							"WHERE p.cnpj_distri = ? " +
								"AND p.tipo = ? " +
								"AND p.cpf_vendedor = ?" +
								((cnpjCpfCliente != null)? " AND p.cnpj_cpf_cliente = ?" : "") +
								" AND marcado = ?" +
								(listaMarcados? "" : " AND send_pedido = 0") +
							" ORDER BY data_hora DESC";

            String[] args;
			// Example: listPedidos(null, d, v, 1, 0, true) binds {d, "0", v, "1"} to four
			// placeholders and adds no send_pedido filter, which is how gravaPedidosResgatados
			// reads every status-1 order.
			if(cnpjCpfCliente == null){
                args = new String[]{cnpjDistribuidor, String.valueOf(tipo), cpfRepresentante, String.valueOf(situacao)};
			} else {
				args = new String[]{cnpjDistribuidor, String.valueOf(tipo), cpfRepresentante, cnpjCpfCliente, String.valueOf(situacao)};
			}
			c = conexao.executeQuery(sql, args);
			// setTransactionSuccessful is reached only when at least one row was read; an empty
			// result still ends the transaction and returns an empty list.
			if (c.getCount() != 0){
				// A relative move of zero leaves the cursor before the first row, so the first
				// moveToNext lands on row one and the loop visits every row.
				c.move(0);
				while(c.moveToNext()){
					p = new Pedido();
					p.setId(c.getLong(c.getColumnIndex("_id")));
					p.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distri")));
					p.setCodigoVendedor(c.getString(c.getColumnIndex("cod_vendedor")));
					p.setCpfVendedor(c.getString(c.getColumnIndex("cpf_vendedor")));
					p.setComissaoVendedor(c.getDouble(c.getColumnIndex("comissao_vendedor")));
					p.setTotal(c.getDouble(c.getColumnIndex("total")));
					p.setTotalDescontado(c.getDouble(c.getColumnIndex("valor_descontado")));
					p.setTotalLiquido(c.getDouble(c.getColumnIndex("valor_liquido")));
					p.setObservacao(c.getString(c.getColumnIndex("observacao")));
					p.setDataEntrega(c.getString(c.getColumnIndex("data_programado")));
					// The order number shown to the user is the local row id, not a separate
					// column.
					p.setNumeroPedido(c.getString(c.getColumnIndex("_id")));
					p.setData(c.getString(c.getColumnIndex("data_hora")));
					// The tabela column holds the value written by salvar from
					// Parametros.TABELA_LETRAS, and Parametros.getTabela turns it back into what
					// Pedido.setTabela expects.
					p.setTabela(Parametros.getTabela(c.getString(c.getColumnIndex("tabela"))));
					p.setFormaPagamento(c.getString(c.getColumnIndex("forma_pagamento")));
                    p.setEmailEnviado(c.getInt(c.getColumnIndex("email_enviado")) > 0);
					// Column names and model fields cross here: marcado becomes the status,
					// pre_marcado the last status, and send_pedido the boolean marcado flag.
					p.setStatus(c.getInt(c.getColumnIndex("marcado")));
					p.setLastStatus(c.getInt(c.getColumnIndex("pre_marcado")));
                    p.setMarcado(c.getInt(c.getColumnIndex("send_pedido")) > 0);
                    p.setDescontoFidelidade(c.getFloat(c.getColumnIndex("desconto_fidelidade")));
                    p.setDesconto(c.getString(c.getColumnIndex("desconto_porcento")));
                    p.setDescontoCreditoTotal(c.getFloat(c.getColumnIndex("desconto_credito_total")));
                    p.setAcrescimo(c.getFloat(c.getColumnIndex("acrescimo")));
					p.setSituacao(c.getInt(c.getColumnIndex("situacao")));
					p.setCountReenvio(c.getInt(c.getColumnIndex("count_reenvio")));
					p.setTipo(c.getInt(c.getColumnIndex("tipo")));
					
					// The payment term is rebuilt from the flat columns codigo_prazo,
					// desconto_financeiro and prazo1 to prazo10 written by salvar.
					Prazopagamento pp = new Prazopagamento();
					pp.setCodigoPrazo(c.getString(c.getColumnIndex("codigo_prazo")));
					pp.setDesconto(c.getFloat(c.getColumnIndex("desconto_financeiro")));
					pp.setPrazo1(c.getInt(c.getColumnIndex("prazo1")));
					pp.setPrazo2(c.getInt(c.getColumnIndex("prazo2")));
					pp.setPrazo3(c.getInt(c.getColumnIndex("prazo3")));
					pp.setPrazo4(c.getInt(c.getColumnIndex("prazo4")));
					pp.setPrazo5(c.getInt(c.getColumnIndex("prazo5")));
					pp.setPrazo6(c.getInt(c.getColumnIndex("prazo6")));
					pp.setPrazo7(c.getInt(c.getColumnIndex("prazo7")));
					pp.setPrazo8(c.getInt(c.getColumnIndex("prazo8")));
					pp.setPrazo9(c.getInt(c.getColumnIndex("prazo9")));
					pp.setPrazo10(c.getInt(c.getColumnIndex("prazo10")));
					
					// Runs a second query per order on the same open connection while this cursor
					// is still open; a null result (not found or error) falls through to the
					// placeholder client below.
					Cliente cli = getClientePedido(c.getString(c.getColumnIndex("cnpj_distri")), c.getString(c.getColumnIndex("cnpj_cpf_cliente")));
					if(cli == null){
						// Placeholder client with a null id and fixed display text, so screens can
						// show an order whose client is no longer in tbl_basedados_cliente.
						cli = new Cliente();
						cli.setId(null);
						cli.setRazaoSocial("Cliente não identificado");
						cli.setCnpjCpfCliente("Dados indisponíveis");
						cli.setCodigoCliente("Dados indisponíveis");
						cli.setContato("Dados indisponíveis");
						cli.setTelefone("Dados indisponíveis");
						cli.setInscricaoEstadual("Dados indisponíveis");
						cli.setNomeFantasia("Dados indisponíveis");
						cli.setEndereco("Dados indisponíveis");
						cli.setBairro("Dados indisponíveis");
						cli.setCidade("Dados indisponíveis");
						cli.setEstado("Dados indisponíveis");
						cli.setCep("Dados indisponíveis");
						cli.setEmail("Dados indisponíveis");
					}
					
					p.setCliente(cli);
					p.setPrazoPagamento(pp);
					pedidos.add(p);
				}
				conexao.setTransactionSuccessful();
			}
		} catch (Exception e) {
			// Errors are only printed; the list returned then holds whatever rows were mapped
			// before the failure.
			e.printStackTrace();
		} finally {
            conexao.endTransaction();
            conexao.closeCursor(c);
            conexao.desconectar();
		}
		return pedidos;
	}
	
	/**
	 * Reads all items whose numero_pedido equals the given id, which is the tbl_pedidos row id
	 * that salvaProduto and gravaPedidosResgatados store there.
	 */
	public List<ItemPedido> listaItensPedido(String id){
		conexao.conectar();
        conexao.startTransaction();
		List<ItemPedido> lista = new ArrayList<>();
		ItemPedido ip;
		Cursor c = null;
		try {			
			String sql = "SELECT * FROM tbl_itens_pedido WHERE numero_pedido = ?";
			String args[] = new String[]{id}; 
			c = conexao.executeQuery(sql, args);
			if (c.getCount() != 0){
				c.move(0);
				while(c.moveToNext()){
					ip = new ItemPedido();
					ip.setId(c.getLong(c.getColumnIndex("_id")));
					ip.setCodigo(c.getString(c.getColumnIndex("cod_prod")));
					ip.setNome(c.getString(c.getColumnIndex("nome")));
					ip.setValor(c.getDouble(c.getColumnIndex("preco")));
					ip.setPeso(c.getDouble(c.getColumnIndex("peso")));
					ip.setQuantidade(c.getInt(c.getColumnIndex("qtd")));
					ip.setQuantidadeBonificado(c.getInt(c.getColumnIndex("qtd_bonificado")));
					ip.setValorBruto(c.getDouble(c.getColumnIndex("valor_bruto")));
					ip.setDescontoTabela(c.getDouble(c.getColumnIndex("desconto_tabela")));
					ip.setDescontoQuantidade(c.getDouble(c.getColumnIndex("desconto_quantidade")));
					ip.setValorLiquido(c.getDouble(c.getColumnIndex("valor_liquido")));
					ip.setNumeroPedido(c.getInt(c.getColumnIndex("numero_pedido")));
					ip.setCnpjCpfCliente(c.getString(c.getColumnIndex("cnpj_cpf_cliente")));
					ip.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
					ip.setCpfVendedor(c.getString(c.getColumnIndex("cpf_vendedor")));
					ip.setCodCliente(c.getString(c.getColumnIndex("cod_cliente")));
					ip.setCodVendedor(c.getString(c.getColumnIndex("cod_vendedor")));
					ip.setUnidade(c.getString(c.getColumnIndex("unidade")));
					ip.setTabela(c.getInt(c.getColumnIndex("tabela")));
					ip.setMarcado(c.getInt(c.getColumnIndex("marcado")));					
					// Both flags are stored as integers and only the value 1 counts as true; any
					// other value maps to false.
					ip.setUsaPromocao(c.getInt(c.getColumnIndex("usa_promocao"))==1);					
					ip.setBloqueiaDescontoQuantidade(c.getInt(c.getColumnIndex("usa_desconto_quantidade"))==1);					
					ip.setDescontoCredito(c.getFloat(c.getColumnIndex("desconto_credito")));
					ip.setAcrescimo(c.getFloat(c.getColumnIndex("acrescimo")));
					
					lista.add(ip);
				}
                conexao.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            conexao.endTransaction();
            conexao.closeCursor(c);
            conexao.desconectar();
		}
		return lista;
	}
	
	/**
	 * Reads items of an order from the history table, whose column names differ from
	 * tbl_itens_pedido and which has no unit price column.
	 */
	public List<ItemPedido> listaItensHistoricoPedido(String id){
		conexao.conectar();
        conexao.startTransaction();
		List<ItemPedido> lista = new ArrayList<>();
		ItemPedido ip;
		Cursor c = null;
		try {			
			String sql = "SELECT * FROM tbl_itens_historico_pedido WHERE numero_pedido = ?";
			String args[] = new String[]{id}; 
			c = conexao.executeQuery(sql, args);
			if (c.getCount() != 0){
				c.move(0);
				while(c.moveToNext()){
					ip = new ItemPedido();
					ip.setId(c.getLong(c.getColumnIndex("_id")));
					ip.setCodigo(c.getString(c.getColumnIndex("codigo_produto")));
					ip.setNome(c.getString(c.getColumnIndex("nome_produto")));
					ip.setQuantidade(c.getInt(c.getColumnIndex("quantidade")));
					ip.setValorLiquido(c.getDouble(c.getColumnIndex("valor_total")));
					ip.setNumeroPedido(c.getInt(c.getColumnIndex("numero_pedido")));
					ip.setCnpjCpfCliente(c.getString(c.getColumnIndex("cnpj_cpf_cod_cliente")));
					ip.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
					// The unit price is derived from the line total: valor_total 150.0 with
					// quantidade 3 gives a valor of 50.0.
					ip.setValor(ip.getValorLiquido() / ip.getQuantidade());
					
					lista.add(ip);
				}
                conexao.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            conexao.endTransaction();
            conexao.closeCursor(c);
            conexao.desconectar();
		}
		return lista;
	}

	/**
	 * Reads history orders of a distributor, optionally restricted to one client, joined with
	 * tbl_basedados_cliente for name, phone and address.
	 */
	public List<Pedido> listHistoricoPedidos(String cnpj_distribuidor, Cliente cliente) {
		conexao.conectar();
		conexao.startTransaction();
		Cursor c = null;
		Pedido p;
		List<Pedido> pedidos = new ArrayList<>();
		try {			
			// data_pedido is text in dd/mm/yyyy layout; substr from position 7 takes the year,
			// positions 4-5 the month and 1-2 the day, and joining them as yyyy-mm-dd lets the
			// ORDER BY sort by real date instead of by text.
			String sql = "SELECT p.*, " +
								 "date(strftime('%Y-%m-%d', substr(p.data_pedido,7)||'-'||substr(p.data_pedido,4,2)||'-'||substr(p.data_pedido,1,2))) AS date_format_pedido," +
								 "bc.razao_social AS razao_social_cliente, " +
								 "bc.telefone AS telefone_cliente, " +
								 "bc.endereco, bc.bairro, bc.cidade, bc.estado, bc.cep " +
						   "FROM tbl_historico_pedido AS p, tbl_basedados_cliente AS bc " +
						   		"WHERE bc.cod_cli = p.cnpj_cpf_cod_cliente AND p.cnpj_distribuidor = ? " +
						   		(cliente != null? "AND p.cnpj_cpf_cod_cliente = ? " : " ") +
						   		"ORDER BY date_format_pedido DESC ";
			String[] args;
			
			// With a client given, both bound values come from the Cliente object, including its
			// distributor; the cnpj_distribuidor parameter is used only when cliente is null.
			if(cliente != null){
				args = new String[]{cliente.getCnpjDistribuidor(), cliente.getCodigoCliente()};
			} else {
				args = new String[]{cnpj_distribuidor};
			}
			
			c = conexao.executeQuery(sql, args);
			if (c.getCount() != 0){
				c.move(0);
				while(c.moveToNext()){
					p = new Pedido();
					p.setId(c.getLong(c.getColumnIndex("_id")));
					p.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
					p.setData(c.getString(c.getColumnIndex("data_pedido")));
					p.setDataEntrega(c.getString(c.getColumnIndex("data_entrega")));
					p.setDataNota(c.getString(c.getColumnIndex("data_nota")));
					p.setNumeroPedido(c.getString(c.getColumnIndex("numero_pedido")));
					p.setNumeroNota(c.getString(c.getColumnIndex("numero_nota")));
					p.setTotalLiquido(c.getDouble(c.getColumnIndex("valor")));
					p.setTabela(c.getInt(c.getColumnIndex("tabela")));
					p.setFormaPagamento(c.getString(c.getColumnIndex("portador")));
					// The stored discount is kept as text with a percent sign appended for
					// display.
					p.setDesconto(c.getString(c.getColumnIndex("desconto")) + "%");
					
					Prazopagamento pp = new Prazopagamento();
					// History rows keep the payment condition as a single text, so only the
					// abstract condition is set and the individual prazo fields stay at their
					// defaults.
					pp.setCondicaoAbstrata(c.getString(c.getColumnIndex("condicao_pagamento")));
							
					Cliente cli = new Cliente();
					cli.setRazaoSocial(c.getString(c.getColumnIndex("razao_social_cliente")));
					cli.setCnpjCpfCliente(c.getString(c.getColumnIndex("cnpj_cpf_cod_cliente")));
					cli.setTelefone(c.getString(c.getColumnIndex("telefone_cliente")));
					cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
					cli.setBairro(c.getString(c.getColumnIndex("bairro")));
					cli.setCidade(c.getString(c.getColumnIndex("cidade")));
					cli.setEstado(c.getString(c.getColumnIndex("estado")));
					cli.setCep(c.getString(c.getColumnIndex("cep")));
					
					p.setCliente(cli);
					p.setPrazoPagamento(pp);
					pedidos.add(p);
				}
                conexao.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, "Erro ao recuperar pedidos na funcao listPedidos(): " +e.getMessage());
		} finally {
            conexao.endTransaction();
            conexao.closeCursor(c);
            conexao.desconectar();
		}
		return pedidos;
	}
		
	/**
	 * Writes the cart as one tbl_pedidos row plus its item rows, all inside one transaction. With
	 * bonificacaoConjunta the same cart is saved as a separate bonus order: it never keeps the
	 * cart id, and its totals come from the bonified values only.
	 */
	public boolean salvar(Carrinho carrinho, boolean bonificacaoConjunta) {		
        boolean sucesso = true;
		conexao.conectar();
        conexao.startTransaction();

		try {
			// data_hora gets a full timestamp and data_programado a date only; both use year-first
			// layouts, so text comparison matches time order, which recuperaCreditoUtilizado
			// relies on.
			SimpleDateFormat formatter_datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("pt", "BR"));
			SimpleDateFormat formatter_date = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR"));
			String table = "tbl_pedidos";
			ContentValues args = new ContentValues();
			
			// An existing cart id is reused only for a regular save of an already stored order;
			// null, zero or negative ids, and every bonus save, let the insert assign a new id.
			if (carrinho.getId() != null && carrinho.getId() > 0L && !bonificacaoConjunta) args.put("_id", carrinho.getId());
			args.put("cnpj_cpf_cliente", carrinho.getCliente().getCnpjCpfCliente());
			args.put("cod_cli", carrinho.getCliente().getCodigoCliente());
			args.put("cnpj_distri", carrinho.getDistribuidor().getCnpj());
			args.put("cpf_vendedor", carrinho.getVendedor().getCpfVendedor());
			args.put("cod_vendedor", carrinho.getVendedor().getCodigoVendedor());
			args.put("data_hora", formatter_datetime.format(new Date()));
			// The secondary timestamps are filled with a fixed all-zero text value rather than
			// left null.
			args.put("data_hora2", "0000-00-00 00:00:00");
			args.put("data_hora3", "0000-00-00 00:00:00");
			args.put("desconto_porcento", carrinho.getDesconto());
			args.put("desconto_fidelidade", carrinho.getDescontoFidelidade());
			args.put("forma_pagamento", carrinho.getPortador());
			args.put("desconto_financeiro", carrinho.getPrazoPagamento().getDesconto());
			args.put("observacao", carrinho.getObservacao());
			args.put("situacao", carrinho.getSituacao());
			args.put("tipo", carrinho.getTipo());
			args.put("data_programado", formatter_date.format(carrinho.getDataEntrega()));
			// The cart's table index selects a letter from Parametros.TABELA_LETRAS; an index
			// outside that array throws, and the catch turns it into a false return.
			args.put("tabela", Parametros.TABELA_LETRAS[carrinho.getTabela()]);
			args.put("codigo_prazo", carrinho.getPrazoPagamento().getCodigoPrazo());
			args.put("prazo1", carrinho.getPrazoPagamento().getPrazo1());
			args.put("prazo2", carrinho.getPrazoPagamento().getPrazo2());
			args.put("prazo3", carrinho.getPrazoPagamento().getPrazo3());
			args.put("prazo4", carrinho.getPrazoPagamento().getPrazo4());
			args.put("prazo5", carrinho.getPrazoPagamento().getPrazo5());
			args.put("prazo6", carrinho.getPrazoPagamento().getPrazo6());
			args.put("prazo7", carrinho.getPrazoPagamento().getPrazo7());
			args.put("prazo8", carrinho.getPrazoPagamento().getPrazo8());
			args.put("prazo9", carrinho.getPrazoPagamento().getPrazo9());
			args.put("prazo10", carrinho.getPrazoPagamento().getPrazo10());
			// A new or re-saved order always starts with every status, selection, e-mail and
			// resend counter reset to zero.
			args.put("marcado", 0);
			args.put("pre_marcado", 0);
			args.put("email_enviado", 0);
			args.put("send_pedido", 0);
			args.put("count_reenvio", 0);
            args.put("acrescimo", carrinho.calculaAcrescimo());
			
			System.out.println("ACRESCIMO PEDIDO " + carrinho.calculaAcrescimo());

            // A bonus order carries no commission and no discounted value, and both total and
            // valor_liquido equal the bonified value; credit discount is recorded only when the
            // seller's credit type is 2.
            if(bonificacaoConjunta){
                args.put("desconto_credito_total", ((carrinho.getVendedor().getTipoCredito() == 2) ? carrinho.getDescontoCreditoAplicado(null) : 0.0F));
                args.put("comissao_vendedor", 0.0);
                args.put("valor_descontado", 0.0);
                args.put("valor_liquido", carrinho.getTotalValorBonificado());
                args.put("total", carrinho.getTotalValorBonificado());
            } else {

				// For a regular order, situacao 3 always records the applied credit; any other
				// situacao records it only for credit type 1. Example: credit type 2 with situacao
				// 1 stores 0.0.
				if(carrinho.getSituacao() == 3) {
					args.put("desconto_credito_total", carrinho.getDescontoCreditoAplicado(null));
				} else {
					args.put("desconto_credito_total", ((carrinho.getVendedor().getTipoCredito() == 1) ? carrinho.getDescontoCreditoAplicado(null) : 0.0F));
				}
                args.put("comissao_vendedor", carrinho.getComissaoVendedor());
                args.put("valor_descontado", carrinho.getSubtotalValorLiquido());
                args.put("valor_liquido", carrinho.getTotalValorLiquido());
                args.put("total", carrinho.getTotalValor());
            }
			
			// An edited order replaces its old header and items inside this transaction.
			if (args.containsKey("_id")) {
				// A throwaway Pedido carrying only the id is enough, since excluirDefinitivo reads
				// nothing else; it runs inside this transaction, so the delete and the re-insert
				// stand or fall together.
				Pedido anterior = new Pedido();
				anterior.setId(carrinho.getId());
				excluirDefinitivo(Collections.singletonList(anterior));
			}
			// When _id is present the row is inserted again with the same id, so item rows written
			// by salvaProduto point at the id the caller already knew.
			Long id = conexao.insert(table, args);
			// A failed header insert (-1) or a failed item save returns before
			// setTransactionSuccessful, so endTransaction in finally runs without the success
			// mark.
			if(id == -1 || !salvaProduto(carrinho, id, bonificacaoConjunta)){
				return false;
			}

            conexao.setTransactionSuccessful();

        } catch (Exception e) {
			e.printStackTrace();
				return false;
		} finally {
            conexao.endTransaction();
            conexao.desconectar();
		}
		return sucesso;
    }
	
	/**
	 * Inserts one tbl_itens_pedido row per cart product under id_pedido. It opens no connection or
	 * transaction of its own and is meant to run inside salvar's transaction; any exception stops
	 * the loop and returns false.
	 */
	public boolean salvaProduto(Carrinho carrinho, Long id_pedido, boolean bonificacaoConjunta){
        boolean sucesso = true;
		try {
			String table = "tbl_itens_pedido";
			ContentValues cv;
			for (ProdutoCarrinho p : carrinho.getProdutos()) {
				cv = new ContentValues();
				cv.put("cod_prod", p.getProduto().getCodigo());
				cv.put("nome", p.getProduto().getNome());
				cv.put("peso", p.getProduto().getPeso());
				cv.put("numero_pedido", id_pedido);
				cv.put("cnpj_cpf_cliente", carrinho.getCliente().getCnpjCpfCliente());
				cv.put("cnpj_distribuidor", carrinho.getDistribuidor().getCnpj());
				cv.put("cpf_vendedor", carrinho.getVendedor().getCpfVendedor());
				cv.put("cod_cliente", carrinho.getCliente().getCodigoCliente());
				cv.put("cod_vendedor", carrinho.getVendedor().getCodigoVendedor());
				cv.put("unidade", p.getProduto().getUnidade());
				cv.put("tabela", p.getTabela());
				cv.put("marcado", "0");
				cv.put("usa_promocao", p.getProduto().isUsaPromocaoSeExistir());
				cv.put("usa_desconto_quantidade", p.getProduto().bloqueiaDescontoQuantidade());
				// The unit price written here is the net unit price computed from the seller's
				// price type, the distributor's discount mode and the seller's credit type.
				cv.put("preco", p.getUnitarioLiquido(carrinho.getVendedor().getTipoPreco(), carrinho.getDistribuidor().getDescontoPorcentagemValor(), carrinho.getVendedor().getTipoCredito()));
				cv.put("desconto_tabela", p.getDescontoTabela());
				// Distributor discount mode 2 disables the quantity discount entirely, so the
				// column gets 0.0 instead of the product's per-quantity discount.
				cv.put("desconto_quantidade", ((carrinho.getDistribuidor().getDescontoPorcentagemValor() == 2)? 0.0 : p.getProduto().getDescontoPorQuantidade(p.getQuantidade())));
				cv.put("qtd_bonificado", p.getQuantidadeBonificados());
                cv.put("acrescimo", p.getAcrescimo());

                // In a bonus save the row describes only the bonified units: qtd is the bonified
                // quantity and credit discount is kept only for credit type 2.
                if(bonificacaoConjunta) {
                    cv.put("desconto_credito", ((carrinho.getVendedor().getTipoCredito() == 2) ? p.getDescontoCredito() : 0.0F));
                    cv.put("qtd", p.getQuantidadeBonificados());
                    // If the product also has paid units, the bonified totals come from the
                    // product; otherwise the line is valued by its credit discount alone.
                    if(p.getQuantidade() > 0){
                        cv.put("valor_bruto", p.getTotalBrutoBonificados());
                        cv.put("valor_liquido", p.getTotalLiquidoBonificado(carrinho.getVendedor().getTipoPreco(), carrinho.getDistribuidor().getDescontoPorcentagemValor(), carrinho.getVendedor().getTipoCredito()));
                    } else {
                        // Unit price is the credit discount spread over the bonified units and
                        // rounded to two places: a credit of 10.0 over 4 units gives 2.5.
                        cv.put("preco", Round.rDouble((p.getDescontoCredito() / p.getQuantidadeBonificados()), 2));
                        cv.put("valor_bruto", Round.rDouble(p.getDescontoCredito(), 2));
                        cv.put("valor_liquido", Round.rDouble(p.getDescontoCredito(), 2));
                    }
                } else {
					// Item credit is kept when the credit type is nonzero and situacao is 3, or
					// when the credit type is 1 and situacao is 1; credit type 2 with situacao 1
					// stores 0.0. This mirrors the header rule in salvar.
					cv.put("desconto_credito",
						(((carrinho.getVendedor().getTipoCredito() != 0) && (carrinho.getSituacao() == 3)) ||
							((carrinho.getVendedor().getTipoCredito() == 1) && (carrinho.getSituacao() == 1)) ?
							p.getDescontoCredito() : 0.0F)
					);
					cv.put("qtd", p.getQuantidade());
                    cv.put("valor_bruto", p.getTotalBruto());
                    cv.put("valor_liquido", p.getTotalLiquido(carrinho.getVendedor().getTipoPreco(), carrinho.getDistribuidor().getDescontoPorcentagemValor(), carrinho.getVendedor().getTipoCredito()));
                }

				// SALVA PRODUTOS BONIFICADOS
				if(bonificacaoConjunta) {
					// A bonus save writes only products with bonified units, and a regular save
					// only products with paid units, so a product can produce one row in each of
					// the two orders.
					if (p.getQuantidadeBonificados() > 0) {
						conexao.insert(table, cv);
					}
						
				// SALVA PRODUTOS NORMAIS
				} else {
					if (p.getQuantidade() > 0) {
						conexao.insert(table, cv);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sucesso = false;
		}
		return sucesso;
	}
	
	/**
	 * Writes each order's send_pedido selection flag in one transaction; any exception skips
	 * setTransactionSuccessful and returns false.
	 */
	public boolean marcaPedidos(List<Pedido> pedidos) {
		try {
			conexao.conectar();
            conexao.startTransaction();
			ContentValues args;
			for (Pedido pedido : pedidos) {
				args = new ContentValues();
                args.put("send_pedido", (pedido.isMarcado()? 1 : 0));
				conexao.update("tbl_pedidos", args, "_id = ?", new String[]{String.valueOf(pedido.getId())});
			}
            conexao.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Nao foi possivel marcar/desmarcar os pedidos. Erro: "+e.getMessage());
			return false;
		} finally {
            conexao.endTransaction();
            conexao.desconectar();
		}
		return true;
	}
	
	/**
	 * Single-order variant without a transaction; the result is whatever conexao.update reports,
	 * and any exception gives false.
	 */
	public boolean marcaPedido(Pedido pedido) {
		try {
			conexao.conectar();
			ContentValues args = new ContentValues();
            args.put("send_pedido", (pedido.isMarcado()? 1 : 0));
			return conexao.update("tbl_pedidos", args, "_id = ?", new String[]{String.valueOf(pedido.getId())});
		} catch (Exception e) {
			return false;
		} finally {
            conexao.desconectar();
		}
	}
	
	/**
	 * Writes back previous status, status, selection flag and resend counter for each order, all
	 * in one transaction, to restore their stored state.
	 */
	public boolean recuperarMarcados(List<Pedido> pedidos){
		try {
			conexao.conectar();
            conexao.startTransaction();
			ContentValues args;
			for (Pedido pedido : pedidos) {
				args = new ContentValues();
				args.put("pre_marcado", pedido.getLastStatus());
				args.put("marcado", pedido.getStatus());				
                args.put("send_pedido", (pedido.isMarcado()? 1 : 0));
				args.put("count_reenvio", pedido.getCountReenvio());
				conexao.update("tbl_pedidos", args, "_id = ?", new String[]{String.valueOf(pedido.getId())});
			}
            conexao.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Nao foi possivel recuperar pedidos marcados. Erro: "+e.getMessage());
			return false;
		} finally {
            conexao.endTransaction();
            conexao.desconectar();
		}		
		return true;
	}
		
	/**
	 * Removes each order header and then its items, matched by numero_pedido holding the header
	 * id. It neither connects nor starts a transaction, so the caller must already hold the
	 * connection; an exception stops at the current order and returns false.
	 */
	public boolean excluirDefinitivo(List<Pedido> pedidos) {
        boolean sucesso = true;
        try {
            for (Pedido pedido : pedidos) {
                conexao.delete("tbl_pedidos", "_id = ?", new String[]{String.valueOf(pedido.getId())});
                conexao.delete("tbl_itens_pedido", "numero_pedido = ?", new String[]{String.valueOf(pedido.getId())});
            }
        } catch (Exception e) {
            sucesso = false;
            Log.e(TAG, "FUNCTION: excluirDefinitivo(); Nao foi possivel excluir os pedidos informados. Erro: " + e.getMessage());
        }
        return sucesso;
    }
	
	/**
	 * Applies a batch of status changes in one transaction: orders with status 3 are removed with
	 * their items, all others only get their status, previous status and selection flag updated.
	 */
	public boolean excluir(List<Pedido> pedidos) {
		try {
			conexao.conectar();
			conexao.startTransaction();
			ContentValues args;
			for (Pedido pedido : pedidos) {
				// status 3: pedido marcado para exclusao definitiva
				if(pedido.getStatus() == 3){
					conexao.delete("tbl_pedidos", "_id = ?", new String[]{String.valueOf(pedido.getId())});
					conexao.delete("tbl_itens_pedido", "numero_pedido = ?", new String[]{String.valueOf(pedido.getId())});
				} else {
					args = new ContentValues();
					args.put("pre_marcado", pedido.getLastStatus());
					args.put("marcado", pedido.getStatus());
                    args.put("send_pedido", (pedido.isMarcado()? 1 : 0));
					conexao.update("tbl_pedidos", args, "_id = ?", new String[]{String.valueOf(pedido.getId())});
				}
			}
            conexao.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Nao foi possivel excluir os pedidos marcados. Erro: " +e.getMessage());
			return false;
		} finally {
            conexao.endTransaction();
			conexao.desconectar();
		}		
		return true;
	}
	
	/**
	 * Updates status, previous status and resend counter of one order without a transaction;
	 * sucesso is returned only when no exception occurred.
	 */
	public boolean changeStatus(Pedido pedido){
	    boolean sucesso = true;
		try {
			conexao.conectar();
			ContentValues args = new ContentValues();
			args.put("pre_marcado", pedido.getLastStatus());
			args.put("marcado", pedido.getStatus());
			args.put("count_reenvio", pedido.getCountReenvio());
			conexao.update("tbl_pedidos", args, "_id = ?", new String[]{String.valueOf(pedido.getId())});
		} catch (Exception e) {
			Log.e(TAG, "Nao foi possivel recuperar pedidos marcados. Erro: " +e.getMessage());
			return false;
		} finally {
            conexao.desconectar();
		}
		return sucesso;
	}
	
	/**
	 * Stores whether the order's e-mail was sent as 1 or 0, without a transaction.
	 */
	public boolean marcaEmail(Pedido pedido){
        boolean sucesso = true;
        try {
            conexao.conectar();
            ContentValues args = new ContentValues();
            args.put("email_enviado", (pedido.isEmailEnviado()? 1 : 0));
            conexao.update("tbl_pedidos", args, "_id = ?", new String[]{String.valueOf(pedido.getId())});
        } catch (Exception e) {
            Log.e(TAG, "Nao foi possivel marcar o email deste pedido. Erro: " +e.getMessage());
            return false;
        } finally {
            conexao.desconectar();
        }
        return sucesso;
    }

	/**
	 * Replaces the local status-1 and status-2 orders of type 0 with the orders fetched by the
	 * async task, reporting progress as it goes. All deletes and inserts share one transaction, so
	 * a failure anywhere returns false without setTransactionSuccessful.
	 */
	public boolean gravaPedidosResgatados(ResgataPedidoAsyncTask async, List<Pedido> pedidos){
		List<Pedido> pedidosEnviados;
		List<Pedido> pedidosLixeira;
		
		try {
			// Both lists are read before this method connects, because listPedidos opens, commits
			// and disconnects the shared connection on its own; listaMarcados true includes orders
			// already selected for sending.
			pedidosEnviados = listPedidos(null, async.getCnpjDistribuidor(), async.getCpfRepresentante(), 1, 0, true);
			pedidosLixeira = listPedidos(null, async.getCnpjDistribuidor(), async.getCpfRepresentante(), 2, 0, true);
			
			conexao.conectar();
            conexao.startTransaction();

			// EXCLUI OS PEDIDOS ENVIADOS E OS PEDIDOS MARCADOS COMO LIXEIRA
			excluirDefinitivo(pedidosEnviados);
			excluirDefinitivo(pedidosLixeira);
							
			ContentValues args;
			for (Pedido pedido : pedidos) {
				args = new ContentValues();
								
				args.put("cnpj_cpf_cliente", pedido.getCliente().getCnpjCpfCliente());
				args.put("cod_cli", pedido.getCliente().getCodigoCliente());
				args.put("cnpj_distri", pedido.getCnpjDistribuidor());
				args.put("cpf_vendedor", pedido.getCpfVendedor());
				args.put("cod_vendedor", pedido.getCodigoVendedor());
				args.put("comissao_vendedor", pedido.getComissaoVendedor());
				args.put("data_hora", pedido.getData());
				args.put("data_hora2", "0000-00-00 00:00:00");
				args.put("data_hora3", "0000-00-00 00:00:00");
				args.put("total", pedido.getTotal());
				args.put("desconto_porcento", pedido.getDesconto());
				args.put("valor_descontado", pedido.getTotalDescontado());
				args.put("forma_pagamento", pedido.getFormaPagamento());
				args.put("desconto_financeiro", pedido.getPrazoPagamento().getDesconto());
				args.put("desconto_credito_total", pedido.getDescontoCreditoTotal());
				args.put("valor_liquido", pedido.getTotalLiquido());
				args.put("observacao", pedido.getObservacao());
				args.put("situacao", pedido.getSituacao());
				args.put("data_programado", pedido.getDataEntrega());
				// A tabela of -1 is treated as table 0 before conversion through
				// Parametros.getTabela.
				args.put("tabela", (pedido.getTabela() == -1)? Parametros.getTabela(0) : Parametros.getTabela(pedido.getTabela()));				
				args.put("codigo_prazo", pedido.getPrazoPagamento().getCodigoPrazo());
				args.put("prazo1", pedido.getPrazoPagamento().getPrazo1());
				args.put("prazo2", pedido.getPrazoPagamento().getPrazo2());
				args.put("prazo3", pedido.getPrazoPagamento().getPrazo3());
				args.put("prazo4", pedido.getPrazoPagamento().getPrazo4());
				args.put("prazo5", pedido.getPrazoPagamento().getPrazo5());
				args.put("prazo6", pedido.getPrazoPagamento().getPrazo6());
				args.put("prazo7", pedido.getPrazoPagamento().getPrazo7());
				args.put("prazo8", pedido.getPrazoPagamento().getPrazo8());
				args.put("prazo9", pedido.getPrazoPagamento().getPrazo9());
				args.put("prazo10", pedido.getPrazoPagamento().getPrazo10());
				// Fetched orders are stored as status 1, type 0, e-mail already sent and not
				// selected for sending, matching what the next call of this method deletes.
				args.put("marcado", 1);
				args.put("pre_marcado", 0);
				args.put("tipo", 0);
				args.put("email_enviado", 1);
				args.put("send_pedido", 0);
				args.put("count_reenvio", pedido.getCountReenvio());
                args.put("acrescimo", pedido.getAcrescimo());
				
				Long id = conexao.insert("tbl_pedidos", args);
				
				// SALVA OS PRODUTOS
				if (id != -1) {
					for (ItemPedido produto : pedido.getProdutos()) {
						ContentValues cv = new ContentValues();
						
						cv.put("cod_prod", produto.getCodigo());
						cv.put("nome", produto.getNome());	
						cv.put("preco", produto.getValor());
						cv.put("peso", produto.getPeso());
						cv.put("qtd", produto.getQuantidade());
						// Fetched items never carry bonified units, and an item tabela of -1 is
						// stored as 0.
						cv.put("qtd_bonificado", 0);
						cv.put("valor_bruto", produto.getValorBruto());
						cv.put("desconto_tabela", produto.getDescontoTabela());
						cv.put("desconto_quantidade", produto.getDescontoQuantidade());
						cv.put("valor_liquido", produto.getValorLiquido());
						cv.put("numero_pedido", id);
						cv.put("cnpj_cpf_cliente", pedido.getCliente().getCnpjCpfCliente());
						cv.put("cnpj_distribuidor", pedido.getCnpjDistribuidor());
						cv.put("cpf_vendedor", pedido.getCpfVendedor());
						cv.put("cod_cliente", pedido.getCliente().getCodigoCliente());
						cv.put("cod_vendedor", pedido.getCodigoVendedor());
						cv.put("unidade", produto.getUnidade());						
						cv.put("tabela", (produto.getTabela() == -1)? 0 : produto.getTabela());
						cv.put("marcado", "0");
						cv.put("usa_promocao", produto.getUsaPromocao());						
						cv.put("usa_desconto_quantidade", produto.getBloqueiaDescontoQuantidade());						
						cv.put("desconto_credito", produto.getDescontoCredito());										
                        cv.put("acrescimo", produto.getAcrescimo());
						conexao.insert("tbl_itens_pedido", cv);
					}
				}
				
				// ENVIA O PROGRESSO DE REGISTRO DE PEDIDO
				async.publicPublisherProgress(2, pedidos.indexOf(pedido)+1, pedidos.size());
			}
            conexao.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Nao foi possivel registrar os pedidos resgatados. Erro: "+e.getMessage());
			e.printStackTrace();
				return false;
        } finally {
            conexao.endTransaction();
            conexao.desconectar();
		}
		return true;
	}
		
	/**
	 * Returns the credit discount already used by a seller at a distributor, summed over
	 * desconto_credito_total of other orders. Any error, and any negative sum, yields 0.
	 */
	public float recuperaCreditoUtilizado(String cnpjDistribuidor, String cpfRepresentante, Date datahoracredito, Long excludePedido){
		Cursor c = null;
		float creditoUtilizado = 0;
		try {
			conexao.conectar();
            conexao.startTransaction();
			// AND binds tighter than OR, so a row counts when it was never resent, or when it was
			// resent and its data_hora is later than the given moment; the order excludePedido is
			// left out so an order being edited does not count its own credit.
			String SQL = "SELECT SUM(desconto_credito_total) AS credito_utilizado FROM tbl_pedidos WHERE cnpj_distri = ? AND cpf_vendedor = ? AND (count_reenvio = 0 OR count_reenvio > 0 AND data_hora > ?) AND _id != ?";
			// The cutoff is formatted with Parametros.datetimeFormatEN so it compares as text
			// against data_hora, which salvar writes as yyyy-MM-dd HH:mm:ss.
			String[] ARGS = { cnpjDistribuidor, cpfRepresentante, Parametros.datetimeFormatEN.format(datahoracredito), String.valueOf(excludePedido) };
			c = conexao.executeQuery(SQL, ARGS);
			if(c.getCount() != 0){				
				c.move(0);				
				// SUM without GROUP BY yields a single row, so this loop adds one value.
				while (c.moveToNext()) {					
					creditoUtilizado += c.getFloat(c.getColumnIndex("credito_utilizado"));
				}				
			}
            conexao.setTransactionSuccessful();
		} catch (Exception e) {
			creditoUtilizado = 0;
		} finally {
            conexao.closeCursor(c);
            conexao.endTransaction();
            conexao.desconectar();
		}
		
		if(creditoUtilizado < 0){
			creditoUtilizado = 0;
		}
		
		return creditoUtilizado;
	}	
	
}
