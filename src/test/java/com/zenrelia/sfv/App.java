package com.zenrelia.sfv;

import android.content.Context;

import com.zenrelia.sfv.dao.DesbloqueadoDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.util.SincronizacaoAsyncTask;
import com.zenrelia.sfv.util.SincronizacaoExtract;
import com.zenrelia.sfv.util.TimerService;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.MainActivityView;
import com.zenrelia.sfv.ws.SincronizacaoWS;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.ws.WebServiceStandIn;

/**
 * Test fixture: the web-service stand-in on a free loopback port, and a device that is already
 * behind the unlock (as DesbloqueadoDAO saves it) with the stand-in's data synced.
 */
public final class App {

	public static final String CNPJ = "11222333000181";
	public static final String CPF = "52998224725";
	public static final String CNPJ_2 = "11444777000161";

	public static WebServiceStandIn server;

	private App() {
	}

	/** Starts the stand-in and points the app's URL setting at it. */
	public static WebServiceStandIn startServer() throws Exception {
		server = new WebServiceStandIn(Paths.get("stubs/server/data"), Files.createTempDirectory("sfv-ws"));
		aponta("http://127.0.0.1:" + server.start(0));
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public static void aponta(String url) {
		Parametros.URL_SERVER = url;
		Parametros.URL_APPLICATION = url + "/ws";
		Parametros.URL_ZENRELIA_APP = url + "/imagens";
		Parametros.URL_DOWNLOAD_IMAGE = url + "/imagem";
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A first start of the app: Main creates the database, finds nothing unlocked and leaves. */
	public static void criaBanco() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(() -> main.isFinishing());
	}

	/** An unlocked distributor, saved the way the unlock saves it. */
	public static void desbloqueia(String cnpj, String cpf) {
		Desbloqueado d = new Desbloqueado();
		d.setCnpjDistribuidor(cnpj);
		d.setCpfRepresentante(cpf);
		new DesbloqueadoDAO(new Conexao(context())).salvar(d);
	}

	/** Downloads and extracts the distributor's data file from the stand-in, as the sync does. */
	public static boolean sincroniza(String cnpj, String cpf) throws Exception {
		Token.setDHS(Long.parseLong(TimerService.getTimer()));
		Token.setDHC(System.currentTimeMillis() / 1000);
		SincronizacaoAsyncTask task = new SincronizacaoAsyncTask() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			public void doProgress(Object... values) {
			}
		};
		if (new SincronizacaoWS(context(), task, cpf, cnpj).downloadArquivo() != 5) {
			return false;
		}
		return new SincronizacaoExtract().execute(context(), task, cpf, cnpj);
	}

	/** Stand-in running, one distributor unlocked and synced. */
	public static void pronto() throws Exception {
		startServer();
		criaBanco();
		desbloqueia(CNPJ, CPF);
		if (!sincroniza(CNPJ, CPF)) {
			throw new AssertionError("sync of the test data failed");
		}
	}

	/** Starts the app at its launcher and waits for the home screen. */
	public static Main home() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.conteudo) instanceof MainActivityView);
		return main;
	}
}
