/*
 * Holds, as static strings, the CREATE TABLE statements for the app's local database. The tables
 * cover customer, distributor and seller base data, pricing and payment terms, products, orders
 * and their items, titles, new customers, goals, order history, visits, access and settings.
 * Nothing here runs them; callers pass each string to whatever executes the schema. Every
 * statement uses IF NOT EXISTS, so running the set again leaves tables that already exist, and
 * their data, unchanged. Each table has an _id INTEGER PRIMARY KEY, which in SQLite is the row id
 * and is filled in automatically when inserted as null.
 */
package com.zenrelia.sfv.database;

/**
 * The fields are public and static, so they are read directly as Tabelas.tbl_x without creating an
 * instance.
 */
public class Tabelas {
		/**
		 * Because of IF NOT EXISTS, a column added to this list never reaches a database where the
		 * table already exists; that needs a separate ALTER TABLE. Under SQLite the (10,2) after
		 * FLOAT is ignored and the column gets REAL affinity, so values are not rounded to two
		 * places. TEXT columns such as credito and saldo keep what is written as text and compare
		 * as strings unless cast.
		 */
		public static String tbl_basedados_cliente = "CREATE TABLE IF NOT EXISTS tbl_basedados_cliente "
                + "(_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, cnpj_cpf_cliente TEXT, cod_cli TEXT, razao_social TEXT, nome_fantasia TEXT, endereco TEXT, "
                + "bairro TEXT , cidade TEXT, estado TEXT,  telefone TEXT, email TEXT , inscricao_estadual TEXT, contato1 TEXT, contato2 TEXT, robe1 TEXT,"
                + "robe2 TEXT,aniversario1 TEXT,aniversario2 TEXT,endereco_cobranca TEXT,bairro_cobranca TEXT,cidade_cobranca TEXT,"
                + "cep TEXT, estado_cobranca TEXT,cep_cobranca TEXT,alvara TEXT,veterinario TEXT,aniversario_veterinario TEXT,"
                + "cpf_veterinario TEXT,rg_veterinario TEXT,codigo_veterinario TEXT,classificacao_cliente TEXT,bloquear_cliente TEXT,"
                + "representante1 TEXT,representante2 TEXT,representante3 TEXT,representante4 TEXT,credito TEXT,"
                + "titulo_vencido TEXT,titulo_a_vencer TEXT,saldo TEXT,liberado TEXT,tabela_preco TEXT,divisao TEXT,libera_venda INTEGER(1),data_ultima_compra TEXT,valor_ultima_compra FLOAT(10,2),"
                + "data_maior_compra TEXT, valor_maior_compra FLOAT(10,2), data_visita TEXT, hora_visita TEXT)";

		/**
		 * Holds five REAL columns fxp1 to fxp5, six mensagem columns and INTEGER(1) flags such as
		 * mostra_comissao and bloqueio_estoque. The width in INTEGER(1) does not limit the stored
		 * value, so nothing in the schema restricts these flags to 0 and 1.
		 */
		public static String tbl_basedados_distribuidor = "CREATE TABLE IF NOT EXISTS tbl_basedados_distribuidor"
                + "(_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, razao_social TEXT,nome_fantasia TEXT,endereco TEXT,numero TEXT,bairro TEXT,cidade TEXT,estado TEXT,cep TEXT,"
                + "contato TEXT,telefone TEXT,email TEXT,site TEXT,valor_minimo_pedido TEXT,dinheiro TEXT,deposito TEXT,cheque TEXT,boleto TEXT,cartao TEXT,"
                + "porcentagem_ou_valor TEXT,desconto_peso_valor TEXT, mensagem01 TEXT,mensagem02 TEXT ,mensagem03 TEXT, mensagem04 TEXT,"
                + "mensagem05 TEXT, mensagem06 TEXT,mostra_comissao INTEGER(1),bloqueio_estoque INTEGER(1),fxp1 REAL(10,3),fxp2 REAL(10,3),fxp3 REAL(10,3),fxp4 REAL(10,3),fxp5 REAL(10,3),block_cad_cli INTEGER(1), " +
                                                 "lib_atraso INTEGER(9), oculta_valor_desconto_tabela INTEGER(1))";

		/**
		 * tabela_a to tabela_j are ten columns, using the same letters as the valor_, promocao_,
		 * comissao_ and desconto_ groups in tbl_produtos.
		 */
		public static String tbl_basedados_vendedor = "CREATE TABLE IF NOT EXISTS tbl_basedados_vendedor"
                + "(_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT,cnpj_cpf_vendedor TEXT,cod_vendedor TEXT,nome TEXT,email TEXT,divisao TEXT, "
                + "senha_acesso TEXT,desconto TEXT,comissao TEXT,tipo_preco TEXT,tabela_a TEXT, tabela_b TEXT, tabela_c TEXT, tabela_d TEXT, "
                + "tabela_e TEXT, tabela_f TEXT, tabela_g TEXT, tabela_h TEXT, tabela_i TEXT, tabela_j TEXT)";

