/*
 * Reads and writes product rows of tbl_produtos through a caller-supplied Conexao, mapping each
 * row to a Produto. A Produto holds base data, ten price tables (A to J, four columns each) and
 * six quantity bands (A to F, three columns each). carregaProduto fetches one product by
 * distributor and code, and listProdutos returns a distributor's products by name, optionally
 * limited to those in a client's order history. Only listProdutos opens and closes the connection
 * itself; carregaProduto and salvar run on the connection as the caller left it, which begin and
 * commit manage around a transaction. Each of the three data methods logs a failure and returns
 * null or false instead of throwing.
 */
package com.zenrelia.sfv.dao;

import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.util.Parametros;

import java.util.ArrayList;
import java.util.List;

public class ProdutoDAO {

	/**
	 * Connection supplied by the caller and shared by every method. State set by begin and commit
	 * applies to all calls made in between, while listProdutos connects and disconnects on each
	 * call.
	 */
	private Conexao conexao;
	/**
	 * Log tag used by all three error paths.
	 */
	private String TAG = "ProdutoDao";

	public ProdutoDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Connects first, then starts the transaction, so the transaction lives on the opened
	 * connection. carregaProduto and salvar calls made afterward run inside it, since neither
	 * connects nor disconnects.
	 */
	public void begin() {
		conexao.conectar();
		conexao.startTransaction();
	}

	/**
	 * Reverses begin: the transaction is marked successful and ended before the connection is
	 * closed. It has no error path of its own, so it is meant to run once per begin after the work
	 * is done.
	 */
	public void commit() {
		conexao.setTransactionSuccessful();
		conexao.endTransaction();
		conexao.desconectar();
	}

