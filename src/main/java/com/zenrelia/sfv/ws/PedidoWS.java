/*
 * Sends orders to the web service in two ways. enviaEmail asks the server to e-mail an order using
 * the given sender settings, and emitePedidos submits the order itself. Both build a JSON object
 * from the order, its customer, its payment term and its item list, then post it as the "pedido"
 * parameter with an action name and a token through WebserviceHelper. The reply is reduced to an
 * int code, and a text reply is parsed for a boolean "response". Only emitePedidos changes local
 * state on success, setting the order's status to 1 through PedidoRN with the context it stored.
 */
package com.zenrelia.sfv.ws;

import android.content.Context;
import android.util.Log;

import com.zenrelia.sfv.model.ItemPedido;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.util.WebserviceHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidoWS {

    /**
     * Each public method sets this on entry, and setStateChangePedido reads it later, so that
     * method depends on emitePedidos having run first.
     */
    private Context context;
    private final String TAG = "UsuarioWS";
    /**
     * These are created only by enviaEmail, anew on every call; emitePedidos sends its dates in
     * their stored form and never uses them.
     */
    private SimpleDateFormat FORMATTER_DATETIME, FORMATTER_DATE, FORMATA_DATAHORA, FORMATA_DATA;

    public int enviaEmail(Context ctx, Pedido pedido, String razaoSocialDistribuidor, String nomeRepresentante,
                          String senderHost, String senderPort, boolean senderSsl, String senderEmail, String senderSenha) throws IOException {
        this.context = ctx;

        // The two FORMATTER patterns parse the dates held in the order, and the two FORMATA
        // patterns give the day-first forms placed in the e-mail payload.
        FORMATTER_DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("pt", "BR"));
        FORMATTER_DATE = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR"));
        FORMATA_DATAHORA = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR"));
        FORMATA_DATA = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));

        try {
            JSONObject jsonPedido = new JSONObject();
            jsonPedido.put("id", pedido.getId());
            jsonPedido.put("nomeDistribuidor", razaoSocialDistribuidor);
            jsonPedido.put("nomeRepresentante", nomeRepresentante);
            // The customer and payment term objects are used without null checks; a null throws
            // here, and the catch below returns 301 without sending anything.
            jsonPedido.put("razaoSocialCliente", pedido.getCliente().getRazaoSocial());
            jsonPedido.put("nomeFantasiaCliente", pedido.getCliente().getNomeFantasia());
            jsonPedido.put("cnpjCpfCliente", pedido.getCliente().getCnpjCpfCliente());
            jsonPedido.put("inscricaoEstadualCliente", pedido.getCliente().getInscricaoEstadual());
            jsonPedido.put("enderecoCliente", pedido.getCliente().getEndereco());
            jsonPedido.put("bairroCliente", pedido.getCliente().getBairro());
            jsonPedido.put("cidadeCliente", pedido.getCliente().getCidade());
            jsonPedido.put("estadoCliente", pedido.getCliente().getEstado());
            jsonPedido.put("cepCliente", pedido.getCliente().getCep());
            jsonPedido.put("contatoCliente", pedido.getCliente().getContato());
            jsonPedido.put("telefoneCliente", pedido.getCliente().getTelefone());
            jsonPedido.put("prazoPagamento", pedido.getPrazoPagamento().getPrazoFormatado());
            jsonPedido.put("situacao", pedido.getSituacao());
            jsonPedido.put("total", pedido.getTotal());
            jsonPedido.put("descontoVenda", pedido.getDesconto());
            jsonPedido.put("valorLiquido", pedido.getTotalLiquido());
            jsonPedido.put("email", pedido.getCliente().getEmail());
            jsonPedido.put("portador", pedido.getFormaPagamento());
            jsonPedido.put("descontoFinanceiro", pedido.getPrazoPagamento().getDesconto());
            jsonPedido.put("emailEnviado", pedido.isEmailEnviado());
            // The stored order time is reparsed and rewritten day-first, from the yyyy-MM-dd
            // HH:mm:ss pattern to dd/MM/yyyy HH:mm:ss. Text that does not match throws
            // ParseException, and the method returns 301 without sending.
            jsonPedido.put("dataPedido", FORMATA_DATAHORA.format(FORMATTER_DATETIME.parse(pedido.getData())));
            // The send time comes from the device clock while the payload is built, and it keeps
            // the yyyy-MM-dd HH:mm:ss form rather than day-first.
            jsonPedido.put("dataEnvio", FORMATTER_DATETIME.format(new Date()));
            // The delivery date has no time part, so it goes through the date-only pair of
            // patterns.
            jsonPedido.put("dataEntrega", FORMATA_DATA.format(FORMATTER_DATE.parse(pedido.getDataEntrega())));
            jsonPedido.put("observacao", pedido.getObservacao());
            // The sender mail settings are taken from the arguments and carried as plain fields in
            // the same JSON object as the order data.
            jsonPedido.put("senderHost", senderHost);
            jsonPedido.put("senderPort", senderPort);
            jsonPedido.put("senderSsl", senderSsl);
            jsonPedido.put("senderEmail", senderEmail);
            jsonPedido.put("senderSenha", senderSenha);

            JSONArray jsonArrayProdutos = new JSONArray();
            for (ItemPedido item : pedido.getProdutos()) {
                JSONObject jsonProduto = new JSONObject();
                jsonProduto.put("numeroPedido", item.getNumeroPedido());
                jsonProduto.put("codigo", item.getCodigo());
                jsonProduto.put("nome", item.getNome());
                jsonProduto.put("valor", item.getValor());
                jsonProduto.put("peso", item.getPeso());
                jsonProduto.put("quantidade", item.getQuantidade());
                jsonProduto.put("valorLiquido", item.getValorLiquido());
                jsonProduto.put("unidade", item.getUnidade());

                // Each item is added as its JSON text rather than as a nested object, so
                // "produtos" is an array of strings that the receiver must decode one by one.
                jsonArrayProdutos.put(jsonProduto.toString());
            }

            jsonPedido.put("produtos", jsonArrayProdutos);


            BasicNameValuePair[] parametros = new BasicNameValuePair[]{
                    new BasicNameValuePair("action", pedido.getTipo() == 2 ? "ENVIA_EMAIL_COTACAO" : "ENVIA_EMAIL_PEDIDO"),
                    new BasicNameValuePair("pedido", jsonPedido.toString()),
                    new BasicNameValuePair("token", Token.geraToken())
            };

            // The reply is sorted by its runtime class: null gives 301 and an Integer is returned
            // as is. A String goes to the parser, and any other type falls through to the final
            // 301.
            Object object = new WebserviceHelper().execute(parametros);

            if (object == null) {
                return 301;
            } else if (object.getClass().equals(Integer.class)) {
                return (Integer) object;
            } else if (object.getClass().equals(String.class)) {
                return parserJSONEnviaemail((String) object);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return 301;
    }

    /**
     * Returns 300 only for a reply whose "response" is true. Malformed JSON, a missing key or
     * false all give 301, and nothing local is changed.
     */
    private int parserJSONEnviaemail(String json) {
        int resultado = 301;

        try {
            JSONObject jsonResult = new JSONObject(json);

            if (jsonResult.getBoolean("response")) {
                resultado = 300;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Unlike the e-mail payload, this one carries the customer, distributor and seller
     * identifiers, the seller's commission, every discount, the price table and the prazo1 to
     * prazo10 values of the payment term. Its dates are sent exactly as stored.
     */
    public int emitePedidos(Context ctx, Pedido pedido) throws IOException {
        this.context = ctx;
        int resultado = 301;

        try {
            JSONObject formDetailsJson = new JSONObject();
            formDetailsJson.put("idPedido", pedido.getId());
            formDetailsJson.put("cnpjCpfCliente", pedido.getCliente().getCnpjCpfCliente());
            formDetailsJson.put("codigoCliente", pedido.getCliente().getCodigoCliente());
            formDetailsJson.put("cnpjDistribuidor", pedido.getCnpjDistribuidor());
            formDetailsJson.put("cpfVendedor", pedido.getCpfVendedor());
            formDetailsJson.put("codigoVendedor", pedido.getCodigoVendedor());
            formDetailsJson.put("comissaoVendedor", pedido.getComissaoVendedor());
            formDetailsJson.put("dataHora", pedido.getData()); //data do pedido
            // dataHora2 and dataHora3 always get the same fixed all-zero datetime text, whatever
            // the order holds.
            formDetailsJson.put("dataHora2", "0000-00-00 00:00:00");
            formDetailsJson.put("dataHora3", "0000-00-00 00:00:00");
            formDetailsJson.put("total", pedido.getTotal());
            formDetailsJson.put("descontoVenda", pedido.getDesconto());
            formDetailsJson.put("totalDescontado", pedido.getTotalDescontado());
            formDetailsJson.put("formaPagamento", pedido.getFormaPagamento());
            formDetailsJson.put("descontoFinanceiro", pedido.getPrazoPagamento().getDesconto());
            formDetailsJson.put("totalLiquido", pedido.getTotalLiquido());
            formDetailsJson.put("observacao", pedido.getObservacao());
            formDetailsJson.put("situacao", pedido.getSituacao());
            formDetailsJson.put("dataEntrega", pedido.getDataEntrega());
            // The order's table value is passed through Parametros.getTabela before sending, and
            // so is each item's table below.
            formDetailsJson.put("tabela", Parametros.getTabela(pedido.getTabela()));
            formDetailsJson.put("codigoPrazo", pedido.getPrazoPagamento().getCodigoPrazo());
            formDetailsJson.put("prazo1", pedido.getPrazoPagamento().getPrazo1());
            formDetailsJson.put("prazo2", pedido.getPrazoPagamento().getPrazo2());
            formDetailsJson.put("prazo3", pedido.getPrazoPagamento().getPrazo3());
            formDetailsJson.put("prazo4", pedido.getPrazoPagamento().getPrazo4());
            formDetailsJson.put("prazo5", pedido.getPrazoPagamento().getPrazo5());
            formDetailsJson.put("prazo6", pedido.getPrazoPagamento().getPrazo6());
            formDetailsJson.put("prazo7", pedido.getPrazoPagamento().getPrazo7());
            formDetailsJson.put("prazo8", pedido.getPrazoPagamento().getPrazo8());
            formDetailsJson.put("prazo9", pedido.getPrazoPagamento().getPrazo9());
            formDetailsJson.put("prazo10", pedido.getPrazoPagamento().getPrazo10());
            // The count comes from the same list that is serialized below, so it matches the
            // length of the "produtos" array.
            formDetailsJson.put("quantidadeProdutos", pedido.getProdutos().size());
            formDetailsJson.put("countReenvio", pedido.getCountReenvio());
            formDetailsJson.put("descontoCredito", pedido.getDescontoCreditoTotal());
            formDetailsJson.put("acrescimo", pedido.getAcrescimo());
            formDetailsJson.put("descontoFidelidade", pedido.getDescontoFidelidade());

            JSONArray jsonArrayProdutos = new JSONArray();
            for (ItemPedido item : pedido.getProdutos()) {
                JSONObject jsonProduto = new JSONObject();
                jsonProduto.put("numeroPedido", item.getNumeroPedido());
                jsonProduto.put("codigo", item.getCodigo());
                jsonProduto.put("nome", item.getNome());
                jsonProduto.put("valor", item.getValor());
                jsonProduto.put("peso", item.getPeso());
                jsonProduto.put("quantidade", item.getQuantidade());
                jsonProduto.put("valorBruto", item.getValorBruto());
                jsonProduto.put("descontoTabela", item.getDescontoTabela());
                jsonProduto.put("descontoQuantidade", item.getDescontoQuantidade());
                jsonProduto.put("valorLiquido", item.getValorLiquido());
                jsonProduto.put("cnpjCpfCliente", item.getCnpjCpfCliente());
                jsonProduto.put("cnpjDistribuidor", item.getCnpjDistribuidor());
                jsonProduto.put("codigoCliente", item.getCodCliente());
                jsonProduto.put("codigoVendedor", item.getCodVendedor());
                jsonProduto.put("cpfVendedor", item.getCpfVendedor());
                jsonProduto.put("tabela", Parametros.getTabela(item.getTabela()));
                jsonProduto.put("unidade", item.getUnidade());
                jsonProduto.put("descontoCredito", item.getDescontoCredito());
                jsonProduto.put("acrescimo", item.getAcrescimo());

                // Items are again added as JSON text, so this array also holds strings. This item
                // form adds the pricing breakdown and the customer and seller identifiers that the
                // e-mail form leaves out.
                jsonArrayProdutos.put(jsonProduto.toString());
            }

            formDetailsJson.put("produtos", jsonArrayProdutos);

            BasicNameValuePair[] parametros = new BasicNameValuePair[]{
                    new BasicNameValuePair("action", "TRANSMITE_PEDIDO"),
                    new BasicNameValuePair("pedido", formDetailsJson.toString()),
                    new BasicNameValuePair("token", Token.geraToken())
            };

            Object requestResult = new WebserviceHelper().execute(parametros);

            // An Integer reply is returned as the code without touching the order; only a String
            // reply can lead to the status change.
            if (requestResult != null) {
                if (requestResult.getClass().equals(Integer.class)) {
                    resultado = (Integer) requestResult;
                } else if (requestResult.getClass().equals(String.class)) {
                    String json = (String) requestResult;
                    resultado = setStateChangePedido(json, pedido);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return resultado;
    }

    //Altera o status do pedido para 1
    private int setStateChangePedido(String json, Pedido pedido) {
        int resultado = 301;

        try {
            JSONObject jsonResult = new JSONObject(json);

            // Status 1 is written only when "response" is true. If setStatus throws, the generic
            // catch keeps the result at 301 even though the server reply was positive.
            if (jsonResult.getBoolean("response")) {
                //transmitiu com sucesso
                PedidoRN pedidoRN = new PedidoRN(context);
                pedidoRN.setStatus(pedido, 1);
                resultado = 300;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

}
