/*
 * Syncs product images for a distributor inside a dialog. On construction it starts a background
 * task that fetches a JSON list of [file name, size] pairs. For each entry whose local file is
 * missing or differs in size, it downloads the image and writes it under the configured local
 * image path. The background thread reports each step through publishProgress with an integer code
 * as the first value, and onProgressUpdate switches on that code to update labels and bars on the
 * UI thread. The volatile running flag is shared between the task and the cancel button: a click
 * while running clears it and the download loop stops at its next check, and after the task ends
 * the same button closes the dialog.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import br.veltaren.utils.HttpHelper;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.util.Criptografia;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.util.StatusMessage;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.widget.ImageViewLoading;
import com.zenrelia.sfv.widget.SaundProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONArray;

public class DialogDownloadImagens extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Codes sent as the first publishProgress value; onProgressUpdate reads the remaining values
	 * per code, e.g. DOWNLOAD_IMAGENS carries the list length and ERRO a status number for
	 * StatusMessage.
	 */
	private final int SUCCESS = 1;
	private final int ERRO = 2;
	private final int ERRO_CONEXAO = 3;
	private final int ESTABELECENDO_CONEXAO = 4;
	private final int DOWNLOAD_IMAGENS = 5;
	private final int UPDATE_PERCENT = 6;
	private final int UPDATE_PERCENT_ALL_FILES = 7;
	private final int CANCEL_TASK = 8;
	private final int ERRO_STATUS_REQUEST = 9;

	private Main context;

	private TextView title;
	private ImageViewLoading progressStatusConnection;

	private View viewPaneStatus;
	private View viewPaneProgresso;

	private TextView labelStatusProgresso;
	private TextView labelStatusConnection;
	private SaundProgressBar progressIndividualFile;
	private SaundProgressBar progressAllFiles;
	private URL urlImagem;
	/**
	 * Held in fields rather than locals so the finally block in doInBackground can close the
	 * stream and disconnect whatever request was open when an exception or a cancel ended the
	 * loop.
	 */
	private HttpURLConnection conn = null;
	private BufferedInputStream in = null;

	private Button buttonCancela;
	/**
	 * Written by onClick and onPostExecute on the UI thread and read by the background loop;
	 * volatile makes a cleared value visible to that thread between chunks.
	 */
	private volatile boolean running = false;

	public DialogDownloadImagens() {
		super(null);
	}

	public DialogDownloadImagens(Main context, String cnpjDistribuidor) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_download_imagens);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.context = context;

		title = (TextView) findViewById(R.id.title);
		progressStatusConnection = (ImageViewLoading) findViewById(R.id.progressStatusConnection);

		viewPaneStatus = findViewById(R.id.viewPaneStatus);
		viewPaneProgresso = findViewById(R.id.viewPaneProgresso);

		labelStatusProgresso = (TextView) findViewById(R.id.labelStatus);
		labelStatusConnection = (TextView) findViewById(R.id.labelStatusConnection);
		progressIndividualFile = (SaundProgressBar) findViewById(R.id.progressDownloadImagem);
		progressAllFiles = (SaundProgressBar) findViewById(R.id.progressTotalDownloadImagem);
		buttonCancela = (Button) findViewById(R.id.buttonCancela);
		buttonCancela.setOnClickListener(this);

		// The task starts right away, so syncing begins as soon as the dialog is built.
		startTransacao(cnpjDistribuidor);
	}

	/**
	 * The back key does nothing because super is not called, so the dialog closes only through the
	 * button.
	 */
	@Override
	public void onBackPressed() {
	}

	private void startTransacao(final String cnpjDistribuidor) {

		AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				running = true;
				progressIndividualFile.setMax(100);
				labelStatusConnection.setText("");
			}

			@Override
			protected Void doInBackground(Void... params) {
				String xml = null;
				try {

					publishProgress(ESTABELECENDO_CONEXAO);

					try {
						// The distributor id is base64 encoded with line breaks stripped so it
						// fits in one query parameter; the response body is parsed below as a JSON
						// array.
						xml = HttpHelper.doGet(Parametros.URL_ZENRELIA_APP + "?distribuidor=" + Criptografia.base64Encoder(cnpjDistribuidor).replaceAll("\\r|\\n", ""), "UTF-8");
					} catch (InterruptedIOException e) {
						// An I/O failure on the list request shows the connection message.
						publishProgress(ERRO_CONEXAO);
						return null;
					} catch (IOException e) {
						publishProgress(ERRO_CONEXAO);
						return null;
					}

					if (xml == null) {
						publishProgress(ERRO_CONEXAO);
					} else {
						// inicia a sincronização de imagens.
						if (!isCancelled()) {
							int newFiles = 0;
							JSONArray listImagens = new JSONArray(xml);
							// Counts entries that needed a download, starting at zero; entries
							// whose local copy already matches in size do not add to it.
							int downloadedFiles = newFiles;

							publishProgress(DOWNLOAD_IMAGENS, listImagens.length());

							progressAllFiles.setMax(listImagens.length());
							for (int i = 0; i < listImagens.length(); i++) {
								String fileName = String.valueOf(listImagens.getJSONArray(i).get(0));
								// Each entry is a two-element array, with the file name at 0 and
								// the expected byte size at 1, read as text and parsed as an int.
								long fileSize = Integer.parseInt(String.valueOf(listImagens.getJSONArray(i).get(1)));
								// The last four characters of the name are cut off and the rest is
								// decoded to get the product code that local files start with; for
								// a 12-character name, the first 8 are decoded.
								File fLocal = getImageproduto(Criptografia.base64Decoder(fileName.substring(0, fileName.length() - 4)));
								// A download happens when no local file starts with the code or
								// when its byte length differs from the listed size; equal sizes
								// are taken as the same image.
								if (fLocal == null || fLocal.length() != fileSize) {
									// efetua o download apenas se for novo ou
									// se
									// for diferente do arquivo local
									downloadedFiles++;
									// Checked before each download so that a cancel between files
									// stops the run without opening a new connection.
									if (running) {
										int atual_size = 0;
										String url = Parametros.URL_DOWNLOAD_IMAGE + "/" + Criptografia.base64Encoder(cnpjDistribuidor) + "/" + fileName;

										url = url.replaceAll("\\r|\\n", "");

										urlImagem = new URL(url);
										conn = (HttpURLConnection) urlImagem.openConnection();
										conn.setConnectTimeout(Parametros.TIME_OUT);
										conn.setReadTimeout(Parametros.TIME_OUT);
										conn.setUseCaches(false);
										conn.setDoOutput(false);
										conn.setDoInput(true);

										// Any status other than 200 ends the whole run with
										// ERRO_STATUS_REQUEST, leaving later entries unprocessed.
										if (conn.getResponseCode() == 200) {
											in = new BufferedInputStream(conn.getInputStream());
											ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
											BufferedOutputStream out = new BufferedOutputStream(dataStream);
											byte[] bytesIn = new byte[1024];
											int leng = 0;

											// The whole image is buffered in memory first, so a
											// cancel in the middle leaves the local file
											// untouched.
											while ((leng = in.read(bytesIn)) >= 0) {
												if (!running) {
													publishProgress(CANCEL_TASK);
													return null;
												}
												out.write(bytesIn, 0, leng);
												atual_size += leng;
												// Percent of the current file, e.g. 512 bytes read
												// of 2048 gives 25.
												publishProgress(UPDATE_PERCENT, (int) (((double) atual_size / fileSize) * 100.0));
											}
											out.flush();
											out.close();

											// escreve o arquivo de imagem no disco
											byte[] data = dataStream.toByteArray();

											// verifica se o diretório existe,
											// caso não, ele é criado
											File dir = new File(context.getConfiguracao().getCaminhoImagemLocal());
											if (!dir.exists())
												dir.mkdirs();

											// Saved as the decoded code plus .jpg, whatever
											// extension the server name had.
											String caminhoArquivo = context.getConfiguracao().getCaminhoImagemLocal() + "/" + Criptografia.base64Decoder(fileName.substring(0, fileName.length() - 4)) + ".jpg";
											// The write happens only when the directory is
											// writable and the canonical target stays inside it;
											// otherwise the image is not written but is still
											// counted in downloadedFiles.
											if (dir.exists() && dir.isDirectory() && dir.canWrite() && isDentroDoDiretorio(dir, new File(caminhoArquivo))) {
												FileOutputStream fileOuputStream = new FileOutputStream(caminhoArquivo);
												try {
													fileOuputStream.write(data);
												} finally {
													fileOuputStream.close();
												}
											}

											in.close();
											conn.disconnect();
										} else {
											publishProgress(ERRO_STATUS_REQUEST);
											return null;
										}
									} else {
										publishProgress(CANCEL_TASK);
										return null;
									}
								}
								// Sent for every entry, downloaded or not, with the zero-based
								// index; the UI adds one, so after entry 0 of 5 it shows 1 de 5.
								publishProgress(UPDATE_PERCENT_ALL_FILES, i, listImagens.length());
							}//for

							publishProgress(SUCCESS, downloadedFiles);
						}
					}
				} catch (java.net.SocketTimeoutException e) {
					publishProgress(ERRO, 401);
				} catch (MalformedURLException e) {
					publishProgress(ERRO, 400);
				} catch (FileNotFoundException e) {
					publishProgress(ERRO, 405);
				} catch (UnknownHostException e) {
					publishProgress(ERRO, 407);
				} catch (SocketException e) {
					publishProgress(ERRO, 408);
				} catch (IOException e) {
					publishProgress(ERRO, 408);
				} catch (Exception e) {
					publishProgress(ERRO, 404);
				} finally {
					try {
						if (in != null)
							in.close();
					} catch (IOException e) {
					}
					if (conn != null)
						conn.disconnect();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);

				// Runs on the UI thread; values[0] is the step code and any further values depend
				// on it.
				switch (values[0]) {
					case ESTABELECENDO_CONEXAO: {
						progressStatusConnection.show();
						labelStatusConnection.setVisibility(View.VISIBLE);
						labelStatusConnection.setText("Estabelecendo conex\u00e3o...");
						break;
					}
					case DOWNLOAD_IMAGENS: {
						viewPaneStatus.setVisibility(View.GONE);
						viewPaneProgresso.setVisibility(View.VISIBLE);
						labelStatusProgresso.setText("0 de " + values[1] + " imagens baixadas...");
						break;
					}
					case SUCCESS: {
						progressStatusConnection.hide();
						viewPaneStatus.setVisibility(View.VISIBLE);
						viewPaneProgresso.setVisibility(View.GONE);
						labelStatusConnection.setVisibility(View.VISIBLE);
						// values[1] is downloadedFiles: 0 shows the no-new-image line, 1 the
						// singular text, and more the plural.
						labelStatusConnection.setText("A sincroniza\u00e7\u00e3o das imagens foi concluida com sucesso." + "\r\n" + (values[1] == 0 ? "Nenhuma nova imagem encontrada." : values[1] + (values[1] == 1 ? " nova imagem foi sincronizada." : " novas imagens foram sincronizadas.")));
						break;
					}
					case ERRO: {
						progressStatusConnection.hide();
						viewPaneStatus.setVisibility(View.VISIBLE);
						viewPaneProgresso.setVisibility(View.GONE);
						labelStatusConnection.setVisibility(View.VISIBLE);
						labelStatusConnection.setText("Falha no processo de sincroniza\u00e7\u00e3o das imagens." + "\r\n" + StatusMessage.getMessage(values[1].intValue()));
						break;
					}
					case ERRO_CONEXAO: {
						progressStatusConnection.hide();
						labelStatusConnection.setVisibility(View.VISIBLE);
						labelStatusConnection.setText("N\u00e3o foi poss\u00edvel validar sua conex\u00e3o. Verifique sua conex\u00e3o com a internet e tente novamente.");
						break;
					}
					case UPDATE_PERCENT: {
						progressIndividualFile.setProgress(values[1]);
						break;
					}
					case UPDATE_PERCENT_ALL_FILES: {
						labelStatusProgresso.setText((values[1] + 1) + " de " + values[2] + " imagens baixadas...");
						progressAllFiles.setProgress(values[1] + 1);
						break;
					}
					case CANCEL_TASK: {
						progressStatusConnection.hide();
						viewPaneStatus.setVisibility(View.VISIBLE);
						viewPaneProgresso.setVisibility(View.GONE);
						labelStatusConnection.setVisibility(View.VISIBLE);
						labelStatusConnection.setText("O processo de download das imagens foi cancelado.");
						break;
					}
					case ERRO_STATUS_REQUEST: {
						progressStatusConnection.hide();
						labelStatusConnection.setVisibility(View.VISIBLE);
						labelStatusConnection.setText("Este aparelho n\u00e3o consegue baixar imagens.");
						break;
					}
					default:
						break;
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Clears running so the next click on the button dismisses instead of cancelling;
				// the button is relabelled to match.
				running = false;
				buttonCancela.setText("Fechar");
				title.setText("Processo finalizado");
				progressStatusConnection.hide();

				viewPaneStatus.setVisibility(View.VISIBLE);
				viewPaneProgresso.setVisibility(View.GONE);
				labelStatusConnection.setVisibility(View.VISIBLE);
			}
		};
		task.execute();
	}

	@Override
	public void onClick(View v) {
		if (v == buttonCancela) {
			// While the task runs, a click only asks it to stop; the dialog stays open to show the
			// cancel message and closes on a later click.
			if (!running) {
				dismiss();
			} else {
				running = false;
			}
		}
	}

	/**
	 * Resolves both paths to canonical form before comparing, so a decoded name with .. segments
	 * that leads outside dir gives false; the appended separator keeps /img from matching
	 * /img2/a.jpg.
	 */
	private boolean isDentroDoDiretorio(File dir, File arquivo) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return arquivo.getCanonicalPath().startsWith(base);
	}

	/**
	 * Looks in the configured image directory for a file named code followed by a dot and any
	 * extension. Returns null if external storage is unreadable, the path is empty or not a
	 * readable directory, or nothing matches; when several files match, the last one listed is
	 * returned.
	 */
	public File getImageproduto(final String codigo) {
		File img = null;
		
		File root = Environment.getExternalStorageDirectory();
		if (root.canRead() && context.getConfiguracao().getCaminhoImagemLocal().length() > 0) {
			File f = new File(context.getConfiguracao().getCaminhoImagemLocal());
			if (f != null && f.isDirectory() && f.canRead()) {
				String[] allFiles = f.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.startsWith(codigo + ".");
					}
				});
				
				// varre a array e busca o arquivo equivalente ao código buscado
				for (String filez : allFiles)
					img = new File(f.getAbsolutePath() + "/" + filez);
			}
		}
		return img;
	}	
}