	/**
	 * Calls neither conectar nor desconectar, so it runs on whatever connection state the caller
	 * set up, for example through begin(). If several rows match the distributor and code, only
	 * the first in cursor order is mapped.
	 */
	public Produto carregaProduto(String cnpjDistribuidor, String codigoProduto) {
		Cursor c = null;

		try {
			String sql = "SELECT * FROM tbl_produtos WHERE cnpj_distri = ? AND codigo_produto = ?";
			String[] args = { cnpjDistribuidor, codigoProduto };
			// Both values are bound as parameters, so neither is spliced into the SQL text.
			c = conexao.executeQuery(sql, args);

			// No matching row gives null, the same value the catch block returns, so a caller
			// cannot tell not found from a read error. The finally block still closes the cursor.
			if (c.getCount() == 0)
				return null;

			// A new cursor sits before its first row, and the getters below need it positioned on
			// a row.
			c.moveToFirst();

			Produto produto = new Produto();
			produto.setId(c.getInt(c.getColumnIndex("_id")));
			produto.setNome(c.getString(c.getColumnIndex("nome")));
			produto.setCodigo(c.getString(c.getColumnIndex("codigo_produto")));
			// saldo, controlado and the bonus, block and controlled-quantity fields come out as
			// int and peso as float. Every price, discount, promotion, commission, band and bonus
			// field below is read as text, so any numeric parsing is left to whoever uses the
			// Produto.
			produto.setSaldo(c.getInt(c.getColumnIndex("saldo")));
			produto.setPeso(c.getFloat(c.getColumnIndex("peso")));
			produto.setDescricao(c.getString(c.getColumnIndex("descricao")));
			produto.setMensagem(c.getString(c.getColumnIndex("mensagem")));
			produto.setCnpjDistri(c.getString(c.getColumnIndex("cnpj_distri")));
			produto.setCodFrabricante(c.getString(c
					.getColumnIndex("cod_fabricante")));
			produto.setNomeFabricante(c.getString(c
					.getColumnIndex("nome_fabricante")));
			produto.setUnidade(c.getString(c.getColumnIndex("unidade")));
			produto.setEmbalagem(c.getString(c.getColumnIndex("embalagem")));
			produto.setControlado(c.getInt(c.getColumnIndex("controlado")));
			produto.setMix(c.getString(c.getColumnIndex("mix")));
			produto.setDivisao(c.getString(c.getColumnIndex("divisao")));
			produto.setCodigoBarra(c.getString(c
					.getColumnIndex("codigo_de_barra")));
			produto.setBonificacao1(c.getInt(c.getColumnIndex("bonificacao_1")));
			produto.setBonificacao2(c.getInt(c.getColumnIndex("bonificacao_2")));
			produto.setBloqueiaProduto(c.getInt(c.getColumnIndex("bloqueia_produto")));
			produto.setQtdProdControlado(c.getInt(c.getColumnIndex("qtd_prod_controlado")));
			// valores
			produto.setValorTabelaA(c.getString(c.getColumnIndex("valor_a")));
			// Price tables A to J each supply four columns with the same suffix: valor_x,
			// desconto_x, promocao_x and comissao_x. Adding a table means a column in
			// tbl_produtos, setters here and in listProdutos, and four parameters plus four
			// column, placeholder and argument entries in salvar.
			produto.setDescontoTabelaA(c.getString(c
					.getColumnIndex("desconto_a")));
			produto
			.setPromocaoTabelaA(c.getString(c.getColumnIndex("promocao_a")));
			produto
			.setComissaoTabelaA(c.getString(c.getColumnIndex("comissao_a")));
			produto.setValorTabelaB(c.getString(c.getColumnIndex("valor_b")));
			produto.setDescontoTabelaB(c.getString(c
					.getColumnIndex("desconto_b")));
			produto
			.setPromocaoTabelaB(c.getString(c.getColumnIndex("promocao_b")));
			produto
			.setComissaoTabelaB(c.getString(c.getColumnIndex("comissao_b")));
			produto.setValorTabelaC(c.getString(c.getColumnIndex("valor_c")));
			produto.setDescontoTabelaC(c.getString(c
					.getColumnIndex("desconto_c")));
			produto
			.setPromocaoTabelaC(c.getString(c.getColumnIndex("promocao_c")));
			produto
			.setComissaoTabelaC(c.getString(c.getColumnIndex("comissao_c")));
			produto.setValorTabelaD(c.getString(c.getColumnIndex("valor_d")));
			produto.setDescontoTabelaD(c.getString(c
					.getColumnIndex("desconto_d")));
			produto
			.setPromocaoTabelaD(c.getString(c.getColumnIndex("promocao_d")));
			produto
			.setComissaoTabelaD(c.getString(c.getColumnIndex("comissao_d")));
			produto.setValorTabelaE(c.getString(c.getColumnIndex("valor_e")));
			produto.setDescontoTabelaE(c.getString(c
					.getColumnIndex("desconto_e")));
			produto
			.setPromocaoTabelaE(c.getString(c.getColumnIndex("promocao_e")));
			produto
			.setComissaoTabelaE(c.getString(c.getColumnIndex("comissao_e")));
			produto.setValorTabelaF(c.getString(c.getColumnIndex("valor_f")));
			produto.setDescontoTabelaF(c.getString(c
					.getColumnIndex("desconto_f")));
			produto
			.setPromocaoTabelaF(c.getString(c.getColumnIndex("promocao_f")));
			produto
			.setComissaoTabelaF(c.getString(c.getColumnIndex("comissao_f")));
			produto.setValorTabelaG(c.getString(c.getColumnIndex("valor_g")));
			produto.setDescontoTabelaG(c.getString(c
					.getColumnIndex("desconto_g")));
			produto
			.setPromocaoTabelaG(c.getString(c.getColumnIndex("promocao_g")));
			produto
			.setComissaoTabelaG(c.getString(c.getColumnIndex("comissao_g")));
			produto.setValorTabelaH(c.getString(c.getColumnIndex("valor_h")));
			produto.setDescontoTabelaH(c.getString(c
					.getColumnIndex("desconto_h")));
			produto
			.setPromocaoTabelaH(c.getString(c.getColumnIndex("promocao_h")));
			produto
			.setComissaoTabelaH(c.getString(c.getColumnIndex("comissao_h")));
			produto.setValorTabelaI(c.getString(c.getColumnIndex("valor_i")));
			produto.setDescontoTabelaI(c.getString(c
					.getColumnIndex("desconto_i")));
			produto
			.setPromocaoTabelaI(c.getString(c.getColumnIndex("promocao_i")));
			produto
			.setComissaoTabelaI(c.getString(c.getColumnIndex("comissao_i")));
			produto.setValorTabelaJ(c.getString(c.getColumnIndex("valor_j")));
			produto.setDescontoTabelaJ(c.getString(c
					.getColumnIndex("desconto_j")));
			produto
			.setPromocaoTabelaJ(c.getString(c.getColumnIndex("promocao_j")));
			produto
			.setComissaoTabelaJ(c.getString(c.getColumnIndex("comissao_j")));
			// /// quantidades ///////////
			produto.setFaixaA(c.getString(c.getColumnIndex("faixa_a")));
			// Quantity bands A to F come in triples: faixa_x, desc_x and boni_x. Note the short
			// prefixes desc_ and boni_, not the desconto_ used by the price tables.
			produto.setDescontoA(c.getString(c.getColumnIndex("desc_a")));
			produto.setBonificacaoA(c.getString(c.getColumnIndex("boni_a")));
			produto.setFaixaB(c.getString(c.getColumnIndex("faixa_b")));
			produto.setDescontoB(c.getString(c.getColumnIndex("desc_b")));
			produto.setBonificacaoB(c.getString(c.getColumnIndex("boni_b")));
			produto.setFaixaC(c.getString(c.getColumnIndex("faixa_c")));
			produto.setDescontoC(c.getString(c.getColumnIndex("desc_c")));
			produto.setBonificacaoC(c.getString(c.getColumnIndex("boni_c")));
			produto.setFaixaD(c.getString(c.getColumnIndex("faixa_d")));
			produto.setDescontoD(c.getString(c.getColumnIndex("desc_d")));
			produto.setBonificacaoD(c.getString(c.getColumnIndex("boni_d")));
			produto.setFaixaE(c.getString(c.getColumnIndex("faixa_e")));
			produto.setDescontoE(c.getString(c.getColumnIndex("desc_e")));
			produto.setBonificacaoE(c.getString(c.getColumnIndex("boni_e")));
			produto.setFaixaF(c.getString(c.getColumnIndex("faixa_f")));
			produto.setDescontoF(c.getString(c.getColumnIndex("desc_f")));
			produto.setBonificacaoF(c.getString(c.getColumnIndex("boni_f")));
			// validade is stored as text by salvar and parsed here with Parametros.dateFormatEN.
			// If parsing throws, for example on text in another format, the whole lookup falls
			// into the catch and returns null even though the row exists.
			produto.setValidade(Parametros.dateFormatEN.parse(c.getString(c.getColumnIndex("validade"))));
			return produto;
		} catch (Exception e) {
			// The failure is logged, as in listProdutos, and null is returned.
			Log.e(TAG, "Erro ao executar a funcao carregaProduto() : "
					+ e.getMessage(), e);
			return null;
		} finally {
			// Runs on every exit, including the early return for an empty result, so the cursor is
			// released each time.
			conexao.closeCursor(c);
		}
	}

