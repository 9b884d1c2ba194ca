/*
 * Formats Brazilian CPF and CNPJ strings with their usual punctuation, and strips accents and line
 * breaks from text.
 */
package com.zenrelia.sfv.util;

import java.text.Normalizer;

public class MaskFormatterString {

	public static String formataCpfCnpj(String cpf_cnpj) {
	    String new_cnpj = "";
	    String valor = cpf_cnpj;

		// An 11-character value gets CPF punctuation: "12345678901" becomes "123.456.789-01". Any
		// length other than 11 or 14 is returned unchanged.
		if (valor.length() == 11) {
			for(int i = 1; i <= valor.length(); i++) {
				new_cnpj += valor.charAt(i - 1);

				switch(i) {
					case 3:
						new_cnpj += ".";
						break;
					case 6:
						new_cnpj += ".";
						break;
					case 9:
						new_cnpj += "-";
						break;
					default:
						break;
				}
			}
		}
	    else if (valor.length() == 14) {
			// A 14-character value gets CNPJ punctuation: "11222333000144" becomes
			// "11.222.333/0001-44".
			for(int i = 1; i <= valor.length(); i++) {
				new_cnpj += valor.charAt(i - 1);

				switch(i) {
					case 2: new_cnpj += "."; break;
					case 5: new_cnpj +=".";break;
					case 8: new_cnpj +="/"; break;
					case 12: new_cnpj +="-"; break;
					default: break;
				}
			}
		} else {
			new_cnpj = cpf_cnpj;
		}
	    return new_cnpj;
	}
	
	public static String removerCaracteresEspeciais(String string) {
		// NFD splits each accented letter into its base letter plus a combining mark, and the next
		// step drops the non-ASCII marks. So "ção" becomes "cao", and CR or LF become spaces.
		string = Normalizer.normalize(string, Normalizer.Form.NFD);
		string = string.replaceAll("[^\\p{ASCII}]", "");
		string = string.replaceAll("\r", " ");
		string = string.replaceAll("\n", " ");
		return string;
	}

}
