/*
 * Downloads or deletes, on the server, the sync file for one seller and distributor pair, and
 * returns a numeric status for each call. The constructor fixes the two identifiers and the local
 * file name that both requests use. downloadArquivo posts a form body built by getQuery, streams a
 * 200 response into that file and reports progress through the SincronizacaoAsyncTask. Every
 * failure is reported through doProgress with the same code the method returns. removeArquivo
 * sends its request through WebserviceHelper instead.
 */
package com.zenrelia.sfv.ws;

import android.content.Context;
import android.util.Log;

import com.zenrelia.sfv.util.FileManager;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.util.SincronizacaoAsyncTask;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.util.WebserviceHelper;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SincronizacaoWS {

	private Context context;
	private SincronizacaoAsyncTask contextAsync;
	/**
	 * Built from the two identifiers, so cpf "123" and cnpj "456" give "123_456.TXT". Each
	 * download for the same pair writes over the same file.
	 */
	private String FILE_NAME;
	private String cpfRepresentante;
	private String cnpjDistribuidor;
	private String TAG="SincronizacaoDownload";
	/**
	 * Milliseconds, used as both the connect timeout and the read timeout.
	 */
	private int TIME_OUT=15000;
	
	public SincronizacaoWS(Context context,SincronizacaoAsyncTask contextAsync,String cpfRepresentante,String cnpjDistribuidor) {
		this.context = context;
		this.contextAsync = contextAsync;
		FILE_NAME = cpfRepresentante+"_"+cnpjDistribuidor+".TXT";
		
		this.cpfRepresentante=cpfRepresentante;
            this.cnpjDistribuidor=cnpjDistribuidor;
	}
	
	public int removeArquivo() {
		// Stays 301 if building the parameters or calling execute throws. The result of execute is
		// ignored, so 300 only means the call returned.
		int status = 301;
		try {
				BasicNameValuePair p[] = new BasicNameValuePair[4];
				p[0] = new BasicNameValuePair("action", "REMOVE_FILE");
				p[1] = new BasicNameValuePair("token",Token.geraToken());
				p[2] = new BasicNameValuePair("cpfRepresentante",cpfRepresentante);
				p[3] = new BasicNameValuePair("cnpjDistribuidor",cnpjDistribuidor);
				new WebserviceHelper().execute(p);
				status = 300;
		} catch (Exception e) {

		}
		return status;
	}

	public int downloadArquivo() {
		int status;
		try {
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		    nameValuePairs.add(new BasicNameValuePair("token",Token.geraToken()));
		    nameValuePairs.add(new BasicNameValuePair("action","DOWNLOAD_FILE"));
		    nameValuePairs.add(new BasicNameValuePair("cpfRepresentante",cpfRepresentante));
		    nameValuePairs.add(new BasicNameValuePair("cnpjDistribuidor",cnpjDistribuidor));
			URL u = new URL(Parametros.URL_APPLICATION);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
            // Getting the output stream already opens the connection, so the body is fully written
            // and closed before the response is read; the later connect() then has no effect.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(nameValuePairs));
            writer.flush();
            writer.close();
            os.close();
			
			conn.connect();
			
			// Any response code other than 200 ends with status 403.
			if (conn.getResponseCode() == 200) {
				BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
				int FileSize, atual_size;
				// The custom header decides the outcome: if it is missing, the result is 406. A
				// value that is not a number makes parseInt throw, which the generic catch turns
				// into 404.
				if(conn.getHeaderField("Content-Filesize")!=null)
					FileSize = Integer.parseInt(conn.getHeaderField("Content-Filesize"));
				else
					FileSize=-1;
					
				if (FileSize != -1) {
					File dir = new FileManager(context).getFileDir();
					dir.mkdirs();
					// FileOutputStream truncates an earlier file of the same name.
					OutputStream out = new FileOutputStream(new File(dir, FILE_NAME));
					byte[] bytesIn = new byte[1024];
					atual_size = 0;
					try {
						int read;
						// read returns -1 only at end of stream, so zero-byte reads keep looping.
						// If each read fills the buffer, a 2500-byte body reports progress as
						// 1024, 2048 and then 2500 against the header size.
						while ((read = in.read(bytesIn)) >= 0) {
							out.write(bytesIn, 0, read);
							atual_size = atual_size + read;
							this.contextAsync.doProgress(4,atual_size, FileSize);
						}
						out.flush();
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					this.contextAsync.doProgress(5);
					// Success returns here, so 5 is never assigned to status.
					return 5;
				}else{
					in.close();
					conn.disconnect();
					status=406;
				}
			} else {
				conn.disconnect();
				contextAsync.doProgress(403);
				status=403;
			}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "SoketTimeOut : " + e.getMessage());
			contextAsync.doProgress(401);
			status=401;
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException : " + e.getMessage());
			contextAsync.doProgress(400);
			status=400;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException : " + e.getMessage());
			contextAsync.doProgress(405);
			status=405;
		} catch (UnknownHostException e) {
			Log.e(TAG, "UnknownHostException : " + e.getMessage());
			contextAsync.doProgress(407);
			status=407;
		} catch (SocketException e) {
			Log.e(TAG, "SocketException : " + e.getMessage());
			contextAsync.doProgress(408);
			status=408;
		} catch (Exception e) {
			Log.e(TAG, "Exception : " + e.getMessage());
			contextAsync.doProgress(404);
			status=404;
		}

		return status;
	}
	
	/**
	 * Joins URL-encoded name=value pairs with "&" in list order. For example, token "a b" followed
	 * by action "DOWNLOAD_FILE" gives "token=a+b&action=DOWNLOAD_FILE". An empty list gives "".
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
	    StringBuilder result = new StringBuilder();
	    boolean first = true;

	    for (NameValuePair pair : params)
	    {
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
	    }

	    return result.toString();
	}

}
