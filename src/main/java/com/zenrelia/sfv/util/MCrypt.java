package com.zenrelia.sfv.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra AES/CBC usada nos campos enviados ao webservice. A chave e o iv sao os mesmos do servidor.
 */
public class MCrypt {

	private static final String CHAVE = "sfv-chave-aes-16";
	private static final String IV = "sfv-iv-aes-16-by";

	public byte[] encrypt(String texto) throws Exception {
		if (texto == null || texto.length() == 0)
			throw new Exception("Texto vazio");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CHAVE.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV.getBytes("UTF-8")));
		return cipher.doFinal(texto.getBytes("UTF-8"));
	}

	public static String bytesToHex(byte[] data) {
		if (data == null)
			return null;
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