	/**
	 * Lists one distributor's products ordered by name. With a null client it returns all of them;
	 * with a client it returns only products whose codes appear in that client's order history for
	 * the same distributor.
	 */
	public List<Produto> listProdutos(String CNPJ_DIST,
			String CPF_CNPJ_CLIENTE) {
		// Unlike the other two data methods, this one opens the connection itself and closes it in
		// finally.
		conexao.conectar();

		List<Produto> produtos = new ArrayList<Produto>();
		Cursor c = null;

		try {
			String sql = "SELECT * FROM tbl_produtos WHERE cnpj_distri = ? ORDER BY nome";
			String[] args = { CNPJ_DIST };

			if (CPF_CNPJ_CLIENTE != null) {
				// The subquery picks the product codes found in tbl_itens_historico_pedido for
				// this distributor and client, and GROUP BY yields each code once. The distributor
				// is bound twice because it filters both the outer table and the history table.
				sql = "SELECT * FROM tbl_produtos WHERE cnpj_distri = ? AND codigo_produto IN (SELECT codigo_produto FROM tbl_itens_historico_pedido WHERE cnpj_distribuidor = ? AND cnpj_cpf_cod_cliente = ? GROUP BY codigo_produto) ORDER BY nome";
				// Arguments follow placeholder order: outer cnpj_distri, then history
				// cnpj_distribuidor, then the client.
				args = new String[] { CNPJ_DIST, CNPJ_DIST, CPF_CNPJ_CLIENTE };
			}

			c = conexao.executeQuery(sql, args);

			// An empty result returns null rather than an empty list. Callers must check for null,
			// which also signals a failure.
			if (c.getCount() == 0)
				return null;

			// move(0) is a relative move of zero rows, so the cursor stays before the first row
			// and the first moveToNext lands on row 0. With 3 rows the loop visits positions 0, 1
			// and 2, then moveToNext returns false. Using moveToFirst here instead would skip the
			// first row.
			c.move(0);
			while (c.moveToNext()) {
				// Each row is mapped field by field exactly as in carregaProduto, so a column
				// change must be made in both places.
				Produto produto = new Produto();
				produto.setId(c.getInt(c.getColumnIndex("_id")));
				produto.setNome(c.getString(c.getColumnIndex("nome")));
				produto.setCodigo(c.getString(c.getColumnIndex("codigo_produto")));
				produto.setSaldo(c.getInt(c.getColumnIndex("saldo")));
				produto.setPeso(c.getFloat(c.getColumnIndex("peso")));
				produto.setDescricao(c.getString(c.getColumnIndex("descricao")));
				produto.setMensagem(c.getString(c.getColumnIndex("mensagem")));
				produto.setCnpjDistri(c.getString(c.getColumnIndex("cnpj_distri")));
				produto.setCodFrabricante(c.getString(c.getColumnIndex("cod_fabricante")));
				produto.setNomeFabricante(c.getString(c.getColumnIndex("nome_fabricante")));
				produto.setUnidade(c.getString(c.getColumnIndex("unidade")));
				produto.setEmbalagem(c.getString(c.getColumnIndex("embalagem")));
				produto.setControlado(c.getInt(c.getColumnIndex("controlado")));
				produto.setMix(c.getString(c.getColumnIndex("mix")));
				produto.setDivisao(c.getString(c.getColumnIndex("divisao")));
				produto.setCodigoBarra(c.getString(c.getColumnIndex("codigo_de_barra")));
				produto.setBonificacao1(c.getInt(c.getColumnIndex("bonificacao_1")));
				produto.setBonificacao2(c.getInt(c.getColumnIndex("bonificacao_2")));
				produto.setBloqueiaProduto(c.getInt(c.getColumnIndex("bloqueia_produto")));
				produto.setQtdProdControlado(c.getInt(c.getColumnIndex("qtd_prod_controlado")));
				// valores
				produto.setValorTabelaA(c.getString(c.getColumnIndex("valor_a")));
				produto.setDescontoTabelaA(c.getString(c.getColumnIndex("desconto_a")));
				produto.setPromocaoTabelaA(c.getString(c.getColumnIndex("promocao_a")));
				produto.setComissaoTabelaA(c.getString(c.getColumnIndex("comissao_a")));
				produto.setValorTabelaB(c.getString(c.getColumnIndex("valor_b")));
				produto.setDescontoTabelaB(c.getString(c.getColumnIndex("desconto_b")));
				produto.setPromocaoTabelaB(c.getString(c.getColumnIndex("promocao_b")));
				produto.setComissaoTabelaB(c.getString(c.getColumnIndex("comissao_b")));
				produto.setValorTabelaC(c.getString(c.getColumnIndex("valor_c")));
				produto.setDescontoTabelaC(c.getString(c.getColumnIndex("desconto_c")));
				produto.setPromocaoTabelaC(c.getString(c.getColumnIndex("promocao_c")));
				produto.setComissaoTabelaC(c.getString(c.getColumnIndex("comissao_c")));
				produto.setValorTabelaD(c.getString(c.getColumnIndex("valor_d")));
				produto.setDescontoTabelaD(c.getString(c.getColumnIndex("desconto_d")));
				produto.setPromocaoTabelaD(c.getString(c.getColumnIndex("promocao_d")));
				produto.setComissaoTabelaD(c.getString(c.getColumnIndex("comissao_d")));
				produto.setValorTabelaE(c.getString(c.getColumnIndex("valor_e")));
				produto.setDescontoTabelaE(c.getString(c.getColumnIndex("desconto_e")));
				produto.setPromocaoTabelaE(c.getString(c.getColumnIndex("promocao_e")));
				produto.setComissaoTabelaE(c.getString(c.getColumnIndex("comissao_e")));
				produto.setValorTabelaF(c.getString(c.getColumnIndex("valor_f")));
				produto.setDescontoTabelaF(c.getString(c.getColumnIndex("desconto_f")));
				produto.setPromocaoTabelaF(c.getString(c.getColumnIndex("promocao_f")));
				produto.setComissaoTabelaF(c.getString(c.getColumnIndex("comissao_f")));
				produto.setValorTabelaG(c.getString(c.getColumnIndex("valor_g")));
				produto.setDescontoTabelaG(c.getString(c.getColumnIndex("desconto_g")));
				produto.setPromocaoTabelaG(c.getString(c.getColumnIndex("promocao_g")));
				produto.setComissaoTabelaG(c.getString(c.getColumnIndex("comissao_g")));
				produto.setValorTabelaH(c.getString(c.getColumnIndex("valor_h")));
				produto.setDescontoTabelaH(c.getString(c.getColumnIndex("desconto_h")));
				produto.setPromocaoTabelaH(c.getString(c.getColumnIndex("promocao_h")));
				produto.setComissaoTabelaH(c.getString(c.getColumnIndex("comissao_h")));
				produto.setValorTabelaI(c.getString(c.getColumnIndex("valor_i")));
				produto.setDescontoTabelaI(c.getString(c.getColumnIndex("desconto_i")));
				produto.setPromocaoTabelaI(c.getString(c.getColumnIndex("promocao_i")));
				produto.setComissaoTabelaI(c.getString(c.getColumnIndex("comissao_i")));
				produto.setValorTabelaJ(c.getString(c.getColumnIndex("valor_j")));
				produto.setDescontoTabelaJ(c.getString(c.getColumnIndex("desconto_j")));
				produto.setPromocaoTabelaJ(c.getString(c.getColumnIndex("promocao_j")));
				produto.setComissaoTabelaJ(c.getString(c.getColumnIndex("comissao_j")));
				// /// quantidades ///////////
				produto.setFaixaA(c.getString(c.getColumnIndex("faixa_a")));
				produto.setDescontoA(c.getString(c.getColumnIndex("desc_a")));
				produto.setBonificacaoA(c.getString(c.getColumnIndex("boni_a")));
				produto.setFaixaB(c.getString(c.getColumnIndex("faixa_b")));
				produto.setDescontoB(c.getString(c.getColumnIndex("desc_b")));
				produto.setBonificacaoB(c.getString(c.getColumnIndex("boni_b")));
				produto.setFaixaC(c.getString(c.getColumnIndex("faixa_c")));
				produto.setDescontoC(c.getString(c.getColumnIndex("desc_c")));
				produto.setBonificacaoC(c.getString(c.getColumnIndex("boni_c")));
				produto.setFaixaD(c.getString(c.getColumnIndex("faixa_d")));
				produto.setDescontoD(c.getString(c.getColumnIndex("desc_d")));
				produto.setBonificacaoD(c.getString(c.getColumnIndex("boni_d")));
				produto.setFaixaE(c.getString(c.getColumnIndex("faixa_e")));
				produto.setDescontoE(c.getString(c.getColumnIndex("desc_e")));
				produto.setBonificacaoE(c.getString(c.getColumnIndex("boni_e")));
				produto.setFaixaF(c.getString(c.getColumnIndex("faixa_f")));
				produto.setDescontoF(c.getString(c.getColumnIndex("desc_f")));
				produto.setBonificacaoF(c.getString(c.getColumnIndex("boni_f")));
				// If one row's validade fails to parse, the exception leaves the loop and the
				// method returns null, discarding the products already collected.
				produto.setValidade(Parametros.dateFormatEN.parse(c.getString(c.getColumnIndex("validade"))));
				produtos.add(produto);
			}

		} catch (Exception e) {
			// Only the message is logged here, without the throwable that carregaProduto passes to
			// Log.e.
			Log.e(TAG, "Erro ao executar a funcao getProdutos() : "
					+ e.getMessage());
			return null;
		} finally {
			conexao.closeCursor(c);
			// Closes the connection opened at the top on every exit path, including the early null
			// returns.
			conexao.desconectar();
		}

		// Reached only when the cursor had rows and all of them were mapped without error, so the
		// list returned is never empty.
		return produtos;
	}

