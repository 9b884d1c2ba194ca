/*
 * Lets the user edit the return schedule of a visit picked on the route map: return date,
 * preferred time and five week flags. The constructor loads these from the given Visita, which
 * holds dates as dd/MM/yyyy. Apply and Visit build a fresh Visita in yyyy-MM-dd form and store it
 * through VisitaRN. Delete removes the stored visit instead. After a successful store or delete,
 * the MapperView and its parent VisitaTabView are updated.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.gui.CircleCheckBox;
import com.zenrelia.sfv.gui.TimeInput;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.view.MapperView;
import com.zenrelia.sfv.view.VisitaTabView;
import com.zenrelia.sfv.widget.ToastManager;
import com.github.badoualy.datepicker.DatePickerTimeline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
* Dialog com layout composto para exibir opções para serem exibidas após mostrar o marcador
* no mapa durante a criação da rota.
*/
public class DialogPosRota extends Dialog implements View.OnClickListener{
	/**
	 * Only TIPO_B is ever compared against: TIPO_B shows the Visit button, and any other value,
	 * TIPO_C included, hides it.
	 */
	public static int TIPO_B = 0;
	public static int TIPO_C = 1;
	
	private final int TIPO;
	
	/**
	 * Read only when it has exactly two entries; index 0 becomes the visit latitude and index 1
	 * the longitude, otherwise both are stored as 0.0.
	 */
	private final Double[] userPosition;
	
	private Main context;
	private MapperView parent;
	
	private Visita visita;
	private VisitaRN visitaRN;
	private ResponseMessage responseMessage;
	
	/**
	 * sdfParse is the yyyy-MM-dd storage format and sdfFormat is the dd/MM/yyyy in-memory format.
	 * Both are non-lenient, so an impossible value such as day 32 throws ParseException instead of
	 * rolling into the next month.
	 */
	private SimpleDateFormat sdfParse, sdfFormat;
	private GregorianCalendar today, selectedDate;
	
	private Button buttonAplicar;
	private Button buttonCancelar;
	private Button buttonExcluir;
	private Button buttonVisitar;
	
	private View separatorButtonExcluir;
	private View separatorButtonVisitar;
	
	private TimeInput timeInput;
	
	private DatePickerTimeline datepicker;
	
	private CircleCheckBox checkBoxReturn1;
	private CircleCheckBox checkBoxReturn2;
	private CircleCheckBox checkBoxReturn3;
	private CircleCheckBox checkBoxReturn4;
	private CircleCheckBox checkBoxReturn5;

	/**
	 * onClick also routes every successful action through here, so the back key and the buttons
	 * close the dialog the same way.
	 */
	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	/**
	* Construtor da classe
	* 
	* @param context - Contexto principal da aplicação
	* @param parent  - View principal do Mapa
	* @param visita - Visita que esta sendo editada.
	* @param tipo - Tipo do dialog (TIPO_B exibe o botão de visitar)
	* @param userPosition - Posição do usuário (latitude, longitude)
	*/
	public DialogPosRota(Main context, MapperView parent, Visita visita,int tipo,Double[] userPosition){
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_pos_rota);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.context = context;
		this.parent = parent;
		this.visita = visita;	
		this.TIPO = tipo;
		this.userPosition = userPosition;
		sdfParse = new SimpleDateFormat("yyyy-MM-dd");
		sdfParse.setLenient(false);
		sdfFormat = new SimpleDateFormat("dd/MM/yyyy");
		sdfFormat.setLenient(false);

		today = new GregorianCalendar();
		today.setTime(new Date());
		
		selectedDate = new GregorianCalendar();
		
