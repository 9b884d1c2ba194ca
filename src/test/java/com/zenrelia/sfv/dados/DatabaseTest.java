/*
 * Checks the schema that Main creates on a first start against the tables the data-access sources
 * name, and that an unlocked distributor and the synced clients can be read back through the
 * business classes.
 */
package com.zenrelia.sfv.dados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.rn.ClienteRN;
import com.zenrelia.sfv.rn.DesbloqueadoRN;
import com.zenrelia.sfv.util.Parametros;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The database that Main creates on a first start, and the data layer's round trips over it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@After
	public void tearDown() {
		App.stopServer();
	}

	@Test
	public void firstStartCreatesEveryTableTheDataLayerUses() throws IOException {
		App.criaBanco();
		Set<String> tabelas = new HashSet<>();
		SQLiteDatabase db = App.context().openOrCreateDatabase(Parametros.DATABASE_NAME, 0, null);
		// Lists the names of every table in the SQLite catalogue of the app's database file.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] { "table" });
		while (c.moveToNext()) {
			tabelas.add(c.getString(0));
		}
		c.close();
		db.close();

		Set<String> usadas = new HashSet<>();
		// Takes a tbl_ name that follows a double quote with no other quote in between, which is
		// the form a table name takes inside an SQL string literal in the DAO sources.
		Pattern tabela = Pattern.compile("\"[^\"]*\\b(tbl_[a-z_0-9]+)");
		try (Stream<Path> fontes = Files.walk(Paths.get("src/main/java/com/zenrelia/sfv/dao"))) {
			for (Path fonte : (Iterable<Path>) fontes.filter(Files::isRegularFile)::iterator) {
				Matcher m = tabela.matcher(Files.readString(fonte));
				while (m.find()) {
					usadas.add(m.group(1));
				}
			}
		}
		// Stops the check from passing when the scan finds nothing at all.
		assertFalse(usadas.isEmpty());
		usadas.removeAll(tabelas);
		assertTrue("missing tables: " + usadas, usadas.isEmpty());
	}

	@Test
	public void unlockedDistributorAndSyncedClientsComeBack() throws Exception {
		App.pronto();

		List<Desbloqueado> desbloqueados = new DesbloqueadoRN(App.context()).listar();
		assertEquals(1, desbloqueados.size());
		assertEquals(App.CNPJ, desbloqueados.get(0).getCnpjDistribuidor());
		assertEquals(App.CPF, desbloqueados.get(0).getCpfRepresentante());

		// C001 must come back under the distributor's CNPJ with the corporate name from the synced
		// data.
		List<Cliente> clientes = new ClienteRN(new Conexao(App.context())).listar(App.CNPJ, 1);
		assertFalse(clientes.isEmpty());
		boolean achou = false;
		for (Cliente cliente : clientes) {
			achou |= cliente.getRazaoSocial().equals("Pet Shop Bom Amigo Ltda") && cliente.getCodigoCliente().equals("C001");
		}
		assertTrue(achou);
	}
}
