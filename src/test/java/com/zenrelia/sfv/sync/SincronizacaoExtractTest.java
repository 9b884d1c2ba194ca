/*
 * Robolectric test checking that SincronizacaoExtract rejects cut-off or malformed sync files. The
 * row counts of four tables must stay the same, and no end-of-extraction code may be reported.
 * extrai writes each sample into the device file that extraction reads and then runs execute with
 * a stub task. The stub records every progress code in codigos.
 */
package com.zenrelia.sfv.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.dialogs.SincronizacaoDialogBean;
import com.zenrelia.sfv.util.FileManager;
import com.zenrelia.sfv.util.SincronizacaoAsyncTask;
import com.zenrelia.sfv.util.SincronizacaoExtract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoExtractTest {

	/**
	 * Collects the first value of every progress call across all extrai calls in the test, in
	 * order.
	 */
	private final List<Object> codigos = new ArrayList<>();

	@After
	public void tearDown() {
		App.stopServer();
	}

	private boolean extrai(String conteudo) throws Exception {
		// Same CPF_CNPJ.TXT name that the server keeps under its arquivos folder, placed in the
		// FileManager directory.
		File arquivo = new File(new FileManager(App.context()).getFileDir(), App.CPF + "_" + App.CNPJ + ".TXT");
		Files.write(arquivo.toPath(), conteudo.getBytes(StandardCharsets.UTF_8));
		return new SincronizacaoExtract().execute(App.context(), new SincronizacaoAsyncTask() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			public void doProgress(Object... values) {
			}

			@Override
			public void publicPublisherProgress(Object... values) {
				codigos.add(values[0]);
			}
		}, App.CPF, App.CNPJ);
	}

	/**
	 * Builds "name=count " for each table. The trailing space makes "=0 " match only a zero count:
	 * "=10 " does not contain it.
	 */
	private static String tabelas() {
		StringBuilder sb = new StringBuilder();
		for (String t : new String[] {"tbl_basedados_cliente", "tbl_produtos", "tbl_prazo_venda", "tbl_titulos"})
			sb.append(t).append('=').append(SincronizacaoJobsTest.conta("SELECT COUNT(*) FROM " + t)).append(' ');
		return sb.toString();
	}

	@Test
	public void truncatedOrMalformedFileStoresNothing() throws Exception {
		App.pronto();
		String antes = tabelas();
		assertFalse(antes, antes.contains("=0 "));
		String arquivo = new String(Files.readAllBytes(App.server.getRegistros().resolve("arquivos").resolve(App.CPF + "_" + App.CNPJ + ".TXT")), StandardCharsets.UTF_8);
		// Cuts the server's file just before its last "FIM|" marker, so the end record is missing.
		String semFim = arquivo.substring(0, arquivo.lastIndexOf("FIM|"));
		assertFalse(extrai(semFim));
		assertFalse(extrai(semFim.substring(0, semFim.length() / 2)));
		assertFalse(extrai("CLIENTE|" + App.CNPJ + "|so um campo\n" + "FIM|1\n"));
		// Keeps the first TITULO record's eight fields after its tag and replaces the ninth with
		// "x".
		assertFalse(extrai(arquivo.replaceFirst("(TITULO(\\|[^|\n]*){8})\\|[^|\n]*", "$1|x")));
		assertFalse(extrai(""));
		assertEquals(antes, tabelas());
		// Across all five rejected samples, the end-of-extraction code is never published, and the
		// error code comes second to last among the recorded codes.
		assertFalse(codigos.contains(SincronizacaoDialogBean.END_PROGRESS_EXTRACT));
		assertEquals(SincronizacaoDialogBean.ERROR_PROGRESS_EXTRACT, codigos.get(codigos.size() - 2));
	}
}
