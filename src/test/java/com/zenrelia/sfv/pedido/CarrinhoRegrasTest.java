/*
 * Checks the cart arithmetic the order screens rely on, on the data App.pronto syncs: totals,
 * weights, discounts, credit, the table picked by weight band and the payment terms offered by
 * bearer and value. setUp builds a new order-type cart for the home's distributor and seller, with
 * product 1001 at 12 units and product 1003 at 20. Each test then changes distributor settings or
 * item values and compares the results with numbers traced by hand.
 */
package com.zenrelia.sfv.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrelia.sfv.App;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.rn.PrazopagamentoRN;
import com.zenrelia.sfv.rn.ProdutoRN;
import com.zenrelia.sfv.view.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the order screens rest on, on the synced data (client C002 on table B). */
@RunWith(RobolectricTestRunner.class)
public class CarrinhoRegrasTest {

	/**
	 * setUp rebuilds the cart and both items before every test, so no changes carry over from one
	 * test to the next.
	 */
	Carrinho c;
	ProdutoCarrinho racao, petisco;

	@Before
	public void setUp() throws Exception {
		App.pronto();
		Main main = App.home();
		c = new Carrinho();
		c.setDistribuidor(main.getDistribuidor());
		c.setVendedor(main.getVendedor());
		c.setSituacao(Carrinho.SITUACAO_PEDIDO);
		List<Produto> produtos = new ProdutoRN(main).listar(App.CNPJ, null);
		for (Produto p : produtos) {
			// Both codes must exist among the synced products, or the item stays null and the next
			// setQuantidade throws.
			if (p.getCodigo().equals("1001")) racao = new ProdutoCarrinho(1, p);
			if (p.getCodigo().equals("1003")) petisco = new ProdutoCarrinho(1, p);
		}
		racao.setQuantidade(12); // tiers: 10 -> 2 %, 20 -> 5 %
		petisco.setQuantidade(20);
		c.addProduto(racao);
		c.addProduto(petisco);
	}

	@After
	public void tearDown() {
		App.stopServer();
	}

	@Test
	public void totaisEDescontos() {
		// distributor without quantity discount: table B prices only
		assertEquals(1570.0, c.getTotalValor(), 0.001);
		// The 200 kg total gives 15 kg per unit of 1003... (12 units) and 1 kg per unit of 1001's
		// partner: 12 × 15 + 20 × 1.
		assertEquals(200.0, c.getTotalPeso(), 0.001);
		c.getDistribuidor().setDescontoPorcentagemValor(1);
		racao.getProduto().bloqueiaDescontoQuantidade(false);
		racao.setDescontoTabela(10);
		// 115 × 0.98 = 112.70, then × 0.90 = 101.43.
		assertEquals(101.43, racao.getUnitarioLiquido(0, 1, 0), 0.001); // 115 - 2 % - 10 %
		// Without the quantity tier only the 10 % applies: 115 × 0.90 = 103.50.
		assertEquals(103.50, racao.getUnitarioLiquido(2, 1, 0), 0.001); // types 2 and 5: no quantity tier
		assertEquals(103.50, racao.getUnitarioLiquido(5, 1, 0), 0.001);
		// 12 × 101.43 = 1217.16, plus 20 × 9.50 = 190 for the other item.
		assertEquals(1217.16 + 190, c.getTotalValor(), 0.001);
		// cart discount and loyalty discount compound, the term's discount comes last
		c.setDesconto(10);
		c.setDescontoFidelidade(5);
		Prazopagamento pp = new Prazopagamento();
		pp.setDesconto(3);
		c.setPrazoPagamento(pp);
		assertEquals(1407.16 * 0.9 * 0.95, c.getSubtotalValorLiquido(), 0.001);
		assertEquals(1407.16 * 0.9 * 0.95 * 0.97, c.getTotalValorLiquido(), 0.001);
		// The subtotal excluding racao leaves only the 190 of the other item, under the same two
		// discounts.
		assertEquals(190 * 0.9 * 0.95, c.getSubtotalValorLiquidoWithException(racao), 0.001);
		// bonus units are valued at the net unit price
		racao.setQuantidadeBonificados(2);
		// Two bonus units at the net 101.43 each.
		assertEquals(202.86, racao.getTotalLiquidoBonificado(0, 1, 0), 0.001);
	}

