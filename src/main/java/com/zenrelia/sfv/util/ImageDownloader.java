/*
 * Downloads an image in the background and shows it in an ImageView, while a circular progress bar
 * and a text label report progress. The constructor sets the starting visibility of the views, and
 * doInBackground fetches the URL and decodes the bytes into a Bitmap. When the configuration asks
 * for it, the downloaded bytes are also saved to a local folder. The result is an Object: null
 * when nothing changed, an Integer code on failure, or a Bitmap. onProgressUpdate and
 * onPostExecute then switch the views on the UI thread according to that result.
 */
package com.zenrelia.sfv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelia.sfv.model.Configuracao;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.widget.CircleProgressBar;
import com.zenrelia.sfv.widget.ImageViewLoading;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;

import javax.net.ssl.SSLException;

import org.apache.http.impl.cookie.DateUtils;

public class ImageDownloader extends AsyncTask<String, Integer, Object> {

	public static String TAG = "ImageDownloader";
	private Main context;
	private ImageView bmImage;
	private File imgLocal;

	private CircleProgressBar progress;
	private ImageViewLoading loading;
	private ImageButton buttonReload;
	private TextView labelPercentProgress;

	/**
	 * These are the first value passed to publishProgress. onProgressUpdate switches on the
	 * literals 0 and 1, so the two must stay in step.
	 */
	private final int UPDATE_PERCENT = 0;
	private final int SHOW_PROGRESS = 1;

	public ImageDownloader(Main context, ImageView img, CircleProgressBar progress, ImageViewLoading loading, TextView labelPercentProgress, ImageButton buttonReload, File imgLocal) {
		this.context = context;
		this.bmImage = img;
		this.progress = progress;
		this.loading = loading;
		this.buttonReload = buttonReload;
		this.labelPercentProgress = labelPercentProgress;
		this.imgLocal = imgLocal;

		// When a local copy exists, the current image stays visible during the check. Otherwise
		// the image is hidden and the loading indicator appears with the "Buscando imagem..."
		// label.
		if(imgLocal != null) {
			bmImage.setVisibility(View.VISIBLE);
			buttonReload.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			progress.setProgress(0);
			labelPercentProgress.setVisibility(View.GONE);
			labelPercentProgress.setText("Buscando imagem...");
		} else {
			bmImage.setVisibility(View.GONE);
			buttonReload.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			progress.setProgress(0);
			labelPercentProgress.setVisibility(View.VISIBLE);
			labelPercentProgress.setText("Buscando imagem...");
		}
	}

	@Override
	protected Object doInBackground(String... imgUrl) {
		Object resultado = null;
		BufferedInputStream in = null;
		HttpURLConnection conn = null; 

		try {

			// Parâmetros
			URL url = new URL(imgUrl[0]);
			conn = (HttpURLConnection) url.openConnection(); 
			// The same timeout covers both connecting and reading; a timeout ends in code 401.
			conn.setConnectTimeout(Parametros.TIME_OUT);
			conn.setReadTimeout(Parametros.TIME_OUT);
			conn.setUseCaches(false);
			conn.setDoOutput(false);
			conn.setDoInput(true);	

			// Valida resposta
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Every non-200 status yields 403, which onPostExecute handles by simply showing
				// the image view as it is.
				return 403;
			}

			// Job
			int tamanhoServidor = 0;
			int tamanhoAtual = 0;

			if(conn.getHeaderField("Content-Length") != null) {
				tamanhoServidor = Integer.parseInt(conn.getHeaderField("Content-Length"));
			} else {
				// Without Content-Length, -1 turns off percentage updates. It also never equals a
				// file length, so a local copy cannot skip the download. A non-numeric header
				// throws and ends in code 404.
				tamanhoServidor = -1;
			}

			if(imgLocal != null) {
				Date server = null;

				if(conn.getHeaderField("Last-Modified") != null) {
					server = DateUtils.parseDate(conn.getHeaderField("Last-Modified"));
				}

				System.out.println("*************************************");
				System.out.println("LOCAL SIZE => " + imgLocal.length());
				System.out.println("SERVER SIZE => " + tamanhoServidor);
				System.out.println("LOCAL DATE => " + imgLocal.lastModified());
				System.out.println("SERVER DATE => " + (server != null ? server.getTime() : null));
				System.out.println("*************************************");

				// Only the byte size decides freshness; Last-Modified is parsed just for logging.
				// For example, a local file of 20480 bytes with Content-Length 20480 returns null,
				// and the cached image is kept.
				if(imgLocal.length() == tamanhoServidor) {
					return null;
				}
			}

			// Swaps the loading indicator for the progress bar before any bytes are read.
			publishProgress(SHOW_PROGRESS);

			in = new BufferedInputStream(conn.getInputStream());
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream);
			byte[] data = new byte[1024];

