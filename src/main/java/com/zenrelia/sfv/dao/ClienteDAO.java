/*
 * Reads a distributor's clients from the local SQLite tables into Cliente objects, deriving a
 * credit status from each client's earliest title due date, and inserts client rows one at a time.
 * listar opens and closes the shared Conexao itself. salvar runs on the connection as it finds it,
 * so a caller inserting many rows manages the connection around those calls. Errors are logged and
 * turned into a partial list or a false result rather than thrown.
 */
package com.zenrelia.sfv.dao;

import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.util.Parametros;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ClienteDAO {
    String TAG = "ClienteDao";
    /**
     * Supplied by the caller and shared with it; listar connects and disconnects it on every call.
     */
    Conexao conexao;

    public ClienteDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Returns the clients ordered by razao_social. liberaAtraso is the number of days after a
     * title's due date that feed the grace check below. An empty list comes back when nothing
     * matches or the query fails before the first row.
     */
    public List<Cliente> listar(String cnpjDistribuidor, int liberaAtraso) {
        conexao.conectar();

        Cliente cli;
        List<Cliente> clientes = new ArrayList<Cliente>();
        Cursor c = null;

        try {

            // The subquery picks each client's earliest title due date. Because data_vencimento is
            // stored as dd/mm/yyyy, substr rebuilds it as yyyy-mm-dd so DATE() orders it
            // chronologically. Clients with no titles get NULL here.
            String sql = "SELECT a.*,(SELECT b.data_vencimento FROM tbl_titulos AS b WHERE b.cnpj_distribuidor = a.cnpj_distribuidor AND b.cod_cli = a.cod_cli ORDER BY DATE(substr(b.data_vencimento,7,4) ||'-' ||substr(b.data_vencimento,4,2) ||'-' ||substr(b.data_vencimento,1,2)) ASC LIMIT 1) AS data_vencimento FROM tbl_basedados_cliente AS a WHERE a.cnpj_distribuidor = ? ORDER BY a.razao_social";
            c = conexao.executeQuery(sql, new String[]{cnpjDistribuidor});

            if (c.getCount() != 0) {
                // move(0) leaves the cursor before the first row, so the first moveToNext lands on
                // row one and no row is skipped.
                c.move(0);
                while (c.moveToNext()) {

                    // Calculando status
                    int status_cliente = 0;

                    // Both dates are kept raw on the Cliente and also in the reordered form built
                    // below.
                    String ultima_compra = c.getString(c.getColumnIndex("data_ultima_compra"));
                    String data_visita = c.getString(c.getColumnIndex("data_visita"));

                    // YYYY-MM-DD

                    String compare_data_visita = "9999-99-99";
                    String compare_data_ultima_compra = "0000-00-00";

                    if (data_visita.length() == 10) {
                        // Reorders dd/mm/yyyy into yyyy-mm-dd by fixed positions, so plain string
                        // comparison of the results follows calendar order.
                        compare_data_visita = data_visita.substring(6, 10) + "-"
                                + data_visita.substring(3, 5) + "-"
                                + data_visita.substring(0, 2);
                    }

                    if (ultima_compra.length() == 10) {
                        compare_data_ultima_compra = ultima_compra.substring(6, 10) + "-"
                                + ultima_compra.substring(3, 5) + "-"
                                + ultima_compra.substring(0, 2);
                    }

                    //regra status cliente
                    if (c.getString(c.getColumnIndex("libera_venda")).equals("3")) {
                        // A libera_venda of "3" forces status 2 whatever the titles say.
                        status_cliente = 2;
                    } else {
                        // Status stays 0 when the client has no title or its earliest due date has
                        // not fully passed. It becomes 2 once overdue, and drops to 1 if still
                        // within liberaAtraso days or libera_venda is "2".
                        Date dAtual = new Date();
                        // A NULL due date leaves status 0. A value that does not parse as
                        // dd/MM/yyyy throws, which ends the row loop just as a bad licence date
                        // does.
                        Date date = (c.getString(c.getColumnIndex("data_vencimento")) == null) ? null : new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).parse(c.getString(c.getColumnIndex("data_vencimento")));
                        if (date != null) {
                            GregorianCalendar gcVencimento = new GregorianCalendar();
                            gcVencimento.setTime(date);
                            gcVencimento.add(GregorianCalendar.DATE, liberaAtraso);
                            GregorianCalendar gcFimVencimento = new GregorianCalendar();
                            gcFimVencimento.setTime(date);
                            gcFimVencimento.add(GregorianCalendar.DATE, 1);
                            // The parsed date D is midnight, so gcFimVencimento is D+1 00:00 and a
                            // client counts as overdue only after the whole due day. With
                            // liberaAtraso 5, gcVencimento is D+5 00:00: status is 1 from D+1
                            // through D+4 and 2 from D+5 on. A liberaAtraso of 1 or less never
                            // gives 1 through grace, only through libera_venda "2".
                            if (!dAtual.before(gcFimVencimento.getTime())) {
                                status_cliente = 2;
                                // Ainda dentro do prazo de atraso liberado, ou venda liberada manualmente
                                if (dAtual.before(gcVencimento.getTime()) || c.getString(c.getColumnIndex("libera_venda")).equals("2")) {
                                    status_cliente = 1;
                                }
                            }
                        }

                    }

                    cli = new Cliente();
                    cli.setRazaoSocial(c.getString(c.getColumnIndex("razao_social")));
                    cli.setNomeFantasia(c.getString(c.getColumnIndex("nome_fantasia")));
                    cli.setLiberaVenda(c.getString(c.getColumnIndex("libera_venda")));
                    // Status is set from the calculation above, not read from a column.
                    cli.setStatus(status_cliente);
                    cli.setCodigoCliente(c.getString(c.getColumnIndex("cod_cli")));

                    cli.setCnpjCpfCliente(c.getString(c.getColumnIndex("cnpj_cpf_cliente")));
                    cli.setInscricaoEstadual(c.getString(c.getColumnIndex("inscricao_estadual")));
                    cli.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
                    cli.setTabelaCliente(c.getString(c.getColumnIndex("tabela_preco")));

                    cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
                    cli.setBairro(c.getString(c.getColumnIndex("bairro")));
                    cli.setCidade(c.getString(c.getColumnIndex("cidade")));
                    cli.setEstado(c.getString(c.getColumnIndex("estado")));
                    cli.setCep(c.getString(c.getColumnIndex("cep")));
                    cli.setContato(c.getString(c.getColumnIndex("contato1")));
                    cli.setTelefone(c.getString(c.getColumnIndex("telefone")));
                    cli.setTelefone2(c.getString(c.getColumnIndex("telefone2")));
                    cli.setEmail(c.getString(c.getColumnIndex("email")));

                    cli.setNomeRt(c.getString(c.getColumnIndex("veterinario")));
                    cli.setCrmvRt(c.getString(c.getColumnIndex("codigo_veterinario")));
                    cli.setRgRT(c.getString(c.getColumnIndex("rg_veterinario")));
                    cli.setCpfRT(c.getString(c.getColumnIndex("cpf_veterinario")));

                    // The raw strings go here, and the yyyy-mm-dd forms used for ordering go in at
                    // 182.
                    cli.setDataUltimaCompra(ultima_compra);
                    cli.setDataVisita(data_visita);
                    cli.setDataMaiorCompra(c.getString(c.getColumnIndex("data_maior_compra")));

                    cli.setValorUltimaCompra(c.getString(c.getColumnIndex("valor_ultima_compra")));
                    cli.setValorMaiorCompra(c.getString(c.getColumnIndex("valor_maior_compra")));

                    cli.setCompareDataUltimaCompra(compare_data_ultima_compra);
                    cli.setCompareDataVisita(compare_data_visita);

                    cli.setHorarioPreferencialVisita(c.getString(c.getColumnIndex("hora_visita")));
                    // Each payment form's flag is copied as the stored integer, without turning it
                    // into a boolean.
                    cli.setBlockBoleto(c.getInt(c.getColumnIndex("block_boleto")));
                    cli.setBlockCheque(c.getInt(c.getColumnIndex("block_cheque")));
                    cli.setBlockDinheiro(c.getInt(c.getColumnIndex("block_dinheiro")));
                    cli.setBlockDeposito(c.getInt(c.getColumnIndex("block_deposito")));
                    cli.setBlockCartao(c.getInt(c.getColumnIndex("block_cartao")));
                    cli.setDescontoFidelidade(c.getFloat(c.getColumnIndex("desconto_fidelidade")));

                    // Both licence dates must parse with Parametros.dateFormatEN; an empty one reads
                    // as the unset marker. A failure here ends the loop, and the remaining rows are
                    // not read.
                    cli.setValidadeAlvaraAnvisa(parseData(c.getString(c.getColumnIndex("validade_alvara_anvisa"))));
                    cli.setValidadeAlvaraAgricultura(parseData(c.getString(c.getColumnIndex("validade_alvara_agricultura"))));
                    cli.setRoteiro(c.getString(c.getColumnIndex("roteiro")));
                    cli.setSetor(c.getString(c.getColumnIndex("setor")));
                    cli.setMensagemCliente(c.getString(c.getColumnIndex("mensagem_cliente")));
                    // The credito column is read as a double into the credit limit.
                    cli.setLimiteCredito(c.getDouble(c.getColumnIndex("credito")));
                    // Only a stored 1 marks a visit week; 0 or any other number gives false.
                    cli.setVisitaSemana1(c.getInt(c.getColumnIndex("semana_1")) == 1);
                    cli.setVisitaSemana2(c.getInt(c.getColumnIndex("semana_2")) == 1);
                    cli.setVisitaSemana3(c.getInt(c.getColumnIndex("semana_3")) == 1);
                    cli.setVisitaSemana4(c.getInt(c.getColumnIndex("semana_4")) == 1);
                    cli.setVisitaSemana5(c.getInt(c.getColumnIndex("semana_5")) == 1);
                    cli.setVisitaDataUpdate(c.getString(c.getColumnIndex("datahora_update")));

                    // Coordinates are stored as text. If either fails to parse, both end up 0: a
                    // latitude failure leaves both at their initial 0, and a longitude failure
                    // resets the already parsed latitude. They are written back as text, for
                    // example "0.0".
                    double latitude = 0;
                    double longitude = 0;

                    try {
                        latitude = Double.parseDouble(c.getString(c.getColumnIndex("latitude")));
                        longitude = Double.parseDouble(c.getString(c.getColumnIndex("longitude")));
                    } catch (Exception ignore) {
                        latitude = 0;
                    }

                    cli.setLatitude(String.valueOf(latitude));
                    cli.setLongitude(String.valueOf(longitude));

                    clientes.add(cli);
                }
            }
        } catch (Exception e) {
            // Any exception stops the row loop, and the clients added before it are still
            // returned.
            Log.e(TAG, "Erro ao recuperar clientes na funcao getClientes(): " + e.getMessage());
        } finally {
            // Runs on success and on failure alike, so the cursor is closed and the connection
            // released before the list is returned.
            conexao.closeCursor(c);
            conexao.desconectar();
        }

        return clientes;
    }

    /**
     * A licence date as stored; an empty or NULL one gives the unset marker "0000-00-00", which
     * the licence checks treat as expired.
     */
    static Date parseData(String valor) throws Exception {
        return Parametros.dateFormatEN.parse(valor == null || valor.isEmpty() ? "0000-00-00" : valor);
    }

    /**
     * The signature order differs from the INSERT column order. The conexao state is left to the
     * caller, since this method neither connects nor disconnects. Returns executeUpdate's result,
     * or false after logging an exception.
     */
    public boolean salvar(String cnpj_distribuidor, String cnpj_cpf_cliente, String cod_cli, String razao_social, String nome_fantasia, String endereco, String bairro, String cidade, String estado, String cep, String telefone, String email, String inscricao_estadual, String contato1, String robe1, String aniversario1, String contato2, String robe2, String aniversario2, String endereco_cobranca, String bairro_cobranca, String cidade_cobranca, String estado_cobranca, String cep_cobranca, String alvara, String veterinario, String aniversario_veterinario, String cpf_veterinario, String rg_veterinario, String codigo_veterinario, String classificacao_cliente, String bloquear_cliente, String representante1, String representante2, String representante3, String representante4, String credito, String titulo_vencido, String titulo_a_vencer, String saldo, String liberado, String tabela_preco, String divisao, String libera_venda, String data_visita, String data_ultima_compra, String valor_ultima_compra, String data_maior_compra, String valor_maior_compra, String hora_visita, String blockDeposito, String blockBoleto, String blockCheque, String blockDinheiro, String blockCartao, String descontoFidelidade,
                         String validadeAlvaraAnvisa, String validadeAlvaraAgricultura, String telefone2, String roteiro, String setor, String mensagem_cliente, String latitude, String longitude, String visitaSemana1, String visitaSemana2, String visitaSemana3, String visitaSemana4, String visitaSemana5, String visitaDataUpdate) {

        boolean sucesso;

        try {
            String sql = "INSERT INTO tbl_basedados_cliente (cnpj_distribuidor,cnpj_cpf_cliente,cod_cli,razao_social,nome_fantasia,endereco,bairro,cidade,estado,cep,telefone,email,inscricao_estadual,contato1,contato2,robe1,robe2,aniversario1,aniversario2,endereco_cobranca,bairro_cobranca,cidade_cobranca,estado_cobranca,cep_cobranca,alvara,veterinario,aniversario_veterinario,cpf_veterinario,rg_veterinario,codigo_veterinario,classificacao_cliente,bloquear_cliente,representante1,representante2,representante3,representante4,credito,titulo_vencido,titulo_a_vencer,saldo,liberado,tabela_preco,divisao,libera_venda,data_ultima_compra,valor_ultima_compra,data_maior_compra,valor_maior_compra,data_visita,hora_visita,block_deposito, block_boleto, block_cheque, block_dinheiro, block_cartao, desconto_fidelidade, validade_alvara_anvisa, validade_alvara_agricultura,telefone2,roteiro,setor,mensagem_cliente, latitude, longitude,semana_1, semana_2, semana_3, semana_4, semana_5, datahora_update)" +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // Must follow the INSERT's column list, not the signature, or values land in the wrong
            // columns. For example, contato2 comes before robe1 here although the signature takes
            // robe1 first.
            String[] parametros = {cnpj_distribuidor, cnpj_cpf_cliente, cod_cli, razao_social, nome_fantasia, endereco, bairro, cidade, estado, cep, telefone, email, inscricao_estadual, contato1, contato2, robe1, robe2, aniversario1, aniversario2, endereco_cobranca, bairro_cobranca, cidade_cobranca, estado_cobranca, cep_cobranca, alvara, veterinario, aniversario_veterinario, cpf_veterinario, rg_veterinario, codigo_veterinario, classificacao_cliente, bloquear_cliente, representante1, representante2, representante3, representante4, credito, titulo_vencido, titulo_a_vencer, saldo, liberado, tabela_preco, divisao, libera_venda, data_ultima_compra, valor_ultima_compra, data_maior_compra, valor_maior_compra, data_visita, hora_visita, blockDeposito, blockBoleto, blockCheque, blockDinheiro, blockCartao, descontoFidelidade, validadeAlvaraAnvisa, validadeAlvaraAgricultura,telefone2,roteiro,setor, mensagem_cliente, latitude, longitude, visitaSemana1, visitaSemana2, visitaSemana3, visitaSemana4, visitaSemana5, visitaDataUpdate};

            sucesso = conexao.executeUpdate(sql, parametros);
        } catch (Exception e) {
            sucesso = false;
            Log.e(TAG, "Erro ao inserir : " + e.getMessage());
        }
        return sucesso;
    }
}