		/**
		 * valor and peso are NOT NULL, so an insert that omits either one fails, while desconto
		 * and sequencia are free text.
		 */
		public static String tbl_desconto_vendas = "CREATE TABLE IF NOT EXISTS tbl_desconto_vendas"
                + "(_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT,valor FLOAT( 10, 2 ) NOT NULL,peso FLOAT( 10, 2 ) NOT NULL,desconto TEXT,sequencia TEXT)";

		public static String tbl_fabricantes = "CREATE TABLE IF NOT EXISTS tbl_fabricantes"
                + "(_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT,codigo_fabricante TEXT,nome_fabricante TEXT)";

		/**
		 * valor_maximo is the only NOT NULL column. The ten prazo columns are TEXT here, while the
		 * matching prazo1 to prazo10 in tbl_pedidos are INTEGER(3).
		 */
		public static String tbl_prazo_venda = "CREATE TABLE IF NOT EXISTS tbl_prazo_venda"
                + "(_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, codigo_prazo TEXT, valor_maximo FLOAT ( 10, 2) NOT NULL, forma_de_pagamento TEXT,desconto TEXT, "
                + "prazo1 TEXT,prazo2 TEXT,prazo3 TEXT,prazo4 TEXT,prazo5 TEXT,prazo6 TEXT,prazo7 TEXT,prazo8 TEXT,prazo9 TEXT,prazo10 TEXT)";

		/**
		 * Letters a to j each get a group of price, promotion, commission and discount as TEXT,
		 * while the faixa_/desc_ pairs run only from a to f. The distributor column here is
		 * cnpj_distri, not cnpj_distribuidor. codigo_de_barra has INTEGER affinity: an SQLite
		 * integer holds up to 19 digits, so an 18-digit code fits, but a code written as digits
		 * loses any leading zeros.
		 */
		public static String tbl_produtos = "CREATE TABLE IF NOT EXISTS tbl_produtos"
                + "(_id INTEGER PRIMARY KEY, codigo_produto TEXT,nome TEXT,img TEXT,peso TEXT,descricao TEXT,mensagem TEXT,cnpj_distri TEXT,"
                + "cod_fabricante TEXT,nome_fabricante TEXT,unidade TEXT,embalagem TEXT,saldo TEXT,controlado TEXT,mix TEXT,divisao TEXT,"
                + "valor_a TEXT,promocao_a TEXT,comissao_a TEXT,desconto_a TEXT,"
                + "valor_b TEXT,promocao_b TEXT,comissao_b TEXT,desconto_b TEXT,"
                + "valor_c TEXT,promocao_c TEXT,comissao_c TEXT,desconto_c TEXT,"
                + "valor_d TEXT,promocao_d TEXT,comissao_d TEXT,desconto_d TEXT,"
                + "valor_e TEXT,promocao_e TEXT,comissao_e TEXT,desconto_e TEXT,"
                + "valor_f TEXT,promocao_f TEXT,comissao_f TEXT,desconto_f TEXT,"
                + "valor_g TEXT,promocao_g TEXT,comissao_g TEXT,desconto_g TEXT,"
                + "valor_h TEXT,promocao_h TEXT,comissao_h TEXT,desconto_h TEXT,"
                + "valor_i TEXT,promocao_i TEXT,comissao_i TEXT,desconto_i TEXT,"
                + "valor_j TEXT,promocao_j TEXT,comissao_j TEXT,desconto_j TEXT,"
                + "faixa_a TEXT,desc_a TEXT,faixa_b TEXT,desc_b TEXT,"
                + "faixa_c TEXT,desc_c TEXT,faixa_d TEXT,desc_d TEXT,"
                + "faixa_e TEXT,desc_e TEXT,faixa_f TEXT,desc_f TEXT,codigo_de_barra INTEGER(18)," +
                "bonificacao_1 INTEGER(6),bonificacao_2 INTEGER(6),bloqueia_produto INTEGER(1),qtd_prod_controlado INTEGER(9))";

		/**
		 * Keys rows by cnpj_distri and cod_prod, so one product can have several sequencia rows,
		 * each pairing a quantidade with a desconto.
		 */
		public static String tbl_quantidade_desconto = "CREATE TABLE IF NOT EXISTS tbl_quantidade_desconto"
								+ "(_id INTEGER PRIMARY KEY, cnpj_distri TEXT, cod_prod TEXT,sequencia TEXT,quantidade TEXT,desconto TEXT)";

