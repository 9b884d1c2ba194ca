/*
 * Reads and writes rows of tbl_basedados_distribuidor through the Conexao given to the
 * constructor. salvar binds its string arguments by position to a parameterised INSERT. listar and
 * getDistribuidor run a SELECT, walk the cursor and copy each column into a Distribuidor. The two
 * read methods open the connection themselves and close the cursor and disconnect in finally;
 * salvar calls neither conectar nor desconectar. Exceptions raised inside the try blocks are
 * caught, so writes report false and reads return whatever was built before the failure.
 */
package com.zenrelia.sfv.dao;

import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Distribuidor;

import java.util.ArrayList;
import java.util.List;

public class DistribuidorDAO {

    /**
     * Connection helper supplied by the caller; every query and update in this class goes through
     * it.
     */
    private Conexao conexao;
    private String TAG = "DistribuidorDao";

    public DistribuidorDAO(Conexao conexao){
        this.conexao = conexao;
    }

    /**
     * Inserts one distributor row from 47 values. Returns executeUpdate's result. Any exception is
     * logged with TAG and gives false.
     */
    public boolean salvar(String cnpj_distribuidor, String razao_social, String nome_fantasia, String endereco, String numero, String bairro, String cidade, String estado, String cep, String contato, String telefone, String email, String site, String valor_minimo_pedido, String dinheiro, String deposito, String cheque, String boleto, String cartao, String porcentagem_ou_valor, String desconto_peso_valor, String mensagem01, String mensagem02, String mensagem03, String mensagem04, String mensagem05, String mensagem06, String mostra_comissao, String bloqueio_estoque, String fxp1, String fxp2, String fxp3, String fxp4, String fxp5, String lib_atraso, String block_cad_cli, String ocultaValorDescontoTabela, String tipoDigitacao, String bloqueiaProdutoSemResponsavelTecnico, String verificaValidadeAlvara, String diasBloqueio, String smtpEmail, String portaEmail, String sslEmail, String usuarioEmail, String senhaEmail, String limitarCredito) {

        // Left unassigned here; both the success path and the catch path set it before the return.
        boolean find;

        try {

            // The column order here fixes the order of the parameters array below, because each ?
            // is bound by position. Adding or moving a column means changing this list, the array
            // and the method signature in the same order.
            String sql = "INSERT INTO tbl_basedados_distribuidor (cnpj_distribuidor,razao_social,nome_fantasia,endereco,numero,bairro,cidade,estado,cep,contato,telefone,email,site,valor_minimo_pedido,dinheiro,deposito,cheque,boleto,cartao,porcentagem_ou_valor,desconto_peso_valor,mensagem01,mensagem02,mensagem03,mensagem04,mensagem05,mensagem06,mostra_comissao,bloqueio_estoque,fxp1,fxp2,fxp3,fxp4,fxp5,lib_atraso,block_cad_cli,oculta_valor_desconto_tabela,tipo_digitacao, bloqueia_produto_sem_rt, verifica_validade_alvara, dias_bloqueio,smtp_email, porta_email, ssl_email, usuario_email, senha_email, limitar_credito) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // Every value is bound as a String, including amounts, flags and the fxp numbers.
            // Nothing is parsed here, so a malformed number reaches executeUpdate unchanged.
            String[] parametros = new String[]{cnpj_distribuidor, razao_social, nome_fantasia, endereco, numero, bairro, cidade, estado, cep, contato, telefone, email, site, valor_minimo_pedido, dinheiro, deposito, cheque, boleto, cartao, porcentagem_ou_valor, desconto_peso_valor, mensagem01, mensagem02, mensagem03, mensagem04, mensagem05, mensagem06, mostra_comissao, bloqueio_estoque, fxp1, fxp2, fxp3, fxp4, fxp5, lib_atraso, block_cad_cli, ocultaValorDescontoTabela, tipoDigitacao, bloqueiaProdutoSemResponsavelTecnico, verificaValidadeAlvara, diasBloqueio, smtpEmail, portaEmail, sslEmail, usuarioEmail, senhaEmail, limitarCredito};

            // There is no conectar or desconectar around this call, unlike the read methods, so it
            // runs in whatever connection state the caller left.
            find = conexao.executeUpdate(sql, parametros);

        }catch(Exception e){
            Log.e(TAG, "Erro ao inserir : "+ e.getMessage());
            find = false;
        }

        return find;
    }

