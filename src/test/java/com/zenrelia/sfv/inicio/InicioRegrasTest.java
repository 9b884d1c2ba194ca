/*
 * Checks start-up rules that need no screen: CPF and CNPJ validation, the order in which a new
 * client's required fields are reported, and the block on access after a set number of days
 * without syncing. The second and third tests need the database, so they first let Main create it
 * through App.criaBanco.
 */
package com.zenrelia.sfv.inicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.dao.SistemaDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Acesso;
import com.zenrelia.sfv.model.Distribuidor;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.rn.NovoclienteRN;
import com.zenrelia.sfv.rn.SistemaRN;
import com.zenrelia.sfv.util.Validador;
import com.zenrelia.sfv.view.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InicioRegrasTest {

	@Test
	public void validaCpfECnpj() {
		// Formatted and bare digits are both accepted; a wrong check digit, repeated digits and a
		// ten-digit CPF are rejected, and validaCpfCnpj accepts the 14-digit form and refuses
		// null.
		assertTrue(Validador.validaCpf("529.982.247-25"));
		assertFalse(Validador.validaCpf("52998224724"));
		assertFalse(Validador.validaCpf("11111111111"));
		assertFalse(Validador.validaCpf("5299822472"));
		assertTrue(Validador.validaCnpj("11.222.333/0001-81"));
		assertFalse(Validador.validaCnpj("11222333000182"));
		assertFalse(Validador.validaCnpj("00000000000000"));
		assertTrue(Validador.validaCpfCnpj("11444777000161"));
		assertFalse(Validador.validaCpfCnpj(null));
	}

	@Test
	public void novoClienteCamposObrigatoriosEmOrdem() {
		App.criaBanco();
		NovoclienteRN rn = new NovoclienteRN(new Conexao(App.context()));
		Novocliente n = new Novocliente();
		String[] campos = {"Contato", "CNPJ/CPF", "Inscrição Estadual", "Endereço", "Número", "Bairro", "Cidade", "Estado", "Cep",
				"Telefone", "Email"};
		String[] valores = {"Joana", "11.444.777/0001-61", "ISENTO", "Rua A", "1", "Centro", "Campinas", "SP", "13010-000",
				"(19)999999999", "joana@example.com"};
		// Each round fills one more field, so salvar must report the first blank field in exactly
		// this order; in the first round the contact is a single space, which must count as blank.
		for (int i = 0; i < campos.length; i++) {
			preenche(n, valores, i);
			assertEquals("O campo " + campos[i] + " é obrigatório.", rn.salvar(n).getValue());
		}
		preenche(n, valores, campos.length);
		// With every field filled, an invalid CNPJ gives the invalid-number message; a valid one,
		// plus a distributor, an empty mobile number and a date, makes salvar return key 0 and
		// store exactly one row.
		n.setCnpjCpf("11444777000160");
		assertEquals("O CNPJ/CPF informado é inválido.", rn.salvar(n).getValue());
		n.setCnpjCpf("11444777000161");
		n.setCnpjDistribuidor(App.CNPJ);
		n.setCelular("");
		n.setDataCadastro(new Date());
		assertEquals(0, rn.salvar(n).getKey());
		assertEquals(1, InicioTest.conta("SELECT * FROM tbl_novo_cliente WHERE cnpj_cpf = ?", "11444777000161"));
	}

	/** The first i values filled, the rest blank. */
	private static void preenche(Novocliente n, String[] v, int i) {
		n.setContato(i > 0 ? v[0] : " ");
		n.setCnpjCpf(i > 1 ? v[1] : "");
		n.setInscricaoEstadual(i > 2 ? v[2] : "");
		n.setEndereco(i > 3 ? v[3] : "");
		n.setNumero(i > 4 ? v[4] : "");
		n.setBairro(i > 5 ? v[5] : "");
		n.setCidade(i > 6 ? v[6] : "");
		n.setEstado(i > 7 ? v[7] : "");
		n.setCep(i > 8 ? v[8] : "");
		n.setTelefone(i > 9 ? v[9] : "");
		n.setEmail(i > 10 ? v[10] : "");
	}

	@Test
	public void bloqueioPorDiasSemSincronizar() throws Exception {
		App.criaBanco();
		// SistemaRN is given an activity that is built but never started.
		SistemaRN rn = new SistemaRN(Robolectric.buildActivity(Main.class).get());
		SistemaDAO dao = new SistemaDAO(new Conexao(App.context()));
		Distribuidor d = new Distribuidor();
		d.setCnpj(App.CNPJ);
		d.setDiasBloqueio(3);
		// With diasBloqueio 3 the first two checks both allow access.
		assertFalse(rn.configuraAcesso(d));
		assertFalse(rn.configuraAcesso(d));

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		long dia = 24L * 3600 * 1000;
		// Last access 2 days ago stays within 3 days and 4 days ago blocks; a later check stays
		// blocked without any reset, and a last access dated in the future also blocks. With
		// diasBloqueio 0, 4 days do not block but 6 days do.
		assertEquals(false, acessoHa(rn, dao, d, f.format(new Date(System.currentTimeMillis() - 2 * dia))));
		assertEquals(true, acessoHa(rn, dao, d, f.format(new Date(System.currentTimeMillis() - 4 * dia))));
		assertTrue(rn.configuraAcesso(d));
		assertEquals(true, acessoHa(rn, dao, d, f.format(new Date(System.currentTimeMillis() + 2 * dia))));
		d.setDiasBloqueio(0);
		assertEquals(false, acessoHa(rn, dao, d, f.format(new Date(System.currentTimeMillis() - 4 * dia))));
		assertEquals(true, acessoHa(rn, dao, d, f.format(new Date(System.currentTimeMillis() - 6 * dia))));
	}

	/** Last access on that day, unblocked; then the check. */
	private static boolean acessoHa(SistemaRN rn, SistemaDAO dao, Distribuidor d, String dia) throws Exception {
		// Rewrites the distributor's access row with the given yyyy-MM-dd day and the block
		// cleared, so each check depends only on that date.
		Acesso a = dao.carregaAcesso(d.getCnpj());
		a.setUltimoAcesso(dia);
		a.setBloqueio(false);
		dao.updateAcesso(a);
		return rn.configuraAcesso(d);
	}
}