	/**
	 * Metodo para inserir um produto na tbl_produtos
	 * 
	 * @param cnpj_distri
	 * @param codigo_produto
	 * @param divisao
	 * @param cod_fabricante
	 * @param nome_fabricante
	 * @param nome
	 * @param unidade
	 * @param descricao
	 * @param mensagem
	 * @param mix
	 * @param img
	 * @param controlado
	 * @param embalagem
	 * @param saldo
	 * @param peso
	 * @param valor_a
	 * @param promocao_a
	 * @param comissao_a
	 * @param desconto_a
	 * @param valor_b
	 * @param promocao_b
	 * @param comissao_b
	 * @param desconto_b
	 * @param valor_c
	 * @param promocao_c
	 * @param comissao_c
	 * @param desconto_c
	 * @param valor_d
	 * @param promocao_d
	 * @param comissao_d
	 * @param desconto_d
	 * @param valor_e
	 * @param promocao_e
	 * @param comissao_e
	 * @param desconto_e
	 * @param valor_f
	 * @param promocao_f
	 * @param comissao_f
	 * @param desconto_f
	 * @param valor_g
	 * @param promocao_g
	 * @param comissao_g
	 * @param desconto_g
	 * @param valor_h
	 * @param promocao_h
	 * @param comissao_h
	 * @param desconto_h
	 * @param valor_i
	 * @param promocao_i
	 * @param comissao_i
	 * @param desconto_i
	 * @param valor_j
	 * @param promocao_j
	 * @param comissao_j
	 * @param desconto_j
	 * @param faixa_a
	 * @param faixa_b
	 * @param faixa_c
	 * @param faixa_d
	 * @param faixa_e
	 * @param faixa_f
	 * @return true se o registro foi inserido, false em caso de erro
	 */
	public boolean salvar(String cnpj_distri, String codigo_produto,
			String divisao, String cod_fabricante, String nome_fabricante,
			String nome, String unidade, String descricao, String mensagem,
			String mix, String img, String controlado, String embalagem,
			String saldo, String peso, String valor_a, String promocao_a,
			String comissao_a, String desconto_a, String valor_b,
			String promocao_b, String comissao_b, String desconto_b,
			String valor_c, String promocao_c, String comissao_c,
			String desconto_c, String valor_d, String promocao_d,
			String comissao_d, String desconto_d, String valor_e,
			String promocao_e, String comissao_e, String desconto_e,
			String valor_f, String promocao_f, String comissao_f,
			String desconto_f, String valor_g, String promocao_g,
			String comissao_g, String desconto_g, String valor_h,
			String promocao_h, String comissao_h, String desconto_h,
			String valor_i, String promocao_i, String comissao_i,
			String desconto_i, String valor_j, String promocao_j,
			String comissao_j, String desconto_j, String faixa_a, String desc_a,
			String faixa_b, String desc_b, String faixa_c, String desc_c, String faixa_d,
			String desc_d, String faixa_e, String desc_e, String faixa_f, String desc_f,
			String codigo_de_barra, String bonificacao1, String bonificacao2,
			String block_prod, String qtd_prod_controlado, String validade,
			String boni_a, String boni_b, String boni_c, String boni_d, String boni_e, String boni_f) {

		// Every value, numbers and validade included, is bound as a string. The connection is not
		// opened here, so it runs on the caller's connection, for example inside begin and commit.
		// The result is whatever conexao.executeUpdate reports, and any exception becomes false.
		try {
			// The column list is in a different order from the method's parameters. Each ? is
			// filled by the args entry at the same position, so args must follow this column
			// order, not the parameter order.
			String sql = "INSERT INTO tbl_produtos (codigo_produto,nome,img,peso,descricao,mensagem,cnpj_distri,cod_fabricante,nome_fabricante,unidade,embalagem,saldo,controlado,mix,divisao,valor_a,promocao_a,comissao_a,desconto_a,valor_b,promocao_b,comissao_b,desconto_b,valor_c,promocao_c,comissao_c,desconto_c,valor_d,promocao_d,comissao_d,desconto_d,valor_e,promocao_e,comissao_e,desconto_e,valor_f,promocao_f,comissao_f,desconto_f,valor_g,promocao_g,comissao_g,desconto_g,valor_h,promocao_h,comissao_h,desconto_h,valor_i,promocao_i,comissao_i,desconto_i,valor_j,promocao_j,comissao_j,desconto_j,faixa_a,desc_a,faixa_b,desc_b,faixa_c,desc_c,faixa_d,desc_d,faixa_e,desc_e,faixa_f,desc_f,codigo_de_barra,bonificacao_1,bonificacao_2,bloqueia_produto,qtd_prod_controlado,validade, boni_a, boni_b, boni_c,boni_d, boni_e, boni_f) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// 79 values for the 79 columns listed above. block_prod fills bloqueia_produto, and
			// bonificacao1 and bonificacao2 fill bonificacao_1 and bonificacao_2. validade must be
			// text that dateFormatEN can parse, or later reads of this row return null.
			String[] args = { codigo_produto, nome, img, peso, descricao, mensagem, cnpj_distri, cod_fabricante, nome_fabricante, unidade, embalagem, saldo, controlado, mix, divisao, valor_a, promocao_a, comissao_a, desconto_a, valor_b, promocao_b, comissao_b, desconto_b, valor_c, promocao_c, comissao_c, desconto_c, valor_d, promocao_d, comissao_d, desconto_d, valor_e, promocao_e, comissao_e, desconto_e, valor_f, promocao_f, comissao_f, desconto_f, valor_g, promocao_g, comissao_g, desconto_g, valor_h, promocao_h, comissao_h, desconto_h, valor_i, promocao_i, comissao_i, desconto_i, valor_j, promocao_j, comissao_j, desconto_j, faixa_a, desc_a, faixa_b, desc_b, faixa_c, desc_c, faixa_d, desc_d, faixa_e, desc_e, faixa_f, desc_f, codigo_de_barra, bonificacao1, bonificacao2, block_prod, qtd_prod_controlado, validade, boni_a, boni_b, boni_c, boni_d, boni_e, boni_f };

			return conexao.executeUpdate(sql, args);
		} catch (Exception e) {
			// Returns false instead of rethrowing, so a caller batching inserts between begin and
			// commit learns of the failure only through the boolean.
			Log.e(TAG, "Erro ao inserir a registro : " + e.getMessage());
			return false;
		}
	}
}
