/*
 * Sends one e-mail per order received in the intent and shows live counts of pending, sent and
 * failed messages. An AsyncTask first fetches the server time and stores it together with the
 * device time in Token, then walks the orders. For each order it checks the customer address and
 * sends it with the SMTP settings from the intent. Each outcome is published as an integer code
 * that onProgressUpdate turns into label and progress-bar changes. The running flag is shared by
 * the task and the button so the user can stop the loop, and closed keeps UI work from running
 * after onDestroy.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.util.TimerService;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.util.Validador;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.ws.PedidoWS;

import java.util.ArrayList;
import java.util.Date;

public class PedidoEmaildialogView extends Activity implements View.OnClickListener {

	private PedidoRN					pedidoRN;
	private PedidoWS					pedidoWS;

	private Button						buttonCancelar;
	private TextView					labelEmailPendente;
	private TextView					labelEmailEnviado;
	private TextView					labelEmailFalha;
	private TextView					labelStatusEmail;
	private TextView					labelEtapaEmail;
	private ProgressBar					progressbarEnvioemail;
	private ProgressBar					loadingSendmail;

	/**
	 * Reused both for the connection-failure alert and for the final invalid-address alert.
	 */
	private CustomAlertDialog			dialog;

	/**
	 * Sender settings copied from intent extras in onCreate and handed unchanged to every
	 * enviaEmail call.
	 */
	private String						senderHost;
	private String						senderPort;
	private boolean						senderSsl;
	private String						senderEmail;
	private String						senderSenha;
	
	/**
	 * Server time as a string, parsed with Long.parseLong into seconds.
	 */
	private String						timestampServer;
	
	
	// Lista de pedidos selecionados
	private ArrayList<Pedido>			pedidos;
	// Verifica se é necessario finalizar tudo
	private boolean						running			= true;
	/**
	 * Set only in onDestroy. Progress and completion callbacks skip all view updates once it is
	 * true.
	 */
	private boolean						closed			= false;

	/**
	 * Codes sent as the first value of publishProgress. UPDATE_PROGRESS also carries the current
	 * step and the total.
	 */
	private final int					UPDATE_PROGRESS	= 0;
	private final int					SUCESSO			= 1;
	private final int					ERRO			= 2;
	private final int					SEND_FAIL		= 3;
	private final int					SEND_SUCEFULL	= 4;
	private final int					ERRO_CONEXAO	= 5;
	private final int					ESTABELECENDO_CONEXAO	= 6;
	private final int					INIT_SEND_MAILS	= 7;
	
	
	/**
	 * Counts only orders whose customer address fails validation, not failed sends. The final
	 * dialog reports this count.
	 */
	private Integer						countFail		= 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		senderHost = null;
		senderPort = null;
		senderEmail = null;
		senderSenha = null;		
		buttonCancelar = null;
		labelEmailPendente = null;
		labelEmailEnviado = null;
		labelEmailFalha = null;
		labelStatusEmail = null;
		labelEtapaEmail = null;
		loadingSendmail = null;
		pedidos = null;
		progressbarEnvioemail = null;
		pedidoWS = null;
		pedidoRN = null;
		countFail = null;
		dialog = null;
		timestampServer = null;
		running = false;
		closed = true;
	}

	/**
	 * Left empty so Back does nothing and only the button can stop or close the screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout
		setContentView(R.layout.dialog_sendmail);
		// Obtem intent e pedidos
		pedidos = (ArrayList<Pedido>) getIntent().getSerializableExtra("Pedido");
		// Botão
		buttonCancelar = (Button) findViewById(R.id.buttonCancela);
		buttonCancelar.setOnClickListener(this);
		// TextView
		labelEmailPendente = (TextView) findViewById(R.id.labelEmailpendente);
		labelEmailEnviado = (TextView) findViewById(R.id.labelEmailenviado);
		labelEmailFalha = (TextView) findViewById(R.id.labelEmailfalha);
		labelStatusEmail = (TextView) findViewById(R.id.labelStatusEmail);
		labelEtapaEmail = (TextView) findViewById(R.id.labelEtapaEmail);
		loadingSendmail = (ProgressBar) findViewById(R.id.loadingSendmail);
		progressbarEnvioemail = (ProgressBar) findViewById(R.id.progressbarEnvioemail);
		
		// The SSL flag defaults to false when the extra is absent.
		senderHost = getIntent().getStringExtra("senderHost");
		senderPort = getIntent().getStringExtra("senderPort");
		senderSsl = getIntent().getBooleanExtra("senderSsl", false);
		senderEmail = getIntent().getStringExtra("senderEmail");
		senderSenha = getIntent().getStringExtra("senderSenha");
		
		// Executa
		startTransacao( getIntent().getStringExtra("razaoSocialDistribuidor"), getIntent().getStringExtra("nomeRepresentante"));
	}


	private void startTransacao(final String razaoSocialDistribuidor, final String nomeRepresentante) {
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The pending count starts at the order count and is drawn gray when it is zero.
				labelEmailPendente.setText(String.valueOf(pedidos.size()));
				labelEmailPendente.setTextColor(pedidos.size() > 0 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.basic_gray4));
				labelEmailEnviado.setText("0");
				labelEmailFalha.setText("0");
				labelEtapaEmail.setText("0/" + pedidos.size());
				labelStatusEmail.setText("Enviando e-mails...");
				loadingSendmail.setVisibility(View.VISIBLE);
				// Max 1 with progress 0 keeps the bar empty until the first UPDATE_PROGRESS sets
				// the real total.
				progressbarEnvioemail.setMax(1);
				progressbarEnvioemail.setProgress(0);

				countFail = 0;
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				
				pedidoWS = new PedidoWS();
				pedidoRN = new PedidoRN(PedidoEmaildialogView.this);

				try {
					
					publishProgress(ESTABELECENDO_CONEXAO);
					
					timestampServer = TimerService.getTimer();
					
					// A null server time skips every send and reports ERRO_CONEXAO.
					if (timestampServer != null) {

						// DHC
						Date data_atual = new Date();
						// Milliseconds are divided down to seconds so DHC matches DHS. For
						// example, 5,250 ms becomes 5.
						long data_atual_numerico = data_atual.getTime() / 1000l;

						// Norteia a diferença da data do cliente e servidor
						// em segundos
						Token.setDHS(Long.parseLong(timestampServer));
						Token.setDHC(data_atual_numerico);
						
						publishProgress(INIT_SEND_MAILS);
						
						for (Pedido pedido : pedidos) {
			
							// The cancel button clears running, and the loop checks it before each
							// order. cancel(true) makes AsyncTask call onCancelled instead of
							// onPostExecute.
							if (!running) {
								cancel(true);
								return null;
							}
			
							// Verifica se o email é válido
							if (Validador.validaEmail(pedido.getCliente().getEmail())) {
			
								// A return of 300 counts as sent. Any other value counts as a
								// failure without raising countFail.
								if (pedidoWS.enviaEmail(PedidoEmaildialogView.this, pedido, razaoSocialDistribuidor, nomeRepresentante, senderHost, senderPort, senderSsl, senderEmail, senderSenha) == 300) {
									// Marca email enviado
									if (pedidoRN.marcaEmail(pedido)) {
										publishProgress(SEND_SUCEFULL);
									} else {
										publishProgress(SEND_SUCEFULL);
									}
								} else {
									publishProgress(SEND_FAIL);
								}
							} else {
								publishProgress(SEND_FAIL);
								countFail++;
							}
							// For example, after the second of 3 orders this publishes (0, 2, 3),
							// so the bar shows 2 of 3 and the label "2/3".
							publishProgress(UPDATE_PROGRESS, pedidos.indexOf(pedido) + 1, pedidos.size());
						}
						publishProgress(SUCESSO);
						
					} else {
						publishProgress(ERRO_CONEXAO);
					}
					
				} catch (Exception e) {
					// Any exception ends the loop and shows the failure status. Counters keep
					// their last values.
					publishProgress(ERRO);
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {

				// Updates that arrive after running was cleared are dropped, and the task is asked
				// to cancel.
				if (!running) {
					cancel(true);
					return;
				}

				if (!closed) {
					super.onProgressUpdate(values);

					int valor = values[0];

					switch (valor) {
						case UPDATE_PROGRESS:
							progressbarEnvioemail.setMax(values[2]);
							progressbarEnvioemail.setProgress(values[1]);
							labelEtapaEmail.setText(values[1] + "/" + values[2]);
							break;
						case INIT_SEND_MAILS:
							labelStatusEmail.setText("Enviando e-mails...");
							break;							
						case ESTABELECENDO_CONEXAO:
							labelStatusEmail.setText("Estabelecendo conexão...");
							break;
						case SUCESSO:
							labelStatusEmail.setText("Envio de e-mails concluido.");
							break;
						case ERRO:
							labelStatusEmail.setText("Falha no envio de emails.");
							break;
						case SEND_FAIL:
							// Counts are kept in the labels' text and are parsed and rewritten on
							// each code. For example, pending "3" becomes "2", and turns gray when
							// it reaches 0.
							labelEmailPendente.setText(String.valueOf(Integer.parseInt(labelEmailPendente.getText().toString()) - 1));
							labelEmailPendente.setTextColor(Integer.parseInt(labelEmailPendente.getText().toString()) > 0 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.basic_gray4));
							labelEmailFalha.setText(String.valueOf(Integer.parseInt(labelEmailFalha.getText().toString()) + 1));
							labelEmailFalha.setTextColor(Integer.parseInt(labelEmailFalha.getText().toString()) > 0 ? getResources().getColor(R.color.red) : getResources().getColor(R.color.basic_gray4));
							break;
						case SEND_SUCEFULL:
							labelEmailPendente.setText(String.valueOf(Integer.parseInt(labelEmailPendente.getText().toString()) - 1));
							labelEmailPendente.setTextColor(Integer.parseInt(labelEmailPendente.getText().toString()) > 0 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.basic_gray4));
							labelEmailEnviado.setText(String.valueOf(Integer.parseInt(labelEmailEnviado.getText().toString()) + 1));
							labelEmailEnviado.setTextColor(Integer.parseInt(labelEmailEnviado.getText().toString()) > 0 ? getResources().getColor(R.color.green) : getResources().getColor(R.color.basic_gray4));
							break;
						case ERRO_CONEXAO:
							dialog = new CustomAlertDialog(PedidoEmaildialogView.this, "Falha na conexão.", "Não foi possível validar sua conexão. Verifique sua conexão com a internet e tente novamente.");
							dialog.show();
							labelStatusEmail.setText("Falha no envio de emails.");
							break;
					}
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if (!closed) {
					if (isCancelled()) {
						labelStatusEmail.setText("Processo cancelado.");
					} else if (countFail > 0) {
						// For example, countFail 2 gives "2 emails não enviados." and countFail 1
						// gives the singular form.
						dialog = new CustomAlertDialog(PedidoEmaildialogView.this, "E-mail inexistente", countFail + (countFail > 1 ? " emails não enviados" : " email não enviado") + ".\nMarque apenas um pedido e informe o email do cliente.");
						dialog.show();
					}
					buttonCancelar.setText("Finalizar");
					loadingSendmail.setVisibility(View.GONE);
				}
				
				// Clearing running lets the next button press take the finish branch.
				running = false;
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v == buttonCancelar) {
			// While running, the first press only flags the stop and updates the labels. A press
			// after that returns RESULT_OK with an empty intent and closes the activity.
			if (running) {
				running = false;
				buttonCancelar.setText("Finalizar");
				loadingSendmail.setVisibility(View.GONE);
				labelStatusEmail.setText("Processo cancelado.");
			} else {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

}
