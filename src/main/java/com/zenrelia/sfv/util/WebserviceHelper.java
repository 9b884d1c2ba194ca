/*
 * Sends the given pairs as a form body built by UpdateApp.getQuery in one blocking POST and reads
 * the whole reply. It must run off the UI thread, as ResgataPedidoAsyncTask does from
 * doInBackground. Failures never propagate, because each exception type is turned into an Integer
 * code for StatusMessage.
 */
package com.zenrelia.sfv.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.http.NameValuePair;

/**
 * POST sincrono de formulario para Parametros.URL_APPLICATION. Retorna o corpo da resposta (String),
 * um codigo de erro (Integer, os mesmos de SincronizacaoWS: 400, 401, 403, 404, 405, 407, 408),
 * ou null quando a resposta veio vazia.
 */
public class WebserviceHelper {

	private String TAG = "WebserviceHelper";

	public Object execute(NameValuePair... parametros) {
		try {
			// The address is read on every call.
			HttpURLConnection conn = (HttpURLConnection) new URL(Parametros.URL_APPLICATION).openConnection();
			// Both limits are 15000 ms; if either expires, SocketTimeoutException is raised and
			// mapped to 401.
			conn.setConnectTimeout(Parametros.TIME_OUT);
			conn.setReadTimeout(Parametros.TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(UpdateApp.getQuery(Arrays.asList(parametros)));
			writer.flush();
			writer.close();
			os.close();
			// Any status other than 200, such as 500 or 404, collapses into 403.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return 403;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			try {
				StringBuilder resposta = new StringBuilder();
				String linha;
				while ((linha = in.readLine()) != null)
					resposta.append(linha).append("\n");
				return resposta.length() == 0 ? null : resposta.toString().trim();
			} finally {
				try {
					in.close();
				} finally {
					conn.disconnect();
				}
			}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "SoketTimeOut : " + e.getMessage());
			return 401;
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException : " + e.getMessage());
			return 400;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException : " + e.getMessage());
			return 405;
		} catch (UnknownHostException e) {
			Log.e(TAG, "UnknownHostException : " + e.getMessage());
			return 407;
		} catch (SocketException e) {
			Log.e(TAG, "SocketException : " + e.getMessage());
			return 408;
		} catch (Exception e) {
			Log.e(TAG, "Exception : " + e.getMessage());
			return 404;
		}
	}
}
