/*
 * Holds one product's catalogue data as a serializable bean, with ten lettered price tables (A to
 * J) and six quantity tiers (A to F) kept as numeric text and parsed only when a price, discount
 * or bonus is asked for. getTabela and setTabela reach the table fields by an index from 0 to 9
 * and a TABELA_* kind code. getValor picks the promotional or the regular price of one table,
 * while getDescontoPorQuantidade and getBonificacaoPorQuantidade scan the tiers from F down to A.
 * Two flags shape those results: usePromocaoSeExistir lets getValor return a positive promotion,
 * and bloqueiaDescontoQuantidade, true by default, forces the tier discount to 0. Because parsing
 * is deferred, these calls throw if a string they read is null or not a number, so the relevant
 * fields must be filled before use.
 */
package com.zenrelia.sfv.model;

import java.io.Serializable;
import java.util.Date;

public class Produto implements Serializable {

	/**
	 * Fixed stream id for Java serialization; changing it makes objects written under the old id
	 * fail to load into this class.
	 */
	private static final long serialVersionUID = 8581413683539545860L;

	/**
	 * These three are public, static and not final, so any code can reassign them; the mix field
	 * itself is a String and this class never compares it with them.
	 */
	public static int MIX_NENHUM = 1;
	public static int MIX_LINHA = 2;
	public static int MIX_CALCULO = 3;

	/**
	 * Kind codes for the tipo argument of getTabela and setTabela; TABELA_LETRA asks getTabela for
	 * the table's letter instead of a stored value.
	 */
	public static final int TABELA_VALOR = 0;
	public static final String KEY = "Produto";
	public static final int TABELA_PROMOCAO = 1;
	public static final int TABELA_DESCONTO = 2;
	public static final int TABELA_COMISSAO = 3;
	public static final int TABELA_LETRA = 4;
	/**
	 * Codes 1 to 4 named for control categories; no method in this class checks controlado against
	 * them.
	 */
	public static final int PRODUTO_NAO_CONTROLADO = 1;
	public static final int PRODUTO_CONTROLADO_VETERINARIO = 2;
	public static final int PRODUTO_CONTROLADO_HUMANA = 3;
	public static final int PRODUTO_CONTROLADO_VETERINARIO_HUMANA = 4;

	private int id;
	private String cnpj_distri;
	private String nome;
	private String codigo;
	private String codigo_de_barra;
	private int saldo;
	private String descricao;
	private String mensagem;
	private float peso;
	private String cod_frabricante;
	private String nome_fabricante;
	private String unidade;
	private String embalagem;
	private int controlado;
	private String mix;
	private String divisao;
	private int qtd_prod_controlado;
	/**
	 * Filled only from an int through setBloqueiaProduto, and false on a new object until that
	 * setter is called.
	 */
	private boolean bloqueia_produto;
	/**
	 * Read by getValor: when false, the regular table price is returned even if a positive
	 * promotion is stored. It defaults to true.
	 */
	private boolean usePromocaoSeExistir = true;
	/**
	 * Defaults to true, so getDescontoPorQuantidade returns 0 until
	 * bloqueiaDescontoQuantidade(false) is called.
	 */
	private boolean bloqueiaDescontoQuantidade = true;

	private Date validade;

	/**
	 * Ten tables, A to J, each with four numeric-text fields. getValor parses valor and promocao
	 * with Double.parseDouble, so for any table it is asked about, both must hold decimal text
	 * such as "12.50" and never null.
	 */
	private String valor_tabela_a;
	private String promocao_tabela_a;
	private String desconto_tabela_a;
	private String comissao_tabela_a;
	private String valor_tabela_b;
	private String promocao_tabela_b;
	private String desconto_tabela_b;
	private String comissao_tabela_b;
	private String valor_tabela_c;
	private String promocao_tabela_c;
	private String desconto_tabela_c;
	private String comissao_tabela_c;
	private String valor_tabela_d;
	private String promocao_tabela_d;
	private String desconto_tabela_d;
	private String comissao_tabela_d;
	private String valor_tabela_e;
	private String promocao_tabela_e;
	private String desconto_tabela_e;
	private String comissao_tabela_e;
	private String valor_tabela_f;
	private String promocao_tabela_f;
	private String desconto_tabela_f;
	private String comissao_tabela_f;
	private String valor_tabela_g;
	private String promocao_tabela_g;
	private String desconto_tabela_g;
	private String comissao_tabela_g;
	private String valor_tabela_h;
	private String promocao_tabela_h;
	private String desconto_tabela_h;
	private String comissao_tabela_h;
	private String valor_tabela_i;
	private String promocao_tabela_i;
	private String desconto_tabela_i;
	private String comissao_tabela_i;
	private String valor_tabela_j;
	private String promocao_tabela_j;
	private String desconto_tabela_j;
	private String comissao_tabela_j;