    /**
     * Returns every distributor ordered by razao_social; on an empty table or a failed query the
     * list is empty, never null.
     */
    public List<Distribuidor> listar() {
        List<Distribuidor> lista = new ArrayList<>();
        Cursor c = null;

        try {
            // Opened inside the try, so a failure here is caught and the finally block still
            // disconnects.
            conexao.conectar();

            String sql = "SELECT * FROM tbl_basedados_distribuidor ORDER BY razao_social";
            // Empty array because the query has no placeholders.
            String[] parametros = new String[]{};

            c = conexao.executeQuery(sql,parametros);
            if(c.getCount() != 0){
                // A cursor starts before the first row and move(0) leaves it there, so the first
                // moveToNext lands on row 0 and no row is skipped.
                c.move(0);
                while(c.moveToNext()){
                    Distribuidor distribuidor = new Distribuidor();
                    // getColumnIndex returns -1 for a column the table lacks, and reading index -1
                    // throws. One missing column therefore ends the loop, and the rows already
                    // added remain in the returned list.
                    distribuidor.setCnpj(c.getString(c.getColumnIndex("cnpj_distribuidor")));
                    distribuidor.setRazaoSocial(c.getString(c.getColumnIndex("razao_social")));
                    // Inverted test: a stored 1 gives false, and any other value, such as 0, gives
                    // true.
                    distribuidor.setApresentaComissao(c.getInt(c.getColumnIndex("mostra_comissao")) != 1);
                    // Most flag-like columns are kept as raw ints; only mostra_comissao and
                    // block_cad_cli become booleans.
                    distribuidor.setBloqueiaEstoque(c.getInt(c.getColumnIndex("bloqueio_estoque")));
                    distribuidor.setDescontoPorcentagemValor(c.getInt(c.getColumnIndex("porcentagem_ou_valor")));
                    distribuidor.setDescontoPesoValorMix(c.getInt(c.getColumnIndex("desconto_peso_valor")));
                    distribuidor.setLibAtraso(c.getInt(c.getColumnIndex("lib_atraso")));
                    // Any non-zero value, e.g. 2, gives true; only 0 gives false.
                    distribuidor.setBloqueiaCadastroCliente(c.getInt(c.getColumnIndex("block_cad_cli")) != 0);

                    distribuidor.setValorMinimoPedido(c.getDouble(c.getColumnIndex("valor_minimo_pedido")));
                    distribuidor.setPortadorDinheiro(c.getInt(c.getColumnIndex("dinheiro")));
                    distribuidor.setPortadorDeposito(c.getInt(c.getColumnIndex("deposito")));
                    distribuidor.setPortadorCheque(c.getInt(c.getColumnIndex("cheque")));
                    distribuidor.setPortadorBoleto(c.getInt(c.getColumnIndex("boleto")));
                    distribuidor.setPortadorCartao(c.getInt(c.getColumnIndex("cartao")));
                    distribuidor.setOcultaValorDescontoTabela(c.getInt(c.getColumnIndex("oculta_valor_desconto_tabela")));

                    distribuidor.setFxp1(c.getDouble(c.getColumnIndex("fxp1")));
                    distribuidor.setFxp2(c.getDouble(c.getColumnIndex("fxp2")));
                    distribuidor.setFxp3(c.getDouble(c.getColumnIndex("fxp3")));
                    distribuidor.setFxp4(c.getDouble(c.getColumnIndex("fxp4")));
                    distribuidor.setFxp5(c.getDouble(c.getColumnIndex("fxp5")));

                    distribuidor.setMensagem01(c.getString(c.getColumnIndex("mensagem01")));
                    distribuidor.setMensagem02(c.getString(c.getColumnIndex("mensagem02")));
                    distribuidor.setMensagem03(c.getString(c.getColumnIndex("mensagem03")));
                    distribuidor.setMensagem04(c.getString(c.getColumnIndex("mensagem04")));
                    distribuidor.setMensagem05(c.getString(c.getColumnIndex("mensagem05")));
                    distribuidor.setMensagem06(c.getString(c.getColumnIndex("mensagem06")));

                    distribuidor.setTipoDigitacaoPedido(c.getInt(c.getColumnIndex("tipo_digitacao")));
                    distribuidor.setBloqueiaProdutoSemRT(c.getInt(c.getColumnIndex("bloqueia_produto_sem_rt")));
                    distribuidor.setVerificaValidadeAlvara(c.getInt(c.getColumnIndex("verifica_validade_alvara")));
                    distribuidor.setDiasBloqueio(c.getInt(c.getColumnIndex("dias_bloqueio")));
                    // The SMTP settings are read as strings, port included, except ssl_email,
                    // which is read as an int.
                    distribuidor.setSenderHost(c.getString(c.getColumnIndex("smtp_email")));
                    distribuidor.setSenderPort(c.getString(c.getColumnIndex("porta_email")));
                    distribuidor.setSenderSsl(c.getInt(c.getColumnIndex("ssl_email")));
                    distribuidor.setSenderEmail(c.getString(c.getColumnIndex("usuario_email")));
                    distribuidor.setSenderSenha(c.getString(c.getColumnIndex("senha_email")));
                    distribuidor.setLimitarCredito(c.getInt(c.getColumnIndex("limitar_credito")));

                    lista.add(distribuidor);
                }
            }

        }catch (Exception e){
            // The exception is only printed; the caller receives the rows gathered before it.
            e.printStackTrace();
        }finally {
            // Runs even when the query threw, so c may still be null at this point.
            conexao.closeCursor(c);
            conexao.desconectar();
        }
        return lista;
    }