	@Test
	public void credito() {
		c.getVendedor().setPorcentagemCredito(2);
		c.getVendedor().setTipoCredito(1);
		c.setCreditoDisponivel(200, 50);
		racao.setDescontoCredito(12); // spread over 12 units
		// 12 of credit spread over 12 units takes 1 off each: 115 − 1 = 114.
		assertEquals(114.0, racao.getUnitarioLiquido(0, 0, 1), 0.001);
		// Counting this item's 12 of credit leaves 138; excluding the item gives 150.
		assertEquals(138f, c.getCreditoDisponivel(null), 0.001);
		assertEquals(150f, c.getCreditoDisponivel(racao), 0.001);
		// 2 % of each item's net value: 27.36 + 3.80, capped at the available credit
		assertEquals(31.16f, c.calculaCreditoLiberado(0f), 0.001);
		assertEquals(150f, c.calculaCreditoLiberado(140f), 0.001);
		// a bonus on a product without its own bonus rule consumes credit
		racao.setQuantidadeBonificados(1);
		// The bonus unit costs 114 of credit, which pushes the released amount below zero;
		// excluding the item drops that cost.
		assertEquals(31.16f - 114f, c.getCreditoLiberado(0f, null), 0.001);
		assertEquals(31.16f, c.getCreditoLiberado(0f, racao), 0.001);
		c.corrigeCredito();
		assertEquals(0f, racao.getDescontoCredito(), 0.001);
		assertTrue(c.podeUsarCredito());
		// A quotation cannot use credit.
		c.setTipo(Carrinho.TIPO_COTACAO);
		assertFalse(c.podeUsarCredito());
	}

	@Test
	public void tabelaPorFaixaDePeso() {
		c.getDistribuidor().setFxp1(100);
		c.getDistribuidor().setFxp2(200);
		c.getDistribuidor().setFxp3(500);
		// A zero limit means the band is not set.
		c.getDistribuidor().setFxp4(0); // an unset band is skipped
		// The 200 kg total reaches the 200 kg band but not the 500 kg one, giving table 2.
		assertEquals(2, c.verificaTabela()); // 200 kg
		racao.setQuantidade(40);
		// 40 × 15 + 20 = 620 kg, past the 500 kg band.
		assertEquals(3, c.verificaTabela()); // 620 kg
		racao.setQuantidade(2);
		// 2 × 15 + 20 = 50 kg, below the first band of 100.
		assertEquals(0, c.verificaTabela()); // 50 kg
		c.getDistribuidor().setFxp1(50);
		// Lowering the first band to exactly 50 kg makes the 50 kg cart reach it, so reaching a
		// limit counts.
		assertEquals(1, c.verificaTabela());
		// Sets the table on every item of the cart.
		c.atualizaTabelaProdutos(1);
		assertEquals(1, petisco.getTabela());
	}

	@Test
	public void prazosPorPortadorEValor() {
		PrazopagamentoRN rn = new PrazopagamentoRN(App.context());
		c.setPortador(Carrinho.PORTADOR_BOLETO);
		// A 1570 boleto order is offered terms 006 and 007.
		assertEquals("006 007 ", codigos(rn.listar(c))); // 1570.00
		c.removeProduto(racao);
		assertEquals("007 ", codigos(rn.listar(c))); // 190.00: below 006's value
		c.setPortador(Carrinho.PORTADOR_DINHEIRO);
		// Paying in cash offers term 008 only.
		assertEquals("008 ", codigos(rn.listar(c)));
	}

	static String codigos(List<Prazopagamento> prazos) {
		StringBuilder sb = new StringBuilder();
		// Each code is followed by a space, which is why the expected strings end in one.
		for (Prazopagamento p : prazos) sb.append(p.getCodigoPrazo()).append(' ');
		return sb.toString();
	}
}
