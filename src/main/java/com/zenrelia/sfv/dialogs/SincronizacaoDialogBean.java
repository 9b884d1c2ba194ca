/*
 * Runs one data synchronization inside a dialog that the back button cannot close. On construction
 * it loads the pending orders (each with its items), the new clients and the pending visits from
 * local storage, and fills the counters. It then starts a background task that sends each record
 * to its web service, downloads a data file, extracts it and asks the service to remove it. The
 * task reports every step as an integer code through publishProgress, and the switch in
 * onProgressUpdate turns each code into view changes. The volatile running flag is shared by the
 * task and the Cancel button: clearing it stops the work at its next check, and once it is false
 * the same button closes the dialog.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.NovoclienteRN;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.util.SincronizacaoAsyncTask;
import com.zenrelia.sfv.util.SincronizacaoExtract;
import com.zenrelia.sfv.view.SincronizacaoView;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.ws.NovoclienteWS;
import com.zenrelia.sfv.ws.PedidoWS;
import com.zenrelia.sfv.ws.SincronizacaoWS;
import com.zenrelia.sfv.ws.VisitaWS;

import java.io.IOException;
import java.util.List;

/**
 * The dialog holds every view reference and the anonymous background task, and listens to its own
 * Cancel button. That button cancels while running is true and finishes once running is false.
 */
public class SincronizacaoDialogBean extends Dialog implements View.OnClickListener {
	/**
	 * These codes are the first argument of publishProgress and are matched by the switch in
	 * onProgressUpdate. The three TYPE codes carry a second argument: the web service result for
	 * one uploaded record.
	 */
	public static final int TYPE_PEDIDO = 0;
	public static final int TYPE_CLIENTE = 1;
	public static final int TYPE_VISITA = 2;
	public static final int RETRIEVE = 3;
	public static final int UPDATE_PROGRESS_DOWNLOAD = 4;
	public static final int END_PROGRESS_DOWNLOAD = 5;
	public static final int NO_DATA_TO_UPLOAD = 6;
	public static final int UPLOAD_SUCCEFULL = 7;
	public static final int UPDATE_PROGRESS_EXTRACT = 20;
	public static final int END_PROGRESS_EXTRACT = 21;
	public static final int ERROR_PROGRESS_EXTRACT = 22;
	public static final int FAILED_PROGRESS_EXTRACT = 23;
	/**
	 * END_SINCRONIZACAO is published last on every path that running does not stop, including the
	 * IOException path. Its handler clears running, which switches the button to its finish role.
	 */
	public static final int END_SINCRONIZACAO = 24;
	public static final int ABORT_EXTRACT = 25;
	public static final int INFO_REGISTER_FILE = 26;
	public static final int END_REGISTER_FILE = 27;
	public static final int START_PROGRESS_EXTRACT = 28;
	public static final int ERROR_LIBERA_ACESSO = 29;
	
	/**
	 * Each of these fields has the same name as its type, so inside this class a name such as
	 * PedidoRN refers to the field and not to the class. PedidoRN.listaItensPedido below is
	 * therefore an instance call.
	 */
	private PedidoRN PedidoRN;
	private PedidoWS PedidoWS;
	/**
	 * execute fills the three lists before the task starts. The upload loops and the empty-data
	 * check then read them from the background thread.
	 */
	private List<Pedido> pedidos;
	private NovoclienteRN NovoclienteRN;
	private NovoclienteWS NovoclienteWS;
	private List<Novocliente> novosclientes;
	private VisitaRN VisitaRN;
	private VisitaWS VisitaWS;
	private List<Visita> visitas;
	private SincronizacaoWS SincronizacaoWS;
	private CustomAlertDialog confirm;
	/**
	 * reset stays false until the END_PROGRESS_EXTRACT or END_REGISTER_FILE handler sets it. It is
	 * passed to endSincronizacao when the user closes the finished dialog.
	 */
	private boolean reset = false;
	/**
	 * running is volatile because the UI thread writes it (the Sim button and the
	 * END_SINCRONIZACAO handler) while doInBackground reads it. It starts true, and nothing in
	 * this class sets it back to true.
	 */
	private volatile boolean running = true;
	/**
	 * sinc is the screen that is told, through endSincronizacao, that the dialog is closing.
	 */
	private SincronizacaoView sinc;
	
	private String cnpjDistribuidor;
	private String cpfRepresentante;
	
	// ETAPA UPLOAD E DOWNLOAD
	
