package com.zenrelia.sfv.util;

import java.util.regex.Pattern;

/**
 * Validacao de CPF e CNPJ pelos digitos verificadores (mascara ignorada) e de e-mail.
 */
public class Validador {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	public static boolean validaCpfCnpj(String cpfCnpj) {
		return validaCpf(cpfCnpj) || validaCnpj(cpfCnpj);
	}

	public static boolean validaCpf(String cpf) {
		String d = apenasDigitos(cpf);
		// Sequencias repetidas (000.000.000-00, ...) passam no calculo, mas nao sao validas.
		if (d.length() != 11 || d.matches("(\\d)\\1{10}"))
			return false;
		return digito(d, 9, 10) == d.charAt(9) - '0' && digito(d, 10, 11) == d.charAt(10) - '0';
	}

	public static boolean validaCnpj(String cnpj) {
		String d = apenasDigitos(cnpj);
		if (d.length() != 14 || d.matches("(\\d)\\1{13}"))
			return false;
		return digito(d, 12, 9) == d.charAt(12) - '0' && digito(d, 13, 9) == d.charAt(13) - '0';
	}

	public static boolean validaEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	private static String apenasDigitos(String valor) {
		return valor == null ? "" : valor.replaceAll("[^0-9]", "");
	}

	/**
	 * Digito verificador (modulo 11) dos n primeiros digitos. Pesos da direita para a esquerda
	 * comecando em 2: no CPF sobem ate pesoMax (10 ou 11); no CNPJ sobem ate 9 e voltam a 2.
	 */
	private static int digito(String d, int n, int pesoMax) {
		int soma = 0, peso = 2;
		for (int i = n - 1; i >= 0; i--) {
			soma += (d.charAt(i) - '0') * peso;
			peso = peso == pesoMax ? 2 : peso + 1;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}
