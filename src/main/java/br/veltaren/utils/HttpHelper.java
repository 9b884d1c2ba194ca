/*
 * Blocking HTTP GET helper that reads the whole response body into memory and decodes it with the
 * caller's charset, so it has to run off the UI thread.
 */
package br.veltaren.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/**
	 * Used as both the connect and the read timeout, in milliseconds, so a stalled server raises
	 * SocketTimeoutException after 15 s.
	 */
	private static final int TIMEOUT = 15000;

	/** Faz um GET e devolve o corpo da resposta no charset dado, ou null se o status não for 200. */
	public static String doGet(String url, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) > 0) {
					bos.write(buffer, 0, len);
				}
				return new String(bos.toByteArray(), charset);
			} finally {
				in.close();
			}
		} finally {
			// The inner finally closes the stream and this outer one disconnects, including on the
			// non-200 early return.
			conn.disconnect();
		}
	}
}