	// -> TITULO
	private TextView dialogTitle;
	
	// -> BUTAO CANCELAR
	private Button buttonCancela;
	
	// -> ESTATISTICAS DE PROGESSO DE SINCRONIZACAO DOS CADASTROS
	// -> Pedidos
	private TextView pedidoPendente;
	private TextView pedidoEnviado;
	private TextView pedidoFalha;
	
	// -> Clientes
	private TextView clientePendente;
	private TextView clienteEnviado;
	private TextView clienteFalha;
	
	// -> Visitas
	private TextView visitaPendente;
	private TextView visitaEnviada;
	private TextView visitaFalha;
	
	// -> UPLOAD
	private ProgressBar progressbarUpload;
	
	/**
	 * labelEtapaUpload holds a "done/total" text that each upload handler splits on the slash,
	 * parses and rewrites. It must keep exactly two integers around one slash.
	 */
	private TextView labelEtapaUpload;
	
	private TextView labelStatusUpload;
	private ProgressBar loadingUpload;
	
	// -> DOWNLOAD
	private TextView labelStatusDownload;
	/**
	 * iconStatusDownload and loadingDownload alternate: the handlers make one visible and hide the
	 * other to show waiting, success, error or work in progress.
	 */
	private ImageView iconStatusDownload;
	private ProgressBar progressbarDownload;
	private ProgressBar progressbarExtract;
	private ProgressBar loadingDownload;
	
	public SincronizacaoDialogBean() {
		super(null);
	}
	
	// CONSTRUCTOR
	public SincronizacaoDialogBean(Context context, SincronizacaoView tela_sinc, String cnpj_distribuidor, String cpf_representante) {
		// The MyDialog style is applied before the layout is set.
		super(context, R.style.MyDialog);
		
		//Define o Layout da tela
		setContentView(R.layout.dialog_sincronizacao);
		// After the content is set, the window is widened to full width and keeps its natural
		// height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		sinc = tela_sinc;
		cnpjDistribuidor = cnpj_distribuidor;
		cpfRepresentante = cpf_representante;
		
		// Every view must be looked up before execute is called at the end of the constructor,
		// because execute writes to them at once.
		dialogTitle = (TextView) findViewById(R.id.title);
		
		// Botao cancela da tela
		buttonCancela = (Button) findViewById(R.id.buttonCancela);
		buttonCancela.setOnClickListener(this);
		
		pedidoPendente = (TextView) findViewById(R.id.labelPedidopendente);
		pedidoEnviado = (TextView) findViewById(R.id.labelPedidoenviado);
		pedidoFalha = (TextView) findViewById(R.id.labelPedidofalha);
		
		clientePendente = (TextView) findViewById(R.id.labelClientependente);
		clienteEnviado = (TextView) findViewById(R.id.labelClienteenviado);
		clienteFalha = (TextView) findViewById(R.id.labelClientefalha);
		
		visitaPendente = (TextView) findViewById(R.id.labelVisitapendente);
		visitaEnviada = (TextView) findViewById(R.id.labelVisitaenviada);
		visitaFalha = (TextView) findViewById(R.id.labelVisitafalha);
		
		progressbarUpload = (ProgressBar) findViewById(R.id.progressbarUpload);
		labelEtapaUpload = (TextView) findViewById(R.id.labelEtapaUpload);
		labelStatusUpload = (TextView) findViewById(R.id.labelStatusUpload);
		loadingUpload = (ProgressBar) findViewById(R.id.loadingUpload);
		
		labelStatusDownload = (TextView) findViewById(R.id.labelStatusDownload);
		iconStatusDownload = (ImageView) findViewById(R.id.iconStatusDownload);
		progressbarDownload = (ProgressBar) findViewById(R.id.progressbarDownload);
		progressbarExtract = (ProgressBar) findViewById(R.id.progressbarExtract);
		loadingDownload = (ProgressBar) findViewById(R.id.icoLoadingDownload);
		
		// Carrega os dados pendentes e inicia a sincronizacao
		execute();
	}
	
	//Handle Back button pressed
	@Override
	public void onBackPressed() {
		// não permite sair da tela pelo botao voltar
	}
	