		// A stored return date that fails to parse only prints the stack trace, and selectedDate
		// keeps the current time it was built with.
		if(this.visita.getDataRetorno().length() > 0){
			try {
				selectedDate.setTime(sdfFormat.parse(this.visita.getDataRetorno()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			selectedDate.setTime(new Date());
		}
		
		timeInput = (TimeInput)findViewById(R.id.timeInput);
		
		datepicker = (DatePickerTimeline) findViewById(R.id.datepicker);
		// The timeline starts at today, and the stored return date is selected before the clamp
		// below runs.
		datepicker.setFirstVisibleDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		datepicker.setSelectedDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
		
		// Compares full timestamps, so an empty return date also enters this branch, because
		// selectedDate was created a moment after today. Only year, month and day are copied; the
		// time of day and the picker's selection stay as they are.
		if(today.before(selectedDate)){
			selectedDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
			selectedDate.set(Calendar.MONTH, today.get(Calendar.MONTH));
			selectedDate.set(Calendar.DATE, today.get(Calendar.DATE));
		}
	
		datepicker.setOnDateSelectedListener(new DatePickerTimeline.OnDateSelectedListener() {
			
			@Override
			public void onDateSelected(int year, int month, int day, int index) {
				// The month arrives zero-based, the same convention Calendar.MONTH uses when the
				// picker is seeded above.
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, month);
				selectedDate.set(Calendar.DATE, day);
			}
		});
		
		// Hour and minute strings are taken from resource arrays. A stored part is applied only if
		// it appears there. For example, "07:30" sets both fields, while "7:30" has length 4 and
		// leaves the input at its default.
		List<String> hoursList = Arrays.asList(context.getResources().getStringArray(R.array.hours));
		List<String> minutesList = Arrays.asList(context.getResources().getStringArray(R.array.minutes));

		String[] datahora;
		
		if(visita.getHorarioPreferencial().length() == 5){
			datahora = visita.getHorarioPreferencial().split(":");
			if(datahora.length == 2 && hoursList.contains(datahora[0])){
				timeInput.setHour(datahora[0]);
			}
			if(datahora.length == 2 && minutesList.contains(datahora[1])){
				timeInput.setMinute(datahora[1]);
			}
		}
		
		checkBoxReturn1 = (CircleCheckBox)findViewById(R.id.return1);
		checkBoxReturn1.setChecked(this.visita.isVisitaSemana1());

		checkBoxReturn2 = (CircleCheckBox)findViewById(R.id.return2);
		checkBoxReturn2.setChecked(this.visita.isVisitaSemana2());

		checkBoxReturn3 = (CircleCheckBox)findViewById(R.id.return3);
		checkBoxReturn3.setChecked(this.visita.isVisitaSemana3());

		checkBoxReturn4 = (CircleCheckBox)findViewById(R.id.return4);
		checkBoxReturn4.setChecked(this.visita.isVisitaSemana4());

		checkBoxReturn5 = (CircleCheckBox)findViewById(R.id.return5);
		checkBoxReturn5.setChecked(this.visita.isVisitaSemana5());
		
		buttonAplicar = (Button)findViewById(R.id.buttonAplicar);
		buttonAplicar.setOnClickListener(this);
		buttonCancelar = (Button)findViewById(R.id.buttonCancelar);
		buttonCancelar.setOnClickListener(this);
		buttonExcluir = (Button)findViewById(R.id.buttonExcluir);
		buttonExcluir.setOnClickListener(this);
		buttonVisitar = (Button)findViewById(R.id.buttonVisitar);
		buttonVisitar.setOnClickListener(this);
		
		separatorButtonExcluir = findViewById(R.id.separatorButtonExcluir);
		separatorButtonVisitar = findViewById(R.id.separatorButtonVisitar);
	
		// The separator is toggled together with the button so no empty divider remains when Visit
		// is hidden.
		if(this.TIPO == DialogPosRota.TIPO_B){
			separatorButtonVisitar.setVisibility(View.VISIBLE);
			buttonVisitar.setVisibility(View.VISIBLE);
		}else{
			separatorButtonVisitar.setVisibility(View.GONE);
			buttonVisitar.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the action runs, so a failed save or delete leaves it closed
		// with only the error toast. The success branches then dismiss again through
		// onBackPressed.
		dismiss();
		
		if(v == buttonAplicar){
			if(visita != null && salvar(false)){
				onBackPressed();
			}
		} else if(v == buttonVisitar){
			if(visita != null &&salvar(true)){
				onBackPressed();
			}
		} else if(v == buttonCancelar){
			onBackPressed();
		} else if(v == buttonExcluir){
			// Delete needs a visit that already has an id; without one the click only closes the
			// dialog.
			if(visita != null && visita.getId() != null && excluir()){
				onBackPressed();
			}
		}
		
	}
	
	/**
	* Método para excluir a visita do banco de dados.
	*/
	private boolean excluir(){
		// Returns true only when VisitaRN answers key 0. The response text is shown as a toast in
		// both cases, with the key passed as its type.
		boolean block  = true;
		
		visitaRN = new VisitaRN(context);
		
		responseMessage = visitaRN.forceExcluir(visita.getId());
		
		if(responseMessage.getKey() == 0){
			ToastManager.show(context, responseMessage.getValue(), responseMessage.getKey(), Toast.LENGTH_LONG);
			// After a delete, the map view restarts its transaction and the parent tab gets the
			// same addFila call that a successful save makes.
			parent.startTransacao(parent);
			((VisitaTabView) parent.getParentFragment()).addFila(Visita.SITUACAO_PENDENTE + 1);
			
		} else{
			ToastManager.show(context, responseMessage.getValue(), responseMessage.getKey(), Toast.LENGTH_LONG);
			block =  false;
		}
		
		return block;
		
	}
	
	/**
	* Método para salvar no banco de dados o registro da visita.
	*/
	private boolean salvar(boolean visitado){
		// Builds a new Visita rather than changing the one being edited. That one is replaced only
		// through parent.updateList after the store succeeds.
		boolean block  = true;
		try {
			Date currentTime = new Date();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			
			Visita visitaTmp = new Visita();
			
			// The picker month is zero-based, hence +1. For example, month index 2 and day 5 give
			// "-03-05", with the year padded to four digits.
			visitaTmp.setDataRetorno(String.format("%04d-%02d-%02d", datepicker.getSelectedYear(),(datepicker.getSelectedMonth()+1),datepicker.getSelectedDay()));
			
			visitaTmp.setHorarioPreferencial(timeInput.getTimeAsString());
			
			// Visit stamps the current date and time, adding ":00" seconds, so 14:05 becomes
			// "14:05:00". Apply keeps the earlier visit date converted to yyyy-MM-dd, or
			// "0000-00-00" when it does not parse; "00/00/0000" also fails, because the formatter
			// is non-lenient.
			if(visitado){
				visitaTmp.setDataVisita(sdfDate.format(currentTime));
				visitaTmp.setHoraVisita(sdfTime.format(currentTime)+":00");
			} else{
				try {
					visitaTmp.setDataVisita(
							sdfParse.format(sdfFormat.parse(
											visita.getDataVisita()
											)
										    )
							   	    );
				} catch (ParseException e) {
					visitaTmp.setDataVisita("0000-00-00");
				}
				visitaTmp.setHoraVisita(visita.getHoraVisita());
				
			}
			
			
			visitaTmp.setId(visita.getId());
			visitaTmp.setCnpjCpfCliente(visita.getCnpjCpfCliente());
			visitaTmp.setRazaoSocialCliente(visita.getRazaoSocialCliente());
			// Distributor CNPJ and representative CPF come from the Main session, not from the
			// edited visit.
			visitaTmp.setCnpjDistribuidor(context.getDistribuidor().getCnpj());
			visitaTmp.setCodVisita("");
			visitaTmp.setCpfRepresentate(context.getVendedor().getCpfVendedor());
			// Every save resets the visit to pending, clears the code and observation, unmarks it
			// and flags it as having a return.
			visitaTmp.setPreSituacao(Visita.SITUACAO_PENDENTE);
			visitaTmp.setSituacao(Visita.SITUACAO_PENDENTE);
			visitaTmp.setMarcada(false);
			visitaTmp.setObservacao("");
			visitaTmp.setLocal(visita.getLocal());
			visitaTmp.setCodigo(visita.getCodigo());
			visitaTmp.setCep(visita.getCep());
			visitaTmp.setCidadeuf(visita.getCidadeuf());
			visitaTmp.setTelefone(visita.getTelefone());
			visitaTmp.setPossuiRetorno(true);

			visitaTmp.setLatitude(visita.getLatitude());
			visitaTmp.setLongitude(visita.getLongitude());
			visitaTmp.setVisitaSemana1(checkBoxReturn1.isChecked());
			visitaTmp.setVisitaSemana2(checkBoxReturn2.isChecked());
			visitaTmp.setVisitaSemana3(checkBoxReturn3.isChecked());
			visitaTmp.setVisitaSemana4(checkBoxReturn4.isChecked());
			visitaTmp.setVisitaSemana5(checkBoxReturn5.isChecked());

			visitaTmp.setVisitaDataUpdate(sdf.format(new Date()));
			// The stored coordinates are where the user was when saving, separate from the visit's
			// own latitude/longitude copied above.
			visitaTmp.setLatVisita(String.valueOf(userPosition != null && userPosition.length == 2 ? userPosition[0].doubleValue():0.0));
			visitaTmp.setLngVisita(String.valueOf(userPosition != null && userPosition.length == 2 ? userPosition[1].doubleValue():0.0));
			
			visitaRN = new VisitaRN(context);
			
			// Key 0 is treated as success, the same rule excluir uses.
			responseMessage = visitaRN.salvar(visitaTmp);
			
			if(responseMessage.getKey() == 0){
				ToastManager.show(context, responseMessage.getValue(), responseMessage.getKey(), Toast.LENGTH_LONG);
				
				// The list copy is converted back to dd/MM/yyyy, the same format the constructor
				// parses, so reopening the dialog reads it correctly. "0000-00-00" becomes
				// "00/00/0000", as MapperView holds it.
				try {
					visitaTmp.setDataVisita(sdfFormat.format(sdfParse.parse(visitaTmp.getDataVisita())));
				} catch (ParseException e) {
					visitaTmp.setDataVisita("00/00/0000");
				}
				// The list copy gets the return date back in dd/MM/yyyy from the picker, the
				// format the constructor parses.
				visitaTmp.setDataRetorno(String.format("%02d/%02d/%04d", datepicker.getSelectedDay(),(datepicker.getSelectedMonth()+1),datepicker.getSelectedYear()));
				
				//ADICIONA NA LIST A VISITA 
				parent.updateList(visitaTmp);
				((VisitaTabView) parent.getParentFragment()).addFila(Visita.SITUACAO_PENDENTE + 1);
								
			} else{
				ToastManager.show(context, responseMessage.getValue(), responseMessage.getKey(), Toast.LENGTH_LONG);
				block =  false;
			}
		} catch (Exception ex) {
			block =  false;
			ex.printStackTrace();
		}
		return block;
	}
	
}
