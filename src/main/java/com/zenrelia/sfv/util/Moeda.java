/*
 * Shared DecimalFormat instances for pt-BR money, percentage, weight and quantity text, plus a
 * helper that formats a double with any one of them.
 */
package com.zenrelia.sfv.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Mascaras numericas no padrao brasileiro (milhar ".", decimal ",").
 */
public class Moeda {

	/**
	 * Supplies ',' as the decimal separator and '.' as the grouping separator to every format
	 * below.
	 */
	private static final DecimalFormatSymbols PT_BR = new DecimalFormatSymbols(new Locale("pt", "BR"));

	/** "R$ 1.234,50" */
	public static final DecimalFormat DINHEIRO_REAL = new DecimalFormat("R$ #,##0.00", PT_BR);
	/** "1.234,50", sem simbolo (campos de digitacao). */
	public static final DecimalFormat DINHEIRO_REAL_2 = new DecimalFormat("#,##0.00", PT_BR);
	/** "12,50%" */
	public static final DecimalFormat PERCENTAGEM = new DecimalFormat("#,##0.00'%'", PT_BR);
	/** "12,50"; o chamador acrescenta o "%". */
	public static final DecimalFormat PERCENTAGEM2 = new DecimalFormat("#,##0.00", PT_BR);
	/** "1.234,500 Kg" */
	public static final DecimalFormat KG = new DecimalFormat("#,##0.000' Kg'", PT_BR);
	/** "1.234" */
	public static final DecimalFormat QUANTIDADE = new DecimalFormat("#,##0", PT_BR);

	/**
	 * Rounds with DecimalFormat's default HALF_EVEN: 0.125 with DINHEIRO_REAL_2 gives "0,12", and
	 * 1234.5 gives "1.234,50".
	 */
	public static String mascaraDinheiro(double valor, DecimalFormat formato) {
		return formato.format(valor);
	}
}