			int l = 0;
			// Reads in chunks of up to 1024 bytes until end of stream. On cancellation it returns
			// null, and the finally block still closes the stream and disconnects.
			while ((l = in.read(data)) >= 0) {
				if (this.isCancelled()) {
					resultado = null;
					return resultado;
				}
				out.write(data, 0, l);
				tamanhoAtual += l;
				if (tamanhoServidor > 0) {
					// For example, 512 of 2048 bytes gives 0.25 × 100 = 25 percent.
					publishProgress(UPDATE_PERCENT, (int) (( ((double) tamanhoAtual / (double) tamanhoServidor)) * 100));
				}
			}
			out.flush();
			out.close();

			byte[] buffer = dataStream.toByteArray();
			// BitmapFactory returns null for bytes it cannot decode, and onPostExecute treats that
			// like "no change".
			resultado = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			// Se formato de armazenameto da imagem for WEB ou WEB_LOCAL e o salvamento local estiver ativo, salva imagem baixada no caminho especificado no config
			if ((context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_WEB || 
					context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_WEB_LOCAL 
					) && 
					context.getConfiguracao().getSalvaImagemWebLocal() == 1) {
				// Cria diretorio se nao existir
				File dir = new File(context.getConfiguracao().getCaminhoImagemLocal());
				if(!dir.exists()) {
					dir.mkdirs();
				}
				// Verifica se o diretorio existe, alem de ser um diretorio e se possui permissao de escrita
				if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
					// Saving needs imgUrl[1]. With a single argument, the index access throws and
					// the generic catch turns the result into 404. The bytes are written even if
					// decoding gave null.
					FileOutputStream fos = new FileOutputStream(context.getConfiguracao().getCaminhoImagemLocal() + "/" + imgUrl[1]);
					try {
						fos.write(buffer);
					} finally {
						fos.close();
					}
				}
			}
		} catch (SocketTimeoutException ex) {
			// Failures become integer codes: timeout 401, bad URL 400, file not found 405, unknown
			// host 407, socket or SSL error 408, anything else 404. onPostExecute treats every
			// code other than 403 the same way.
			resultado = 401;
		} catch (MalformedURLException ex) {
			resultado = 400;
		} catch (FileNotFoundException ex) {
			resultado = 405;
		} catch (UnknownHostException ex) {
			resultado = 407;
		} catch (SocketException ex) {
			resultado = 408;
		} catch (SSLException ex) {
			resultado = 408;
		} catch (Exception ex) {
			resultado = 404;
			ex.printStackTrace();
		} finally {
			// Runs on every path, including the early returns, so the stream is closed and the
			// connection released.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return resultado;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] picks the action. Case 0 also needs values[1], the percent shown on the bar
		// and the label.
		switch (values[0]) {
		case 0:
			progress.setProgress(values[1]);
			labelPercentProgress.setText("Baixando imagem...\r\n" + values[1] + "%");
			break;
		case 1:
			bmImage.setVisibility(View.GONE);
			buttonReload.setVisibility(View.GONE);

			loading.hide();
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(0);
			labelPercentProgress.setVisibility(View.VISIBLE);
			labelPercentProgress.setText("Buscando imagem...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPostExecute(Object imgView) {
		// Hides every view first, then shows only the ones the result calls for.
		buttonReload.setVisibility(View.GONE);

		bmImage.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		loading.hide();
		labelPercentProgress.setVisibility(View.GONE);

		if (imgView == null) {
			bmImage.setVisibility(View.VISIBLE);
		} else if (imgView instanceof Integer) {
			switch ((int) imgView) {
			case 403:
				bmImage.setVisibility(View.VISIBLE);
				break;

			default:
				// A failure with no local copy shows the reload button and a no-connection
				// message; with a local copy, the cached image is shown instead.
				if(imgLocal == null) {
					buttonReload.setVisibility(View.VISIBLE);
					labelPercentProgress.setVisibility(View.VISIBLE);
					labelPercentProgress.setText("Sem conexão\r\nTentar novamente");
				} else {
					bmImage.setVisibility(View.VISIBLE);
				}
				break;
			}
		} else if(imgView instanceof Bitmap) {
			bmImage.setImageBitmap((Bitmap)imgView);
			bmImage.setVisibility(View.VISIBLE);
		}
	}
}
