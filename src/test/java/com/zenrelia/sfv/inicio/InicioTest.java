/*
 * Robolectric tests that drive the app's start and home screens: the first launch through the
 * terms and the unlock form, the access password and message dialogs, choosing and switching
 * distributors, the header popup menu, the settings screens, removing unlocked distributors,
 * registering new clients and the update button. Most tests start from the state that App.pronto
 * prepares and open the home through App.home, and tearDown stops the test server after each one.
 * The helpers at the bottom read the fragment held in R.id.conteudo, the newest dialog or toast
 * through Robolectric shadows, and the popup menu's items. Database rows are written or counted
 * through Conexao. Screens are reached by waiting on conditions with Ui.waitFor before any
 * assertion reads them.
 */
package com.zenrelia.sfv.inicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.R;
import com.zenrelia.sfv.Ui;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.dialogs.DialogCredito;
import com.zenrelia.sfv.dialogs.DialogSenhadeacesso;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.rn.DesbloqueadoRN;
import com.zenrelia.sfv.rn.SenhadesegurancaRN;
import com.zenrelia.sfv.view.ConfiguracaoView;
import com.zenrelia.sfv.view.DesbloqueioTabBean;
import com.zenrelia.sfv.view.DistribuidorView;
import com.zenrelia.sfv.view.InitAppView;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.MainActivityView;
import com.zenrelia.sfv.view.MaisView;
import com.zenrelia.sfv.view.MensagemView;
import com.zenrelia.sfv.view.NovoclienteView;
import com.zenrelia.sfv.view.NovosclientesTabBean;
import com.zenrelia.sfv.view.SenhadesegurancaView;
import com.zenrelia.sfv.view.SincronizacaoView;
import com.zenrelia.sfv.view.TermosDeUsoView;
import com.zenrelia.sfv.view.UnblockAppView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * JUnit runs this after every test, failed ones included, so a server a test started does not
	 * carry over into the next test.
	 */
	@After
	public void tearDown() {
		App.stopServer();
	}

	// 1. Fresh install: terms, then the unlock refused every way it can be reached.
	@Test
	public void primeiraInstalacaoTermosEDesbloqueioRecusado() throws Exception {
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		// With nothing unlocked yet, Main finishes on its own; the activity it started is the one
		// built next as the init screen.
		Ui.waitFor(m::isFinishing);
		Intent i = shadowOf(m).getNextStartedActivity();
		InitAppView init = Robolectric.buildActivity(InitAppView.class, i).setup().get();
		// Tapping the statement text opens the terms of use as a separate activity.
		init.findViewById(R.id.enunciado).performClick();
		assertEquals(TermosDeUsoView.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
		// Cancel is expected to call System.exit; saiDoApp turns that call into an exception so
		// the test JVM keeps running and reports whether it happened.
		assertTrue(saiDoApp(init.findViewById(R.id.cancel)));
		init.findViewById(R.id.accept).performClick();
		Intent u = shadowOf(init).getNextStartedActivity();
		assertEquals(UnblockAppView.class.getName(), u.getComponent().getClassName());

		// The server starts only here, right before the unlock screen is built; the terms steps
		// above run without it.
		App.startServer();
		UnblockAppView ub = Robolectric.buildActivity(UnblockAppView.class, u).setup().get();
		// the app's codes have 5 digits, so a 4-digit code is never right
		String errado = "1234";
		View raiz = ub.getWindow().getDecorView();
		// Each call leaves exactly one field wrong, so the message names that field: here the
		// CNPJ, with a valid CPF and the short code.
		assertEquals("O Cnpj do distribuidor informado é inválido.", desbloqueia(raiz, "11222333000180", App.CPF, errado));
		// After the attempt the field holds the masked form, 14 digits becoming
		// 11.222.333/0001-80.
		assertEquals("11.222.333/0001-80", texto(raiz, R.id.cnpj_distribuidor));
		assertEquals("O Cpf do representante informado é inválido.", desbloqueia(raiz, App.CNPJ, "52998224720", errado));
		assertEquals("529.982.247-20", texto(raiz, R.id.cpf_representante));
		// With CNPJ and CPF both valid, only the 4-digit code remains to be refused.
		assertEquals("A Senha de desbloqueio informada é inválida.", desbloqueia(raiz, App.CNPJ, App.CPF, errado));
		// A refused unlock keeps the screen open, starts no activity and stores no unlocked
		// distributor.
		assertFalse(ub.isFinishing());
		assertNull(shadowOf(ub).getNextStartedActivity());
		assertTrue(new DesbloqueadoRN(ub).listar().isEmpty());
	}

	// 2. Behind the unlock: the access password and the distributor's messages, each once.
	@Test
	public void homePedeSenhaEMostraMensagensUmaVez() throws Exception {
		App.pronto();
		Main m = App.home();
		// Waiting for the messages dialog also means the password dialog has been created, since
		// both are looked up among the shown dialogs.
		Ui.waitFor(() -> dialogo(MensagemView.class) != null);
		DialogSenhadeacesso senha = dialogo(DialogSenhadeacesso.class);
		assertTrue(senha.isShowing());
		((EditText) senha.findViewById(R.id.dialogInput)).setText("4321");
		senha.findViewById(R.id.buttonConfirma).performClick();
		assertTrue(senha.isShowing());
		assertEquals("A senha informada é inválida\n", toast());
		((EditText) senha.findViewById(R.id.dialogInput)).setText("1234");
		senha.findViewById(R.id.buttonConfirma).performClick();
		assertFalse(senha.isShowing());

		MensagemView msg = dialogo(MensagemView.class);
		ListView lista = msg.findViewById(R.id.lista);
		// The messages dialog lists the distributor's messages: two here, with the welcome text
		// first.
		assertEquals("Bem-vindo ao novo catalogo.", lista.getAdapter().getItem(0));
		assertEquals(2, lista.getAdapter().getCount());
		msg.findViewById(R.id.close).performClick();
		assertFalse(msg.isShowing());

		// This counts the dialogs shown so far; leaving for settings and coming back to Início
		// must not add a password or messages dialog.
		int vistos = ShadowDialog.getShownDialogs().size();
		escolhe(m, "Configurações");
		escolhe(m, "Início");
		Ui.waitFor(() -> tela(m) instanceof MainActivityView);
		// The half-second pause gives a late dialog time to appear before the count is compared.
		espera(500);
		assertEquals(vistos, ShadowDialog.getShownDialogs().size());
	}

	// 3. Two unlocked distributors: the list, the choice, its password, and the switch back.
	@Test
	public void escolheDistribuidorETroca() throws Exception {
		App.pronto();
		// Unlocking and syncing a second distributor makes Main open the distributor list instead
		// of going straight to the home.
		App.desbloqueia(App.CNPJ_2, App.CPF);
		assertTrue(App.sincroniza(App.CNPJ_2, App.CPF));
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(() -> tela(m) instanceof DistribuidorView && lista(m, R.id.listView).getAdapter() != null);
		assertEquals(2, lista(m, R.id.listView).getAdapter().getCount());
		// escolheLinha matches the row by the CNPJ of its Desbloqueado item, not by its position.
		escolheLinha(lista(m, R.id.listView), App.CNPJ_2);
		Ui.waitFor(() -> tela(m) instanceof MainActivityView && dialogo(DialogSenhadeacesso.class) != null);
		// Both the distributor and the seller loaded into Main follow the chosen row.
		assertEquals(App.CNPJ_2, m.getDistribuidor().getCnpj());
		assertEquals(App.CNPJ_2, m.getVendedor().getCnpjDistribuidor());
		// The second distributor's access password is 7777, not the 1234 used for the first.
		libera(m, "7777");
		ListView msgs = dialogo(MensagemView.class).findViewById(R.id.lista);
		// This distributor has a single message, the one in getMensagem06.
		assertEquals(m.getDistribuidor().getMensagem06(), msgs.getAdapter().getItem(0));
		assertEquals(1, msgs.getAdapter().getCount());

		// The switch item appears here with two distributors unlocked; the menu of the
		// single-distributor test in menuDoCabecalho does not list it.
		assertTrue(menu(m).contains("Trocar distribuidor"));
		escolhe(m, "Trocar distribuidor");
		Ui.waitFor(() -> tela(m) instanceof DistribuidorView && lista(m, R.id.listView).getAdapter() != null);
		escolheLinha(lista(m, R.id.listView), App.CNPJ);
		Ui.waitFor(() -> dialogo(MensagemView.class) != null);
		assertEquals(App.CNPJ, m.getDistribuidor().getCnpj());
		DialogSenhadeacesso senha = dialogo(DialogSenhadeacesso.class);
		assertTrue(senha.isShowing());
		// Cancelling the password dialog after a switch finishes Main instead of leaving the home
		// open.
		senha.findViewById(R.id.buttonCancela).performClick();
		assertTrue(m.isFinishing());
	}

	// 4. Header menu: credit, settings, Início and exit asking first with an open order.
	@Test
	public void menuDoCabecalho() throws Exception {
		App.pronto();
		// Setting tipo_credito to 1 for this seller is what puts the credit item at the top of the
		// menu.
		sql("UPDATE tbl_basedados_vendedor SET tipo_credito = 1 WHERE cnpj_distribuidor = ?", App.CNPJ);
		Main m = App.home();
		libera(m, "1234");
		assertEquals(List.of("Consumo de crédito", "Configurações", "Encerrar aplicação"), menu(m));
		escolhe(m, "Consumo de crédito");
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCredito);
		ShadowDialog.getLatestDialog().dismiss();

		escolhe(m, "Configurações");
		Ui.waitFor(() -> tela(m) instanceof ConfiguracaoView);
		assertTrue(menu(m).contains("Início"));
		// A fresh Carrinho in m.carrinho stands for an order in progress, so going to Início or
		// exiting asks for confirmation first.
		m.carrinho = new Carrinho();
		escolhe(m, "Início");
		// Answering Não cancels the move and the settings screen stays.
		clica(ShadowDialog.getLatestDialog(), "Não");
		Ui.waitFor(() -> tela(m) instanceof ConfiguracaoView);
		escolhe(m, "Início");
		clica(ShadowDialog.getLatestDialog(), "Sim");
		Ui.waitFor(() -> tela(m) instanceof MainActivityView);

		// A cart is set again before exiting so that the exit confirmation is shown too.
		m.carrinho = new Carrinho();
		escolhe(m, "Encerrar aplicação");
		clica(ShadowDialog.getLatestDialog(), "Não");
		assertFalse(m.isFinishing());
		escolhe(m, "Encerrar aplicação");
		clica(ShadowDialog.getLatestDialog(), "Sim");
		assertTrue(m.isFinishing());
	}

	// 5. Settings: terms, security password, formatting.
	@Test
	public void configuracoesTermosSenhaEFormatacao() throws Exception {
		App.pronto();
		Main m = configuracoes();
		botao(m, R.id.buttonTermosdeuso);
		assertEquals(TermosDeUsoView.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		botao(m, R.id.buttonSenhadeseguranca);
		Ui.waitFor(() -> tela(m) instanceof SenhadesegurancaView);
		// The pause lets the password screen finish building before its view is read.
		espera(300);
		View v = tela(m).getView();
		((EditText) v.findViewById(R.id.edittextNovasenha)).setText("123");
		v.findViewById(R.id.buttonSalvar).performClick();
		assertEquals("A senha de segurança deve conter no mínimo 6 caracteres.\n", toast());
		((EditText) v.findViewById(R.id.edittextNovasenha)).setText("abc123");
		v.findViewById(R.id.buttonSalvar).performClick();
		assertEquals("Senha de segurança criada com sucesso.\n", toast());
		// Once a password exists, the container with the enable checkbox becomes visible.
		assertEquals(View.VISIBLE, v.findViewById(R.id.containCheckbox).getVisibility());
		((EditText) v.findViewById(R.id.edittextNovasenha)).setText("xyz789");
		v.findViewById(R.id.buttonSalvar).performClick();
		assertEquals("Senha de segurança atualizada com sucesso.\n", toast());
		// Each tap on the checkbox flips the stored active flag and reports it in a toast.
		v.findViewById(R.id.checkbox).performClick();
		assertEquals("Senha Ativada com sucesso.\n", toast());
		assertTrue(new SenhadesegurancaRN(m).carregarSenha().isAtivo());
		v.findViewById(R.id.checkbox).performClick();
		assertEquals("Senha Desativada com sucesso.\n", toast());
		// Deactivating keeps the saved password; only the active flag changes.
		assertEquals("xyz789", new SenhadesegurancaRN(m).carregarSenha().getSenha());
		assertFalse(new SenhadesegurancaRN(m).carregarSenha().isAtivo());
		// Deleting and confirming removes the stored password entirely, so carregarSenha returns
		// null.
		v.findViewById(R.id.buttonExcluir).performClick();
		clica(ShadowDialog.getLatestDialog(), "Sim");
		assertNull(new SenhadesegurancaRN(m).carregarSenha());
		m.onBackPressed();
		Ui.waitFor(() -> tela(m) instanceof ConfiguracaoView);

		// Formatting the data, once confirmed, restarts Main and clears every unlocked
		// distributor.
		botao(m, R.id.buttonFormatadados);
		clica(ShadowDialog.getLatestDialog(), "Sim");
		Intent reinicio = shadowOf(m).getNextStartedActivity();
		assertEquals(Main.class.getName(), reinicio.getComponent().getClassName());
		assertTrue(new DesbloqueadoRN(m).listar().isEmpty());
	}

	// 5. Unlock another distributor (refused) and remove unlocked ones with their data.
	@Test
	public void desbloqueioEDesbloqueados() throws Exception {
		App.pronto();
		App.desbloqueia(App.CNPJ_2, App.CPF);
		assertTrue(App.sincroniza(App.CNPJ_2, App.CPF));
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(() -> tela(m) instanceof DistribuidorView && lista(m, R.id.listView).getAdapter() != null);
		// With two distributors the list appears first, and the first distributor is picked so
		// that its password 1234 applies.
		escolheLinha(lista(m, R.id.listView), App.CNPJ);
		Ui.waitFor(() -> dialogo(MensagemView.class) != null);
		libera(m, "1234");
		escolhe(m, "Configurações");
		Ui.waitFor(() -> tela(m) instanceof ConfiguracaoView);
		botao(m, R.id.desbloqueardistribuidor);
		Ui.waitFor(() -> tela(m) instanceof DesbloqueioTabBean);
		Fragment tab = tela(m);
		// The unlock tab holds two child fragments, the form first and the list of unlocked
		// distributors second; the test waits until both exist.
		Ui.waitFor(() -> tab.getChildFragmentManager().getFragments() != null && tab.getChildFragmentManager().getFragments().size() == 2);
		View form = tab.getChildFragmentManager().getFragments().get(0).getView();
		// 11111111111 is refused as the seller's CPF before the code is checked.
		assertEquals("O Cpf do representante informado é inválido.", desbloqueia(form, App.CNPJ_2, "11111111111", "12345"));
		assertEquals("A Senha de desbloqueio informada é inválida.", desbloqueia(form, App.CNPJ_2, App.CPF, "1234"));

		((TabHost) tab.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		View lst = tab.getChildFragmentManager().getFragments().get(1).getView();
		ListView lista = lst.findViewById(R.id.lista);
		Ui.waitFor(() -> lista.getAdapter() != null);
		assertEquals(2, lista.getAdapter().getCount());
		escolheLinha(lista, App.CNPJ_2);
		// Selecting a row shows its CNPJ in the activity's nomeProduto text, next to the remove
		// button.
		assertEquals(App.CNPJ_2, ((TextView) m.findViewById(R.id.nomeProduto)).getText().toString());
		m.findViewById(R.id.btn_remove_produto).performClick();
		clica(ShadowDialog.getLatestDialog(), "Sim");
		// Removing one of two distributors deletes its rows and leaves the app running with one
		// row left.
		Ui.waitFor(() -> lista.getAdapter().getCount() == 1);
		assertFalse(m.isFinishing());
		assertEquals(0, conta("SELECT * FROM tbl_basedados_distribuidor WHERE cnpj_distribuidor = ?", App.CNPJ_2));
		assertEquals(1, conta("SELECT * FROM tbl_basedados_distribuidor WHERE cnpj_distribuidor = ?", App.CNPJ));

		// Removing the last distributor finishes Main and leaves nothing unlocked.
		escolheLinha(lista, App.CNPJ);
		m.findViewById(R.id.btn_remove_produto).performClick();
		clica(ShadowDialog.getLatestDialog(), "Sim");
		assertTrue(m.isFinishing());
		assertTrue(new DesbloqueadoRN(m).listar().isEmpty());
		// A new Main then goes to the init screen, as on a fresh install.
		Main outra = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(outra::isFinishing);
		assertEquals(InitAppView.class.getName(), shadowOf(outra).getNextStartedActivity().getComponent().getClassName());
	}

	// 6. Mais: a new client (validated, saved), then its tabs: edit, bin, restore, delete for good.
	@Test
	public void novoClienteECadastrados() throws Exception {
		App.pronto();
		Main m = App.home();
		libera(m, "1234");
		m.findViewById(R.id.bt_more).performClick();
		Ui.waitFor(() -> tela(m) instanceof MaisView);
		botao(m, R.id.novocliente);
		Ui.waitFor(() -> tela(m) instanceof NovoclienteView);
		View f = tela(m).getView();
		// Saving the empty form stops at the first required field, Contato.
		f.findViewById(R.id.salvar).performClick();
		assertEquals("O campo Contato é obrigatório.\n", toast());
		// ids and valores are parallel arrays of eleven entries; field ids[i] receives valores[i].
		int[] ids = {R.id.contato, R.id.cpf_cnpj, R.id.inscricaoEstadual, R.id.endereco, R.id.numero, R.id.bairro,
				R.id.cidade, R.id.estado, R.id.cep, R.id.telefone, R.id.email};
		String[] valores = {"Joana", "52998224720", "ISENTO", "Rua A", "10", "Centro", "Campinas", "SP", "13010000",
				"19999999999", "joana@example.com"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) f.findViewById(ids[i])).setText(valores[i]);
		}
		f.findViewById(R.id.salvar).performClick();
		// This document number is refused by the client form's check.
		assertEquals("O CNPJ/CPF informado é inválido.\n", toast());
		((EditText) f.findViewById(R.id.cpf_cnpj)).setText("52998224725");
		((EditText) f.findViewById(R.id.email)).setText(" ");
		f.findViewById(R.id.salvar).performClick();
		assertEquals("O campo Email é obrigatório.\n", toast());
		((EditText) f.findViewById(R.id.email)).setText("joana@example.com");
		f.findViewById(R.id.salvar).performClick();
		assertEquals("Novo cliente salvo com sucesso!\n", toast());
		Ui.waitFor(() -> tela(m) instanceof MaisView);
		// The saved client is stored for the current distributor with enviado = 0, waiting to be
		// sent.
		assertEquals(1, conta("SELECT * FROM tbl_novo_cliente WHERE cnpj_distribuidor = ? AND cnpj_cpf = ? AND enviado = 0", App.CNPJ, "52998224725"));

		botao(m, R.id.clientescadastrados);
		Ui.waitFor(() -> tela(m) instanceof NovosclientesTabBean);
		Fragment tab = tela(m);
		Ui.waitFor(() -> pagina(tab, 0) != null && ((ListView) pagina(tab, 0).findViewById(R.id.lista)).getAdapter() != null);
		ListView pendentes = pagina(tab, 0).findViewById(R.id.lista);
		// Clicking a pending client reopens it in the client form, filled in and still editable.
		pendentes.performItemClick(pendentes.getAdapter().getView(0, null, pendentes), 0, 0);
		Ui.waitFor(() -> tela(m) instanceof NovoclienteView);
		assertTrue(tela(m).getView().findViewById(R.id.salvar).isEnabled());
		assertEquals("Joana", texto(tela(m).getView(), R.id.contato));
		m.onBackPressed();
		// Back rebuilds the tab screen, so a fresh fragment is fetched as tab2 and the old tab
		// reference is not reused.
		Ui.waitFor(() -> tela(m) instanceof NovosclientesTabBean && pagina(tela(m), 0) != null);
		Fragment tab2 = tela(m);
		View p0 = pagina(tab2, 0);
		p0.findViewById(R.id.selecionar).performClick();
		assertEquals("Desmarcar todos", texto(p0, R.id.selecionar));
		p0.findViewById(R.id.excluir).performClick();
		clica(ShadowDialog.getLatestDialog(), "Sim");
		// Deleting a pending client does not remove the row; it moves it to enviado = 2 with
		// pre_enviado = 0.
		assertEquals(1, conta("SELECT * FROM tbl_novo_cliente WHERE enviado = 2 AND pre_enviado = 0"));

		// Tab 2 lists those deleted clients; restoring one sets enviado back to 0.
		aba(tab2, 2);
		Ui.waitFor(() -> linhas(pagina(tab2, 2)) == 1);
		View p2 = pagina(tab2, 2);
		p2.findViewById(R.id.selecionar).performClick();
		p2.findViewById(R.id.recuperar).performClick();
		clica(ShadowDialog.getLatestDialog(), "Sim");
		assertEquals(1, conta("SELECT * FROM tbl_novo_cliente WHERE enviado = 0"));

		// Deleting the client from the pending tab and then again from tab 2 removes the row for
		// good.
		aba(tab2, 0);
		Ui.waitFor(() -> linhas(pagina(tab2, 0)) == 1);
		pagina(tab2, 0).findViewById(R.id.selecionar).performClick();
		pagina(tab2, 0).findViewById(R.id.excluir).performClick();
		clica(ShadowDialog.getLatestDialog(), "Sim");
		aba(tab2, 2);
		Ui.waitFor(() -> linhas(pagina(tab2, 2)) == 1);
		pagina(tab2, 2).findViewById(R.id.selecionar).performClick();
		pagina(tab2, 2).findViewById(R.id.excluir).performClick();
		clica(ShadowDialog.getLatestDialog(), "Sim");
		assertEquals(0, conta("SELECT * FROM tbl_novo_cliente"));

		// With block_cad_cli set, a new home hides both client buttons on the Mais screen.
		sql("UPDATE tbl_basedados_distribuidor SET block_cad_cli = 1");
		Main b = App.home();
		b.findViewById(R.id.bt_more).performClick();
		Ui.waitFor(() -> tela(b) instanceof MaisView);
		assertEquals(View.GONE, tela(b).getView().findViewById(R.id.novocliente).getVisibility());
		assertEquals(View.GONE, tela(b).getView().findViewById(R.id.clientescadastrados).getVisibility());
	}

	/** Rows the page's list shows (0 while it is still loading). */
	static int linhas(View pagina) {
		// pagina may return null and the adapter may not be set yet; both cases give 0, so the
		// method can be polled inside a waitFor condition without throwing.
		ListView lista = pagina == null ? null : pagina.findViewById(R.id.lista);
		return lista == null || lista.getAdapter() == null ? 0 : lista.getAdapter().getCount();
	}

	// 7. Update the app: the store page with nothing pending, a warning with a pending client.
	@Test
	public void atualizarAplicativo() throws Exception {
		App.pronto();
		// Publishing version 9.0.0 on the test server is what makes the update button enabled
		// after login.
		App.server.versaoPublicada = "9.0.0";
		Main m = App.home();
		libera(m, "1234");
		m.findViewById(R.id.bt_Sincronizar).performClick();
		// The sync button first shows a login form; the wait lasts until the current fragment's
		// view contains btLogin.
		Ui.waitFor(() -> tela(m) != null && tela(m).getView() != null && tela(m).getView().findViewById(R.id.btLogin) != null);
		View login = tela(m).getView();
		((EditText) login.findViewById(R.id.username)).setText("carlos@example.com");
		((EditText) login.findViewById(R.id.password)).setText("senha123");
		login.findViewById(R.id.btLogin).performClick();
		Ui.waitFor(() -> tela(m) instanceof SincronizacaoView);
		View s = tela(m).getView();
		assertTrue(s.findViewById(R.id.buttonAtualizaApplication).isEnabled());
		s.findViewById(R.id.buttonAtualizaApplication).performClick();
		clica(ShadowDialog.getLatestDialog(), "Sim");
		Intent loja = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		// Confirming opens the store page with ACTION_VIEW on a market URI built from the app's
		// package name.
		assertEquals("market://details?id=" + m.getPackageName(), loja.getDataString());

		// A pending new client is inserted directly with enviado = 0, which blocks the update.
		sql("INSERT INTO tbl_novo_cliente (cnpj_distribuidor, cnpj_cpf, contato, enviado, pre_enviado, marcado) VALUES (?, ?, ?, 0, 0, 0)",
				App.CNPJ, "52998224725", "Joana");
		// Drains the started-activity queue, so the final assertNull reflects only the second
		// click.
		while (shadowOf(m).getNextStartedActivity() != null) {
		}
		s.findViewById(R.id.buttonAtualizaApplication).performClick();
		// With pending data, the button shows a warning instead of opening the store.
		assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("Sincronize os dados pendentes antes de realizar a atualização do aplicativo."));
		clica(ShadowDialog.getLatestDialog(), "Ok");
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	// ---- helpers ----

	static Fragment tela(Main m) {
		// Returns whatever fragment sits in the content container, or null before one is added.
		return m.getSupportFragmentManager().findFragmentById(R.id.conteudo);
	}

	/**
	 * Returns the view of the tab's i-th child fragment, or null when the list is absent, too
	 * short or holds null there; with two fragments, i = 2 gives null.
	 */
	static View pagina(Fragment tab, int i) {
		List<Fragment> fs = tab.getChildFragmentManager().getFragments();
		return fs == null || fs.size() <= i || fs.get(i) == null ? null : fs.get(i).getView();
	}

	/** Shows a tab and waits for its list to hold one client. */
	static void aba(Fragment tab, int i) {
		((TabHost) tab.getView().findViewById(android.R.id.tabhost)).setCurrentTab(i);
		// Ui.quieto runs after the tab switch and before polling.
		Ui.quieto();
		// The condition demands exactly one row, so this helper only fits pages that end up with a
		// single client.
		Ui.waitFor(() -> pagina(tab, i) != null && ((ListView) pagina(tab, i).findViewById(R.id.lista)).getAdapter() != null
				&& ((ListView) pagina(tab, i).findViewById(R.id.lista)).getAdapter().getCount() == 1);
	}

	static ListView lista(Main m, int id) {
		// The id must name a ListView inside the current fragment's view; the generic findViewById
		// casts to it.
		return tela(m).getView().findViewById(id);
	}

	static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}

	static void espera(long ms) {
		// Waits by polling Ui.waitFor until the wall clock passes fim, not by sleeping; with ms =
		// 50 started at 1000, it returns once the clock reads past 1050.
		long fim = System.currentTimeMillis() + ms;
		Ui.waitFor(() -> System.currentTimeMillis() > fim);
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Gives an empty string when no toast has been shown, instead of null.
		return t == null ? "" : Ui.texts(t.getView());
	}

	@SuppressWarnings("unchecked")
	static <T extends Dialog> T dialogo(Class<T> tipo) {
		// Walks the shown dialogs from newest to oldest and returns the latest of the type, or
		// null; it may already be dismissed, so callers check isShowing.
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		for (int i = ds.size() - 1; i >= 0; i--) {
			if (tipo.isInstance(ds.get(i))) {
				return (T) ds.get(i);
			}
		}
		return null;
	}

	/** Clicks the button with this label in a dialog. */
	static void clica(Dialog d, String rotulo) {
		// procura matches the label exactly; when it finds nothing, the assertion fails with the
		// label as its message.
		View b = procura(d.getWindow().getDecorView(), rotulo);
		assertNotNull(rotulo, b);
		b.performClick();
		espera(50);
	}

	static View procura(View v, String rotulo) {
		// Checks the view itself before its children, so a TextView, a Button included, can match
		// at the top.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(rotulo)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			// Searches depth first in child order, so the first match in layout order wins.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = procura(((ViewGroup) v).getChildAt(i), rotulo);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	static void botao(Main m, int id) {
		// Clicks a view by id inside the current fragment, then pauses 50 ms.
		tela(m).getView().findViewById(id).performClick();
		espera(50);
	}

	/** Types the password into the access dialog and closes the messages. */
	static void libera(Main m, String senha) {
		Ui.waitFor(() -> dialogo(DialogSenhadeacesso.class) != null);
		DialogSenhadeacesso d = dialogo(DialogSenhadeacesso.class);
		((EditText) d.findViewById(R.id.dialogInput)).setText(senha);
		d.findViewById(R.id.buttonConfirma).performClick();
		// The assertion makes this helper fail on a wrong password, since the dialog stays open.
		assertFalse(d.isShowing());
		MensagemView msg = dialogo(MensagemView.class);
		// The messages dialog is closed only when it exists and is showing.
		if (msg != null && msg.isShowing()) {
			msg.findViewById(R.id.close).performClick();
		}
	}

	static Main configuracoes() {
		// Opens the home, enters the first distributor's password 1234 and goes to settings.
		Main m = App.home();
		libera(m, "1234");
		escolhe(m, "Configurações");
		Ui.waitFor(() -> tela(m) instanceof ConfiguracaoView);
		return m;
	}

	static ListView popup(Main m) {
		m.findViewById(R.id.btMenu).performClick();
		// The menu is taken as the content of the newest popup window once btMenu has been
		// clicked.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static List<String> menu(Main m) {
		ListView lv = popup(m);
		List<String> itens = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each item's text keeps only the label before the first "::".
			itens.add(lv.getAdapter().getItem(i).toString().split("::")[0]);
		}
		// The popup is dismissed after reading, so the next call opens a fresh one.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		return itens;
	}

	static void escolhe(Main m, String item) {
		ListView lv = popup(m);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Matching on the label plus "::" keeps one label from matching another that merely
			// starts with it.
			if (lv.getAdapter().getItem(i).toString().startsWith(item + "::")) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				espera(50);
				return;
			}
		}
		// Fails the test when no item carries the label.
		throw new AssertionError("menu sem " + item);
	}

	static void escolheLinha(AdapterView<?> lv, String cnpj) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every adapter item is cast to Desbloqueado, so only lists of unlocked distributors
			// can be used here.
			if (((Desbloqueado) lv.getAdapter().getItem(i)).getCnpjDistribuidor().equals(cnpj)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				espera(50);
				return;
			}
		}
		throw new AssertionError("lista sem " + cnpj);
	}

	/** Fills the unlock form, taps Desbloquear and returns the app's message. */
	static String desbloqueia(View raiz, String cnpj, String cpf, String codigo) {
		((EditText) raiz.findViewById(R.id.cnpj_distribuidor)).setText(cnpj);
		((EditText) raiz.findViewById(R.id.cpf_representante)).setText(cpf);
		((EditText) raiz.findViewById(R.id.senha_desbloqueio)).setText(codigo);
		// Clearing the toasts means the wait below is met only by a toast from this click, not by
		// an earlier one.
		ShadowToast.reset();
		raiz.findViewById(R.id.accept).performClick();
		Ui.waitFor(() -> ShadowToast.getLatestToast() != null);
		// Returns the message without surrounding whitespace, unlike toast().
		return toast().trim();
	}

	/** Clicks a button that calls System.exit; true when it tried to leave. */
	@SuppressWarnings("removal")
	static boolean saiDoApp(View botao) {
		// The current security manager is saved and restored in finally, whatever the click does.
		SecurityManager antes = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Any other permission check passes, so only exiting is stopped.
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			botao.performClick();
			// The click returned without calling exit.
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(antes);
		}
	}

	static void sql(String sql, String... args) {
		// Each call opens and closes its own connection; each ? in the SQL takes the next value of
		// args.
		Conexao c = new Conexao(App.context());
		c.conectar();
		c.executeUpdate(sql, args);
		c.desconectar();
	}

	static int conta(String sql, String... args) {
		Conexao c = new Conexao(App.context());
		c.conectar();
		Cursor cur = c.executeQuery(sql, args);
		// A null cursor counts as zero rows, and the cursor is closed before the connection.
		int n = cur == null ? 0 : cur.getCount();
		c.closeCursor(cur);
		c.desconectar();
		return n;
	}
}