		/**
		 * The field is named tbl_pedido but the table it creates is tbl_pedidos, so SQL written
		 * elsewhere must use the plural name. Three DATETIME columns and ten INTEGER(3) prazo
		 * slots sit beside the flags marcado, pre_marcado, email_enviado and send_pedido.
		 */
		public static String tbl_pedido = "CREATE TABLE IF NOT EXISTS tbl_pedidos "
                + "(_id INTEGER PRIMARY KEY, cnpj_cpf_cliente TEXT, cod_cli TEXT, cnpj_distri TEXT,"
                + "cpf_vendedor TEXT, cod_vendedor TEXT,comissao_vendedor FLOAT(10,4), data_hora DATETIME, data_hora2 DATETIME, data_hora3 DATETIME,total FLOAT(10,2), "
                + "desconto_porcento FLOAT(10,2), valor_descontado FLOAT(10,2), forma_pagamento TEXT, "
                + "desconto_financeiro FLOAT(10,4), valor_liquido FLOAT(10,2),observacao TEXT, "
                + "situacao INTEGER(1), data_programado DATE, tabela TEXT, codigo_prazo TEXT, prazo1 INTEGER(3), prazo2 INTEGER(3), prazo3 INTEGER(3), "
                + "prazo4 INTEGER(3), prazo5 INTEGER(3), prazo6 INTEGER(3),prazo7 INTEGER(3), "
                + "prazo8 INTEGER(3), prazo9 INTEGER(3), prazo10 INTEGER(3),marcado INTEGER(1),pre_marcado INTEGER(1),email_enviado INTEGER(1),send_pedido INTEGER(1))";

		/**
		 * Each item row carries its own client, distributor and seller keys plus numero_pedido as
		 * TEXT. No foreign key is declared, so the schema does not tie item rows to rows in
		 * tbl_pedidos.
		 */
		public static String tbl_itens_pedido = "CREATE TABLE IF NOT EXISTS tbl_itens_pedido "
                + "(_id INTEGER PRIMARY KEY, cod_prod TEXT, nome TEXT, preco FLOAT(10,2), "
                + "peso FLOAT(10,2), qtd INTEGER, valor_bruto FLOAT(10,2), desconto_tabela FLOAT(10,4), desconto_quantidade FLOAT(10,4), "
                + "valor_liquido FLOAT(10,2), numero_pedido TEXT, cnpj_cpf_cliente TEXT, cnpj_distribuidor TEXT, cpf_vendedor TEXT, "
                + "cod_cliente TEXT, cod_vendedor TEXT,unidade TEXT,tabela TEXT,marcado INTEGER(1))";


    /**
     * numero_titulo and sequencia_titulo are separate integer columns. The issue and due dates are
     * TEXT here, unlike the DATE and DATETIME columns used in the order tables.
     */
    public static String tbl_titulos = "CREATE TABLE IF NOT EXISTS tbl_titulos "
            + "(_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, cod_cli TEXT, cod_vend TEXT, tipo_document TEXT, "
            + "numero_titulo INTEGER(10), sequencia_titulo INTEGER(2), data_emissao TEXT, data_vencimento TEXT , "
            + "valor FLOAT(10,2), forma TEXT, obs TEXT)";
    /**
     * enviado, pre_enviado and marcado are INTEGER(1) flags. The same pattern of a pre-state
     * column beside a final one appears in tbl_pedidos and tbl_registro_visita.
     */
    public static String tbl_novo_cliente = "CREATE TABLE IF NOT EXISTS tbl_novo_cliente (_id " +
                                            "INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, cnpj_cpf TEXT, contato TEXT," +
                                            " razao_social TEXT, nome_fantasia TEXT, inscricao_estadual TEXT, endereco " +
                                            "TEXT, numero TEXT, bairro TEXT, cidade TEXT, estado TEXT, cep TEXT," +
                                            " telefone TEXT, email TEXT, enviado INTEGER(1), pre_enviado INTEGER(1), " +
                                            "marcado INTEGER(1), data_hora TEXT)";



		/**
		 * SQLite has no separate BOOLEAN type; ativo gets NUMERIC affinity, and true and false are
		 * stored as 1 and 0.
		 */
		public static String tbl_usuario_datnet = "CREATE TABLE IF NOT EXISTS tbl_usuario_datnet "
                + "(_id INTEGER PRIMARY KEY, senha_usuario TEXT, ativo BOOLEAN)";

        /**
         * block is declared boolean and us as date; under SQLite both get NUMERIC affinity, so
         * whatever value is inserted is kept.
         */
        public static String tbl_acesso = "CREATE TABLE IF NOT EXISTS tbl_acesso "
                + "(_id INTEGER PRIMARY KEY, block boolean,us date,cnpj_distribuidor TEXT)";

