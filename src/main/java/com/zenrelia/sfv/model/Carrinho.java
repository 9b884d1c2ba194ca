/*
 * Models a sales cart: items, customer, distributor, seller, payment term, status, type and a
 * credit balance, from which it derives totals, seller commission, a weight-based price table and
 * credit use. Value totals come from each item's getTotalLiquido, called with the seller's price
 * and credit types and the distributor's discount percentage, so vendedor and distribuidor must be
 * set before those methods run. The net total applies the cart discount, then the loyalty
 * discount, then the payment-term discount, each on the previous result. The credit methods share
 * the balance stored by setCreditoDisponivel, and corrigeCredito uses getCreditoLiberado to cut
 * back item credit when released credit turns negative.
 */
package com.zenrelia.sfv.model;

import com.zenrelia.sfv.util.Round;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

public class Carrinho implements Serializable {

	public static final String KEY = "Carrinho";
	private static final long serialVersionUID = -2026803413502605868L;
	
	public static final int TIPO_NORMAL = 0;
	public static final int TIPO_COTACAO = 2;
	
	public static final int SITUACAO_UNDEFINED = 0;
	public static final int SITUACAO_PEDIDO = 1;
	public static final int SITUACAO_TROCA = 2;
	public static final int SITUACAO_BONIFICACAO = 3;
	
	/**
	 * Indexed by the SITUACAO_ constants 0 to 3 and holds the same labels getNomeSituacao returns
	 * for them.
	 */
	public static final String[] SITUACAO_AS_STRING = {"Indefinido", "Pedido", "Troca", "Bonificação"};
	
	public static final String PORTADOR_UNDEFINED = "undefined";
	public static final String PORTADOR_DINHEIRO = "Dinheiro";
	public static final String PORTADOR_BOLETO = "Boleto";
	public static final String PORTADOR_CARTAO = "Cartao";
	public static final String PORTADOR_DEPOSITO = "Deposito";
	public static final String PORTADOR_CHEQUE = "Cheque";
	public static final String PORTADOR_OUTROS = "Outros";
	
	private ArrayList<ProdutoCarrinho> produtos;
	private Cliente cliente;
	private Distribuidor distribuidor;
	private Vendedor vendedor;
	private String observacao;
	private int tabela;
	private int situacao;
	private double desconto;
	private double descontoFidelidade;
	private double somaPeso1;
	private double somaPeso2;
	private Date dataEntrega;
	private String portador;
	private Prazopagamento prazo_pagamento;
	private Date dataPedido;
	private int tipo;
	private Long id;
	private Long idCotacao;
	private Responsaveltecnico responsavelTecnico;
	/**
	 * Balance set by setCreditoDisponivel; calculaCreditoLiberado caps released credit at it, and
	 * getCreditoDisponivel subtracts the credit already applied to items.
	 */
	private float creditoDisponivel;
	
	public Carrinho() {
		this.setId(0l);
		this.setIdCotacao(0l);
		this.setProdutos(new ArrayList<ProdutoCarrinho>());
		this.setSituacao(SITUACAO_UNDEFINED);
		this.setPortador(Carrinho.PORTADOR_UNDEFINED);
		this.setDesconto(0);
		this.setDescontoFidelidade(0);
		this.setSomaPeso1(0);
		this.setSomaPeso2(0);
		this.setObservacao("");
		// The payment term starts null, so getTotalValorLiquido throws NullPointerException until
		// one is set.
		this.setPrazoPagamento(null);
		this.setDataEntrega(new Date());
		this.setTipo(TIPO_NORMAL);
		this.setCreditoDisponivel(0f, 0f);
	}
	
	public ArrayList<ProdutoCarrinho> getProdutos() {
		return produtos;
	}

	public void setProdutos(ArrayList<ProdutoCarrinho> produtos) {
		this.produtos = produtos;
	}
	
	public void addProduto (ProdutoCarrinho pc) {
		produtos.add(pc);
	}
	
	public void removeProduto (ProdutoCarrinho pc) {
		produtos.remove(pc);
	}
	
