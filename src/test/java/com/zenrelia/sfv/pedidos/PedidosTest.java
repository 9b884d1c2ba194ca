/*
 * Robolectric tests that drive the order and quotation screens of the Main activity from end to
 * end. Each test saves orders through PedidoRN, reaches the list, detail and cart fragments by
 * clicking home buttons, tabs and list rows, and confirms dialogs. It then checks both the views
 * on screen and the rows PedidoDAO reads back. Every test calls inicia first, which stores the
 * activity in the field main that all helpers read. After each action the helpers wait in
 * Ui.waitFor so the next step sees the fragment or dialog that the action produced. The tests read
 * status 0 as the pending tab and 2 as the deleted tab, and they move an order to 1 before opening
 * the sent tab.
 */
package com.zenrelia.sfv.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.R;
import com.zenrelia.sfv.Ui;
import com.zenrelia.sfv.adapter.ViewPagerAdapter;
import com.zenrelia.sfv.dao.ClienteDAO;
import com.zenrelia.sfv.dao.PedidoDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.rn.ProdutoRN;
import com.zenrelia.sfv.view.CarrinhoView;
import com.zenrelia.sfv.view.ClienteSelecionadoView;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.PedidoEmaildialogView;
import com.zenrelia.sfv.view.PedidoSelecionadoTabBean;
import com.zenrelia.sfv.view.PedidosHistoricoView;
import com.zenrelia.sfv.view.PortadorView;
import com.zenrelia.sfv.view.ProdutosView;
import com.zenrelia.sfv.view.ResumopedidoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PedidosTest {

	/**
	 * Client document whose orders the tests create. salva looks it up in the client list, and the
	 * edit test uses it to pick the edited order out of the pending list.
	 */
	private static final String CLI_B = "29484718000136";
	/**
	 * Set by inicia and replaced by App.home() partway through a test. Every helper reaches the
	 * fragment manager and the DAOs through it, so it must be set before any helper runs.
	 */
	private Main main;

	@After
	public void tearDown() {
		// Stops App's server after every test so that the next test starts from App.pronto or
		// App.startServer again.
		App.stopServer();
	}

	// ---- helpers ----

	/** Saves an order (tipo 0) or quotation (tipo 2) for the client through PedidoRN, as FinalizaPedidoView does. */
	private long salva(String cnpjCliente, int tipo) {
		// cli stays null when no client of the distributor matches, and the first use at the
		// setTabela line then throws. If several clients match, the last one wins.
		Cliente cli = null;
		for (Cliente c : new ClienteDAO(new Conexao(main)).listar(App.CNPJ, 1)) {
			if (c.getCnpjCpfCliente().equals(cnpjCliente)) cli = c;
		}
		Carrinho c = new Carrinho();
		c.setDistribuidor(main.getDistribuidor());
		c.setVendedor(main.getVendedor());
		c.setCliente(cli);
		c.setTabela(cli.getTabelaCliente());
		c.setDescontoFidelidade(cli.getDescontoFidelidade());
		// Loads product 1001 between begin and commit on the same ProdutoRN and prices it with the
		// client's own table.
		ProdutoRN prn = new ProdutoRN(main);
		prn.begin();
		ProdutoCarrinho pc = new ProdutoCarrinho(cli.getTabelaCliente(), prn.carregaProduto(App.CNPJ, "1001"));
		prn.commit();
		pc.setQuantidade(2);
		c.getProdutos().add(pc);
		c.setSituacao(1);
		c.setTipo(tipo);
		c.setPortador("Boleto");
		c.setPrazoPagamento(new Prazopagamento());
		// The test fails here unless the key of salvar's result is 0.
		assertEquals(0, new PedidoRN(main).salvar(c).getKey());
		// Reads the new ID from the first row of the pending list of that type, so it relies on
		// listPedidos putting the newly saved order first.
		return ultimo(tipo, 0).getId();
	}

	private List<Pedido> lista(int tipo, int status) {
		// listPedidos takes status before tipo, the reverse of this helper's parameter order.
		return new PedidoDAO(main).listPedidos(null, App.CNPJ, App.CPF, status, tipo, true);
	}

	private Pedido ultimo(int tipo, int status) {
		// Throws IndexOutOfBoundsException when no order has that type and status.
		return lista(tipo, status).get(0);
	}

	private Fragment tela() {
		// Fragment currently placed in the R.id.conteudo container; every screen the tests open is
		// read from here.
		return main.getSupportFragmentManager().findFragmentById(R.id.conteudo);
	}

	private void clica(View parent, int id) {
		parent.findViewById(id).performClick();
		// An always-true wait, the same settle step used after every click and dialog button in
		// these tests.
		Ui.waitFor(() -> true);
	}

	/**
	 * Depth-first search for the first Button whose text equals texto exactly. For example, a
	 * decor view holding "Não" and "Sim" returns the "Sim" button for "Sim". It returns null when
	 * nothing matches, and callers then fail on the click.
	 */
	private static Button botao(View raiz, String texto) {
		if (raiz instanceof Button && ((Button) raiz).getText().toString().equals(texto)) return (Button) raiz;
		if (raiz instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
				Button b = botao(((ViewGroup) raiz).getChildAt(i), texto);
				if (b != null) return b;
			}
		}
		return null;
	}

	private void dialogo(String texto) {
		// Uses whichever dialog ShadowDialog saw last, so the dialog meant must be the most recent
		// one opened.
		Dialog d = ShadowDialog.getLatestDialog();
		botao(d.getWindow().getDecorView(), texto).performClick();
		Ui.waitFor(() -> true);
	}

	private Fragment pagina(int pos) {
		ViewPager vp = tela().getView().findViewById(R.id.viewpager);
		// Takes the fragment at pos from the ViewPagerAdapter, then waits until its view exists
		// and its loadingFragment indicator is no longer visible.
		Fragment f = ((ViewPagerAdapter) vp.getAdapter()).getItem(pos);
		Ui.waitFor(() -> f.getView() != null && f.getView().findViewById(R.id.loadingFragment).getVisibility() != View.VISIBLE);
		return f;
	}

	private Fragment aba(int pos) {
		((TabHost) tela().getView().findViewById(android.R.id.tabhost)).setCurrentTab(pos);
		Ui.quieto();
		return pagina(pos);
	}

	private <T> T abre(Class<T> classe, Runnable acao) {
		acao.run();
		// Waits until the container holds an instance of classe with a created view. With
		// Fragment.class, any fragment with a view ends the wait.
		Ui.waitFor(() -> classe.isInstance(tela()) && tela().getView() != null);
		return classe.cast(tela());
	}

	private Fragment abreItem(Fragment pagina, int id, int pos, Class<? extends Fragment> classe) {
		ListView lv = pagina.getView().findViewById(id);
		// getChildAt indexes the rows that are laid out, so pos must be a visible row as well as
		// an adapter position.
		return abre(classe, () -> lv.performItemClick(lv.getChildAt(pos), pos, pos));
	}

	private void inicia() throws Exception {
		App.pronto();
		main = App.home();
	}

	// ---- jobs ----

	@Test
	public void pedidosMudamDeAbaExcluirRestaurarEExcluirDefinitivo() throws Exception {
		inicia();
		// Two orders for the same client, so the pending page lists that client's name and the
		// selection covers both rows.
		long a = salva(CLI_B, 0);
		long b = salva(CLI_B, 0);
		abre(Fragment.class, () -> clica(tela().getView(), R.id.bt_pedidos));
		Fragment pend = pagina(0);
		assertTrue(Ui.texts(pend.getView()).contains("Agropecuaria Campo Verde"));
		clica(pend.getView(), R.id.selecionar);
		clica(pend.getView(), R.id.excluir);
		dialogo("Sim");
		// Deleting from the pending tab only changes status, so both orders show up under status 2
		// rather than vanishing.
		assertEquals(0, lista(0, 0).size());
		assertEquals(2, lista(0, 2).size());

		Fragment lixeira = aba(2);
		assertTrue(Ui.texts(lixeira.getView()).contains("Agropecuaria Campo Verde"));
		clica(lixeira.getView(), R.id.selecionar);
		clica(lixeira.getView(), R.id.restaurar);
		dialogo("Sim");
		assertEquals(2, lista(0, 0).size());
		// Restoring empties the deleted page, and its NoItens view becomes visible.
		assertEquals(View.VISIBLE, lixeira.getView().findViewById(R.id.NoItens).getVisibility());

		pend = aba(0);
		assertEquals(2, ((ListView) pend.getView().findViewById(R.id.lista)).getAdapter().getCount());
		clica(pend.getView(), R.id.selecionar);
		clica(pend.getView(), R.id.excluir);
		dialogo("Sim");
		lixeira = aba(2);
		assertEquals(2, ((ListView) lixeira.getView().findViewById(R.id.lista)).getAdapter().getCount());
		clica(lixeira.getView(), R.id.selecionar);
		// Deleting from the deleted tab removes the orders for good. The next lines check that no
		// status 2 rows remain and that both orders' item lists, summed, are empty.
		clica(lixeira.getView(), R.id.excluir);
		dialogo("Sim");
		assertEquals(0, lista(0, 2).size());
		assertEquals(0, new PedidoRN(main).listaItensPedido(String.valueOf(a)).size()
				+ new PedidoRN(main).listaItensPedido(String.valueOf(b)).size());
	}

	@Test
	public void historicoDoClienteMostraPedidoSomenteLeitura() throws Exception {
		inicia();
		abre(Fragment.class, () -> clica(tela().getView(), R.id.bt_clientes));
		ListView clientes = tela().getView().findViewById(R.id.lista);
		// The client list loads asynchronously, so the loop waits for an adapter and at least one
		// laid-out row.
		Ui.waitFor(() -> clientes.getAdapter() != null && clientes.getChildCount() > 0);
		int pos = 0;
		while (!((Cliente) clientes.getAdapter().getItem(pos)).getCodigoCliente().equals("C001")) pos++;
		ClienteSelecionadoView cv = (ClienteSelecionadoView) abreItem(tela(), R.id.lista, pos, ClienteSelecionadoView.class);
		abre(Fragment.class, () -> clica(cv.getView(), R.id.btnPedidos));
		// Tab 3 of the client's orders screen is expected to be the history page, and it must list
		// order 9001.
		Fragment hist = aba(3);
		assertTrue(hist instanceof PedidosHistoricoView);
		assertTrue(Ui.texts(hist.getView()).contains("9001"));
		PedidoSelecionadoTabBean det = (PedidoSelecionadoTabBean) abreItem(hist, R.id.listPedidosHistorico, 0, PedidoSelecionadoTabBean.class);
		// containButtons is hidden on a detail opened from the history, so no action buttons are
		// shown there.
		assertEquals(View.GONE, det.getView().findViewById(R.id.containButtons).getVisibility());
		Fragment itens = aba(1);
		// The assertion message carries the page text, so a failure shows what was actually
		// listed.
		String t = Ui.texts(itens.getView());
		assertTrue(t, t.contains("Racao Premium Caes 15kg") && t.contains("Racao Gatos 10kg"));
	}

	private PedidoSelecionadoTabBean abrePedido(int botaoHome, long id) {
		abre(Fragment.class, () -> clica(tela().getView(), botaoHome));
		Fragment pag = pagina(0);
		ListView lv = pag.getView().findViewById(R.id.lista);
		int pos = 0;
		while (((Pedido) lv.getAdapter().getItem(pos)).getId() != id) pos++;
		return (PedidoSelecionadoTabBean) abreItem(pag, R.id.lista, pos, PedidoSelecionadoTabBean.class);
	}

	@Test
	public void alterarMantemIdETabelaEDuplicarGeraNovoId() throws Exception {
		inicia();
		long id = salva(CLI_B, 0);
		assertEquals(1, ultimo(0, 0).getTabela());
		salva("04252011000110", 0);
		// The second client's order is saved right after the first, so its ID is expected to be id
		// + 1. That client has the loyalty discount checked at the end.
		long idFidelidade = id + 1;
		PedidoSelecionadoTabBean det = abrePedido(R.id.bt_pedidos, id);
		// As on the Dados page before the Itens page has loaded the items.
		((Pedido) det.getArguments().getSerializable("Pedido")).setProdutos(null);
		abre(ProdutosView.class, () -> det.getView().findViewById(R.id.buttonAlterar).performClick());
		// Alterar keeps the order's ID and still finds one product even though the serialized
		// order's product list was cleared, so the items come from storage.
		assertEquals(Long.valueOf(id), main.carrinho.getId());
		assertEquals(1, main.carrinho.getProdutos().size());
		// Portador and payment term are set directly on the cart instead of going through the
		// payment screens.
		main.carrinho.setPortador("Boleto");
		main.carrinho.setPrazoPagamento(new Prazopagamento());
		assertEquals(0, new PedidoRN(main).salvar(main.carrinho).getKey());
		Pedido editado = null;
		// Picks the order of CLI_B out of the two pending ones. Editing must leave two orders, the
		// same ID and table 1.
		for (Pedido p : lista(0, 0)) if (p.getCliente().getCnpjCpfCliente().equals(CLI_B)) editado = p;
		assertEquals(2, lista(0, 0).size());
		assertEquals(id, (long) editado.getId());
		assertEquals(1, editado.getTabela());

		main = App.home();
		PedidoSelecionadoTabBean det2 = abrePedido(R.id.bt_pedidos, id);
		abre(ProdutosView.class, () -> det2.getView().findViewById(R.id.buttonDuplicar).performClick());
		// Duplicar leaves the cart's ID at 0, so saving creates a new order instead of updating.
		assertEquals(0L, (long) main.carrinho.getId());
		main.carrinho.setPortador("Boleto");
		main.carrinho.setPrazoPagamento(new Prazopagamento());
		assertEquals(0, new PedidoRN(main).salvar(main.carrinho).getKey());
		assertEquals(3, lista(0, 0).size());
		// IDs id and id + 1 already exist, so the duplicate is expected to take id + 2, the
		// highest ID listed.
		assertEquals(id + 2, (long) new PedidoRN(main).listar(null, App.CNPJ, App.CPF, 0, 0).stream().mapToLong(Pedido::getId).max().getAsLong());

		// a client with a loyalty discount (2%) and cheques blocked keeps both when the order is edited
		main = App.home();
		PedidoSelecionadoTabBean det3 = abrePedido(R.id.bt_pedidos, idFidelidade);
		// Walks the real flow from products to cart, summary and payment method, so each screen
		// applies the client's loyalty discount and cheque block itself.
		ProdutosView produtos = abre(ProdutosView.class, () -> det3.getView().findViewById(R.id.buttonAlterar).performClick());
		CarrinhoView carrinho = abre(CarrinhoView.class, () -> clica(produtos.getView(), R.id.btn_view_cart));
		ResumopedidoView resumo = abre(ResumopedidoView.class, () -> clica(carrinho.getView(), R.id.btn_finalizar));
		assertEquals(View.VISIBLE, resumo.getView().findViewById(R.id.containerDescontoFidelidade).getVisibility());
		// The delta of 0 requires the discount to be exactly 2.0.
		assertEquals(2.0, main.carrinho.getDescontoFidelidade(), 0);
		PortadorView portador = abre(PortadorView.class, () -> clica(resumo.getView(), R.id.btn_prosseguir));
		assertEquals(View.GONE, portador.getView().findViewById(R.id.radioButtonPortadorCheque).getVisibility());
		assertEquals(View.VISIBLE, portador.getView().findViewById(R.id.radioButtonPortadorBoleto).getVisibility());
		main.carrinho.setPortador("Boleto");
		main.carrinho.setPrazoPagamento(new Prazopagamento());
		assertEquals(0, new PedidoRN(main).salvar(main.carrinho).getKey());
		// After saving, the stored order with ID idFidelidade must still carry the 2.0 discount.
		assertEquals(2.0, lista(0, 0).stream().filter(p -> p.getId() == idFidelidade).findFirst().get().getDescontoFidelidade(), 0);
	}

	@Test
	public void cotacaoGeraPedidoEFicaConcluida() throws Exception {
		inicia();
		long idCot = salva(CLI_B, 2);
		PedidoSelecionadoTabBean det = abrePedido(R.id.bt_cotacao, idCot);
		Button gerar = det.getView().findViewById(R.id.buttonDuplicar);
		// On a quotation's detail, the duplicate button is labelled as generating an order.
		assertEquals("Gerar pedido", gerar.getText().toString());
		abre(ProdutosView.class, gerar::performClick);
		// The new cart points back to the quotation through idCotacao and has type 0, so saving it
		// creates an order.
		assertEquals(idCot, (long) main.carrinho.getIdCotacao());
		assertEquals(0, main.carrinho.getTipo());
		main.carrinho.setPortador("Boleto");
		main.carrinho.setPrazoPagamento(new Prazopagamento());
		assertEquals(0, new PedidoRN(main).salvar(main.carrinho).getKey());
		// One pending order, no pending quotation, and the quotation moved to status 1.
		assertEquals(1, lista(0, 0).size());
		assertEquals(0, lista(2, 0).size());
		assertEquals(idCot, (long) ultimo(2, 1).getId());
	}

	/** Enviados tab, mark all, E-mail, address prompt; returns the started e-mail screen's intent. */
	private Intent pedeEmail(int botaoHome, int tipo, String endereco) {
		long id = salva(CLI_B, tipo);
		Pedido p = ultimo(tipo, 0);
		// Marks the order and sets its status to 1 so it appears on the sent tab opened next.
		p.setMarcado(true);
		new PedidoRN(main).setStatus(p, 1);
		abre(Fragment.class, () -> clica(tela().getView(), botaoHome));
		Fragment env = aba(1);
		clica(env.getView(), R.id.selecionar);
		clica(env.getView(), R.id.email);
		while (shadowOf(main).getNextStartedActivity() != null) ;
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.inputEmail)).setText(endereco);
		dialogo("Enviar");
		return shadowOf(main).getNextStartedActivity();
	}

	private PedidoEmaildialogView envia(Intent intent) {
		// Builds the e-mail activity from the captured intent; setup runs it through create, start
		// and resume before the wait for its Finalizar button.
		ActivityController<PedidoEmaildialogView> c = Robolectric.buildActivity(PedidoEmaildialogView.class, intent).setup();
		PedidoEmaildialogView tela = c.get();
		Ui.waitFor(() -> botao(tela.getWindow().getDecorView(), "Finalizar") != null);
		return tela;
	}

	@Test
	public void emailDoPedidoEDaCotacaoRegistradosEMarcados() throws Exception {
		inicia();
		Intent intent = pedeEmail(R.id.bt_pedidos, 0, "compras@example.com");
		// The intent from Enviar must target PedidoEmaildialogView.
		assertEquals(PedidoEmaildialogView.class.getName(), intent.getComponent().getClassName());
		PedidoEmaildialogView tela = envia(intent);
		// The label counting sent e-mails reads "1" once sending completes.
		assertEquals("1", ((android.widget.TextView) tela.findViewById(R.id.labelEmailenviado)).getText().toString());
		assertTrue(ultimo(0, 1).isEmailEnviado());
		botao(tela.getWindow().getDecorView(), "Finalizar").performClick();
		// Hands the e-mail activity's result back to main as RESULT_OK, since Robolectric does not
		// deliver it between activities by itself.
		shadowOf(main).receiveResult(intent, android.app.Activity.RESULT_OK, shadowOf(tela).getResultIntent());
		Ui.waitFor(() -> true);
		// The server keeps each received e-mail as one file under its registros/emails folder; the
		// file must contain the typed address.
		File[] emails = App.server.getRegistros().resolve("emails").toFile().listFiles();
		assertEquals(1, emails.length);
		assertTrue(new String(Files.readAllBytes(emails[0].toPath())).contains("compras@example.com"));

		main.onBackPressed();
		// Returns to the home screen before the quotation e-mail, because pedeEmail starts from
		// the home buttons.
		Ui.waitFor(() -> tela() instanceof com.zenrelia.sfv.view.MainActivityView && tela().getView() != null);
		Intent cot = pedeEmail(R.id.bt_cotacao, 2, "cotacao@example.com");
		envia(cot);
		assertTrue(ultimo(2, 1).isEmailEnviado());
		// The quotation adds a second e-mail file to the same folder.
		assertEquals(2, App.server.getRegistros().resolve("emails").toFile().listFiles().length);
	}

	@Test
	public void emailInvalidoRecusadoEServidorForaNaoMarca() throws Exception {
		inicia();
		// An address without an at sign starts no activity, so pedeEmail returns null and a toast
		// reports the invalid address.
		assertEquals(null, pedeEmail(R.id.bt_pedidos, 0, "sem-arroba"));
		assertTrue(Ui.texts(ShadowToast.getLatestToast().getView()).contains("O e-mail informado é inválido."));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputEmail)).setText("compras@example.com");
		dialogo("Enviar");
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The server stops after the intent is captured but before the e-mail screen runs. Sending
		// then shows a connection failure and leaves the order unflagged.
		App.stopServer();
		PedidoEmaildialogView tela = envia(intent);
		assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Falha na conexão."));
		assertFalse(ultimo(0, 1).isEmailEnviado());
	}
}
