package com.zenrelia.sfv.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Configuracoes globais do aplicativo. O endereco do servidor vem da propriedade "sfv.server"
 * (padrao: esta maquina) e pode ser trocado em tempo de execucao.
 */
public class Parametros {

	public static String URL_SERVER = System.getProperty("sfv.server", "http://127.0.0.1:8089");
	public static String URL_APPLICATION = URL_SERVER + "/ws";
	public static String URL_ZENRELIA_APP = URL_SERVER + "/imagens";
	public static String URL_DOWNLOAD_IMAGE = URL_SERVER + "/imagem";

	/** Pastas sob o armazenamento externo; comecam com separador (o chamador concatena). */
	public static final String FOLDER_VENIX_PICTURES = "/sfv/imagens";
	public static final String FOLDER_VENIX_DATA = "/sfv/dados";

	public static final String DATABASE_NAME = "sfv.db";
	/** Versoes no formato x.y.z, comparadas como texto (compareTo). */
	public static final String VERSION_APPLICATION = "2.4.4";
	/** Ultima versao do esquema tratada por AndroidDAO.atualizaTabelas. */
	public static final String VERSION_DATABASE = "2.4.4";

	/** Tempo limite de conexao e leitura, em milissegundos. */
	public static final int TIME_OUT = 15000;

	/** Valores dos campos booleanos gravados como inteiro. */
	public static final int TRUE = 1;
	public static final int FALSE = 0;

	public static final String[] TABELA_LETRAS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J" };

	public static final SimpleDateFormat dateFormatEN = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR"));
	public static final SimpleDateFormat datetimeFormatEN = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("pt", "BR"));
	public static final SimpleDateFormat dateFormatPT = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
	public static final SimpleDateFormat dateFormatSmallPT = new SimpleDateFormat("dd/MM/yy", new Locale("pt", "BR"));

	/** Letra da tabela de preco pelo indice (0 = "A"). */
	public static String getTabela(int tabela) {
		return TABELA_LETRAS[tabela];
	}

	/** Indice da tabela de preco pela letra, ou -1 se a letra nao existir. */
	public static int getTabela(String letra) {
		for (int i = 0; i < TABELA_LETRAS.length; i++) {
			if (TABELA_LETRAS[i].equalsIgnoreCase(letra))
				return i;
		}
		return -1;
	}
}
