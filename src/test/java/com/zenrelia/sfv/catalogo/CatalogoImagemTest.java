/*
 * Exercises the product catalogue and its images from start to finish: table and discount filters,
 * a search, the product info screen with its picture and barcode, the full-size image dialog, and
 * the image download into a folder chosen through PathPicker. Each test starts from App.pronto and
 * moves between screens with the helpers of ClientesTitulosTest. The waits compare product codes
 * in list order, so a wrong sort fails as surely as a wrong filter.
 */
package com.zenrelia.sfv.catalogo;

import static com.zenrelia.sfv.catalogo.ClientesTitulosTest.abre;
import static com.zenrelia.sfv.catalogo.ClientesTitulosTest.escolhe;
import static com.zenrelia.sfv.catalogo.ClientesTitulosTest.tela;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.R;
import com.zenrelia.sfv.Ui;
import com.zenrelia.sfv.dialogs.DialogDownloadImagens;
import com.zenrelia.sfv.dialogs.DialogImagemproduto;
import com.zenrelia.sfv.model.Configuracao;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.rn.ConfiguracaoRN;
import com.zenrelia.sfv.view.CatalogoProdutosView;
import com.zenrelia.sfv.view.ConfImgView;
import com.zenrelia.sfv.view.ConfiguracaoView;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.ProdutoinfoView;
import com.zenrelia.sfv.widget.PathPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CatalogoImagemTest {

	@After
	public void tearDown() {
		App.stopServer();
	}

	/**
	 * Joins the codes of the adapter's products in adapter order, separated by single spaces; with
	 * no adapter it yields an empty string, so a wait on it keeps looping until the list loads.
	 */
	static String codigos(ListView lista) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = lista.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(((Produto) a.getItem(i)).getCodigo()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Depth-first search for the first Button whose text equals texto exactly; it returns null
	 * when none matches, so a caller that clicks the result fails on a missing label.
	 */
	static Button botao(View raiz, String texto) {
		if (raiz instanceof Button && ((Button) raiz).getText().toString().equals(texto)) {
			return (Button) raiz;
		}
		if (raiz instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) raiz).getChildCount(); i++) {
				Button b = botao(((android.view.ViewGroup) raiz).getChildAt(i), texto);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void catalogoFiltradoEInfoDaTabelaB() throws Exception {
		App.pronto();
		// Stores web image viewing with an empty local path before the home screen opens, so the
		// catalogue starts under that configuration.
		Configuracao web = new Configuracao();
		web.setTipoVisualizaImagem(Configuracao.VISUALIZA_IMAGEM_WEB);
		web.setCaminhoImagemLocal("");
		new ConfiguracaoRN(App.context()).gravaConfiguracao(web);
		Main main = App.home();
		CatalogoProdutosView catalogo = abre(main, R.id.bt_produtos, CatalogoProdutosView.class);
		ListView lista = catalogo.getView().findViewById(R.id.lista);
		Ui.waitFor(() -> codigos(lista).equals("1003 1002 1001 2001"));
		escolhe(catalogo.getView().findViewById(R.id.select_table), "Tabela C");
		escolhe(catalogo.getView().findViewById(R.id.filtro_lista), "Desconto Tabela");
		// Tabela C with the discount filter leaves only 1001; under Tabela B the list shows 1003
		// 1002 1001 without 2001, and the search for gatos narrows it to 1002.
		Ui.waitFor(() -> codigos(lista).equals("1001"));
		escolhe(catalogo.getView().findViewById(R.id.select_table), "Tabela B");
		Ui.waitFor(() -> codigos(lista).equals("1003 1002 1001"));
		main.findViewById(R.id.btSearch).performClick();
		main.getSearchBox().setText("gatos");
		Ui.waitFor(() -> codigos(lista).equals("1002"));

		// Position 0 of the searched list is 1002; the wait ends only when its picture has been
		// decoded into a visible bitmap 16 pixels wide.
		lista.performItemClick(null, 0, 0);
		Ui.waitFor(() -> tela(main) instanceof ProdutoinfoView);
		View info = tela(main).getView();
		ImageView imagem = info.findViewById(R.id.imageviewProduto);
		Ui.waitFor(() -> imagem.getVisibility() == View.VISIBLE && imagem.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth() == 16);
		System.out.println("== Produto ==\n" + Ui.texts(info));
		// Value, discount and barcode are those of 1002 under Tabela B, the table still selected.
		assertEquals("R$ 92,00", Ui.texts(info.findViewById(R.id.textviewValor)).trim());
		assertEquals("8%", Ui.texts(info.findViewById(R.id.textviewDesconto)).trim());
		assertEquals("7890000010023", Ui.texts(info.findViewById(R.id.textviewCodigodebarra)).trim());
		assertTrue(((ImageView) info.findViewById(R.id.imageviewCodigodebarra)).getDrawable() instanceof BitmapDrawable);

		// Clicking the picture opens DialogImagemproduto with the same 16-pixel image, and
		// clicking the enlarged image closes it.
		imagem.performClick();
		Dialog cheia = ShadowDialog.getLatestDialog();
		assertTrue(cheia instanceof DialogImagemproduto && cheia.isShowing());
		ImageView grande = cheia.findViewById(R.id.imageviewProduto);
		assertEquals(16, ((BitmapDrawable) grande.getDrawable()).getBitmap().getWidth());
		grande.performClick();
		assertFalse(cheia.isShowing());

		// Back on the catalogue, its table button still names the table the list uses.
		main.onBackPressed();
		Ui.waitFor(() -> tela(main) instanceof CatalogoProdutosView && tela(main).getView() != null);
		assertEquals("Tabela B", Ui.texts(tela(main).getView().findViewById(R.id.select_table)).trim());
	}

	/** Menu -> Configurações -> Imagem, from the home screen. */
	static ConfImgView confImg(Main main) {
		escolhe(main.findViewById(R.id.btMenu), "Configurações");
		Ui.waitFor(() -> tela(main) instanceof ConfiguracaoView);
		return abre(main, R.id.confImg, ConfImgView.class);
	}

	/**
	 * Starts the download, confirms it with the Continuar button of the confirmation dialog, then
	 * waits until the cancel button reads Fechar, which marks the end of the download whether it
	 * worked or not; the dialog is returned still showing.
	 */
	static DialogDownloadImagens baixa(ConfImgView conf) {
		conf.getView().findViewById(R.id.buttonDownloadImagens).performClick();
		Dialog confirma = ShadowDialog.getLatestDialog();
		botao(confirma.getWindow().getDecorView(), "Continuar").performClick();
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogDownloadImagens);
		DialogDownloadImagens d = (DialogDownloadImagens) ShadowDialog.getLatestDialog();
		Ui.waitFor(() -> ((Button) d.findViewById(R.id.buttonCancela)).getText().toString().equals("Fechar"));
		return d;
	}

	@Test
	public void downloadBaixaSoOQueFaltaEOCatalogoMostra() throws Exception {
		App.pronto();
		// Prepares the local folder: 1001.jpg is a copy of the server file with an old timestamp,
		// and 1002.jpg holds three bytes, so it differs from the server's copy.
		File servidor = new File("stubs/server/data/" + App.CNPJ + "/imagens");
		File pasta = new File(Environment.getExternalStorageDirectory(), "fotos");
		pasta.mkdirs();
		File igual = new File(pasta, "1001.jpg");
		Files.copy(new File(servidor, "1001.jpg").toPath(), igual.toPath());
		igual.setLastModified(1000000L);
		Files.write(new File(pasta, "1002.jpg").toPath(), new byte[] {1, 2, 3});

		Main main = App.home();
		ConfImgView conf = confImg(main);
		((CheckBox) conf.getView().findViewById(R.id.optionViewLocal)).performClick();
		// Local mode launches PathPicker; the test runs it as an activity of its own, picks the
		// entry fotos and feeds the result back to Main, which must save both the mode and the
		// folder path.
		conf.getView().findViewById(R.id.buttonAlterPathLocal).performClick();
		Intent pedido = shadowOf(main).getNextStartedActivity();
		assertEquals(PathPicker.class.getName(), pedido.getComponent().getClassName());
		PathPicker picker = Robolectric.buildActivity(PathPicker.class, pedido).setup().get();
		ListView pastas = picker.findViewById(R.id.list);
		for (int i = 0; i < pastas.getAdapter().getCount(); i++) {
			if (pastas.getAdapter().getItem(i).equals("fotos")) {
				pastas.performItemClick(null, i, i);
			}
		}
		picker.findViewById(R.id.buttonConfirma).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Configuracao salva = new ConfiguracaoRN(App.context()).recuperaConfiguracao();
		assertEquals(Configuracao.VISUALIZA_IMAGEM_LOCAL, salva.getTipoVisualizaImagem());
		assertEquals(pasta.getAbsolutePath(), salva.getCaminhoImagemLocal());

		DialogDownloadImagens d = baixa(conf);
		String texto = Ui.texts(d.getWindow().getDecorView());
		System.out.println("== Download ==\n" + texto);
		// Two new images: 1002 is replaced by the server's file and 2001 is added, while 1001
		// keeps its modified time of 1000000, so the matching file was not fetched again.
		assertTrue(texto, texto.contains("2 novas imagens foram sincronizadas."));
		assertEquals(1000000L, igual.lastModified());
		assertEquals(new File(servidor, "1002.jpg").length(), new File(pasta, "1002.jpg").length());
		assertTrue(new File(pasta, "2001.jpg").isFile());
		d.findViewById(R.id.buttonCancela).performClick();
		assertFalse(d.isShowing());

		// Two back presses leave the image settings and then the settings screen; the home button
		// must be present and the fragment resumed before it is clicked.
		main.onBackPressed();
		main.onBackPressed();
		Ui.waitFor(() -> main.findViewById(R.id.bt_produtos) != null && tela(main).isResumed());
		CatalogoProdutosView catalogo = abre(main, R.id.bt_produtos, CatalogoProdutosView.class);
		ListView lista = catalogo.getView().findViewById(R.id.lista);
		Ui.waitFor(() -> codigos(lista).equals("1003 1002 1001 2001"));
		// Position 2 is 1001, whose picture now comes from the local folder and still decodes to
		// 16 pixels wide.
		lista.performItemClick(null, 2, 2);
		Ui.waitFor(() -> tela(main) instanceof ProdutoinfoView);
		ImageView imagem = tela(main).getView().findViewById(R.id.imageviewProduto);
		assertEquals(16, ((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void downloadComServidorForaDoAr() throws Exception {
		App.pronto();
		File pasta = new File(Environment.getExternalStorageDirectory(), "fotos");
		Main main = App.home();
		ConfImgView conf = confImg(main);
		conf.getView().findViewById(R.id.buttonDefaultPathLocal).performClick();
		// The server is stopped after the default folder is chosen, so the dialog ends with its
		// finished text but reports no synced images, and the folder is left absent or empty.
		App.stopServer();
		DialogDownloadImagens d = baixa(conf);
		String texto = Ui.texts(d.getWindow().getDecorView());
		System.out.println("== Download sem servidor ==\n" + texto);
		assertTrue(texto, texto.contains("Processo finalizado"));
		assertFalse(texto.contains("sincronizadas"));
		String[] arquivos = new File(new ConfiguracaoRN(App.context()).recuperaConfiguracao().getCaminhoImagemLocal()).list();
		assertTrue(arquivos == null || arquivos.length == 0);
	}
}
