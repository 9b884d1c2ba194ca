/*
 * Robolectric tests for the targets screen. The first test opens it from the home button and reads
 * the summary page, then the detail list with its type filter and the search box. The second test
 * builds ReferenciaTabBean itself from hand-made Referencia values and checks the percentage
 * caption and the difference text. The helpers find the tab's pages by child-fragment index and
 * wait with Ui.waitFor before reading any text. Each test ends with App.stopServer.
 */
package com.zenrelia.sfv.visita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.R;
import com.zenrelia.sfv.Ui;
import com.zenrelia.sfv.model.Referencia;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.ReferenciaEspecificaBean;
import com.zenrelia.sfv.view.ReferenciaTabBean;
import com.zenrelia.sfv.view.ReferenciaView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferenciaTest {

	@After
	public void tearDown() {
		App.stopServer();
	}

	/**
	 * Returns the tab's i-th child fragment in the child manager's list order. The tests treat
	 * index 0 as the summary page and index 1 as the detail list.
	 */
	static Fragment pagina(ReferenciaTabBean tab, int i) {
		return tab.getChildFragmentManager().getFragments().get(i);
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the tab and its first page have views and that page's conteudoFragment is
	 * VISIBLE before casting it to ReferenciaView. Reading the fields before that point could
	 * return text that has not been filled in yet.
	 */
	static ReferenciaView geral(ReferenciaTabBean tab) {
		Ui.waitFor(() -> tab.getView() != null && pagina(tab, 0).getView() != null
				&& pagina(tab, 0).getView().findViewById(R.id.conteudoFragment).getVisibility() == View.VISIBLE);
		return (ReferenciaView) pagina(tab, 0);
	}

	/**
	 * The condition is already true, so the count simply follows one Ui.waitFor call. A list with
	 * no adapter counts as zero rows instead of throwing.
	 */
	static int linhas(ListView l) {
		Ui.waitFor(() -> true);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	@Test
	public void metasResumoEDetalheFiltrado() throws Exception {
		App.pronto();
		Main main = App.home();
		main.findViewById(R.id.bt_metas).performClick();
		// One representative: the targets open straight away.
		Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.conteudo) instanceof ReferenciaTabBean);
		ReferenciaTabBean tab = (ReferenciaTabBean) main.getSupportFragmentManager().findFragmentById(R.id.conteudo);
		View g = geral(tab).getView();
		assertEquals("Carlos Souza", texto(g, R.id.valor_representante));
		assertTrue(texto(g, R.id.valor_referencia).contains("30.000,00"));
		assertTrue(texto(g, R.id.valor_venda).contains("12.500,00"));
		// 17.500,00 is the target 30.000,00 minus the 12.500,00 sold.
		assertTrue(texto(g, R.id.valor_diferenca).contains("17.500,00"));
		// 12.500 is 41.67% of 30.000, and the expected caption is 100 minus 41, which is 59.
		assertEquals("Faltando 59%", texto(g, R.id.title_diferenca));
		assertEquals("40", texto(g, R.id.valor_clientes));
		assertEquals("18", texto(g, R.id.valor_clientes_atendidos));
		assertEquals("3", texto(g, R.id.valor_clientes_novos));

		((TabHost) tab.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Switching the TabHost to tab 1 brings up the detail page. The wait lasts until that
		// page's list has an adapter, because the count below reads through it.
		Ui.waitFor(() -> pagina(tab, 1).getView() != null
				&& ((ListView) pagina(tab, 1).getView().findViewById(R.id.lista)).getAdapter() != null);
		View d = pagina(tab, 1).getView();
		ListView lista = (ListView) d.findViewById(R.id.lista);
		assertEquals(1, linhas(lista));
		assertTrue(Ui.texts(lista.getAdapter().getView(0, null, lista)).contains("Racao Premium Caes 15kg"));

		// The filter button opens a popup whose content is a ListView of filter types. That view
		// is fetched from the latest popup window Robolectric recorded, and its row 1 is clicked,
		// which sets the button caption checked below.
		d.findViewById(R.id.filterButton).performClick();
		ListView tipos = (ListView) org.robolectric.Shadows.shadowOf((android.app.Application) App.context()).getLatestPopupWindow().getContentView();
		tipos.performItemClick(tipos.getAdapter().getView(1, null, tipos), 1, 1);
		assertEquals("Filtrando Fabricante", ((TextView) d.findViewById(R.id.filterButton)).getText().toString());
		assertEquals(1, linhas(lista));
		// With that filter the single row shows the manufacturer name instead of the product name.
		assertTrue(Ui.texts(lista.getAdapter().getView(0, null, lista)).contains("Nutri Pet"));

		// The same popup list is reused. Picking row 3 yields two rows, and the search text then
		// narrows them: "premium" leaves one and "gatos" leaves none.
		tipos.performItemClick(tipos.getAdapter().getView(3, null, tipos), 3, 3);
		assertEquals(2, linhas(lista));
		main.getSearchBox().setText("premium");
		assertEquals(1, linhas(lista));
		main.getSearchBox().setText("gatos");
		assertEquals(0, linhas(lista));
	}

	@Test
	public void percentualDaMeta() throws Exception {
		App.pronto();
		Main main = App.home();
		// Each case is {target, realized}. 250 of 1000 leaves 750 and 75% to go. 1500 of 1000 and
		// 1000 of 1000 both cap the caption at "Atingido 100%" with a zero difference.
		float[][] casos = {{1000, 250}, {1000, 1500}, {1000, 1000}};
		// These are the expected caption and a fragment of the difference text, in the same order
		// as casos. The overshoot case also expects the currency prefix.
		String[][] esperado = {{"Faltando 75%", "750,00"}, {"Atingido 100%", "R$ 0,00"}, {"Atingido 100%", "0,00"}};
		for (int i = 0; i < casos.length; i++) {
			Referencia r = new Referencia();
			r.setNomeRepresentante("Carlos Souza");
			r.setTipoValor(1);
			r.setMeta(casos[i][0]);
			r.setRealizado(casos[i][1]);
			Bundle b = new Bundle();
			// The Referencia goes into the fragment's arguments under the key "Referencia". The
			// tab is expected to read it from there, so this test needs no server data.
			b.putSerializable("Referencia", r);
			ReferenciaTabBean tab = new ReferenciaTabBean();
			tab.setArguments(b);
			// Each pass replaces the previous tab in the content container, so geral waits on the
			// tab just created.
			main.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, tab).commit();
			View g = geral(tab).getView();
			assertEquals(esperado[i][0], texto(g, R.id.title_diferenca));
			// The actual text is passed as the assertion message, so a failure shows what was
			// rendered.
			assertTrue(texto(g, R.id.valor_diferenca), texto(g, R.id.valor_diferenca).contains(esperado[i][1]));
		}
	}
}