	/**
	 * Six quantity tiers. faixa_x is the minimum quantity as integer text, and desconto_x is the
	 * discount returned when that tier is chosen. Faixa values go through Integer.parseInt, so
	 * text like "10.0" throws.
	 */
	private String faixa_a;
	private String desconto_a;
	private String faixa_b;
	private String desconto_b;
	private String faixa_c;
	private String desconto_c;
	private String faixa_d;
	private String desconto_d;
	private String faixa_e;
	private String desconto_e;
	private String faixa_f;
	private String desconto_f;

	/**
	 * Bonus per tier, paired by letter with faixa_a to faixa_f and parsed as integers, so all six
	 * need integer text before hasBonificacaoPorQuantidade or getAvalibleBonificacao's tier
	 * fallback runs.
	 */
	private String bonificacaoA;
	private String bonificacaoB;
	private String bonificacaoC;
	private String bonificacaoD;
	private String bonificacaoE;
	private String bonificacaoF;

	/**
	 * Fixed-ratio bonus: when both are nonzero, getAvalibleBonificacao grants bonificacao_2 units
	 * for every whole bonificacao_1 ordered and ignores the tiers.
	 */
	private int bonificacao_1;
	private int bonificacao_2;
	
	
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCnpjDistri() {
		return cnpj_distri;
	}

