package com.zenrelia.sfv.util;

import android.util.Base64;

public class Criptografia {

	/**
	 * Codifica a String passada para base64
	 * 
	 * @param texto
	 *            - Texto a ser codificado
	 * @return String codificada em base64.
	 */
	public static String base64Encoder(String texto) {
		// getBytes uses the platform default charset. DEFAULT output wraps long lines and ends
		// with a newline.
		return Base64.encodeToString(texto.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Decodifica de base64 para String
	 * 
	 * @param texto
	 *            - Texto a ser deccodificado
	 * @return String decodificada.
	 */
	public static String base64Decoder(String texto) {
		// Decoded bytes are read with the platform default charset, matching base64Encoder.
		return new String(Base64.decode(texto, Base64.DEFAULT));
	}

	
}
