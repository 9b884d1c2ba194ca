/*
 * Downloads an application update over HTTP and hands it to the system package installer,
 * reporting each step to an UpdateApplicationBean dialog. doInBackground posts a URL-encoded form
 * built by getQuery, streams the response into a private file, then fires an ACTION_VIEW intent
 * for the package. Outcomes travel as integer codes through publishProgress, and onProgressUpdate
 * maps each code to a message and color on the UI thread. The running flag is shared state:
 * cancelUpdate clears it, the next progress update then calls cancel(true), and the download loop
 * polls isCancelled to stop and delete the partial file.
 */
package com.zenrelia.sfv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dialogs.UpdateApplicationBean;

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

public class UpdateApp extends AsyncTask <Void, Object, Void> {
	
	public static String TAG = "UpdateApp";

	private Context context;
	private UpdateApplicationBean dialog;
	/**
	 * Cleared by cancelUpdate and also by onPostExecute, so isCancelledUpdate returns true after a
	 * normal finish as well.
	 */
	private boolean running = true;
	
	/**
	 * These codes share one switch with the numeric codes 300 and 400 to 500, so new values must
	 * not collide with them.
	 */
	private final static int INSTALL_UPDATE = 0;
	private final static int ERROR_INSTALL_UPDATE = 1;
	private final static int SUCCESS_INSTALL_UPDATE = 2;
	