	public void alteraProduto (ProdutoCarrinho produto, ProdutoCarrinho produto_atualizado) {
		// indexOf relies on ProdutoCarrinho.equals; if the old item is absent it returns -1 and
		// set throws IndexOutOfBoundsException.
		produtos.set(produtos.indexOf(produto), produto_atualizado);
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
	
	public Distribuidor getDistribuidor() {
		return distribuidor;
	}

	public void setDistribuidor(Distribuidor distribuidor) {
		this.distribuidor = distribuidor;
	}

	public Vendedor getVendedor() {
		return vendedor;
	}

	public void setVendedor(Vendedor vendedor) {
		this.vendedor = vendedor;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}
	
	public int getTabela() {
		return tabela;
	}

	public void setTabela(int tabela) {
		this.tabela = tabela;
	}

	public double getTotalValor() {
		double total_valor = 0;
		for (ProdutoCarrinho pc : getProdutos()) {
			// Sum before any cart, loyalty or payment-term discount; an empty cart gives 0.
			total_valor += pc.getTotalLiquido(getVendedor().getTipoPreco(), getDistribuidor().getDescontoPorcentagemValor(), getVendedor().getTipoCredito());
		}
		return total_valor;
	}
	
	public double getTotalPeso() {
		double total_peso = 0;
		for (ProdutoCarrinho pc : getProdutos()) {
			total_peso += pc.getPesoLiquido();
		}
		return total_peso;
	}
	
	public double getSomaPeso1() {
		return somaPeso1;
	}

	public void setSomaPeso1(double somaPeso1) {
		this.somaPeso1 = somaPeso1;
	}

	public double getSomaPeso2() {
		return somaPeso2;
	}

	public void setSomaPeso2(double somaPeso2) {
		this.somaPeso2 = somaPeso2;
	}

	public double getTotalValorBonificado() {
		double total_valor = 0;
		for (ProdutoCarrinho pc : getProdutos()) {
			total_valor += pc.getTotalBrutoBonificados();
		}
		return total_valor;
	}
	
	//Aplica o desconto do PrazoPagamento no TotalValorLiquido
	public double getTotalValorLiquido() {
		// Example: a subtotal of 855 with a 2% term discount gives 855 - 17.1 = 837.9.
		return getSubtotalValorLiquido() - getSubtotalValorLiquido() * getPrazoPagamento().getDesconto() / 100;
	}
	
	//Aplica o desconto Normal, mais o desconto de fidelidade no TotalValorLiquido
	public double getSubtotalValorLiquido() {
		// Discounts compound: a total of 1000 with desconto 10 gives 900, then fidelity 5 takes 5%
		// of 900, giving 855, not 1000 less 15%.
		double subtotal = getTotalValor() - (getTotalValor() * getDesconto() / 100);
		return subtotal - (getDescontoFidelidade() * subtotal / 100);
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}
	
	public double getDescontoFidelidade() {
		return descontoFidelidade;
	}

	public void setDescontoFidelidade(double descontoFidelidade) {
		this.descontoFidelidade = descontoFidelidade;
	}

	public Date getDataEntrega() {
		return dataEntrega;
	}

	public void setDataEntrega(Date dataEntrega) {
		this.dataEntrega = dataEntrega;
	}
	
	public String getPortador() {
		return portador;
	}

	public void setPortador(String portador) {
		this.portador = portador;
	}

	public Prazopagamento getPrazoPagamento() {
		return prazo_pagamento;
	}

	public void setPrazoPagamento(Prazopagamento prazo_pagamento) {
		this.prazo_pagamento = prazo_pagamento;
	}
	
	public String getNomeSituacao () {
		String s = null;
		// A quotation is labelled Cotação whatever its situacao; an unknown situacao falls through
		// the switch and returns null.
		if (tipo == Carrinho.TIPO_COTACAO) {
			s = "Cotação";
		} else {
			switch (this.getSituacao()) {
				case SITUACAO_UNDEFINED: s = "Indefinido"; break;
				case SITUACAO_PEDIDO: s = "Pedido"; break;
				case SITUACAO_TROCA: s = "Troca"; break;
				case SITUACAO_BONIFICACAO: s = "Bonificação"; break;
			}
		}
		return s;
	}

	public Date getDataPedido() {
		return dataPedido;
	}

	public void setDataPedido(Date dataPedido) {
		this.dataPedido = dataPedido;
	}
	
	// Calculation in percentage points (e.g: 3,45%)
	public double getComissaoVendedor() {
		double comissao = 0;
		for (ProdutoCarrinho p : produtos) {
			// The string getTabela returns for the item's table and index 3 is parsed as a percent
			// of the item's net total and rounded to cents; a non-numeric value throws
			// NumberFormatException.
			comissao += Round.rDouble((Double.parseDouble(p.getProduto().getTabela(p.getTabela(), 3)) * p.getTotalLiquido(getVendedor().getTipoPreco(), getDistribuidor().getDescontoPorcentagemValor(), getVendedor().getTipoCredito()) / 100), 2);
		}
		if (this.getTotalValor() == 0) {
			return 0;
		}
		// The result is a percentage of the cart total: items of 200 at 5% and 300 at 2% give 10 +
		// 6 = 16, and 16 / 500 * 100 = 3.2. The zero check avoids dividing by a zero total.
		return (Round.rDouble(comissao, 2) / this.getTotalValor()) * 100;
	}
	
	public int verificaTabela(){
		double peso = this.getTotalPeso();
		// Thresholds are tested from fxp4 down and any zero threshold is skipped. Example: fxp1
		// 100, fxp2 500, fxp3 0, fxp4 1000 and weight 600 give 2; weight 50 gives 0.
		if (peso >= this.getDistribuidor().getFxp4() && this.getDistribuidor().getFxp4() != 0) {
			return 4;
		} else if (peso >= this.getDistribuidor().getFxp3() && this.getDistribuidor().getFxp3() != 0) {
			return 3;
		} else if (peso >= this.getDistribuidor().getFxp2() && this.getDistribuidor().getFxp2() != 0) {
			return 2;
		} else if (peso >= this.getDistribuidor().getFxp1() && this.getDistribuidor().getFxp1() != 0) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public void atualizaTabelaProdutos (int tabela) {
		for (ProdutoCarrinho pc : produtos) {
			// Changes only the items' table; the cart's own tabela field is left as it is.
			pc.setTabela(tabela);
		}
	}

	public Responsaveltecnico getResponsavelTecnico() {
		return responsavelTecnico;
	}

	public void setResponsavelTecnico(Responsaveltecnico responsavelTecnico) {
		this.responsavelTecnico = responsavelTecnico;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public Long getIdCotacao() {
		return idCotacao;
	}
	
	public void setIdCotacao(Long idCotacao) {
		this.idCotacao = idCotacao;
	}

	public float calculaAcrescimo () {
		float acrescimo = 0;
		for (ProdutoCarrinho pc : produtos) {
			acrescimo += pc.getAcrescimo() * pc.getQuantidade();
		}
		return acrescimo;
	}
	
	public void setCreditoDisponivel (float creditoInicial, float creditoUtilizado) {
		// Only the difference is stored, so the two inputs cannot be read back later.
		this.creditoDisponivel = creditoInicial - creditoUtilizado;
	}
	
	public float getCreditoDisponivel (ProdutoCarrinho ignore) {
		// Items whose product id matches ignore are left out of the applied credit, so the caller
		// sees the balance as if that item had none; null ignores nothing.
		return this.creditoDisponivel - getDescontoCreditoAplicado(ignore);
	}
	
	public float getCreditoLiberado (float creditoLiberado, ProdutoCarrinho pcExclude) {
		// Starts from the capped released credit, then subtracts the bonified value of each item
		// that has bonified units and whose product has no own bonus, except pcExclude's product;
		// a negative result means more credit is used than released.
		creditoLiberado = calculaCreditoLiberado(creditoLiberado);
		for (ProdutoCarrinho pc : produtos) {
			if (pc.getQuantidadeBonificados() > 0 && pc.getProduto().getBonificacao1() == 0 && pc.getProduto().getBonificacao2() == 0) { // produtos com bonificacao propria nao consomem credito
				if (pcExclude == null || pc.getProduto().getId() != pcExclude.getProduto().getId()) {
					creditoLiberado -= pc.getTotalLiquidoBonificado(vendedor.getTipoPreco(), distribuidor.getDescontoPorcentagemValor(), vendedor.getTipoCredito());
				}
			}
		}
		return creditoLiberado;
	}
	
	public float calculaCreditoLiberado (float creditoLiberado) {
		for (ProdutoCarrinho pc : produtos) {
			creditoLiberado += Round.rDouble(pc.getTotalLiquido(vendedor.getTipoPreco(), distribuidor.getDescontoPorcentagemValor(), vendedor.getTipoCredito()) * (vendedor.getPorcentagemCredito() / 100f), 2);
		}
		// The cap applies to the starting amount too. Example: start 0 and item totals 100 and 50
		// at a 10% credit rate give 10 + 5 = 15; with creditoDisponivel 12 the result is 12.
		return (creditoLiberado > creditoDisponivel) ? creditoDisponivel : creditoLiberado;
	}
	
	public float getDescontoCreditoAplicado (ProdutoCarrinho ignore) {
		float descontoCreditoAplicado = 0;
		for (ProdutoCarrinho pc : produtos) {
			if (ignore == null || ignore.getProduto().getId() != pc.getProduto().getId()) {
				descontoCreditoAplicado += pc.getDescontoCredito();
			}
		}
		return descontoCreditoAplicado;
	}

	public boolean podeUsarCredito () {
		// Credit is allowed only for an order or a bonus cart of normal type; quotations never
		// qualify.
		return (this.situacao == Carrinho.SITUACAO_PEDIDO || this.situacao == Carrinho.SITUACAO_BONIFICACAO) && this.tipo == Carrinho.TIPO_NORMAL;
	}
	
	// Reduz o credito aplicado nos produtos ate que o credito liberado deixe de ser negativo
	public void corrigeCredito () {
		float CREDITO_LIBERADO = getCreditoLiberado(0f, null);
		if (CREDITO_LIBERADO < 0) {
			// A ListIterator is used because items are removed while the list is walked; items are
			// visited in list order, and the loop stops once released credit is no longer
			// negative.
			ListIterator<ProdutoCarrinho> iter = produtos.listIterator();
			while (iter.hasNext() && CREDITO_LIBERADO < 0) {
				ProdutoCarrinho pc = iter.next();
				if (CREDITO_LIBERADO < 0) {
					// Credit type 2 is corrected by trimming bonified units. Example: released
					// -30, item credit 50, unit net price 8: released becomes 20, 50 exceeds 20,
					// so the units become (int)(20 / 8) = 2 and the credit becomes 16.
					if (getVendedor().getTipoCredito() == 2 && pc.getProduto().getBonificacao1() == 0 && pc.getProduto().getBonificacao2() == 0 && pc.getDescontoCredito() > 0) { 
						CREDITO_LIBERADO += pc.getDescontoCredito();
						if (CREDITO_LIBERADO <= 0) {
							// If giving back all of this item's credit still leaves the balance at
							// or below zero, an item with a positive quantidade loses only its
							// bonified units and credit; otherwise the item is removed.
							if (pc.getQuantidade() > 0) {
								pc.setQuantidadeBonificados(0);
								pc.setDescontoCredito(0);
							} else {
								iter.remove();
							}
						} else if (pc.getDescontoCredito() > CREDITO_LIBERADO) {
							int novaQuantidade = (int) (CREDITO_LIBERADO / pc.getUnitarioLiquido(getVendedor().getTipoPreco(), getDistribuidor().getDescontoPorcentagemValor(), getVendedor().getTipoCredito()));
							// A remaining credit below one unit's net price truncates to 0 units,
							// and the item is removed.
							if (novaQuantidade <= 0) {
								iter.remove();
							} else {
								pc.setQuantidadeBonificados(novaQuantidade);
								pc.setDescontoCredito((float) (pc.getUnitarioLiquido(getVendedor().getTipoPreco(), getDistribuidor().getDescontoPorcentagemValor(), getVendedor().getTipoCredito()) * novaQuantidade));
							}
						}
					} else if (getVendedor().getTipoCredito() == 1 && pc.getDescontoCredito() > 0) {
						// Credit type 1 lowers the item's credit amount instead: released -30 with
						// item credit 50 gives 20, and the item's credit becomes 20.
						CREDITO_LIBERADO += pc.getDescontoCredito();
						if (CREDITO_LIBERADO <= 0) {
							pc.setDescontoCredito(0);
						} else if (pc.getDescontoCredito() > CREDITO_LIBERADO) {
							pc.setDescontoCredito(CREDITO_LIBERADO);
						}
					}
				}
			}
		}
	}
	
	// Subtotal valor liquido, exceto o item passado, com desconto e fidelidade aplicados
	public double getSubtotalValorLiquidoWithException(ProdutoCarrinho pc) {
		// Same discount chain as getSubtotalValorLiquido, applied to the total without the given
		// item.
		double subtotal = getTotalValorWithException(pc) - getTotalValorWithException(pc) * getDesconto() / 100;
		return subtotal - getDescontoFidelidade() * subtotal / 100;
    }

	// Faz a soma dos itens EXCETO PELO ITEM PASSADO COMO PARAMETRO
	public double getTotalValorWithException(ProdutoCarrinho produtoCarrinho) {
		double total_valor = 0;
		for (ProdutoCarrinho pc : getProdutos()) {
			// Items are matched by product codigo with equals, so every item of the same product
			// is left out, and the passed item's product code must not be null.
			if (!produtoCarrinho.getProduto().getCodigo().equals(pc.getProduto().getCodigo()))
				total_valor += pc.getTotalLiquido(getVendedor().getTipoPreco(), getDistribuidor().getDescontoPorcentagemValor(), getVendedor().getTipoCredito());
		}
		return total_valor;
    }
	
}
