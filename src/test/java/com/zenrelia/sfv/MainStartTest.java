/*
 * Drives the launcher activity Main under Robolectric through the starting states that App can set
 * up: an empty install, one distributor unlocked and synced, a recreation while a product is being
 * added, and two unlocked distributors. Each test builds Main and then pumps the main looper with
 * Ui.waitFor until the expected activity or fragment appears, because the app does its loading on
 * background threads. mostra prints the texts of the screen that was reached.
 */
package com.zenrelia.sfv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenrelia.sfv.view.DistribuidorView;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.view.InitAppView;
import com.zenrelia.sfv.view.MainActivityView;
import com.zenrelia.sfv.view.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app started at its launcher, Main; the README's start command runs this and shows the screens. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	/**
	 * Runs after every test, so a server started by App.pronto never outlives its test; stopServer
	 * does nothing when no test started one.
	 */
	@After
	public void tearDown() {
		App.stopServer();
	}

	private static void mostra(String titulo, Activity tela) {
		System.out.println("== " + titulo + " ==\n" + Ui.texts(tela.getWindow().getDecorView()));
	}

	@Test
	public void freshInstallOpensTheTermsScreen() {
		// On an empty database Main finishes itself, so waiting for finishing means it has already
		// started the next activity, which the shadow then reports.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(() -> main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(InitAppView.class.getName(), next.getComponent().getClassName());
		mostra("Fresh install", Robolectric.buildActivity(InitAppView.class, next).setup().get());
	}

	@Test
	public void unlockedAndSyncedOpensHome() throws Exception {
		App.pronto();
		Main main = App.home();
		String tela = Ui.texts(main.getWindow().getDecorView());
		// All three labels must be present at once, and the message of a failed assertion is the
		// whole screen text.
		assertTrue(tela, tela.contains("Pedidos") && tela.contains("Sincronizar") && tela.contains("Visitas"));
		mostra("Home, behind the unlock", main);
	}

	@Test
	public void recreatedMainKeepsTheProductBeingAdded() throws Exception {
		App.pronto();
		ActivityController<Main> controle = Robolectric.buildActivity(Main.class).setup();
		Ui.waitFor(() -> controle.get().getSupportFragmentManager().findFragmentById(R.id.conteudo) instanceof MainActivityView);
		// The field is set once the home screen shows and is read from the new instance that
		// recreate builds, so the assertion holds only if Main carries the product and its table,
		// 1 here, across recreation.
		controle.get().produtoCarrinho = new ProdutoCarrinho(1, new Produto());
		controle.recreate();
		assertEquals(1, controle.get().produtoCarrinho.getTabela());
	}

	@Test
	public void twoUnlockedDistributorsOpenTheChoice() throws Exception {
		App.pronto();
		App.desbloqueia(App.CNPJ_2, App.CPF);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// With a second unlocked distributor Main shows DistribuidorView instead of the home
		// screen; the second wait lasts until the list shows text containing the first two digits
		// of the second CNPJ.
		Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.conteudo) instanceof DistribuidorView);
		Ui.waitFor(() -> Ui.texts(main.getWindow().getDecorView()).contains(App.CNPJ_2.substring(0, 2)));
		mostra("Two unlocked distributors", main);
	}
}