	public UpdateApp (Context context, UpdateApplicationBean dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	public boolean isCancelledUpdate(){
		return !running;
	}
	/**
	 * Does not stop the task directly; the flag is checked only in onProgressUpdate, so the stop
	 * takes effect once the background thread next publishes progress.
	 */
	public void cancelUpdate(){
		running = false;
	}
	protected Void doInBackground(Void... params) {
		try {
			// The form carries a token, the action name and the installed version for the server
			// to compare against.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	        nameValuePairs.add(new BasicNameValuePair("token", Token.geraToken()));
	        nameValuePairs.add(new BasicNameValuePair("action",	"UPDATE_APPLICATION"));
	        nameValuePairs.add(new BasicNameValuePair("versaoAtual", Parametros.VERSION_APPLICATION));

			URL url = new URL(Parametros.URL_APPLICATION);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(Parametros.TIME_OUT);
			conn.setReadTimeout(Parametros.TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			// Obtaining the output stream opens the connection, so every request setting above
			// must come before it.
			OutputStream os = conn.getOutputStream();
	    	BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	    	writer.write(this.getQuery(nameValuePairs));
	    	writer.flush();
	    	writer.close();
	    	os.close();

			conn.connect();
			
			// FileSize stays -1 unless the server sends a Content-Filesize header, and -1 is
			// reported as code 406.
			int  len = 0,
				 atual_size = 0,
				 FileSize = -1;
			String path = "";
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){

				BufferedInputStream in = new BufferedInputStream(conn.getInputStream());			
				byte bytesIn[] = new byte[1024];
				FileOutputStream out = null;
				try {
				
				// A non-numeric header value throws NumberFormatException, which falls to the
				// final catch as code 404.
				if(conn.getHeaderField("Content-Filesize") != null)
					FileSize = Integer.parseInt(conn.getHeaderField("Content-Filesize"));
					
				if(FileSize == -1)
					publishProgress(406);
				else if (context.getFilesDir().getFreeSpace() >= FileSize) {
					path = context.getFilesDir().getAbsolutePath()+"/"+FileManager.UPDATE_APP_NAME;
					File file = new File(path);
					// Removes a leftover file from an earlier download so the new data starts from
					// an empty file.
					if(file.exists())
						file.delete();
					
					out = context.openFileOutput(FileManager.UPDATE_APP_NAME, Context.MODE_PRIVATE);
		           
					// read returns -1 only at end of stream; a zero-length read still loops.
					while ((len = in.read(bytesIn)) >= 0) {
						// Cancellation closes and deletes the partial file and returns without
						// publishing a code, so the dialog keeps its last download message.
						if(this.isCancelled()) {
							out.close();
							file.delete();
							return null;
						}
						out.write(bytesIn, 0, len);
						// Code 500 carries bytes so far and the total; after ten 1024-byte reads
						// with FileSize 20480, the dialog shows 50%.
						publishProgress(500, atual_size += len, FileSize);
		
					}
					out.flush();
					out.close();	
					publishProgress(INSTALL_UPDATE);
					File f = new File(path);
					// Makes the file readable by all users so the installer, running as another
					// app, can open it through the file URI.
					f.setReadable(true, false);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		            // Starting an activity from a Context that may not be an Activity requires
		            // FLAG_ACTIVITY_NEW_TASK.
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(intent);
		            publishProgress(300);
				}else 
					publishProgress(410);
				} finally {
					// out is null when no file was opened, as for codes 406 and 410.
					if(out != null)
						out.close();
					in.close();
					conn.disconnect();
				}
			} else
					publishProgress(403);
			
		} catch (SocketTimeoutException e) {
			// Each network or file failure maps to its own code; any other exception ends up as
			// 404.
			Log.e(TAG, "SoketTimeOut : "+e.getMessage());
			publishProgress(401);
        } catch (MalformedURLException e) {
        	Log.e(TAG, "MalformedURLException : "+e.getMessage());
        	publishProgress(400);
        } catch (FileNotFoundException e) {
        	Log.e(TAG, "FileNotFoundException : "+e.getMessage());
			publishProgress(405);
		} catch (UnknownHostException e) {
        	Log.e(TAG, "UnknownHostException : "+e.getMessage());
        	publishProgress(407);
		} catch (SocketException e) {
			Log.e(TAG, "SocketException : "+e.getMessage());
			publishProgress(408);
		} catch (Exception e) {
			Log.e(TAG, "Exception : "+e.getMessage());
			e.printStackTrace();
			publishProgress(404);
		}
		return null;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.setVisibilityLoading(true);
		this.dialog.setMessageLabel("Verificando nova atualização...");
	}
	
	protected void onProgressUpdate (Object... values) {
		// Once cancelUpdate has run, every later update only requests cancellation and shows
		// nothing.
		if(!running)
			this.cancel(true);
		else {
			// Codes arrive boxed, so they are turned into text and parsed back to int.
			switch (Integer.parseInt(values[0].toString())) {
				
				case 409:
					this.dialog.setMessageLabel(StatusMessage.getMessage(409));
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
				
				case 410:
					this.dialog.setMessageLabel(StatusMessage.getMessage(410));
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));					
					break;
					
				case 500:
					this.dialog.setProgressUpdate(Integer.parseInt(values[1].toString()), Integer.parseInt(values[2].toString()));
					// The division runs in double to avoid integer truncation; 7680 of 10240 bytes
					// gives 0.75 times 100, shown as 75%.
					this.dialog.setMessageLabel("Realizando download ("+(int)((Double.parseDouble(values[1].toString())/Double.parseDouble(values[2].toString()) * 100))+"%)");
					break;
					
				case 300:
					this.dialog.setMessageLabel("Download concluido - 100%");
					break;
					
				case INSTALL_UPDATE: 
					this.dialog.setMessageLabel("Instalando aplicativo.");
					break;
					
				case ERROR_INSTALL_UPDATE:
					this.dialog.setMessageLabel("Ocorreu um erro ao instalar o aplicativo.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
					
				case SUCCESS_INSTALL_UPDATE:
					this.dialog.setMessageLabel("Aplicativo instalado com sucesso.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.green));
					break;
					
				case 400:
					this.dialog.setMessageLabel("O link que voce está tentando acessar está indisponível.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
				
				case 401:
					this.dialog.setMessageLabel("Tempo de conexão se esgotou. Tente novamente.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
					
				case 403:
					this.dialog.setMessageLabel("Erro de conexão com a internet.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
					
				case 404:
					this.dialog.setMessageLabel("Ocorreu um erro inesperado.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
					
				case 405:
					this.dialog.setMessageLabel("Não foi possivel encontrar o diretório para salvar o download.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
					
				case 406:
					this.dialog.setMessageLabel("Nova atualização não encontrada");
					break;
					
				case 407:
					this.dialog.setMessageLabel("Não foi possível se conectar com o servidor. Verifique sua conexão com a internet.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
					
				case 408:
					this.dialog.setMessageLabel("Perda de conexão com o servidor. Verifique sua conexão com a internet.");
					this.dialog.setMessageColor(context.getResources ().getColor (R.color.red));
					break;
	
				default:
					break;
			}	
		}
	}

	/**
	 * AsyncTask does not call this after a cancellation, so a cancelled download leaves the
	 * loading indicator and button text unchanged.
	 */
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		this.dialog.setVisibilityLoading(false);
		this.dialog.setTextButton("Finalizar");
		running = false;
	}
	
	/**
	 * Builds a form-encoded body, encoding names and values as UTF-8 and joining pairs with "&";
	 * pairs (action, UPDATE_APPLICATION) and (versaoAtual, 1.0) give
	 * "action=UPDATE_APPLICATION&versaoAtual=1.0", and an empty list gives an empty string.
	 */
	static String getQuery(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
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