    /**
     * Looks up a distributor by cnpj_distribuidor; returns null when no row matches or when the
     * query fails before any row is read.
     */
    public Distribuidor getDistribuidor(String cnpj) {

        // Called before the try, so an exception from conectar reaches the caller and the finally
        // block does not run.
        conexao.conectar();
        Distribuidor distribuidor = null;
        Cursor c = null;

        try {

            String sql = "SELECT * FROM tbl_basedados_distribuidor WHERE cnpj_distribuidor = ?";
            String[] parametros = new String[]{cnpj};

            c = conexao.executeQuery(sql,parametros);
            if (c.getCount() != 0) {
                c.move(0);
                // Each row replaces distribuidor with a fresh object, so if several rows share the
                // cnpj, the last one the cursor yields is returned.
                while (c.moveToNext()) {

                    distribuidor = new Distribuidor();
                    distribuidor.setCnpj(c.getString(c.getColumnIndex("cnpj_distribuidor")));
                    distribuidor.setRazaoSocial(c.getString(c.getColumnIndex("razao_social")));
                    // Same inverted mapping as listar: 1 gives false, 0 gives true.
                    distribuidor.setApresentaComissao(c.getInt(c.getColumnIndex("mostra_comissao")) != 1);
                    distribuidor.setBloqueiaEstoque(c.getInt(c.getColumnIndex("bloqueio_estoque")));
                    distribuidor.setDescontoPorcentagemValor(c.getInt(c.getColumnIndex("porcentagem_ou_valor")));
                    distribuidor.setDescontoPesoValorMix(c.getInt(c.getColumnIndex("desconto_peso_valor")));
                    distribuidor.setLibAtraso(c.getInt(c.getColumnIndex("lib_atraso")));
                    distribuidor.setBloqueiaCadastroCliente(c.getInt(c.getColumnIndex("block_cad_cli")) != 0);
                    // The field copy mirrors listar, with oculta_valor_desconto_tabela set
                    // earlier; keep both methods in step when a column is added.
                    distribuidor.setOcultaValorDescontoTabela(c.getInt(c.getColumnIndex("oculta_valor_desconto_tabela")));

                    distribuidor.setValorMinimoPedido(c.getDouble(c.getColumnIndex("valor_minimo_pedido")));
                    distribuidor.setPortadorDinheiro(c.getInt(c.getColumnIndex("dinheiro")));
                    distribuidor.setPortadorDeposito(c.getInt(c.getColumnIndex("deposito")));
                    distribuidor.setPortadorCheque(c.getInt(c.getColumnIndex("cheque")));
                    distribuidor.setPortadorBoleto(c.getInt(c.getColumnIndex("boleto")));
                    distribuidor.setPortadorCartao(c.getInt(c.getColumnIndex("cartao")));

                    distribuidor.setFxp1(c.getDouble(c.getColumnIndex("fxp1")));
                    distribuidor.setFxp2(c.getDouble(c.getColumnIndex("fxp2")));
                    distribuidor.setFxp3(c.getDouble(c.getColumnIndex("fxp3")));
                    distribuidor.setFxp4(c.getDouble(c.getColumnIndex("fxp4")));
                    distribuidor.setFxp5(c.getDouble(c.getColumnIndex("fxp5")));

                    distribuidor.setMensagem01(c.getString(c.getColumnIndex("mensagem01")));
                    distribuidor.setMensagem02(c.getString(c.getColumnIndex("mensagem02")));
                    distribuidor.setMensagem03(c.getString(c.getColumnIndex("mensagem03")));
                    distribuidor.setMensagem04(c.getString(c.getColumnIndex("mensagem04")));
                    distribuidor.setMensagem05(c.getString(c.getColumnIndex("mensagem05")));
                    distribuidor.setMensagem06(c.getString(c.getColumnIndex("mensagem06")));

                    distribuidor.setTipoDigitacaoPedido(c.getInt(c.getColumnIndex("tipo_digitacao")));
                    distribuidor.setBloqueiaProdutoSemRT(c.getInt(c.getColumnIndex("bloqueia_produto_sem_rt")));
                    distribuidor.setVerificaValidadeAlvara(c.getInt(c.getColumnIndex("verifica_validade_alvara")));
                    distribuidor.setDiasBloqueio(c.getInt(c.getColumnIndex("dias_bloqueio")));
                    distribuidor.setSenderHost(c.getString(c.getColumnIndex("smtp_email")));
                    distribuidor.setSenderPort(c.getString(c.getColumnIndex("porta_email")));
                    distribuidor.setSenderSsl(c.getInt(c.getColumnIndex("ssl_email")));
                    distribuidor.setSenderEmail(c.getString(c.getColumnIndex("usuario_email")));
                    distribuidor.setSenderSenha(c.getString(c.getColumnIndex("senha_email")));
                    distribuidor.setLimitarCredito(c.getInt(c.getColumnIndex("limitar_credito")));

                }

            }
        } catch (Exception e) {
            // If a column read fails mid-row, the object created for that row is returned with
            // only the fields set before the failure.
            e.printStackTrace();
        } finally {
            conexao.closeCursor(c);
            conexao.desconectar();
        }
        return distribuidor;
    }
}
