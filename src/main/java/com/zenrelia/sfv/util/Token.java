package com.zenrelia.sfv.util;

/**
 * Token de sessao: a hora estimada do servidor (DHS mais o tempo decorrido desde DHC, em segundos),
 * cifrada com MCrypt. O servidor recusa tokens fora da sua janela de tempo.
 */
public class Token {

	private static long DHS = 0;
	private static long DHC = 0;

	public static void setDHS(long dhs) {
		DHS = dhs;
	}

	public static void setDHC(long dhc) {
		DHC = dhc;
	}

	public static String geraToken() throws Exception {
		long agora = System.currentTimeMillis() / 1000;
		// Sem hora do servidor (DHS = DHC = 0) vale a hora do aparelho.
		long horaServidor = DHS + (agora - DHC);
		return MCrypt.bytesToHex(new MCrypt().encrypt(String.valueOf(horaServidor)));
	}
}
