/*
 * Recovers orders already sent by the representative and stores them on the device. doInBackground
 * posts a RESGATA_PEDIDOS request with a fresh token and the distributor and representative ids
 * read from the view. An Integer reply becomes StatusMessage text, while a String reply is parsed
 * by parserJSON and handed to PedidoRN.gravaPedidosResgatados together with this task. Every path
 * stores its outcome text in mensagem, which onPostExecute shows under a success or failure title.
 */
package com.zenrelia.sfv.util;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.ItemPedido;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.view.ResgataPedidoView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recupera do webservice os pedidos ja transmitidos pelo representante e os grava no aparelho por
 * PedidoRN.gravaPedidosResgatados. Os pedidos vem no mesmo JSON enviado por PedidoWS.emitePedidos.
 */
public class ResgataPedidoAsyncTask extends AsyncTask<Void, Object, Boolean> {

	/**
	 * Progress codes go in position 0 of each published array. GRAVANDO carries the current and
	 * total counts in positions 1 and 2, and any other code carries a status text in position 1.
	 */
	private static final int STATUS = 1;
	private static final int GRAVANDO = 2;

	private String TAG = "ResgataPedidoAsyncTask";
	private ResgataPedidoView view;
	private String mensagem;

	public ResgataPedidoAsyncTask(ResgataPedidoView view) {
		this.view = view;
	}

	public String getCnpjDistribuidor() {
		return view.getCnpjDistribuidor();
	}

	public String getCpfRepresentante() {
		return view.getCpfRepresentante();
	}

	/**
	 * publishProgress is protected, so this public bridge lets any code holding the task, such as
	 * the PedidoRN call below, publish progress arrays.
	 */
	public void publicPublisherProgress(Object... valores) {
		publishProgress(valores);
	}

