/*
 * Robolectric tests for the visits area. They cover the route map with its client and route lists,
 * the route dialog that sets a return day and hour, the pending and trash pages, and a new visit
 * created from one client's detail. Tests seed visits through VisitaRN, drive the screens with
 * clicks, and check both row text, built by linhas and linha from fresh row views, and the visits
 * stored for App.CNPJ. Ui.waitFor guards each read that depends on a fragment or adapter being
 * ready. Dates are relative to today through dia, in yyyy-MM-dd when stored and dd/MM/yyyy when
 * shown.
 */
package com.zenrelia.sfv.visita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.webkit.WebView;

import com.github.badoualy.datepicker.DatePickerTimeline;
import com.zenrelia.sfv.App;
import com.zenrelia.sfv.R;
import com.zenrelia.sfv.Ui;
import com.zenrelia.sfv.dialogs.DialogLegendaRota;
import com.zenrelia.sfv.dialogs.DialogPosRota;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.view.ClienteSelecionadoView;
import com.zenrelia.sfv.view.ClientesView;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.MapperView;
import com.zenrelia.sfv.view.MotivovisitaView;
import com.zenrelia.sfv.view.NovavisitaView;
import com.zenrelia.sfv.view.VisitaTabView;
import com.zenrelia.sfv.view.VisitasView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisitaTest {

	/**
	 * These two client identifiers are used as the client of seeded visits.
	 */
	static final String BOM_AMIGO = "04252011000110", CAMPO_VERDE = "29484718000136";
	/**
	 * ymd matches the stored visit and return dates compared against the Visita getters. dmy
	 * matches the dates shown in list rows, for example "05/03/2025 - 09:00".
	 */
	final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd"), dmy = new SimpleDateFormat("dd/MM/yyyy");

	@After
	public void tearDown() {
		App.stopServer();
	}

	/**
	 * Today shifted by mais days at the current time of day. Calendar.add rolls over month ends,
	 * so Jan 31 plus 2 gives Feb 2.
	 */
	static Calendar dia(int mais) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, mais);
		return c;
	}

	static Fragment atual(Main main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.conteudo);
	}

	/**
	 * Waits for the visits button, clicks it, and waits for VisitaTabView. It then also waits
	 * until the map page's client list has an adapter, so callers can read or click client rows
	 * right away.
	 */
	static VisitaTabView abreVisitas(Main main) {
		Ui.waitFor(() -> main.findViewById(R.id.bt_visitas) != null);
		main.findViewById(R.id.bt_visitas).performClick();
		Ui.waitFor(() -> atual(main) instanceof VisitaTabView);
		VisitaTabView tab = (VisitaTabView) atual(main);
		Ui.waitFor(() -> lista(mapa(tab), R.id.listViewCliente).getAdapter() != null);
		return tab;
	}

	/**
	 * The map page is taken to be child fragment 0 of the tab.
	 */
	static MapperView mapa(VisitaTabView tab) {
		return (MapperView) tab.getChildFragmentManager().getFragments().get(0);
	}

	static ListView lista(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	/**
	 * Joins the texts of every row, each followed by '|'. Rows are built with getView(i, null, l),
	 * so this reads every adapter entry and not only the visible ones. An empty adapter gives "".
	 * A list with no adapter throws, which is why callers wait for one first.
	 */
	static String linhas(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			sb.append(Ui.texts(l.getAdapter().getView(i, null, l))).append("|");
		}
		return sb.toString();
	}

	/**
	 * Returns the index of the first row whose text contains texto. When no row matches, the
	 * AssertionError lists all rows so the failure shows what was there.
	 */
	static int linha(ListView l, String texto) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (Ui.texts(l.getAdapter().getView(i, null, l)).contains(texto)) {
				return i;
			}
		}
		throw new AssertionError(texto + " not in " + linhas(l));
	}

	/**
	 * Clicks the day view at position indice two levels inside the picker's second child, which
	 * depends on DatePickerTimeline's own layout. The tests pair index n with dia(n), so index 0
	 * stands for today.
	 */
	static void clicaDia(DatePickerTimeline picker, int indice) {
		((ViewGroup) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).getChildAt(indice).performClick();
		Ui.waitFor(() -> true);
	}

	/**
	 * Clicks the first row that mentions cliente and returns the newest dialog. If the click
	 * opened some other kind of dialog, the cast fails.
	 */
	static DialogPosRota abreRota(ListView l, String cliente) {
		int i = linha(l, cliente);
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		return (DialogPosRota) ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks the first Button in raiz whose text equals texto exactly. When none exists, it fails
	 * with every text under raiz so the dialog's real captions are visible.
	 */
	static void clicaTexto(View raiz, String texto) {
		View v = acha(raiz, texto);
		if (v == null) {
			throw new AssertionError(texto + " not in " + Ui.texts(raiz));
		}
		v.performClick();
		Ui.waitFor(() -> true);
	}

	/**
	 * Depth-first search in child order. Only Buttons are matched, and the comparison is exact and
	 * case-sensitive, so "OK" does not match "Ok".
	 */
	static View acha(View v, String texto) {
		if (v instanceof Button && texto.contentEquals(((Button) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = acha(((ViewGroup) v).getChildAt(i), texto);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the last HTML that Robolectric's WebView shadow recorded from loadDataWithBaseURL. The
	 * tests search it for marker fields and coordinates.
	 */
	static String html(MapperView m) {
		return shadowOf((WebView) m.getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Lists the stored visits of the test distributor in the given situation, with the null and
	 * true arguments passed exactly as shown.
	 */
	List<Visita> visitas(int situacao) {
		return new VisitaRN(App.context()).listar(null, App.CNPJ, situacao, true);
	}

	/**
	 * Builds a visit with a fixed hour of 09:00, visit code "01", an empty observation and the Bom
	 * Amigo company name whatever cliente is. The update stamp decides, against the client's own
	 * update date, which data the map shows.
	 */
	static Visita visita(String cliente, String dataVisita, String dataRetorno, String update) {
		Visita v = new Visita();
		v.setCnpjDistribuidor(App.CNPJ);
		v.setCnpjCpfCliente(cliente);
		v.setRazaoSocialCliente("Pet Shop Bom Amigo Ltda");
		v.setCpfRepresentate(App.CPF);
		v.setDataVisita(dataVisita);
		v.setHoraVisita("09:00:00");
		v.setDataRetorno(dataRetorno);
		v.setHorarioPreferencial("09:00");
		v.setCodVisita("01");
		v.setObservacao("");
		v.setVisitaDataUpdate(update);
		return v;
	}

	@Test
	public void rotaDoDiaEscolhido() throws Exception {
		App.pronto();
		// The location permission is granted and the GPS provider enabled on the shadow
		// LocationManager, so the map's location tracking can start and receive the simulated
		// positions below.
		shadowOf((android.app.Application) App.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) App.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Visited today, due back in two days.
		new VisitaRN(App.context()).salvar(visita(BOM_AMIGO, ymd.format(dia(0).getTime()), ymd.format(dia(2).getTime()), "2030-01-01 10:00"));
		// The update stamp is far in the future, so this visit's data wins over the client's on
		// the map.
		Main main = App.home();
		VisitaTabView tab = abreVisitas(main);
		MapperView m = mapa(tab);
		ListView clientes = lista(m, R.id.listViewCliente), rota = lista(m, R.id.listViewRota);
		// All three clients are listed. Today's route is empty because the only return is two days
		// ahead.
		assertEquals(3, clientes.getAdapter().getCount());
		assertTrue(linhas(clientes).contains("Agropecuaria Campo Verde Ltda"));
		assertEquals(0, rota.getAdapter().getCount());
		// The double-check icon string marks a client visited today, as the seeded visit is dated
		// today.
		String visitado = App.context().getString(R.string.materialicon_doublecheck);
		assertTrue(linhas(clientes).contains(visitado));

		// The date button puts the map into editing. Back only leaves editing and keeps the visits
		// screen in place.
		m.getView().findViewById(R.id.btn_change_current_date).performClick();
		assertTrue(m.isEditing());
		main.onBackPressed();
		assertFalse(m.isEditing());
		assertTrue(atual(main) instanceof VisitaTabView);
		m.getView().findViewById(R.id.btn_change_current_date).performClick();
		clicaDia((DatePickerTimeline) m.getView().findViewById(R.id.currentDateSelector), 2);
		// Day index 2 shows the route for dia(2). Its one row carries the return date with the
		// preferred hour and no visited mark, because the visit date is today.
		assertEquals(1, rota.getAdapter().getCount());
		assertTrue(linhas(rota).contains(dmy.format(dia(2).getTime()) + " - 09:00"));
		assertFalse(linhas(rota).contains(visitado));
		// The page data carries the client code and a latitude for the map markers.
		assertTrue(html(m).contains("'codigo':\"C001\""));
		assertTrue(html(m).contains("-22.9056"));

		// The tracker started with the map; its fix joins the page, then the GPS button searches again.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// The first simulated position must reach the page as a user marker before the GPS button
		// is checked.
		l.setLatitude(-22.91);
		l.setLongitude(-47.07);
		shadowOf(lm).simulateLocation(l);
		Ui.waitFor(() -> html(m).contains("'type':\"user\""));
		View gps = m.getView().findViewById(R.id.btn_enable_gps);
		assertEquals(View.VISIBLE, gps.getVisibility());
		// Clicking the GPS button hides it and searches again. The next simulated latitude,
		// -22.95, must then appear in the page.
		gps.performClick();
		assertEquals(View.GONE, gps.getVisibility());
		l.setLatitude(-22.95);
		shadowOf(lm).simulateLocation(l);
		Ui.waitFor(() -> html(m).contains("-22.95"));

		m.getView().findViewById(R.id.btn_show_clientes_rota).performClick();
		// The map's warning (no stop for today) is still up; the legend waits for it to close.
		clicaTexto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
		// The info button opens the route legend dialog once the warning is closed.
		m.getView().findViewById(R.id.btn_show_info).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLegendaRota);
	}

	@Test
	public void retornoAplicadoMudaARota() throws Exception {
		App.pronto();
		Main main = App.home();
		MapperView m = mapa(abreVisitas(main));
		DialogPosRota d = abreRota(lista(m, R.id.listViewCliente), "Agropecuaria Campo Verde");
		// Day index 3 and hour "10" are chosen in the route dialog before Aplicar, which stores a
		// pending visit for Campo Verde.
		clicaDia((DatePickerTimeline) d.findViewById(R.id.datepicker), 3);
		((com.zenrelia.sfv.gui.TimeInput) d.findViewById(R.id.timeInput)).setHour("10");
		d.findViewById(R.id.buttonAplicar).performClick();
		// A second Aplicar on the same entry keeps its one row, with no visit date.
		abreRota(lista(m, R.id.listViewCliente), "Agropecuaria Campo Verde").findViewById(R.id.buttonAplicar).performClick();
		// After the second Aplicar there is still one pending visit. Its return date is dia(3),
		// its preferred hour is "10:..", its visit date is "0000-00-00", and isVisitaSemana2 is
		// true.
		assertEquals(1, visitas(Visita.SITUACAO_PENDENTE).size());
		Visita v = visitas(Visita.SITUACAO_PENDENTE).get(0);
		assertEquals(ymd.format(dia(3).getTime()), v.getDataRetorno());
		assertEquals("0000-00-00", v.getDataVisita());
		assertTrue(v.getHorarioPreferencial().startsWith("10:"));
		assertTrue(v.isVisitaSemana2());

		// Choosing day 3 on the map puts Campo Verde on that day's route.
		m.getView().findViewById(R.id.btn_change_current_date).performClick();
		clicaDia((DatePickerTimeline) m.getView().findViewById(R.id.currentDateSelector), 3);
		ListView rota = lista(m, R.id.listViewRota);
		assertTrue(linhas(rota).contains("Agropecuaria Campo Verde"));

		// The client-built entry has no visit row: Excluir only closes the dialog.
		abreRota(lista(m, R.id.listViewCliente), "Pet Shop Bom Amigo").findViewById(R.id.buttonExcluir).performClick();

		// Visitar from the route dialog leaves exactly one pending visit, so it does not add a
		// second row.
		abreRota(rota, "Agropecuaria Campo Verde").findViewById(R.id.buttonVisitar).performClick();
		assertEquals(1, visitas(Visita.SITUACAO_PENDENTE).size());

		// Back and a fresh visits screen rebuild the map. Excluir on Campo Verde's dialog then
		// removes the pending visit, which is awaited because the list is read back from storage.
		main.onBackPressed();
		m = mapa(abreVisitas(main));
		d = abreRota(lista(m, R.id.listViewCliente), "Agropecuaria Campo Verde");
		d.findViewById(R.id.buttonExcluir).performClick();
		Ui.waitFor(() -> visitas(Visita.SITUACAO_PENDENTE).isEmpty());
	}

	@Test
	public void visitaPendenteVaiALixeiraEVolta() throws Exception {
		App.pronto();
		Main main = App.home();
		VisitaTabView tab = abreVisitas(main);
		// The Pendentes page has loaded (empty) before the map records the visit.
		Ui.quieto();
		// Aplicar on Bom Amigo without choosing a day stores a pending visit that has no visit
		// date.
		abreRota(lista(mapa(tab), R.id.listViewCliente), "Pet Shop Bom Amigo").findViewById(R.id.buttonAplicar).performClick();
		TabHost th = (TabHost) tab.getView().findViewById(android.R.id.tabhost);
		// Tab 1 is the Pendentes page, child fragment 1. Its row names the client and has no "Data
		// da visita" text, since no visit date was set.
		th.setCurrentTab(1);
		Ui.quieto();
		VisitasView pend = (VisitasView) tab.getChildFragmentManager().getFragments().get(1);
		Ui.waitFor(() -> lista(pend, R.id.lista).getAdapter() != null);
		String l = linhas(lista(pend, R.id.lista));
		assertTrue(l, l.contains("Pet Shop Bom Amigo") && !l.contains("Data da visita"));
		// Selection mode, Excluir and confirming with "Sim" move the visit from pending to trash.
		pend.getView().findViewById(R.id.selecionar).performClick();
		pend.getView().findViewById(R.id.excluir).performClick();
		clicaTexto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sim");
		assertEquals(0, visitas(Visita.SITUACAO_PENDENTE).size());
		assertEquals(1, visitas(Visita.SITUACAO_LIXEIRA).size());

		// Tab 3 is the trash page, taken from the ViewPager's adapter item 3. The wait lasts until
		// its list shows exactly the one moved visit.
		th.setCurrentTab(3);
		Ui.quieto();
		VisitasView lixo = (VisitasView) ((com.zenrelia.sfv.adapter.ViewPagerAdapter) ((android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.viewpager)).getAdapter()).getItem(3);
		Ui.waitFor(() -> lixo.getView() != null && lista(lixo, R.id.lista).getAdapter() != null && lista(lixo, R.id.lista).getAdapter().getCount() == 1);
		// Restaurar followed by "Sim" returns the visit to pending, and back on tab 1 the
		// Pendentes list shows it again.
		lixo.getView().findViewById(R.id.selecionar).performClick();
		lixo.getView().findViewById(R.id.restaurar).performClick();
		clicaTexto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sim");
		assertEquals(1, visitas(Visita.SITUACAO_PENDENTE).size());
		th.setCurrentTab(1);
		Ui.waitFor(() -> pend.getView() != null && lista(pend, R.id.lista).getAdapter() != null
				&& linhas(lista(pend, R.id.lista)).contains("Pet Shop Bom Amigo"));
	}

	@Test
	public void novaVisitaComMotivo() throws Exception {
		App.pronto();
		Main main = App.home();
		// Novo shows only for one client: the client detail opens that client's visits.
		main.findViewById(R.id.bt_clientes).performClick();
		// The wait covers both the client list fragment and its adapter, and then all three
		// clients loading, before a row index is looked up.
		Ui.waitFor(() -> atual(main) instanceof ClientesView && lista(atual(main), R.id.lista).getAdapter() != null);
		ListView clientes = lista(atual(main), R.id.lista);
		Ui.waitFor(() -> clientes.getAdapter().getCount() == 3);
		int c = linha(clientes, "Pet Shop Bom Amigo");
		// The item click passes a null view and only the row position.
		clientes.performItemClick(null, c, c);
		Ui.waitFor(() -> atual(main) instanceof ClienteSelecionadoView);
		atual(main).getView().findViewById(R.id.btnVisitas).performClick();
		Ui.waitFor(() -> atual(main) instanceof VisitaTabView);
		VisitaTabView tab = (VisitaTabView) atual(main);
		// The tab must hold more than one child fragment, the map and the pending page, and the
		// map's view must exist before it is used.
		Ui.waitFor(() -> tab.getChildFragmentManager().getFragments().size() > 1 && mapa(tab).getView() != null);
		// Back leaves the map's edit mode first.
		mapa(tab).getView().findViewById(R.id.btn_change_current_date).performClick();
		main.onBackPressed();
		// The same tab is still shown after back, with the map out of editing.
		assertTrue(atual(main) == tab && !mapa(tab).isEditing());
		VisitasView pend = (VisitasView) tab.getChildFragmentManager().getFragments().get(1);
		// Novo is clicked only after the pending page's loading view is GONE.
		Ui.waitFor(() -> pend.getView() != null && pend.getView().findViewById(R.id.loadingFragment).getVisibility() == View.GONE);
		pend.getView().findViewById(R.id.novo).performClick();
		Ui.waitFor(() -> atual(main) instanceof NovavisitaView);
		View nv = atual(main).getView();

		// The motive button only records an activity start. The test builds MotivovisitaView from
		// that intent itself, picks "Retorno agendado" among its three rows, and hands that
		// activity's result back to main.
		nv.findViewById(R.id.btn_change_motivo).performClick();
		Intent pedido = shadowOf(main).getNextStartedActivity();
		MotivovisitaView mv = Robolectric.buildActivity(MotivovisitaView.class, pedido).setup().get();
		ListView motivos = (ListView) mv.findViewById(R.id.lista);
		Ui.waitFor(() -> motivos.getAdapter() != null && motivos.getAdapter().getCount() == 3);
		int i = linha(motivos, "Retorno agendado");
		motivos.performItemClick(motivos.getAdapter().getView(i, null, motivos), i, i);
		shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, shadowOf(mv).getResultIntent());

		// The date and time screens are never built. Their results go straight back with the
		// extras "noteDate", in milliseconds for dia(5), and "callbackTime" "15:30".
		nv.findViewById(R.id.btn_change_data).performClick();
		pedido = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("noteDate", dia(5).getTimeInMillis()));
		nv.findViewById(R.id.btn_change_time_pref).performClick();
		pedido = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("callbackTime", "15:30"));

		// The observation dialog takes the text, and "Confirmar" applies it. The chosen motive is
		// already shown on the form.
		nv.findViewById(R.id.btn_alter_observacao).performClick();
		Dialog obs = ShadowDialog.getLatestDialog();
		((EditText) obs.findViewById(R.id.et_observacao)).setText("Levar catalogo");
		clicaTexto(obs.getWindow().getDecorView(), "Confirmar");
		assertEquals("Retorno agendado", ((TextView) nv.findViewById(R.id.motivo)).getText().toString());

		// Saving returns to VisitaTabView, and the wait lasts until the rebuilt map page has both
		// lists again.
		nv.findViewById(R.id.salvar).performClick();
		Ui.waitFor(() -> atual(main) instanceof VisitaTabView);
		// The rebuilt map page gets its lists again.
		MapperView m = mapa((VisitaTabView) atual(main));
		Ui.waitFor(() -> m.getView() != null && lista(m, R.id.listViewRota).getAdapter() != null
				&& lista(m, R.id.listViewCliente).getAdapter() != null
				&& linhas(lista(m, R.id.listViewCliente)).contains("Pet Shop Bom Amigo"));
		// get(0) relies on this test seeding no other visit. The stored fields reflect the motive
		// ("02"), the date, the hour and the observation given above, with today as the visit
		// date.
		Visita v = visitas(Visita.SITUACAO_PENDENTE).get(0);
		assertEquals("02", v.getCodVisita());
		assertEquals(ymd.format(dia(5).getTime()), v.getDataRetorno());
		assertEquals("15:30", v.getHorarioPreferencial());
		assertEquals("Levar catalogo", v.getObservacao());
		assertEquals(ymd.format(dia(0).getTime()), v.getDataVisita());
	}

	@Test
	public void noMapaValeOMaisRecenteEntreVisitaECliente() throws Exception {
		App.pronto();
		VisitaRN rn = new VisitaRN(App.context());
		// Both clients were updated on 2024-06-01 10:00; Bom Amigo's visit is older, Campo Verde's newer.
		rn.salvar(visita(BOM_AMIGO, "2020-01-01", "2020-01-02", "2020-01-01 10:00"));
		// The visit update stamp is older than the client's for Bom Amigo and newer for Campo
		// Verde. The rows show the client's own date in the first case and the visit's return,
		// dia(1), in the second.
		rn.salvar(visita(CAMPO_VERDE, "0000-00-00", ymd.format(dia(1).getTime()), "2030-01-01 10:00"));
		MapperView m = mapa(abreVisitas(App.home()));
		String l = linhas(lista(m, R.id.listViewCliente));
		// Each client row reads name, then address, then date and preferred hour, on separate
		// lines.
		assertTrue(l, l.contains("Pet Shop Bom Amigo Ltda\nRua A - Centro\n10/06/2024 - 09:00"));
		assertTrue(l, l.contains("Agropecuaria Campo Verde Ltda\nEstrada B, km 3 - Rural\n" + dmy.format(dia(1).getTime()) + " - 09:00"));
	}
}