    /**
     * Holds only a single nome_user text column beside _id.
     */
    public static String tbl_remember_user = "CREATE TABLE IF NOT EXISTS tbl_remember_user "
            + "(_id INTEGER PRIMARY KEY, nome_user TEXT)";

		/**
		 * Pairs a distributor document with a seller document, both stored as text.
		 */
		public static String tbl_lib_system = "CREATE TABLE IF NOT EXISTS tbl_lib_system "
                + "(_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT,cpf_vendedor TEXT)";

    /**
     * version and data_install are both TEXT, so any date format written there is kept as written.
     */
    public static String tbl_install_system = "CREATE TABLE IF NOT EXISTS tbl_install_system "
            + "(_id INTEGER PRIMARY KEY, version TEXT,data_install TEXT)";

    /**
     * tipo_valor is an INTEGER(1) selector, while the goal, achieved and count columns are all
     * TEXT and need casting for arithmetic.
     */
    public static String tbl_metas_vendedor = "CREATE TABLE IF NOT EXISTS tbl_metas_vendedor (_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, "
            + "cpf_representante TEXT,nome_representante TEXT,tipo_valor INTEGER(1),"
            + "meta TEXT,realizado TEXT,desconto TEXT,qtd_clientes TEXT,clientes_atendidos TEXT,novos_clientes TEXT,"
            + "periodo1 TEXT,periodo2 TEXT)";

    /**
     * tipo sits before the distributor column. Quantity and value targets and results are kept as
     * separate TEXT pairs: qde_ and val_.
     */
    public static String tbl_metas = "CREATE TABLE IF NOT EXISTS tbl_metas (_id INTEGER PRIMARY KEY,tipo INTEGER(1), cnpj_distribuidor TEXT,"
            + "cpf_representante TEXT,cod TEXT,nome TEXT,qde_meta TEXT,val_meta TEXT,qde_realizado TEXT,val_realizado TEXT,desconto TEXT,premio TEXT, observacao TEXT)";

    /**
     * Identifies an order by distributor, cnpj_cpf_cod_cliente and numero_pedido, with dates as
     * DATE and the amount as FLOAT(10,2).
     */
    public static String tbl_historico_pedido = "CREATE TABLE IF NOT EXISTS tbl_historico_pedido (_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, cnpj_cpf_cod_cliente TEXT, numero_pedido TEXT, " +
            "data_pedido DATE, valor FLOAT(10,2), desconto FLOAT(10,4), tabela TEXT, " +
            "condicao_pagamento TEXT,data_entrega DATE,portador TEXT,data_nota DATE, numero_nota TEXT)";

    /**
     * Uses the same three columns as tbl_historico_pedido (cnpj_distribuidor,
     * cnpj_cpf_cod_cliente, numero_pedido) for each item line, with quantity as an integer and
     * valor_total as FLOAT.
     */
    public static String tbl_itens_historico_pedido = "CREATE TABLE IF NOT EXISTS tbl_itens_historico_pedido (_id INTEGER PRIMARY KEY, " +
            "cnpj_distribuidor TEXT,cnpj_cpf_cod_cliente TEXT, numero_pedido TEXT, codigo_produto TEXT, nome_produto TEXT, " +
            " quantidade INTEGER(9), valor_total FLOAT(10,2))";

    /**
     * seleciona_data is declared BOOLEAN, so under SQLite it holds 1 or 0 with NUMERIC affinity.
     */
    public static String tbl_motivo_visita = "CREATE TABLE IF NOT EXISTS tbl_motivo_visita (_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, codigo_visita TEXT, motivo_visita TEXT, seleciona_data BOOLEAN)";


    /**
     * Visit and return dates and hora_visita are DATETIME, but hora_retorno is TEXT. pre_situacao,
     * situacao and marcado are INTEGER(1) state flags.
     */
    public static String tbl_registro_visita = "CREATE TABLE IF NOT EXISTS tbl_registro_visita (_id INTEGER PRIMARY KEY, cnpj_distribuidor TEXT, " +
            "cnpj_cpf_cliente TEXT,razao_social_cliente TEXT, cpf_representante TEXT, data_visita DATETIME, hora_visita DATETIME, data_retorno DATETIME," +
            " cod_visita TEXT, motivo_visita TEXT, observacao TEXT, pre_situacao INTEGER(1), situacao INTEGER(1), marcado INTEGER(1), hora_retorno TEXT)";

    /**
     * type_view_img and save_img_local are INTEGER(1) flags; the two TEXT columns hold image
     * paths.
     */
    public static String tbl_configuracoes = "CREATE TABLE IF NOT EXISTS tbl_configuracoes (_id INTEGER PRIMARY KEY, " +
            "type_view_img INTEGER(1), save_img_local INTEGER(1), path_img_web_local TEXT, path_img_local TEXT);";
}