	public void setCnpjDistri(String cnpj_distri) {
		this.cnpj_distri = cnpj_distri;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public int getSaldo() {
		return saldo;
	}

	public void setSaldo(int saldo) {
		this.saldo = saldo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public float getPeso() {
		return peso;
	}

	public void setPeso(float peso) {
		this.peso = peso;
	}

	public String getCodFrabricante() {
		return cod_frabricante;
	}

	public void setCodFrabricante(String cod_frabricante) {
		this.cod_frabricante = cod_frabricante;
	}

	public String getNomeFabricante() {
		return nome_fabricante;
	}

	public void setNomeFabricante(String nome_fabricante) {
		this.nome_fabricante = nome_fabricante;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public String getEmbalagem() {
		return embalagem;
	}

	public void setEmbalagem(String embalagem) {
		this.embalagem = embalagem;
	}

	public int getControlado() {
		return controlado;
	}

	public void setControlado(int controlado) {
		this.controlado = controlado;
	}

	public String getMix() {
		return mix;
	}

	public void setMix(String mix) {
		this.mix = mix;
	}

	public String getDivisao() {
		return divisao;
	}

	public void setDivisao(String divisao) {
		this.divisao = divisao;
	}

	public String getCodigoBarra() {
		return codigo_de_barra;
	}

	public void setCodigoBarra(String codigo_de_barra) {
		this.codigo_de_barra = codigo_de_barra;
	}

	public int getBonificacao1() {
		return bonificacao_1;
	}

	public void setBonificacao1(int bonificacao_1) {
		this.bonificacao_1 = bonificacao_1;
	}

	public int getBonificacao2() {
		return bonificacao_2;
	}

	public void setBonificacao2(int bonificacao_2) {
		this.bonificacao_2 = bonificacao_2;
	}

	/**
	 * Returns a boolean while its setter takes an int, so the two do not form a matched property
	 * pair.
	 */
	public boolean getBloqueiaProduto() {
		return bloqueia_produto;
	}

	// A value of 1 means the product is not blocked; any other value blocks it.
	public void setBloqueiaProduto(int bloqueia_produto) {
		if (bloqueia_produto == 1)
			this.bloqueia_produto = false;
		else
			this.bloqueia_produto = true;
	}

	public int getQtdProdControlado() {
		return qtd_prod_controlado;
	}

	public void setQtdProdControlado(int qtd_prod_controlado) {
		this.qtd_prod_controlado = qtd_prod_controlado;
	}

	/**
	 * These per-table accessors reach the same fields that getTabela and setTabela reach by index,
	 * so a value set either way is seen by both and by getValor.
	 */
	public String getDescontoTabelaA() {
		return desconto_tabela_a;
	}

	public void setDescontoTabelaA(String desconto_tabela_a) {
		this.desconto_tabela_a = desconto_tabela_a;
	}

	public String getComissaoTabelaA() {
		return comissao_tabela_a;
	}

	public void setComissaoTabelaA(String comissao_tabela_a) {
		this.comissao_tabela_a = comissao_tabela_a;
	}

	public String getDescontoTabelaB() {
		return desconto_tabela_b;
	}

	public void setDescontoTabelaB(String desconto_tabela_b) {
		this.desconto_tabela_b = desconto_tabela_b;
	}

	public String getComissaoTabelaB() {
		return comissao_tabela_b;
	}

	public void setComissaoTabelaB(String comissao_tabela_b) {
		this.comissao_tabela_b = comissao_tabela_b;
	}

	public String getDescontoTabelaC() {
		return desconto_tabela_c;
	}

	public void setDescontoTabelaC(String desconto_tabela_c) {
		this.desconto_tabela_c = desconto_tabela_c;
	}

	public String getComissaoTabelaC() {
		return comissao_tabela_c;
	}

	public void setComissaoTabelaC(String comissao_tabela_c) {
		this.comissao_tabela_c = comissao_tabela_c;
	}

	public String getDescontoTabelaD() {
		return desconto_tabela_d;
	}

	public void setDescontoTabelaD(String desconto_tabela_d) {
		this.desconto_tabela_d = desconto_tabela_d;
	}

	public String getComissaoTabelaD() {
		return comissao_tabela_d;
	}

	public void setComissaoTabelaD(String comissao_tabela_d) {
		this.comissao_tabela_d = comissao_tabela_d;
	}

	public String getDescontoTabelaE() {
		return desconto_tabela_e;
	}

	public void setDescontoTabelaE(String desconto_tabela_e) {
		this.desconto_tabela_e = desconto_tabela_e;
	}

	public String getComissaoTabelaE() {
		return comissao_tabela_e;
	}

	public void setComissaoTabelaE(String comissao_tabela_e) {
		this.comissao_tabela_e = comissao_tabela_e;
	}

	public String getDescontoTabelaF() {
		return desconto_tabela_f;
	}

	public void setDescontoTabelaF(String desconto_tabela_f) {
		this.desconto_tabela_f = desconto_tabela_f;
	}

	public String getComissaoTabelaF() {
		return comissao_tabela_f;
	}

	public void setComissaoTabelaF(String comissao_tabela_f) {
		this.comissao_tabela_f = comissao_tabela_f;
	}

	public String getDescontoTabelaG() {
		return desconto_tabela_g;
	}

	public void setDescontoTabelaG(String desconto_tabela_g) {
		this.desconto_tabela_g = desconto_tabela_g;
	}

	public String getComissaoTabelaG() {
		return comissao_tabela_g;
	}

	public void setComissaoTabelaG(String comissao_tabela_g) {
		this.comissao_tabela_g = comissao_tabela_g;
	}

	public String getDescontoTabelaH() {
		return desconto_tabela_h;
	}

	public void setDescontoTabelaH(String desconto_tabela_h) {
		this.desconto_tabela_h = desconto_tabela_h;
	}

	public String getComissaoTabelaH() {
		return comissao_tabela_h;
	}

	public void setComissaoTabelaH(String comissao_tabela_h) {
		this.comissao_tabela_h = comissao_tabela_h;
	}

	public String getDescontoTabelaI() {
		return desconto_tabela_i;
	}

	public void setDescontoTabelaI(String desconto_tabela_i) {
		this.desconto_tabela_i = desconto_tabela_i;
	}

	public String getComissaoTabelaI() {
		return comissao_tabela_i;
	}

	public void setComissaoTabelaI(String comissao_tabela_i) {
		this.comissao_tabela_i = comissao_tabela_i;
	}

	public String getDescontoTabelaJ() {
		return desconto_tabela_j;
	}

	public void setDescontoTabelaJ(String desconto_tabela_j) {
		this.desconto_tabela_j = desconto_tabela_j;
	}

	public String getComissaoTabelaJ() {
		return comissao_tabela_j;
	}

	public void setComissaoTabelaJ(String comissao_tabela_j) {
		this.comissao_tabela_j = comissao_tabela_j;
	}

	public String getFaixaA() {
		return faixa_a;
	}

	public void setFaixaA(String faixa_a) {
		this.faixa_a = faixa_a;
	}

	public String getDescontoA() {
		return desconto_a;
	}

	public void setDescontoA(String desconto_a) {
		this.desconto_a = desconto_a;
	}

	public String getFaixaB() {
		return faixa_b;
	}

	public void setFaixaB(String faixa_b) {
		this.faixa_b = faixa_b;
	}

	public String getDescontoB() {
		return desconto_b;
	}

	public void setDescontoB(String desconto_b) {
		this.desconto_b = desconto_b;
	}

	public String getFaixaC() {
		return faixa_c;
	}

	public void setFaixaC(String faixa_c) {
		this.faixa_c = faixa_c;
	}

	public String getDescontoC() {
		return desconto_c;
	}

	public void setDescontoC(String desconto_c) {
		this.desconto_c = desconto_c;
	}

	public String getFaixaD() {
		return faixa_d;
	}

	public void setFaixaD(String faixa_d) {
		this.faixa_d = faixa_d;
	}

	public String getDescontoD() {
		return desconto_d;
	}

	public void setDescontoD(String desconto_d) {
		this.desconto_d = desconto_d;
	}

	public String getFaixaE() {
		return faixa_e;
	}

	public void setFaixaE(String faixa_e) {
		this.faixa_e = faixa_e;
	}

	public String getDescontoE() {
		return desconto_e;
	}

	public void setDescontoE(String desconto_e) {
		this.desconto_e = desconto_e;
	}

	public String getFaixaF() {
		return faixa_f;
	}

	public void setFaixaF(String faixa_f) {
		this.faixa_f = faixa_f;
	}

	public String getDescontoF() {
		return desconto_f;
	}

	public void setDescontoF(String desconto_f) {
		this.desconto_f = desconto_f;
	}

	public String getBonificacaoF() {
		return bonificacaoF;
	}

	public void setBonificacaoF(String bonificacaoF) {
		this.bonificacaoF = bonificacaoF;
	}

	public String getBonificacaoE() {
		return bonificacaoE;
	}

	public void setBonificacaoE(String bonificacaoE) {
		this.bonificacaoE = bonificacaoE;
	}

	public String getBonificacaoD() {
		return bonificacaoD;
	}

	public void setBonificacaoD(String bonificacaoD) {
		this.bonificacaoD = bonificacaoD;
	}

	public String getBonificacaoC() {
		return bonificacaoC;
	}

	public void setBonificacaoC(String bonificacaoC) {
		this.bonificacaoC = bonificacaoC;
	}

	public String getBonificacaoB() {
		return bonificacaoB;
	}

	public void setBonificacaoB(String bonificacaoB) {
		this.bonificacaoB = bonificacaoB;
	}

	public String getBonificacaoA() {
		return bonificacaoA;
	}

	public void setBonificacaoA(String bonificacaoA) {
		this.bonificacaoA = bonificacaoA;
	}

	public String getValorTabelaA() {
		return valor_tabela_a;
	}

	public void setValorTabelaA(String valor_tabela_a) {
		this.valor_tabela_a = valor_tabela_a;
	}

	public String getPromocaoTabelaA() {
		return promocao_tabela_a;
	}

	public void setPromocaoTabelaA(String promocao_tabela_a) {
		this.promocao_tabela_a = promocao_tabela_a;
	}

	public String getValorTabelaB() {
		return valor_tabela_b;
	}

	public void setValorTabelaB(String valor_tabela_b) {
		this.valor_tabela_b = valor_tabela_b;
	}

	public String getPromocaoTabelaB() {
		return promocao_tabela_b;
	}

	public void setPromocaoTabelaB(String promocao_tabela_b) {
		this.promocao_tabela_b = promocao_tabela_b;
	}

	public String getValorTabelaC() {
		return valor_tabela_c;
	}

	public void setValorTabelaC(String valor_tabela_c) {
		this.valor_tabela_c = valor_tabela_c;
	}

	public String getPromocaoTabelaC() {
		return promocao_tabela_c;
	}

	public void setPromocaoTabelaC(String promocao_tabela_c) {
		this.promocao_tabela_c = promocao_tabela_c;
	}

	public String getValorTabelaD() {
		return valor_tabela_d;
	}

	public void setValorTabelaD(String valor_tabela_d) {
		this.valor_tabela_d = valor_tabela_d;
	}

	public String getPromocaoTabelaD() {
		return promocao_tabela_d;
	}

	public void setPromocaoTabelaD(String promocao_tabela_d) {
		this.promocao_tabela_d = promocao_tabela_d;
	}

	public String getValorTabelaE() {
		return valor_tabela_e;
	}

	public void setValorTabelaE(String valor_tabela_e) {
		this.valor_tabela_e = valor_tabela_e;
	}

	public String getPromocaoTabelaE() {
		return promocao_tabela_e;
	}

	public void setPromocaoTabelaE(String promocao_tabela_e) {
		this.promocao_tabela_e = promocao_tabela_e;
	}

	public String getValorTabelaF() {
		return valor_tabela_f;
	}

	public void setValorTabelaF(String valor_tabela_f) {
		this.valor_tabela_f = valor_tabela_f;
	}

	public String getPromocaoTabelaF() {
		return promocao_tabela_f;
	}

	public void setPromocaoTabelaF(String promocao_tabela_f) {
		this.promocao_tabela_f = promocao_tabela_f;
	}

	public String getValorTabelaG() {
		return valor_tabela_g;
	}

	public void setValorTabelaG(String valor_tabela_g) {
		this.valor_tabela_g = valor_tabela_g;
	}

	public String getPromocaoTabelaG() {
		return promocao_tabela_g;
	}

	public void setPromocaoTabelaG(String promocao_tabela_g) {
		this.promocao_tabela_g = promocao_tabela_g;
	}

	public String getValorTabelaH() {
		return valor_tabela_h;
	}

	public void setValorTabelaH(String valor_tabela_h) {
		this.valor_tabela_h = valor_tabela_h;
	}

	public String getPromocaoTabelaH() {
		return promocao_tabela_h;
	}

	public void setPromocaoTabelaH(String promocao_tabela_h) {
		this.promocao_tabela_h = promocao_tabela_h;
	}

	public String getValorTabelaI() {
		return valor_tabela_i;
	}

	public void setValorTabelaI(String valor_tabela_i) {
		this.valor_tabela_i = valor_tabela_i;
	}

	public String getPromocaoTabelaI() {
		return promocao_tabela_i;
	}

	public void setPromocaoTabelaI(String promocao_tabela_i) {
		this.promocao_tabela_i = promocao_tabela_i;
	}

	public String getValorTabelaJ() {
		return valor_tabela_j;
	}

	public void setValorTabelaJ(String valor_tabela_j) {
		this.valor_tabela_j = valor_tabela_j;
	}

	public String getPromocaoTabelaJ() {
		return promocao_tabela_j;
	}

	public void setPromocaoTabelaJ(String promocao_tabela_j) {
		this.promocao_tabela_j = promocao_tabela_j;
	}
	
	
	/**
	 * The setter and getter use "Usa" while the field is usePromocaoSeExistir; the value decides
	 * whether getValor may return a promotion.
	 */
	public void setUsaPromocaoSeExistir(boolean bool) {
		usePromocaoSeExistir = bool;
	}

	public boolean isUsaPromocaoSeExistir() {
		return usePromocaoSeExistir;
	}

	

	/**
	 * The getter and setter share one name as overloads, with no get, set or is prefix, so tools
	 * that find properties by the JavaBeans naming pattern will not list this value.
	 */
	public boolean bloqueiaDescontoQuantidade() {
		return bloqueiaDescontoQuantidade;
	}

	public void bloqueiaDescontoQuantidade(boolean bloqueiaDescontoQuantidade) {
		this.bloqueiaDescontoQuantidade = bloqueiaDescontoQuantidade;
	}

	
	
	// An unknown tipo falls through to the next letter's checks and ends in null.
	public String getTabela(int letra,int tipo) {
		// letra 0 to 9 maps to tables A to J. For example, getTabela(2, TABELA_PROMOCAO) returns
		// promocao_tabela_c and getTabela(2, TABELA_LETRA) returns "C". Fields come back as
		// stored, so a table that was never set yields null.
		switch (letra) {
		case (0): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_a;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_a;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_a;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_a;
			else if(tipo==TABELA_LETRA)
				return "A";
			}
		case (1): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_b;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_b;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_b;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_b;
			else if(tipo==TABELA_LETRA)
				return "B";
			}
		case (2): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_c;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_c;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_c;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_c;
			else if(tipo==TABELA_LETRA)
				return "C";
			}
		case (3): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_d;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_d;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_d;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_d;
			else if(tipo==TABELA_LETRA)
				return "D";
			}
		case (4): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_e;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_e;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_e;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_e;
			else if(tipo==TABELA_LETRA)
				return "E";
			}
		case (5): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_f;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_f;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_f;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_f;
			else if(tipo==TABELA_LETRA)
				return "F";
			}
		case (6): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_g;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_g;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_g;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_g;
			else if(tipo==TABELA_LETRA)
				return "G";
			}
		case (7): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_h;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_h;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_h;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_h;
			else if(tipo==TABELA_LETRA)
				return "H";
			}
		case (8): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_i;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_i;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_i;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_i;
			else if(tipo==TABELA_LETRA)
				return "I";
			}
		case (9): {
			if(tipo==TABELA_VALOR)
				return valor_tabela_j;
			else if(tipo==TABELA_PROMOCAO)
				return promocao_tabela_j;
			else if(tipo==TABELA_DESCONTO)
				return desconto_tabela_j;
			else if(tipo==TABELA_COMISSAO)
				return comissao_tabela_j;
			else if(tipo==TABELA_LETRA)
				return "J";
			}
		// Reached directly for any letra outside 0 to 9, and also after an unmatched tipo has
		// fallen through case 9.
		default:
			return null;
		}
	}
	
	/**
	 * Writes only three kinds. TABELA_COMISSAO and TABELA_LETRA match no branch and leave the
	 * object unchanged, as does any letra outside 0 to 9; commission values are set through
	 * setComissaoTabelaA to J instead. For example, setTabela(0, TABELA_DESCONTO, "5") sets
	 * desconto_tabela_a.
	 */
	public void setTabela(int letra,int tipo,String valor) {
		switch (letra) {
		case (0): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_a = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_a = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_a = valor ;
			// The break at the end of each case stops the write from running into the next
			// letter's checks, whereas in getTabela each matched branch ends with a return.
			break;
			}
		case (1): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_b = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_b = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_b = valor ;
			break;
			}
		case (2): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_c = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_c = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_c = valor ;
			break;
			}
		case (3): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_d = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_d = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_d = valor ;
			break;
			}
		case (4): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_e = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_e = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_e = valor ;
			break;
			}
		case (5): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_f = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_f = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_f = valor ;
			break;
			}
		case (6): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_g = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_g = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_g = valor ;
			break;
			}
		case (7): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_h = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_h = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_h = valor ;
			break;
			}
		case (8): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_i = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_i = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_i = valor ;
			break;
			}
		case (9): {
			if(tipo==TABELA_VALOR)
				this.valor_tabela_j = valor ;
			else if(tipo==TABELA_PROMOCAO)
				this.promocao_tabela_j = valor  ;
			else if(tipo==TABELA_DESCONTO)
				this.desconto_tabela_j = valor ;
			break;
			}
		}
	}
	

	/**
	 * TABELA is a table index from 0 to 9 (A to J), not a TABELA_* kind code; any other index
	 * leaves valor at 0 and returns 0.
	 */
	public double getValor(final int TABELA) {
		double valor = 0;
		switch (TABELA) {
		case (0): {
			// In every case the promotion string is parsed first, even when usePromocaoSeExistir
			// is false, so it must hold numeric text for the call to succeed. A promotion of 0 or
			// less falls back to the regular value. Example: promocao "9.90" with valor "12.00"
			// gives 9.9 when the flag is on and 12.0 when it is off; promocao "0" gives 12.0
			// either way.
			valor = (Double.parseDouble(this.getPromocaoTabelaA())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaA())
					: Double.parseDouble(this.getValorTabelaA());
			break;
		}
		case (1):
			valor = (Double.parseDouble(this.getPromocaoTabelaB())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaB())
					: Double.parseDouble(this.getValorTabelaB());
			break;
		case (2):
			valor = (Double.parseDouble(this.getPromocaoTabelaC())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaC())
					: Double.parseDouble(this.getValorTabelaC());
			break;
		case (3):
			valor = (Double.parseDouble(this.getPromocaoTabelaD())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaD())
					: Double.parseDouble(this.getValorTabelaD());
			break;
		case (4):
			valor = (Double.parseDouble(this.getPromocaoTabelaE())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaE())
					: Double.parseDouble(this.getValorTabelaE());
			break;
		case (5):
			valor = (Double.parseDouble(this.getPromocaoTabelaF())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaF())
					: Double.parseDouble(this.getValorTabelaF());
			break;
		case (6):
			valor = (Double.parseDouble(this.getPromocaoTabelaG())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaG())
					: Double.parseDouble(this.getValorTabelaG());
			break;
		case (7):
			valor = (Double.parseDouble(this.getPromocaoTabelaH())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaH())
					: Double.parseDouble(this.getValorTabelaH());
			break;
		case (8):
			valor = (Double.parseDouble(this.getPromocaoTabelaI())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaI())
					: Double.parseDouble(this.getValorTabelaI());
			break;
		case (9):
			valor = (Double.parseDouble(this.getPromocaoTabelaJ())>0&&usePromocaoSeExistir) ? Double.parseDouble(this.getPromocaoTabelaJ())
					: Double.parseDouble(this.getValorTabelaJ());
			break;
		}
		return valor;
	}
	

	/**
	 * Sums the six tier bonuses as integers and answers true when the sum is above 0. A null or
	 * non-integer bonus throws before the sum is complete, and a negative bonus can cancel out a
	 * positive one.
	 */
	public boolean hasBonificacaoPorQuantidade() {
		
		return (Integer.parseInt(this.getBonificacaoA())
				+ Integer.parseInt(this.getBonificacaoB())
				+ Integer.parseInt(this.getBonificacaoC())
				+ Integer.parseInt(this.getBonificacaoD())
				+ Integer.parseInt(this.getBonificacaoE()) + Integer
				.parseInt(this.getBonificacaoF())) > 0 ? true : false;
	}

	public int getBonificacaoPorQuantidade(int QUANTIDADE) {
		  // Checks tiers from F down to A and returns the bonus of the first tier whose faixa is
		  // at most QUANTIDADE and whose bonus is nonzero, otherwise 0. Nothing checks that faixa
		  // rises from A to F, and a tier with faixa "0" and a nonzero bonus matches any quantity.
		  // Example: faixa A "10" with bonus "1", faixa B "20" with bonus "3", all others "0": 25
		  // units skip F to C for their zero bonus and get 3 from B, 12 units get 1, and 5 units
		  // get 0.
		  return (QUANTIDADE >= Integer.parseInt(this.getFaixaF())&&Integer.parseInt(this.getBonificacaoF())!=0) ? Integer
					.parseInt(this.getBonificacaoF())
					: (QUANTIDADE  >= Integer.parseInt(this.getFaixaE())&&Integer.parseInt(this.getBonificacaoE())!=0) ? Integer
							.parseInt(this.getBonificacaoE())
							: (QUANTIDADE  >= Integer.parseInt(this.getFaixaD())&&Integer.parseInt(this.getBonificacaoD())!=0) ? Integer
									.parseInt(this.getBonificacaoD())
									: (QUANTIDADE  >= Integer
											.parseInt(this.getFaixaC())&&Integer.parseInt(this.getBonificacaoC())!=0) ? Integer
											.parseInt(this.getBonificacaoC())
											: (QUANTIDADE  >= Integer
													.parseInt(this
															.getFaixaB())&&Integer.parseInt(this.getBonificacaoB())!=0) ? Integer
													.parseInt(this
															.getBonificacaoB())
													: (QUANTIDADE  >= Integer
															.parseInt(this
																	.getFaixaA())&&Integer.parseInt(this.getBonificacaoA())!=0) ? Integer
															.parseInt(this
																	.getBonificacaoA())
															: 0;
		
		
	}

	public boolean hasDescontoPorQuantidade() {
	
			// True when the six faixa values add up to more than 0. It reads only the faixa
			// strings and ignores bloqueiaDescontoQuantidade, so it can be true while
			// getDescontoPorQuantidade returns 0.
			return (Integer.parseInt(this.getFaixaA())
					+ Integer.parseInt(this.getFaixaB())
					+ Integer.parseInt(this.getFaixaC())
					+ Integer.parseInt(this.getFaixaD())
					+ Integer.parseInt(this.getFaixaE()) + Integer.parseInt(this
					.getFaixaF())) > 0 ? true : false;
	}
	
	/**
	 * Scans tiers from F down to A; the first tier with a nonzero faixa no greater than QUANTIDADE
	 * yields its desconto, parsed as a double. Unlike the bonus scan, the zero test here is on
	 * faixa, so a tier with faixa "0" never matches. Example: faixa C "50" with desconto C "5.0",
	 * faixa A "10" with desconto A "2.5", all others "0": 60 units give 5.0, 12 units give 2.5,
	 * and 5 units give 0. Only the chosen tier's desconto string is parsed.
	 */
	public double getDescontoPorQuantidade(int QUANTIDADE) {
		// While the block flag is on, which is its default, no tier is read at all.
		if(!bloqueiaDescontoQuantidade)
				  	return (QUANTIDADE >= Integer.parseInt(this.getFaixaF())&&Integer.parseInt(this.getFaixaF())!=0) ? Double.parseDouble(this.getDescontoF()) :
					(QUANTIDADE  >= Integer.parseInt(this.getFaixaE())&&Integer.parseInt(this.getFaixaE())!=0) ? Double.parseDouble(this.getDescontoE()) :
							(QUANTIDADE  >= Integer.parseInt(this.getFaixaD())&&Integer.parseInt(this.getFaixaD())!=0) ? Double.parseDouble(this.getDescontoD()) :
											(QUANTIDADE >= Integer.parseInt(this.getFaixaC())&&Integer.parseInt(this.getFaixaC())!=0) ? Double.parseDouble(this.getDescontoC()) :
													(QUANTIDADE  >= Integer.parseInt(this.getFaixaB())&&Integer.parseInt(this.getFaixaB())!=0) ? Double.parseDouble(this.getDescontoB()) :
															(QUANTIDADE  >= Integer.parseInt(this.getFaixaA())&&Integer.parseInt(this.getFaixaA())!=0) ? Double.parseDouble(this.getDescontoA()) :
																	0;
	
		// Reached only when the flag blocks the discount, since the branch above returns in every
		// case.
		return 0;
	}

	/**
	 * The fixed ratio takes priority. With bonificacao_1 = 10 and bonificacao_2 = 1, 25 units give
	 * (25 / 10) * 1 = 2 through integer division, and 9 units give 0. Only when either ratio field
	 * is 0 does it fall back to the tier bonus, which needs all six bonus strings to parse; if no
	 * tier bonus exists either, it returns 0.
	 */
	public int getAvalibleBonificacao(final int quantidade) {
		if (this.getBonificacao1() != 0 && this.getBonificacao2() != 0)
			return (quantidade / this.getBonificacao1())
					* this.getBonificacao2();
		else if (this.hasBonificacaoPorQuantidade())
			return this.getBonificacaoPorQuantidade(quantidade);
		else
			return 0;
	}

	public Date getValidade() {
		return validade;
	}

	/**
	 * Keeps the caller's Date object itself, and the getter returns that same object, so changing
	 * it later also changes this product's value.
	 */
	public void setValidade(Date validade) {
		this.validade = validade;
	}

	
	

}