	@Override
	protected void onPreExecute() {
		view.setLabelTitle("Resgatar pedidos");
		view.setLabelStatus("Conectando ao servidor...");
		view.setShowLoading(true);
		view.setShowProgress(false);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// WebserviceHelper answers with an Integer error code, the trimmed body as a String,
			// or null for an empty body; the token is regenerated for each request from Token's
			// clock offset.
			Object retorno = new WebserviceHelper().execute(
					new BasicNameValuePair("token", Token.geraToken()),
					new BasicNameValuePair("action", "RESGATA_PEDIDOS"),
					new BasicNameValuePair("cnpjDistribuidor", getCnpjDistribuidor()),
					new BasicNameValuePair("cpfRepresentante", getCpfRepresentante()));
			if (retorno instanceof Integer) {
				mensagem = StatusMessage.getMessage((Integer) retorno);
				return false;
			} else if (!(retorno instanceof String)) {
				mensagem = "N\u00e3o foi poss\u00edvel resgatar os pedidos.";
				return false;
			}
			List<Pedido> pedidos = parserJSON((String) retorno);
			// An empty array such as "[]" counts as success with nothing to write, so PedidoRN is
			// never called.
			if (pedidos.isEmpty()) {
				mensagem = "N\u00e3o h\u00e1 pedidos para resgatar.";
				return true;
			}
			publishProgress(STATUS, "Gravando pedidos...");
			if (new PedidoRN(view.getContext()).gravaPedidosResgatados(this, pedidos)) {
				mensagem = pedidos.size() + " pedido(s) resgatado(s).";
				return true;
			}
			mensagem = "N\u00e3o foi poss\u00edvel gravar os pedidos resgatados.";
		} catch (Exception e) {
			Log.e(TAG, "Erro ao resgatar pedidos: " + e.getMessage());
			mensagem = "N\u00e3o foi poss\u00edvel resgatar os pedidos.";
		}
		return false;
	}

	/**
	 * Builds one Pedido per array element. Every field read with get* is required, so one missing
	 * key throws and no order is written. Only observacao uses optString and becomes empty when
	 * absent.
	 */
	private List<Pedido> parserJSON(String json) throws Exception {
		List<Pedido> pedidos = new ArrayList<Pedido>();
		JSONArray lista = new JSONArray(json);
		for (int i = 0; i < lista.length(); i++) {
			JSONObject j = lista.getJSONObject(i);
			Pedido pedido = new Pedido();
			Cliente cliente = new Cliente();
			cliente.setCnpjCpfCliente(j.getString("cnpjCpfCliente"));
			cliente.setCodigoCliente(j.getString("codigoCliente"));
			pedido.setCliente(cliente);
			pedido.setCnpjDistribuidor(j.getString("cnpjDistribuidor"));
			pedido.setCpfVendedor(j.getString("cpfVendedor"));
			pedido.setCodigoVendedor(j.getString("codigoVendedor"));
			pedido.setComissaoVendedor(j.getDouble("comissaoVendedor"));
			pedido.setData(j.getString("dataHora"));
			pedido.setTotal(j.getDouble("total"));
			pedido.setDesconto(j.getString("descontoVenda"));
			pedido.setTotalDescontado(j.getDouble("totalDescontado"));
			pedido.setFormaPagamento(j.getString("formaPagamento"));
			pedido.setTotalLiquido(j.getDouble("totalLiquido"));
			pedido.setObservacao(j.optString("observacao"));
			pedido.setSituacao(j.getInt("situacao"));
			pedido.setDataEntrega(j.getString("dataEntrega"));
			// The price table arrives as a letter and is stored as its index: "C" gives 2, "c"
			// also gives 2 because the match ignores case, and an unknown letter gives -1.
			pedido.setTabela(Parametros.getTabela(j.getString("tabela")));
			pedido.setCountReenvio(j.getInt("countReenvio"));
			pedido.setDescontoCreditoTotal((float) j.getDouble("descontoCredito"));
			pedido.setAcrescimo((float) j.getDouble("acrescimo"));
			Prazopagamento prazo = new Prazopagamento();
			prazo.setCodigoPrazo(j.getString("codigoPrazo"));
			prazo.setDesconto((float) j.getDouble("descontoFinanceiro"));
			prazo.setPrazo1(j.getInt("prazo1"));
			prazo.setPrazo2(j.getInt("prazo2"));
			prazo.setPrazo3(j.getInt("prazo3"));
			prazo.setPrazo4(j.getInt("prazo4"));
			prazo.setPrazo5(j.getInt("prazo5"));
			prazo.setPrazo6(j.getInt("prazo6"));
			prazo.setPrazo7(j.getInt("prazo7"));
			prazo.setPrazo8(j.getInt("prazo8"));
			prazo.setPrazo9(j.getInt("prazo9"));
			prazo.setPrazo10(j.getInt("prazo10"));
			pedido.setPrazoPagamento(prazo);
			List<ItemPedido> itens = new ArrayList<ItemPedido>();
			JSONArray produtos = j.getJSONArray("produtos");
			for (int p = 0; p < produtos.length(); p++) {
				// Cada produto vem como texto JSON, como PedidoWS o envia.
				JSONObject jp = new JSONObject(produtos.getString(p));
				ItemPedido item = new ItemPedido();
				item.setCodigo(jp.getString("codigo"));
				item.setNome(jp.getString("nome"));
				item.setValor(jp.getDouble("valor"));
				item.setPeso(jp.getDouble("peso"));
				item.setQuantidade(jp.getInt("quantidade"));
				item.setValorBruto(jp.getDouble("valorBruto"));
				item.setDescontoTabela(jp.getDouble("descontoTabela"));
				item.setDescontoQuantidade(jp.getDouble("descontoQuantidade"));
				item.setValorLiquido(jp.getDouble("valorLiquido"));
				item.setUnidade(jp.getString("unidade"));
				item.setTabela(Parametros.getTabela(jp.getString("tabela")));
				item.setDescontoCredito((float) jp.getDouble("descontoCredito"));
				item.setAcrescimo((float) jp.getDouble("acrescimo"));
				itens.add(item);
			}
			pedido.setProdutos(itens);
			pedidos.add(pedido);
		}
		return pedidos;
	}

	@Override
	protected void onProgressUpdate(Object... valores) {
		// valores[0] is a boxed Integer, so equals compares values. STATUS and any other code fall
		// to the else branch, which only reads valores[1].
		if (valores[0].equals(GRAVANDO)) {
			view.setShowProgress(true);
			// Assumes GRAVANDO arrays carry two Integers; for example (GRAVANDO, 3, 10) updates
			// the bar and shows "Gravando pedido 3 de 10".
			view.setProgress((Integer) valores[1], (Integer) valores[2]);
			view.setLabelStatus("Gravando pedido " + valores[1] + " de " + valores[2]);
		} else {
			view.setLabelStatus(String.valueOf(valores[1]));
		}
	}

	@Override
	protected void onPostExecute(Boolean sucesso) {
		view.setShowLoading(false);
		view.setLabelTitle(sucesso ? "Pedidos resgatados" : "Falha ao resgatar");
		view.setLabelStatus(mensagem);
		view.setButtonText("Finalizar");
	}
}
