/*
 * Tests the client list, a client's overdue and upcoming bills, and the rule that sets a client's
 * status from due dates, all on the data that App.pronto syncs. It also holds the navigation
 * helpers that the catalogue tests import. tela reads the fragment in Main's content area. abre
 * clicks a button in that fragment and waits for a fragment of the wanted class. escolhe picks a
 * dropdown entry by its visible text.
 */
package com.zenrelia.sfv.catalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.R;
import com.zenrelia.sfv.Ui;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.rn.ClienteRN;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.view.ClienteSelecionadoView;
import com.zenrelia.sfv.view.ClientesView;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.TituloView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ClientesTitulosTest {

	@After
	public void tearDown() {
		App.stopServer();
	}

	static Fragment tela(Main main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.conteudo);
	}

	/**
	 * The button must belong to the screen shown now; the wait returns as soon as a fragment of
	 * that class fills the content area, and the cast returns it.
	 */
	static <T extends Fragment> T abre(Main main, int botao, Class<T> tipo) {
		tela(main).getView().findViewById(botao).performClick();
		Ui.waitFor(() -> tipo.isInstance(tela(main)));
		return tipo.cast(tela(main));
	}

	/** Opens a dropdown through its button and clicks the entry with that text. */
	static void escolhe(View botao, String texto) {
		botao.performClick();
		// Expects the dropdown to be a PopupWindow whose content is a ListView; each entry's view
		// is built from the adapter so its text can be read, and after the click the test waits
		// for the popup to close.
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lista = (ListView) popup.getContentView();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View item = lista.getAdapter().getView(i, null, lista);
			if (Ui.texts(item).trim().equals(texto)) {
				lista.performItemClick(item, i, i);
				Ui.waitFor(() -> !popup.isShowing());
				return;
			}
		}
		// Reached only when no entry's trimmed text equals the wanted one.
		throw new AssertionError("no entry " + texto);
	}

	/**
	 * Joins client codes in adapter order; unlike codigos, this needs the adapter to be set
	 * already.
	 */
	static String nomes(ListView lista) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = lista.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			sb.append(((Cliente) a.getItem(i)).getCodigoCliente()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void listaOrdenadaEFiltrada() throws Exception {
		App.pronto();
		Main main = App.home();
		ClientesView clientes = abre(main, R.id.bt_clientes, ClientesView.class);
		ListView lista = clientes.getView().findViewById(R.id.lista);
		Ui.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 3);
		// The default order is C002 C003 C001, and each filter reorders the same three clients;
		// for Status only C003 being last is checked.
		assertEquals("C002 C003 C001", nomes(lista));
		View filtro = clientes.getView().findViewById(R.id.select_filter);
		escolhe(filtro, "Última compra");
		Ui.waitFor(() -> nomes(lista).equals("C001 C003 C002"));
		escolhe(filtro, "Visita");
		Ui.waitFor(() -> nomes(lista).equals("C003 C001 C002"));
		escolhe(filtro, "Status");
		Ui.waitFor(() -> nomes(lista).endsWith("C003"));
		escolhe(filtro, "Nome");
		// The search for campo leaves only C002; the refresh button then brings back the full list
		// in default order.
		main.findViewById(R.id.btSearch).performClick();
		main.getSearchBox().setText("campo");
		Ui.waitFor(() -> nomes(lista).equals("C002"));
		clientes.getView().findViewById(R.id.atualiza_lista).performClick();
		Ui.waitFor(() -> nomes(lista).equals("C002 C003 C001"));
	}

	@Test
	public void clienteComTitulosMostraResumoETotais() throws Exception {
		App.pronto();
		Main main = App.home();
		ClientesView clientes = abre(main, R.id.bt_clientes, ClientesView.class);
		ListView lista = clientes.getView().findViewById(R.id.lista);
		Ui.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 3);
		// Position 1 is C003; the wait also needs Vencidos in the summary dialog's text, not just
		// a dialog that is showing.
		lista.performItemClick(null, 1, 1);
		Ui.waitFor(() -> tela(main) instanceof ClienteSelecionadoView && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Vencidos"));
		String detalhe = Ui.texts(tela(main).getView());
		System.out.println("== Cliente ==\n" + detalhe);
		assertTrue(detalhe.contains("Clinica Vet Sao Francisco Ltda"));
		Dialog resumo = ShadowDialog.getLatestDialog();
		String texto = Ui.texts(resumo.getWindow().getDecorView());
		System.out.println("== Resumo ==\n" + texto);
		// One overdue bill of 80,00 and one upcoming bill of 120,00; the titles screen must show
		// the same counts and totals.
		assertTrue(texto, texto.contains("Vencidos (01) R$ 80,00") && texto.contains("A vencer  (01) R$ 120,00"));
		resumo.dismiss();

		TituloView titulos = abre(main, R.id.btnTitulos, TituloView.class);
		Ui.waitFor(() -> ((ListView) titulos.getView().findViewById(R.id.lista)).getAdapter() != null);
		View v = titulos.getView();
		System.out.println("== Titulos ==\n" + Ui.texts(v));
		assertEquals(2, ((ListView) v.findViewById(R.id.lista)).getAdapter().getCount());
		assertEquals("1", Ui.texts(v.findViewById(R.id.count_vencidos)).trim());
		assertEquals("1", Ui.texts(v.findViewById(R.id.count_a_vencer)).trim());
		assertTrue(Ui.texts(v.findViewById(R.id.total_vencidos)).contains("80,00"));
		assertTrue(Ui.texts(v.findViewById(R.id.total_a_vencer)).contains("120,00"));
	}

	/**
	 * Writes C001's due date as dd/MM/yyyy straight into the database, then reads C001's status
	 * back through ClienteRN, passing 0 as the second argument of listar.
	 */
	static int statusDeC001(long vencimento) {
		SQLiteDatabase db = App.context().openOrCreateDatabase(Parametros.DATABASE_NAME, 0, null);
		db.execSQL("UPDATE tbl_titulos SET data_vencimento = ? WHERE cod_cli = 'C001'",
				new Object[] {new SimpleDateFormat("dd/MM/yyyy").format(new Date(vencimento))});
		for (Cliente c : new ClienteRN(new Conexao(App.context())).listar(App.CNPJ, 0)) {
			if (c.getCodigoCliente().equals("C001")) return c.getStatus();
		}
		throw new AssertionError("no C001");
	}

	@Test
	public void tituloQueVenceHojeNaoBloqueiaOCliente() throws Exception {
		App.pronto();
		// A bill due today gives status 0 and one due yesterday gives status 2, so the due date
		// itself does not yet count as overdue.
		assertEquals(0, statusDeC001(System.currentTimeMillis()));
		assertEquals(2, statusDeC001(System.currentTimeMillis() - 86400000L));
	}
}