	/**
	 * Loads the pending data, resets every counter and bar, and starts the background task. It is
	 * called from the constructor, so building the dialog starts the sync. Each nested stage runs
	 * only while running is still true.
	 */
	public void execute(){
		if (running){
			PedidoRN = new PedidoRN(getContext());
			// Lists the orders for this distributor and representative. The loop below attaches
			// each order's item list, looked up by the order id turned into a string, so the
			// upload sends orders together with their products.
			this.pedidos = PedidoRN.listarPedidos(this.cnpjDistribuidor, this.cpfRepresentante, 0, 0, false);
			
			for (int i = 0; i < this.pedidos.size(); i++) {
				this.pedidos.get(i).setProdutos(this.PedidoRN.listaItensPedido(this.pedidos.get(i).getId() + ""));
			}
			
			if (running){
				NovoclienteRN = new NovoclienteRN(new Conexao(getContext()));
				// New clients are listed by distributor only. Visits are limited to the pending
				// situation.
				this.novosclientes = NovoclienteRN.listar(this.cnpjDistribuidor, 0, false);
				
				if (running){
					VisitaRN = new VisitaRN(getContext());
					this.visitas = VisitaRN.listar(null, this.cnpjDistribuidor, Visita.SITUACAO_PENDENTE, false);
					
					if (running){
						// Pedidos
						pedidoPendente.setText(String.valueOf(this.pedidos.size()));
						// Color rule: black while the pending count is above zero, gray at zero.
						// The handlers apply the same rule again after each decrement.
						pedidoPendente.setTextColor(this.pedidos.size() > 0 ? getContext().getResources().getColor(R.color.black) : getContext().getResources().getColor(R.color.basic_gray4));
						
						// The sent and failed labels start at "0" because the handlers read them
						// back with Integer.parseInt before adding one.
						pedidoEnviado.setText("0");
						pedidoFalha.setText("0");
						
						// Clientes
						clientePendente.setText(String.valueOf(this.novosclientes.size()));
						clientePendente.setTextColor(this.novosclientes.size() > 0 ? getContext().getResources().getColor(R.color.black) : getContext().getResources().getColor(R.color.basic_gray4));
						
						clienteEnviado.setText("0");
						clienteFalha.setText("0");
						
						// Visitas
						visitaPendente.setText(String.valueOf(this.visitas.size()));
						visitaPendente.setTextColor(this.visitas.size() > 0 ? getContext().getResources().getColor(R.color.black) : getContext().getResources().getColor(R.color.basic_gray4));
						
						visitaEnviada.setText("0");
						visitaFalha.setText("0");
						
						// Upload
						labelEtapaUpload.setText("0/" + (this.pedidos.size() + this.novosclientes.size() + this.visitas.size()));
						
						// The bar maximum equals that total, so the bar is full once every record
						// has been reported.
						progressbarUpload.setMax(this.pedidos.size() + this.novosclientes.size() + this.visitas.size());
						progressbarUpload.setProgress(0);
						
						// Download
						labelStatusDownload.setText("Aguardando download de dados...");
						iconStatusDownload.setImageResource(R.drawable.ico_waiting);
						iconStatusDownload.setVisibility(View.VISIBLE);
						loadingDownload.setVisibility(View.GONE);
						
						// Loadings 
						loadingUpload.setVisibility(View.VISIBLE);
						
						// This maximum of 100 is a starting value only. Each
						// UPDATE_PROGRESS_DOWNLOAD replaces it with the total sent in the update.
						// The extraction bar starts at a maximum of 0 until its first update.
						progressbarDownload.setMax(100);
						progressbarDownload.setProgress(0);
						
						progressbarExtract.setMax(0);
						progressbarExtract.setProgress(0);
						
						
						// Executa os dados da sincronizacao
						new SincronizacaoAsyncTask (){
							
							// Runs the whole flow in order: upload orders, clients and visits;
							// report the upload result; download; then extract and remove the
							// file. Each step checks running first, and a stop returns null
							// without publishing END_SINCRONIZACAO.
							protected Void doInBackground(Void... arg0) {
								try{
									if (running){
										PedidoWS = new PedidoWS();
										NovoclienteWS = new NovoclienteWS();
										VisitaWS = new VisitaWS();
										// The synchronization service receives this task along
										// with both ids.
										SincronizacaoWS = new SincronizacaoWS(getContext(), this, cpfRepresentante, cnpjDistribuidor);
										
										// Inicia envio e atualizacao de dados para o webservice
										// Emite pedidos
										for (Pedido pedido : pedidos) {
											// running is checked before each record, so a cancel
											// takes effect between records and does not interrupt
											// the record being sent.
											if (!running){ cancel(true); return null; }
											
											// Publishes the record type with the value returned by
											// the service. onProgressUpdate uses that value to
											// count the record as sent or failed.
											publishProgress(TYPE_PEDIDO, PedidoWS.emitePedidos(getContext(), pedido));
										}
										
										// Emite novos clientes
										for (Novocliente novocliente : novosclientes) {
											if (!running){ cancel(true); return null; }
											
											publishProgress(TYPE_CLIENTE, NovoclienteWS.transmiteClientes(getContext(), cpfRepresentante, novocliente));
										}
										
										// Emite visitas
										for (Visita visita : visitas) {
											if (!running){ cancel(true); return null; }
											
											publishProgress(TYPE_VISITA, VisitaWS.transmiteVisitas(getContext(), visita));
										}
										
										if (running){
											// Verifica se houve alguma transmissao de dados para o webservice e seta a etapa de upload como concluida
											if (pedidos.size() == 0 && novosclientes.size() == 0 && visitas.size() == 0){
												publishProgress(NO_DATA_TO_UPLOAD);
											} else {
												publishProgress(UPLOAD_SUCCEFULL);
											}
										} else { cancel(true); return null; }
										
										
										// Inicia etapa de download dos dados
										int STATUS_DOWNLOAD = SincronizacaoWS.downloadArquivo();
										
										if (running){
											// Only a download status equal to
											// END_PROGRESS_DOWNLOAD leads to extraction. Any other
											// status is published as a code of its own. For
											// example, 401 shows the timeout message, and
											// END_SINCRONIZACAO follows.
											if (STATUS_DOWNLOAD == END_PROGRESS_DOWNLOAD){
												publishProgress(START_PROGRESS_EXTRACT);
												
												// Inicia extracao do arquivo baixado
												SincronizacaoExtract extract = new SincronizacaoExtract();	
												// The extractor receives this task and both ids and
												// returns whether it succeeded. On failure the file
												// is not removed, and the flow goes straight to
												// END_SINCRONIZACAO.
												boolean extract_success = extract.execute(getContext(), this, cpfRepresentante, cnpjDistribuidor);
												
												if (extract_success){
													if (!running){ cancel(true); return null; }
													
													// INFO_REGISTER_FILE shows the registering text
													// while removeArquivo runs. Its status is sent as
													// the second argument of END_REGISTER_FILE, and that
													// handler does not read it.
													publishProgress(INFO_REGISTER_FILE);
													
													// Remove o arquivo baixado no webservice
													int STATUS_REGISTER = SincronizacaoWS.removeArquivo();
													
													// Seta etapa de download dos dados como concluida
													publishProgress(END_REGISTER_FILE, STATUS_REGISTER);
												}
												
												// END_SINCRONIZACAO is published whether or not
												// extraction succeeded.
												publishProgress(END_SINCRONIZACAO);
											} else {
												// Seta etapa de download dos dados com erro
												publishProgress(STATUS_DOWNLOAD);
												publishProgress(END_SINCRONIZACAO);
											}
										} else { cancel(true); return null; }
									}else { cancel(true); return null; }
								} catch (IOException e) { 	
									// The trace is printed, the connection failure is shown and the
									// synchronization is ended before the method returns null.
									e.printStackTrace();
									// Code 407 selects the case whose text asks the user to check
									// the internet connection.
									publishProgress(407);
									publishProgress(END_SINCRONIZACAO);
								}
								
								return null;
							}
							
							// Turns each code published by the task into view changes. Once
							// running is false, every update is dropped and the task is cancelled,
							// so the texts set by the cancel button are not overwritten.
							protected void onProgressUpdate(Object... arg0) {
								if (!running){ cancel(true); return; }
								
								// The code is parsed from its string form, so the switch accepts
								// any argument whose string is an integer.
								switch (Integer.parseInt(arg0[0].toString())){
									case TYPE_PEDIDO:
										// A result of exactly 300 counts as sent (green). Any
										// other result counts as failed (red).
										if (Integer.parseInt(String.valueOf(arg0[1])) == 300){
											pedidoEnviado.setText(String.valueOf(Integer.parseInt(pedidoEnviado.getText().toString()) + 1));
											pedidoEnviado.setTextColor(Integer.parseInt(pedidoEnviado.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.green) : getContext().getResources().getColor(R.color.basic_gray4));
										} else {
											pedidoFalha.setText(String.valueOf(Integer.parseInt(pedidoFalha.getText().toString()) + 1));
											pedidoFalha.setTextColor(Integer.parseInt(pedidoFalha.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.red) : getContext().getResources().getColor(R.color.basic_gray4));
										}
										
										// Pending goes down by one whatever the result. Example: 2
										// pending orders and one result of 300 give pending 1,
										// sent 1.
										pedidoPendente.setText(String.valueOf(Integer.parseInt(pedidoPendente.getText().toString()) - 1));
										pedidoPendente.setTextColor(Integer.parseInt(pedidoPendente.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.black) : getContext().getResources().getColor(R.color.basic_gray4));
										
										// The bar and the label both go up by one per record. The
										// label keeps its total: "1/3" becomes "2/3".
										progressbarUpload.setProgress(progressbarUpload.getProgress() + 1);
										labelEtapaUpload.setText(
											(Integer.parseInt(labelEtapaUpload.getText().toString().split("/")[0]) + 1) + 
											"/" + labelEtapaUpload.getText().toString().split("/")[1]
										);
										break;
									case TYPE_CLIENTE:
										if (Integer.parseInt(String.valueOf(arg0[1])) == 300){
											clienteEnviado.setText(String.valueOf(Integer.parseInt(clienteEnviado.getText().toString()) + 1));
											clienteEnviado.setTextColor(Integer.parseInt(clienteEnviado.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.green) : getContext().getResources().getColor(R.color.basic_gray4));
										} else {
											clienteFalha.setText(String.valueOf(Integer.parseInt(clienteFalha.getText().toString()) + 1));
											clienteFalha.setTextColor(Integer.parseInt(clienteFalha.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.red) : getContext().getResources().getColor(R.color.basic_gray4));
										}
										
										clientePendente.setText(String.valueOf(Integer.parseInt(clientePendente.getText().toString()) - 1));
										clientePendente.setTextColor(Integer.parseInt(clientePendente.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.black) : getContext().getResources().getColor(R.color.basic_gray4));
										
										progressbarUpload.setProgress(progressbarUpload.getProgress() + 1);
										labelEtapaUpload.setText(
											(Integer.parseInt(labelEtapaUpload.getText().toString().split("/")[0]) + 1) + 
											"/" + labelEtapaUpload.getText().toString().split("/")[1]
										);
										break;
									case TYPE_VISITA:
										if (Integer.parseInt(String.valueOf(arg0[1])) == 300){
											visitaEnviada.setText(String.valueOf(Integer.parseInt(visitaEnviada.getText().toString()) + 1));
											visitaEnviada.setTextColor(Integer.parseInt(visitaEnviada.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.green) : getContext().getResources().getColor(R.color.basic_gray4));
										} else {
											visitaFalha.setText(String.valueOf(Integer.parseInt(visitaFalha.getText().toString()) + 1));
											visitaFalha.setTextColor(Integer.parseInt(visitaFalha.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.red) : getContext().getResources().getColor(R.color.basic_gray4));
										}
										
										visitaPendente.setText(String.valueOf(Integer.parseInt(visitaPendente.getText().toString()) - 1));
										visitaPendente.setTextColor(Integer.parseInt(visitaPendente.getText().toString()) > 0 ? getContext().getResources().getColor(R.color.black) : getContext().getResources().getColor(R.color.basic_gray4));
										
										progressbarUpload.setProgress(progressbarUpload.getProgress() + 1);
										labelEtapaUpload.setText(
											(Integer.parseInt(labelEtapaUpload.getText().toString().split("/")[0]) + 1) + 
											"/" + labelEtapaUpload.getText().toString().split("/")[1]
										);
										break;
									// With nothing to upload, the upload bar and the label are
									// hidden. The download widgets are shown while the service
									// checks whether data is available.
									case NO_DATA_TO_UPLOAD:
										labelStatusUpload.setText("N\u00e3o h\u00e1 dados pendentes para envio.");
										
										loadingUpload.setVisibility(View.GONE);
										progressbarUpload.setVisibility(View.GONE);
										labelEtapaUpload.setVisibility(View.GONE);
										
										progressbarExtract.setVisibility(View.VISIBLE);
										progressbarDownload.setVisibility(View.VISIBLE);
										
										iconStatusDownload.setVisibility(View.GONE);
										loadingDownload.setVisibility(View.VISIBLE);
										
										labelStatusDownload.setVisibility(View.VISIBLE);
										labelStatusDownload.setText("Verificando disponibilidade de dados...");
										break;
									// Unlike the no-data case, the upload bar and the label stay
									// visible, so the final sent and failed counts remain on
									// screen.
									case UPLOAD_SUCCEFULL:
										labelStatusUpload.setText("Dados enviados");
										
										loadingUpload.setVisibility(View.GONE);
										
										progressbarExtract.setVisibility(View.VISIBLE);
										progressbarDownload.setVisibility(View.VISIBLE);
										
										iconStatusDownload.setVisibility(View.GONE);
										loadingDownload.setVisibility(View.VISIBLE);
										
										labelStatusDownload.setVisibility(View.VISIBLE);
										labelStatusDownload.setText("Verificando disponibilidade de dados...");
										break;
									case START_PROGRESS_EXTRACT:
										// Configura parametros iniciais para opercao de extracao e registro dos dados do arquivo baixado
										iconStatusDownload.setVisibility(View.GONE);
										loadingDownload.setVisibility(View.VISIBLE);
										break;
									case UPDATE_PROGRESS_DOWNLOAD:
										// Atualiza barra de progresso referente ao download do arquivo
										double porcentagem = ((Double.parseDouble(arg0[1].toString()) / Double.parseDouble(arg0[2].toString())) * 100);
										
										labelStatusDownload.setText("Download dos dados ("+ (int)porcentagem +"%)");
										
										// The maximum is reset on every update to the total
										// received, then the progress is set to the amount done.
										progressbarDownload.setMax(Integer.parseInt(arg0[2].toString()));
										progressbarDownload.setProgress(Integer.parseInt(arg0[1].toString()));
										
										break;
									case UPDATE_PROGRESS_EXTRACT:
										// Atualiza barra de progresso referente a extracao do arquivo
										double porcentagem_extract = ((Double.parseDouble(arg0[1].toString()) / Double.parseDouble(arg0[2].toString())) * 100);
										
										labelStatusDownload.setText("Extra\u00e7\u00e3o dos dados ("+ (int)porcentagem_extract +"%)");
										
										progressbarExtract.setMax(Integer.parseInt(arg0[2].toString()));
										progressbarExtract.setProgress(Integer.parseInt(arg0[1].toString()));
										
										break;
									case END_PROGRESS_DOWNLOAD:
										// Seta etapa do download do arquivo como concluida
										labelStatusDownload.setText("Download concluido.");
										
										iconStatusDownload.setImageResource(R.drawable.ico_success);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case END_PROGRESS_EXTRACT:
										// Seta etapa de extracao do arquivo como concluida
										labelStatusDownload.setText("Extra\u00e7\u00e3o concluida. Aguarde...");
										
										iconStatusDownload.setVisibility(View.GONE);
										loadingDownload.setVisibility(View.VISIBLE);
										
										// A finished extraction sets reset, which endSincronizacao
										// later receives.
										reset = true;
										break;
									case END_REGISTER_FILE:
										// Seta etapa final de registro do download de dados
										labelStatusDownload.setText("Extra\u00e7\u00e3o concluida.");
										
										iconStatusDownload.setImageResource(R.drawable.ico_success);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										
										// Registration also sets reset, so reset is true when the
										// file removal step is reached.
										reset = true;
										break;
									case ERROR_PROGRESS_EXTRACT:
										// Demonstra erro durante a extracao dos dados
										labelStatusDownload.setText("Falha na extra\u00e7\u00e3o dos dados. " + "\r\n" + arg0[1].toString());
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case ERROR_LIBERA_ACESSO:
										// Demonstra erro ao liberar acesso para download de arquivo 
										labelStatusDownload.setText("Falha na libera\u00e7\u00e3o de acesso ao aplicativo.");
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case FAILED_PROGRESS_EXTRACT:
										// Demonstra erro durante a extracao do arquivo
										labelStatusDownload.setText(arg0[1].toString());
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									// Marks the interface as finished and relabels the cancel
									// button as Finalizar.
									case END_SINCRONIZACAO:
										// Seta interface como concluida
										dialogTitle.setText("Concluido");
										buttonCancela.setText("Finalizar");
										
										// A pending cancel confirmation is closed because there is
										// nothing left to cancel.
										if (confirm != null && confirm.isShowing()) confirm.dismiss();
										
										// Clearing running makes the next button click close the
										// dialog and drops any later update.
										running = false;
										break;
									// Codes 400 to 408 reach this switch as download status
									// values, or as 407 from the IOException path. Each one shows
									// its own text.
									case 400:
										labelStatusDownload.setText("URL NAO EXISTE");
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case 401:
										labelStatusDownload.setText("Tempo de download esgotado, tente novamente.");
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case 403:
										labelStatusDownload.setText("Perda de conex\u00e3o.");
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case 404:
										labelStatusDownload.setText("ERRO NO DOWNLOAD");
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case 405:
										labelStatusDownload.setText("N\u00e3o foi poss\u00edvel acessar a mem\u00f3ria interna do aparelho.");
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									// 406 is not treated as an error: the text stays in its normal
									// color and the success icon is shown.
									case 406:
										labelStatusDownload.setText("N\u00e3o existe dados para download.");
										
										iconStatusDownload.setImageResource(R.drawable.ico_success);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case 407:
										labelStatusDownload.setText("N\u00e3o foi poss\u00edvel se conectar com o servidor. Verifique sua conex\u00e3o com a internet.");
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case 408:
										labelStatusDownload.setText("Perda de conex\u00e3o com o servidor. Verifique sua conex\u00e3o com a internet.");
										labelStatusDownload.setTextColor(getContext().getResources().getColor(R.color.red));
										
										iconStatusDownload.setImageResource(R.drawable.ico_error);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									// As with 406, having nothing to extract shows the success
									// icon.
									case ABORT_EXTRACT:
										// Demonstra que nao ha dados para extrair
										labelStatusDownload.setText("N\u00e3o existe dados para extrair");
										
										iconStatusDownload.setImageResource(R.drawable.ico_success);
										iconStatusDownload.setVisibility(View.VISIBLE);
										loadingDownload.setVisibility(View.GONE);
										break;
									case INFO_REGISTER_FILE:
										// Demonstra o status de registro de sincronizacao dos dados no webservice
										labelStatusDownload.setText("Registrando dados...");
										
										// The waiting image is set but the icon is hidden at once,
										// and the loading spinner is shown in its place.
										iconStatusDownload.setImageResource(R.drawable.ico_waiting);
										iconStatusDownload.setVisibility(View.GONE);
										loadingDownload.setVisibility(View.VISIBLE);
										break;
								}
							}

						}.execute();
					}
				}
			}
		}
	}

