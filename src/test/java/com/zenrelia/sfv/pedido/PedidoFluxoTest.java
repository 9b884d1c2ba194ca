/*
 * End-to-end order flows through the real screens, from the home's client list to a saved order,
 * followed by checks on the rows written to tbl_pedidos and tbl_itens_pedido. abreProdutos opens a
 * new home in main, which the other helpers read, and follows Clientes, a client, Venda and a
 * situation radio button to the product list. Items are added through the quantity dialog, then
 * the cart, summary, bearer, term and final screens are stepped through, as each flow requires.
 * The saved rows are read with raw SQL on the app's database file and compared as pipe-joined
 * text.
 */
package com.zenrelia.sfv.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import org.robolectric.Robolectric;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.R;
import com.zenrelia.sfv.Ui;
import com.zenrelia.sfv.dao.PedidoDAO;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.view.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PedidoFluxoTest {

	/**
	 * Set by abreProdutos; atual, espera and the tests read it, so it must be set before any of
	 * them.
	 */
	Main main;

	@After
	public void tearDown() {
		App.stopServer();
	}

	Fragment atual() {
		return main.getSupportFragmentManager().findFragmentById(R.id.conteudo);
	}

	<T extends Fragment> T espera(Class<T> tipo) {
		// Waits until the content fragment is of the type and has a view, then casts it.
		Ui.waitFor(() -> tipo.isInstance(atual()) && atual().getView() != null);
		return tipo.cast(atual());
	}

	void clica(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
		// The condition holds at once; callers then wait with espera for the screen they expect.
		Ui.waitFor(() -> true);
	}

	static View comTexto(View v, String texto) {
		// Returns the first view in depth-first order whose text equals texto exactly, or null,
		// which makes botaoDoDialogo throw.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = comTexto(((ViewGroup) v).getChildAt(i), texto);
				if (r != null) return r;
			}
		return null;
	}

	void botaoDoDialogo(String texto) {
		Dialog d = ShadowDialog.getLatestDialog();
		comTexto(d.getWindow().getDecorView(), texto).performClick();
		Ui.waitFor(() -> true);
	}

	/** Clicks the row of the list whose texts contain the given text. */
	void clicaLinha(Fragment f, String texto) {
		// Each row's view is built from the adapter and its texts are searched for the substring;
		// the first match is clicked, and the error message lists the texts of the whole list.
		ListView lista = f.getView().findViewById(R.id.lista);
		Ui.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View linha = lista.getAdapter().getView(i, null, lista);
			if (Ui.texts(linha).contains(texto)) {
				lista.performItemClick(linha, i, i);
				Ui.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("no row with " + texto + " in " + Ui.texts(lista));
	}

	/** Home -> Clientes -> client -> Venda -> situation -> ProdutosView. */
	ProdutosView abreProdutos(String cliente, int situacao) {
		// Each call opens a new home and stores it in main; situacao is the id of the radio button
		// to check.
		main = App.home();
		clica(atual(), R.id.bt_clientes);
		clicaLinha(espera(ClientesView.class), cliente);
		clica(espera(ClienteSelecionadoView.class), R.id.btnVenda);
		SituacaoPedidoView s = espera(SituacaoPedidoView.class);
		clica(s, situacao);
		clica(s, R.id.select_situacao);
		return espera(ProdutosView.class);
	}

	/** On the product screen: quantity and bonus through the quantity dialog, then Inserir. */
	void adiciona(Class<? extends Fragment> tela, String qtd, String bonus) {
		Fragment f = espera(tela);
		clica(f, R.id.button_alteraQuantidade);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(qtd);
		((EditText) d.findViewById(R.id.editText2)).setText(bonus);
		botaoDoDialogo("Confirmar");
		clica(f, R.id.btnInserir);
	}

	static String tabela(String sql) {
		// Opens the database file by name directly instead of through Conexao, and closes it in
		// finally.
		SQLiteDatabase db = App.context().openOrCreateDatabase(Parametros.DATABASE_NAME, 0, null);
		try { return linhas(db, sql); } finally { db.close(); }
	}

	static String linhas(SQLiteDatabase db, String sql) {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				// Columns are joined with | and each row ends with a newline; a null column shows
				// as null, since StringBuilder appends the text null.
				for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	void salva(FinalizaPedidoView fim) {
		// Finishing the order returns to the home screen.
		clica(fim, R.id.btn_finalizar);
		espera(MainActivityView.class);
	}

	static Cliente clienteDoPedido(int tipo) {
		// Reads the client of the first listed order of that type; get(0) throws when there is
		// none.
		return new PedidoDAO(App.context()).listPedidos(null, App.CNPJ, App.CPF, 0, tipo, false).get(0).getCliente();
	}

	@Test
	public void pedidoCompletoSalvoComBonificacao() throws Exception {
		App.pronto();
		ProdutosView produtos = abreProdutos("Campo Verde", R.id.radioButtonPedido);
		clicaLinha(produtos, "Racao Premium");
		// controlled product, client without technical responsible: the app asks for one
		Intent pedido = shadowOf(main).getNextStartedActivity();
		assertEquals(ResponsaveltecnicoView.class.getName(), pedido.getComponent().getClassName());
		// Back on that screen returns no data: the list stays and the product asks again.
		shadowOf(main).receiveResult(pedido, Activity.RESULT_CANCELED, null);
		clicaLinha(produtos, "Racao Premium");
		pedido = shadowOf(main).getNextStartedActivity();
		assertEquals(ResponsaveltecnicoView.class.getName(), pedido.getComponent().getClassName());
		ResponsaveltecnicoView rt = Robolectric.buildActivity(ResponsaveltecnicoView.class, pedido).setup().get();
		((EditText) rt.findViewById(R.id.inputNome)).setText("Dra Lia");
		((EditText) rt.findViewById(R.id.inputCrmv)).setText("CRMV-SP 9");
		((EditText) rt.findViewById(R.id.inputRG)).setText("112223");
		((EditText) rt.findViewById(R.id.inputCPF)).setText("39053344705");
		rt.findViewById(R.id.buttonConfirma).performClick();
		// The form's result intent is handed back to main as an OK result.
		shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, shadowOf(rt).getResultIntent());
		adiciona(ProdutoselecionadoView.class, "12", "1");
		clicaLinha(espera(ProdutosView.class), "Petisco");
		adiciona(ProdutoselecionadoView.class, "20", "2");
		clica(espera(ProdutosView.class), R.id.btn_view_cart);
		CarrinhoView carrinho = espera(CarrinhoView.class);
		// client on table B: 12 x 115.00 + 20 x 9.50
		Ui.waitFor(() -> Ui.texts(carrinho.getView()).contains("Valor R$ 1.570,00"));
		clica(carrinho, R.id.btn_finalizar);
		ResumopedidoView resumo = espera(ResumopedidoView.class);
		clica(resumo, R.id.btn_prosseguir);
		PortadorView portador = espera(PortadorView.class);
		clica(portador, R.id.radioButtonPortadorBoleto);
		clica(portador, R.id.btn_confirm);
		PrazopagamentoView prazo = espera(PrazopagamentoView.class);
		clicaLinha(prazo, "28 / 56");
		clica(prazo, R.id.btn_finalizar);
		FinalizaPedidoView fim = espera(FinalizaPedidoView.class);
		// The net total is read from the cart before saving and then compared as text with the
		// stored value.
		double liquido = main.carrinho.getTotalValorLiquido();
		salva(fim);
		// Two orders are saved: the order itself with situacao 1, and one of 19 with situacao 3
		// for the two 9.50 bonus units of 1003. The last column is 1 when the observation mentions
		// the name, and the replace turns each trailing |1 into the name so that the expected text
		// reads as it does.
		assertEquals("1570|" + liquido + "|Boleto|006|B|1|0|Dra Lia\n" + "19|19|Outros|0|B|3|0|Dra Lia\n",
				tabela("SELECT total, valor_liquido, forma_pagamento, codigo_prazo, tabela, situacao, tipo, observacao LIKE '%Dra Lia%' FROM tbl_pedidos ORDER BY _id").replace("|1\n", "|Dra Lia\n"));
		// The two bonus units of 1003 appear as their own item line on order 2.
		assertEquals("1001|12|0|1380|1\n1003|20|2|190|1\n1003|2|2|19|2\n",
				tabela("SELECT cod_prod, qtd, qtd_bonificado, valor_liquido, numero_pedido FROM tbl_itens_pedido ORDER BY _id"));
		// the client an edited order is rebuilt from keeps the table
		assertEquals(1, clienteDoPedido(0).getTabelaCliente());
	}

	@Test
	public void cotacaoSalvaComSeuTipo() throws Exception {
		App.pronto();
		// Bom Amigo on a quotation: 7 units of Petisco.
		clicaLinha(abreProdutos("Bom Amigo", R.id.radioButtonCotacao), "Petisco");
		adiciona(ProdutoselecionadoView.class, "7", "0");
		clica(espera(ProdutosView.class), R.id.btn_view_cart);
		clica(espera(CarrinhoView.class), R.id.btn_finalizar);
		FinalizaPedidoView fim = espera(FinalizaPedidoView.class);
		double total = main.carrinho.getTotalValor();
		salva(fim);
		assertEquals(70.0, total, 0.001); // 7 x 10.00 on table A
		// The quotation's client keeps table 0 and its technical responsible's name, CRMV, RG and
		// CPF.
		Cliente cli = clienteDoPedido(2);
		assertEquals("0|Dr. Pedro Vet|CRMV-SP 1234|123456|39053344705",
				cli.getTabelaCliente() + "|" + cli.getNomeRt() + "|" + cli.getCrmvRt() + "|" + cli.getRgRT() + "|" + cli.getCpfRT());
		// Without bearer and term steps, the order is saved with Outros and term 000.
		assertEquals("70|Outros|000|1|2\n", tabela("SELECT total, forma_pagamento, codigo_prazo, situacao, tipo FROM tbl_pedidos"));
	}

	@Test
	public void trocaSalvaSemPrazo() throws Exception {
		App.pronto();
		ProdutosView produtos = abreProdutos("Campo Verde", R.id.radioButtonTroca);
		// Changing the typing mode after the list opens and before the row is clicked makes the
		// row open ProdutoSelecionadoView2.
		main.getDistribuidor().setTipoDigitacaoPedido(3); // typing mode of the second product screen
		clicaLinha(produtos, "Petisco");
		ProdutoSelecionadoView2 tela = espera(ProdutoSelecionadoView2.class);
		((EditText) tela.getView().findViewById(R.id.inputQuantidadeProduto)).setText("1");
		clica(tela, R.id.btnInserir);
		clica(espera(ProdutosView.class), R.id.btn_view_cart);
		clica(espera(CarrinhoView.class), R.id.btn_finalizar);
		clica(espera(ResumopedidoView.class), R.id.btn_prosseguir);
		salva(espera(FinalizaPedidoView.class));
		// One unit at 9.50, situacao 2, type 0, saved with Outros and term 000.
		assertEquals("9.5|Outros|000|2|0\n", tabela("SELECT total, forma_pagamento, codigo_prazo, situacao, tipo FROM tbl_pedidos"));
	}

	@Test
	public void produtoBloqueadoSoAvisaEDescontoDeTabelaAplicado() throws Exception {
		App.pronto();
		ProdutosView produtos = abreProdutos("Bom Amigo", R.id.radioButtonPedido);
		clicaLinha(produtos, "Vacina");
		// The blocked product only shows a warning; after Ok the product list is still the current
		// screen.
		String aviso = Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(aviso, aviso.contains("Aten\u00e7\u00e3o") && aviso.contains("Exige responsavel tecnico"));
		botaoDoDialogo("Ok");
		assertTrue(atual() instanceof ProdutosView);
		clicaLinha(produtos, "Racao Gatos");
		// This product first shows its own message, then opens the selected product screen.
		aviso = Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(aviso, aviso.contains("Mensagem do produto") && aviso.contains("Novo sabor"));
		botaoDoDialogo("Ok");
		clica(espera(ProdutoselecionadoView.class), R.id.button_descontoTabela);
		Dialog d = ShadowDialog.getLatestDialog();
		// table A allows up to 10% on this product, in percent (the distributor's mode 1)
		assertTrue(Ui.texts(d.getWindow().getDecorView()).contains("O desconto m\u00e1ximo para essa tabela \u00e9 de 10,00%"));
		((EditText) d.findViewById(R.id.et_desconto)).setText("500"); // the field is masked: 5,00
		botaoDoDialogo("Confirmar");
		adiciona(ProdutoselecionadoView.class, "2", "0");
		espera(ProdutosView.class);
		// The masked 500 is stored as a 5 % table discount on the first item.
		assertEquals(5.0, main.carrinho.getProdutos().get(0).getDescontoTabela(), 0.001);
	}

	@Test
	public void carrinhoRecusaPedidoAbaixoDoMinimo() throws Exception {
		App.pronto();
		clicaLinha(abreProdutos("Campo Verde", R.id.radioButtonPedido), "Petisco");
		adiciona(ProdutoselecionadoView.class, "1", "0");
		clica(espera(ProdutosView.class), R.id.btn_view_cart);
		clica(espera(CarrinhoView.class), R.id.btn_finalizar);
		// One unit of 9.50 falls under the 50.00 minimum, so finishing shows a warning instead.
		Ui.waitFor(() -> Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("O valor do pedido deve ultrapassar R$ 50,00"));
		assertTrue(atual() instanceof CarrinhoView);
		// Nothing is written to tbl_pedidos.
		assertEquals("", tabela("SELECT * FROM tbl_pedidos"));
	}
}
