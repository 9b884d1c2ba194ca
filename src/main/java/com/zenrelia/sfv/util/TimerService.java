package com.zenrelia.sfv.util;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * Recupera a hora do servidor (segundos desde 1970) pelo webservice.
 */
public class TimerService {

	/**
	 * @return a hora do servidor, ou null quando o servidor nao respondeu com um numero.
	 */
	public static String getTimer() throws IOException {
		Object retorno = new WebserviceHelper().execute(new BasicNameValuePair("action", "TIMER"));
		if (retorno instanceof String && ((String) retorno).trim().matches("\\d+"))
			return ((String) retorno).trim();
		return null;
	}
}