	//OnClick Listener
	public void onClick(View v) {
		// Only the Cancel button is handled. Its behavior depends on running.
		if (v == buttonCancela){
			// While the sync is active, a click asks for confirmation instead of stopping at once.
			if (running){
				// Alerta para confirmacao de cancelar operacao de sincronizacao
				confirm = new CustomAlertDialog(getContext());
				confirm.setTitleDialog("Aten\u00e7\u00e3o");
				confirm.setMessage("Voc\u00ea realmente deseja cancelar a opera\u00e7\u00e3o de sincroniza\u00e7\u00e3o ?");
				confirm.addButton("Sim", new View.OnClickListener() {
		        	public void onClick(View v) {
		        		// Clearing running does not interrupt a call already in progress. The
		        		// background task stops at its next running check, and updates queued
		        		// meanwhile are dropped by onProgressUpdate.
		        		running = false;
		        		
		        		// Seta interface para padrao de cancelado
		        		buttonCancela.setText("Finalizar");
		        		
		        		dialogTitle.setText("Cancelado");
		        		
		        		labelStatusDownload.setText("Processo cancelado");
		        		// Both stages show the cancelled text, and both loading spinners are
		        		// hidden.
		        		labelStatusUpload.setText("Processo cancelado");
		        		
		        		iconStatusDownload.setImageResource(R.drawable.ico_warning);
						iconStatusDownload.setVisibility(View.VISIBLE);
						loadingDownload.setVisibility(View.GONE);
						
						loadingUpload.setVisibility(View.GONE);
		        		
		        		confirm.dismiss();
		        	}
		        });
				confirm.addButton("N\u00e3o", new View.OnClickListener() {
		        	public void onClick(View v) {
		        		// Declining only closes the confirmation. running stays true and the sync
		        		// continues.
		        		confirm.dismiss();
		        	}
		        });
		        confirm.show();
			} else {
				// Once the sync is finished or cancelled, the screen is notified with reset before
				// the dialog closes.
				sinc.endSincronizacao(reset);
				
				dismiss();
			}
		}
	}
}
