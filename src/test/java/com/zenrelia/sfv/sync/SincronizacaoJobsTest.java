/*
 * Robolectric tests of synchronization: login, sending pending orders, new clients and visits,
 * downloading data, failure without a server, the home screen demanding a sync, and recovering
 * sent orders. The static helpers are shared; SincronizacaoExtractTest uses conta to count rows.
 * Tests read local state either through the RN classes or directly through banco. They read the
 * server's side from the registros folder of App.server. tearDown stops the server after each
 * test.
 */
package com.zenrelia.sfv.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.R;
import com.zenrelia.sfv.Ui;
import android.widget.TextView;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.ClienteRN;
import com.zenrelia.sfv.rn.NovoclienteRN;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.rn.ProdutoRN;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.view.LoginSincronizacaoView;
import com.zenrelia.sfv.view.MainActivityView;

import android.database.sqlite.SQLiteDatabase;
import com.zenrelia.sfv.util.Parametros;

import android.view.ViewGroup;
import android.widget.Button;
import com.zenrelia.sfv.model.ItemPedido;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.view.SincronizacaorequiredView;
import org.robolectric.Robolectric;
import java.util.List;

import java.nio.file.Path;
import java.util.Date;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.SincronizacaoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoJobsTest {

	@After
	public void tearDown() {
		App.stopServer();
	}

	static Fragment tela(Main main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.conteudo);
	}

	/**
	 * Clicks botao on the current screen and waits until the container holds a destino instance. A
	 * click that never reaches destino leaves the wait to Ui.waitFor's own limit.
	 */
	static Fragment abre(Main main, Fragment atual, int botao, Class<?> destino) {
		atual.getView().findViewById(botao).performClick();
		Ui.waitFor(() -> destino.isInstance(tela(main)));
		return tela(main);
	}

	/** Types into the login screen, taps Entrar and returns the alert's texts (null when it moved on). */
	static String entra(Main main, Fragment login, String usuario, String senha) {
		// Remembers the previous dialog so the wait ends only on a newly shown alert or on
		// reaching SincronizacaoView, never on an old alert.
		Dialog antes = ShadowDialog.getLatestDialog();
		((EditText) login.getView().findViewById(R.id.username)).setText(usuario);
		((EditText) login.getView().findViewById(R.id.password)).setText(senha);
		login.getView().findViewById(R.id.btLogin).performClick();
		Ui.waitFor(() -> tela(main) instanceof SincronizacaoView
				|| (ShadowDialog.getLatestDialog() != antes && ShadowDialog.getLatestDialog().isShowing()));
		return tela(main) instanceof SincronizacaoView ? null : Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void loginLeadsToSincronizacao() throws Exception {
		App.pronto();
		Main main = App.home();
		Fragment login = abre(main, tela(main), R.id.bt_Sincronizar, LoginSincronizacaoView.class);
		// A wrong password and an empty user both keep the login screen and raise the same error
		// alert.
		assertTrue(entra(main, login, "carlos@example.com", "errada").contains("Usuario e/ou senha incorretos."));
		assertTrue(entra(main, login, "", "senha123").contains("Usuario e/ou senha incorretos."));
		assertEquals(null, entra(main, login, "carlos@example.com", "senha123"));
		String texto = Ui.texts(tela(main).getView());
		// The sync screen shows the logged-in user.
		assertTrue(texto, texto.contains("carlos@example.com"));
	}

	/** An order with one product in table B, a new client and a visit, all still to be sent. */
	static void pendentes(Main main) {
		Carrinho c = new Carrinho();
		c.setDistribuidor(main.getDistribuidor());
		c.setVendedor(main.getVendedor());
		// Uses the first client that ClienteRN lists for the distributor.
		c.setCliente(new ClienteRN(new Conexao(main)).listar(App.CNPJ, 0).get(0));
		c.setSituacao(Carrinho.SITUACAO_PEDIDO);
		c.setPortador(Carrinho.PORTADOR_BOLETO);
		c.setObservacao("teste");
		c.setDataEntrega(new Date());
		c.setDataPedido(new Date());
		Prazopagamento prazo = new Prazopagamento();
		prazo.setCodigoPrazo("002");
		prazo.setPrazo1(28);
		c.setPrazoPagamento(prazo);
		ProdutoRN produtoRN = new ProdutoRN(main);
		produtoRN.begin();
		// Product 1001 with quantity 3 in table 1. resgatarPedidosBringsBackSentOrders checks
		// these values on the recovered item.
		ProdutoCarrinho pc = new ProdutoCarrinho(1, produtoRN.carregaProduto(App.CNPJ, "1001"));
		produtoRN.commit();
		pc.setQuantidade(3);
		c.addProduto(pc);
		c.setTabela(1);
		// The test fails unless the key of salvar's result is 0.
		assertEquals(0, new PedidoRN(main).salvar(c).getKey());
		Novocliente n = new Novocliente();
		n.setCnpjDistribuidor(App.CNPJ);
		n.setCnpjCpf("11144477735");
		n.setContato("Joana");
		n.setRazaoSocial("Mercado Novo");
		n.setInscricaoEstadual("isento");
		n.setEndereco("Rua A");
		n.setNumero("1");
		n.setBairro("Centro");
		n.setCidade("Campinas");
		n.setEstado("SP");
		n.setCep("13000000");
		n.setTelefone("1930000000");
		n.setEmail("joana@example.com");
		n.setDataCadastro(new Date());
		new NovoclienteRN(new Conexao(main)).salvar(n);
		Visita v = new Visita();
		v.setCnpjDistribuidor(App.CNPJ);
		v.setCnpjCpfCliente(c.getCliente().getCnpjCpfCliente());
		v.setRazaoSocialCliente("cliente");
		v.setCpfRepresentate(App.CPF);
		v.setDataVisita("2026-01-10");
		v.setHoraVisita("10:00");
		v.setCodVisita("1");
		v.setMotivoVisita("Visita");
		v.setObservacao("");
		v.setSituacao(Visita.SITUACAO_PENDENTE);
		new VisitaRN(main).salvar(v);
	}

	static SQLiteDatabase banco() {
		// Opens the app database by name directly, not through Conexao. Callers close it through
		// try-with-resources.
		return App.context().openOrCreateDatabase(Parametros.DATABASE_NAME, 0, null);
	}

	static void sql(String sql) {
		try (SQLiteDatabase db = banco()) {
			db.execSQL(sql);
		}
	}

	static void espera(long ms) {
		long fim = System.currentTimeMillis() + ms;
		// Busy-waits through Ui.waitFor until the wall clock passes ms milliseconds, for example
		// 1500 in the exit check.
		Ui.waitFor(() -> System.currentTimeMillis() > fim);
	}

	static int conta(String sql) {
		try (SQLiteDatabase db = banco(); android.database.Cursor cur = db.rawQuery(sql, null)) {
			// Reads the first column of the first row, so the query must return at least one row,
			// as a COUNT query does.
			cur.moveToFirst();
			return cur.getInt(0);
		}
	}

	static SincronizacaoView entraNaSincronizacao(Main main) {
		Fragment login = abre(main, tela(main), R.id.bt_Sincronizar, LoginSincronizacaoView.class);
		assertEquals(null, entra(main, login, "carlos@example.com", "senha123"));
		return (SincronizacaoView) tela(main);
	}

	static Dialog sincroniza(SincronizacaoView sinc) {
		sinc.getView().findViewById(R.id.bt_sincronizar).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The cancel button's text turns to "Finalizar" when the run has ended, whether it
		// succeeded or failed.
		Ui.waitFor(() -> "Finalizar".equals(((TextView) d.findViewById(R.id.buttonCancela)).getText().toString()));
		return d;
	}

	@Test
	public void sincronizarSendsAndDownloads() throws Exception {
		App.pronto();
		Main main = App.home();
		pendentes(main);
		// Emptying the visit-reason table means a positive count afterwards shows that the
		// download refilled it.
		sql("DELETE FROM tbl_motivo_visita");
		sql("UPDATE tbl_acesso SET block=1");
		Dialog d = sincroniza(entraNaSincronizacao(main));
		String texto = Ui.texts(d.getWindow().getDecorView());
		assertTrue(texto, texto.contains("Extra\u00e7\u00e3o concluida.") && texto.contains("Dados enviados"));
		Path reg = App.server.getRegistros();
		// One order file in the first subfolder of pedidos, plus one new-client file and one visit
		// file, is what the server received.
		assertEquals(1, reg.resolve("pedidos").toFile().listFiles()[0].list().length);
		assertEquals(1, reg.resolve("clientes").toFile().list().length);
		assertEquals(1, reg.resolve("visitas").toFile().list().length);
		// The server records a removidos entry named CPF_CNPJ.
		assertTrue(reg.resolve("removidos").resolve(App.CPF + "_" + App.CNPJ).toFile().exists());
		assertTrue(conta("SELECT COUNT(*) FROM tbl_motivo_visita") > 0);
		// After sending, no pending orders, new clients or pending visits remain locally.
		assertEquals(0, new PedidoRN(main).listarPedidos(App.CNPJ, App.CPF, 0, 0, false).size());
		assertEquals(0, new NovoclienteRN(new Conexao(main)).listar(App.CNPJ, 0, false).size());
		assertEquals(0, new VisitaRN(main).listar(null, App.CNPJ, Visita.SITUACAO_PENDENTE, false).size());
		d.findViewById(R.id.buttonCancela).performClick();
		// a second sync (another device of the same representative) gets the data again
		texto = Ui.texts(sincroniza((SincronizacaoView) tela(main)).getWindow().getDecorView());
		assertTrue(texto, texto.contains("Extra\u00e7\u00e3o concluida."));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancela).performClick();
		main.getSupportFragmentManager().findFragmentById(R.id.conteudo).getView().findViewById(R.id.bt_sair).performClick();
		Ui.waitFor(() -> tela(main) instanceof MainActivityView);
		// Waits 1.5 seconds after leaving to check that the home screen stays and is not replaced
		// afterwards.
		espera(1500);
		assertTrue(tela(main) instanceof MainActivityView);
	}

	@Test
	public void sincronizarWithoutServerShowsFailure() throws Exception {
		App.pronto();
		Main main = App.home();
		SincronizacaoView sinc = entraNaSincronizacao(main);
		// The server stops after login, so only the sync itself fails and shows the connectivity
		// message.
		App.stopServer();
		String texto = Ui.texts(sincroniza(sinc).getWindow().getDecorView());
		assertTrue(texto, texto.contains("Verifique sua conex\u00e3o com a internet."));
	}

	/** Taps the alert's button named so. */
	static void toca(Dialog d, String nome) {
		// Clicks every child of the alert's buttons container whose text equals nome. A child that
		// is not a Button throws ClassCastException.
		ViewGroup botoes = d.findViewById(R.id.buttons);
		for (int i = 0; i < botoes.getChildCount(); i++)
			if (nome.equals(((Button) botoes.getChildAt(i)).getText().toString())) botoes.getChildAt(i).performClick();
	}

	static Main abreApp(Class<?> tela) {
		// Starts a fresh Main activity and waits until its first screen is of the given type.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(() -> tela.isInstance(tela(main)));
		return main;
	}

	@Test
	public void homeRequiresSyncWhenNoDataOrTooManyDays() throws Exception {
		// Starts the server, creates the database and unblocks access instead of calling
		// App.pronto, so no data has been synced yet.
		App.startServer();
		App.criaBanco();
		App.desbloqueia(App.CNPJ, App.CPF);
		Main semDados = abreApp(SincronizacaorequiredView.class);
		assertTrue(Ui.texts(tela(semDados).getView()).contains("não possui dados sincronizados"));
		abre(semDados, tela(semDados), R.id.nodataButton, LoginSincronizacaoView.class);
		assertTrue(App.sincroniza(App.CNPJ, App.CPF));
		abreApp(MainActivityView.class);
		// Opening the app after the sync writes the single tbl_acesso row that the next update
		// changes.
		Ui.waitFor(() -> conta("SELECT COUNT(*) FROM tbl_acesso") == 1);
		// An old date in column us makes the next start report too many days since the last
		// update.
		sql("UPDATE tbl_acesso SET us='2020-01-01'");
		Main antigo = abreApp(SincronizacaorequiredView.class);
		assertTrue(Ui.texts(tela(antigo).getView()).contains("Você não atualiza os dados a mais de"));
		abre(antigo, tela(antigo), R.id.nodataButton, LoginSincronizacaoView.class);
	}

	@Test
	public void resgatarPedidosBringsBackSentOrders() throws Exception {
		App.pronto();
		Main main = App.home();
		pendentes(main);
		SincronizacaoView sinc = entraNaSincronizacao(main);
		sincroniza(sinc).findViewById(R.id.buttonCancela).performClick();
		// Removes items before orders, leaving both local tables empty before the recovery.
		sql("DELETE FROM tbl_itens_pedido");
		sql("DELETE FROM tbl_pedidos");
		sinc.getView().findViewById(R.id.buttonRecuperaPedidos).performClick();
		// Confirms the recovery prompt with "Sim"; the progress dialog that follows is the latest
		// one.
		toca(ShadowDialog.getLatestDialog(), "Sim");
		Dialog d = ShadowDialog.getLatestDialog();
		Ui.waitFor(() -> "Finalizar".equals(((TextView) d.findViewById(R.id.buttonCancela)).getText().toString()));
		String texto = Ui.texts(d.getWindow().getDecorView());
		assertTrue(texto, texto.contains("1 pedido(s) resgatado(s)."));
		// The recovered order must come back with table 1 and one item, code 1001 with quantity 3,
		// matching what pendentes sent.
		List<Pedido> pedidos = new PedidoRN(main).listarPedidos(App.CNPJ, App.CPF, 1, 0, true);
		assertEquals(1, pedidos.size());
		assertEquals(1, pedidos.get(0).getTabela());
		List<ItemPedido> itens = new PedidoRN(main).listaItensPedido(pedidos.get(0).getId() + "");
		assertEquals(1, itens.size());
		assertEquals("1001", itens.get(0).getCodigo());
		assertEquals(3, itens.get(0).getQuantidade());
		assertEquals(1, itens.get(0).getTabela());
	}
}
