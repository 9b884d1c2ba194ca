/*
 * Builds one new visit record for the client passed in the fragment arguments and saves it. The
 * record starts filled from the distributor, the salesperson, the client and the time the screen
 * opened. The return date, visit reason and preferred time come back through activities started
 * for a result; the observation comes from a dialog. All handlers share the nova_visita and tempo
 * fields, so onCreateView must run before any click or result arrives. Saving normalises the
 * record, checks that a return date and a reason are present, then hands it to VisitaRN.salvar.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dialogs.DialogInputDescricao;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Motivovisita;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.Calendario;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.Timepicker;
import com.zenrelia.sfv.widget.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class NovavisitaView extends Fragment implements View.OnClickListener {

	private TextView data_retorno, horario_preferencia;
	private TextView name_cliente;
	private TextView data_visita;
	private TextView motivo_visita;
	private TextView observacao;
	private ImageButton altera_data_retorno;
	private ImageButton altera_motivo_visita;
	private ImageButton altera_horario_preferencial;
	private Button altera_observacao;
	private Button salvar;
	private SimpleDateFormat FORMAT_DATE;
	private SimpleDateFormat FORMAT_TIME;
	private SimpleDateFormat SHOW_DATETIME_FORMATER;
	private SimpleDateFormat SHOW_FORMATTER;
	/**
	 * The one record every handler writes into; the save branch passes this same object to
	 * VisitaRN.
	 */
	private Visita nova_visita;
	/**
	 * Set once in onCreateView, so the save-time fallback for the preferred time uses the hour and
	 * minute when the screen opened, not when save was pressed.
	 */
	private GregorianCalendar tempo;
	/**
	 * These three codes are how onActivityResult tells which picker answered.
	 */
	private final int REQUEST_DATE = 0;
	private final int REQUEST_MOTIVO = 1;
	private final int REQUEST_TIME = 2;
	/**
	 * Only shown in the label when there is no observation; it is never written into the visit.
	 */
	private String MESSAGE_NO_OBS = "Informe uma observação sobre a visita realizada.";
	private Locale locale;

	private Main context;
	private View view;
	private Cliente cliente;
	private Intent intent;
	private DialogInputDescricao d;
	private VisitaRN visitaRN;
	private ResponseMessage responseMessage;
	private Motivovisita mv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container nothing is inflated and none of the fields below are set.
		if (container == null) {
			return null;
		}

		view = inflater.inflate(R.layout.activity_nova_visita, container, false);
		
		// The host activity must be Main; the header, distributor and salesperson all come from
		// it.
		context = (Main) this.getActivity();
		context.setHeader("Nova visita", false, true, true, true, true);
		
		locale = new Locale("pt", "BR");
		
		// formatar as datas para exibir ao usuário
		this.FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", locale);
		this.FORMAT_TIME = new SimpleDateFormat("HH:mm:ss", locale);
		this.SHOW_FORMATTER = new SimpleDateFormat("dd/MM/yyyy", locale);
		this.SHOW_DATETIME_FORMATER = new SimpleDateFormat("dd/MM/yyyy  HH:mm:ss", locale);
		
		// variavel para receber o clioente em questao
		cliente = (Cliente) this.getArguments().getSerializable("Cliente");

		// criando um novo objeto visita padrao com todos os valores pre-setados
		// de acordo com os dados dos cliente.
		nova_visita = new Visita();
		nova_visita.setCnpjDistribuidor(context.getDistribuidor().getCnpj());
		nova_visita.setCpfRepresentate(context.getVendedor().getCpfVendedor());
		nova_visita.setCnpjCpfCliente(cliente.getCnpjCpfCliente());
		nova_visita.setRazaoSocialCliente(cliente.getRazaoSocial());
		// A return is required by default until a chosen reason says otherwise in
		// onActivityResult.
		nova_visita.setPossuiRetorno(true);
		// An empty string is not five characters long, so unless fixHorarioPreferencial or the
		// time picker sets a value, save replaces it with the current hour and minute.
		nova_visita.setHorarioPreferencial("");

		name_cliente = (TextView) view.findViewById(R.id.cliente);
		name_cliente.setText(cliente.getRazaoSocial());

		tempo = new GregorianCalendar();
		tempo.setTime(new Date());

		nova_visita.setDataVisita(this.FORMAT_DATE.format(tempo.getTime()));
		nova_visita.setHoraVisita(this.FORMAT_TIME.format(tempo.getTime()));

		data_visita = (TextView) view.findViewById(R.id.data_visita);
		data_visita.setText(this.SHOW_DATETIME_FORMATER.format(tempo.getTime()));

		motivo_visita = (TextView) view.findViewById(R.id.motivo);
		observacao = (TextView) view.findViewById(R.id.observacao);
		observacao.setText(MESSAGE_NO_OBS);

		data_retorno = (TextView) view.findViewById(R.id.data_retorno);

		altera_data_retorno = (ImageButton) view.findViewById(R.id.btn_change_data);
		altera_data_retorno.setOnClickListener(this);

		altera_motivo_visita = (ImageButton) view.findViewById(R.id.btn_change_motivo);
		altera_motivo_visita.setOnClickListener(this);

		altera_observacao = (Button) view.findViewById(R.id.btn_alter_observacao);
		altera_observacao.setOnClickListener(this);

		altera_horario_preferencial = (ImageButton) view.findViewById(R.id.btn_change_time_pref);
		altera_horario_preferencial.setOnClickListener(this);

		horario_preferencia = (TextView) view.findViewById(R.id.time_pref);

		salvar = (Button) view.findViewById(R.id.salvar);
		salvar.setOnClickListener(this);
		
		// Must come after horario_preferencia is found, because it writes the client's default
		// time or a prompt into that label.
		this.fixHorarioPreferencial();

		return view;
	}

	@Override
	public void onClick(View v) {
		// Each button is matched by identity against the fields set in onCreateView.
		if (v == altera_data_retorno) {
			// exibir o dialog calendario
			intent = new Intent(context, Calendario.class);
			startActivityForResult(intent, REQUEST_DATE);
		}
		else if (v == altera_motivo_visita) {
			// exibir todos os motivos de visita
			intent = new Intent(context, MotivovisitaView.class);
			intent.putExtra("cnpjDistribuidor", context.getVendedor().getCnpjDistribuidor());
			startActivityForResult(intent, REQUEST_MOTIVO);
		}
		else if (v == altera_horario_preferencial) {
			intent = new Intent(context, Timepicker.class);
			// The current preferred time is sent as the picker's default; it may be "", a client
			// default, or "00:00" after a no-return reason.
			intent.putExtra("timeDefault", nova_visita.getHorarioPreferencial());
			startActivityForResult(intent, REQUEST_TIME);
		}
		else if (v == altera_observacao) {
			// exibir custom dialog para inserir msg
			d = new DialogInputDescricao(context, R.style.MyDialog, "Observação");
			d.addButton("Confirmar", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The raw text is stored, but the label falls back to the placeholder when the
					// text is blank once trimmed; for example, three spaces are saved while the
					// placeholder is shown.
					nova_visita.setObservacao(d.getMessage());
					observacao.setText(d.getMessage().trim().equals("") ? MESSAGE_NO_OBS : d.getMessage());
					d.dismiss();
				}
			});
			// Pre-fills the dialog with the last confirmed observation, which is null until
			// Confirm has been pressed once.
			d.setMessage(nova_visita.getObservacao());
			d.show();
		}
		else if (v == salvar) {
			
			// Every save attempt first resets the status fields, then normalises the record, and
			// only then validates it; the normalised values stay in the record even when
			// validation fails.
			nova_visita.setPreSituacao(Visita.SITUACAO_PENDENTE);
			nova_visita.setSituacao(Visita.SITUACAO_PENDENTE);
			nova_visita.setMarcada(false);
			
			// A visit without a return gets a fixed all-zero date string, so the null check below
			// passes. A preferred time that is not exactly five characters long is then rebuilt
			// from tempo with zero padding; for example, hour 9 and minute 5 become 09:05.
			if (!nova_visita.isPossuiRetorno()) {
				nova_visita.setDataRetorno("0000-00-00");
			}
			
			// corrige o horario definido
			if (nova_visita.getHorarioPreferencial().length() != 5) {
				// nao foi possivel aplicar o valor padrao. definir o horario atual
				// como horario padrao
				nova_visita.setHorarioPreferencial(
						new StringBuilder().append(String.valueOf(tempo.get(Calendar.HOUR_OF_DAY)).length() == 1 ? "0" + String.valueOf(tempo.get(Calendar.HOUR_OF_DAY)) : String.valueOf(tempo.get(Calendar.HOUR_OF_DAY)))
						.append(":")
						.append(String.valueOf(tempo.get(Calendar.MINUTE)).length() == 1 ? "0" + String.valueOf(tempo.get(Calendar.MINUTE)) : String.valueOf(tempo.get(Calendar.MINUTE)))
						.toString()
				);
			}
			
			// An observation that was never confirmed is saved as an empty string rather than
			// null.
			if (nova_visita.getObservacao() == null) {
				nova_visita.setObservacao("");
			}

			// Checks run in order: the return date first, then the reason. Only when both pass is
			// the record saved.
			if (nova_visita.getDataRetorno() == null) {
				new CustomAlertDialog(context, "Atenção", "Informe uma data de retorno para esta visita.").show();
			}
			else if (nova_visita.getMotivoVisita() == null && nova_visita.getCodVisita() == null) {
				new CustomAlertDialog(context, "Atenção", "Selecione um motivo para esta visita.").show();
			}
			else {
				visitaRN = new VisitaRN(context);
				responseMessage = visitaRN.salvar(nova_visita);
				// Key 0 means success. The toast is shown in both branches, but only success
				// leaves the screen.
				if (responseMessage.getKey() == 0) {
					ToastManager.show(context, responseMessage.getValue(), responseMessage.getKey(), Toast.LENGTH_LONG);
					context.onBackPressed();
				}
				else {
					ToastManager.show(context, responseMessage.getValue(), responseMessage.getKey(), Toast.LENGTH_LONG);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves the previous
		// values in place.
		if (requestCode == REQUEST_DATE && resultCode == Activity.RESULT_OK) {
			GregorianCalendar date = new GregorianCalendar();
			// If the "noteDate" extra is absent, the default of -1 is used as the time in
			// milliseconds.
			date.setTimeInMillis(data.getLongExtra("noteDate", -1));
			nova_visita.setDataRetorno(this.FORMAT_DATE.format(date.getTime()));
			data_retorno.setText(this.SHOW_FORMATTER.format(date.getTime()));
		}
		else if (requestCode == REQUEST_MOTIVO && resultCode == Activity.RESULT_OK) {
			mv = (Motivovisita) data.getSerializableExtra("MotivoVisita");
			nova_visita.setCodVisita(mv.getCodigo());
			nova_visita.setMotivoVisita(mv.getMotivo());
			motivo_visita.setText(mv.getMotivo());
			// For a reason that needs no return, both pickers are hidden. The return date is set
			// to null and the return flag is cleared; save later fills in the placeholder date.
			// "00:00" has five characters, so save keeps it as the preferred time.
			if (!mv.isSelecionaData()) {
				altera_data_retorno.setVisibility(ImageButton.GONE);
				altera_horario_preferencial.setVisibility(ImageButton.GONE);
				data_retorno.setText("Não há retorno para este motivo");
				horario_preferencia.setText("Não há retorno para este motivo");
				nova_visita.setDataRetorno(null);
				nova_visita.setPossuiRetorno(false);
				nova_visita.setHorarioPreferencial("00:00");
			}
			else {
				// Switching back from a no-return reason makes a return required again and clears
				// the time. The return date stays null, so the user must pick one before saving.
				if (!nova_visita.isPossuiRetorno()) {
					nova_visita.setPossuiRetorno(true);
					nova_visita.setHorarioPreferencial("");
					data_retorno.setText("Selecione a data de retorno para a próxima visita.");
				}
				// When the client's default time is valid, it overwrites any time picked earlier.
				this.fixHorarioPreferencial();
				altera_data_retorno.setVisibility(ImageButton.VISIBLE);
				altera_horario_preferencial.setVisibility(ImageButton.VISIBLE);
			}
		}
		else if (requestCode == REQUEST_TIME && resultCode == Activity.RESULT_OK) {
			String horario = data.getStringExtra("callbackTime");
			// Accepts only five-character HH:mm values in range. For example, "25:00" fails the
			// range check and "ab:cd" raises NumberFormatException; both are dropped silently,
			// leaving the previous time.
			if (horario.length() == 5) {
				int hora, minuto;
				try {
					hora = Integer.parseInt( horario.substring(0, 2) );
					minuto = Integer.parseInt( horario.substring(3, 5) );
					if (hora >= 0 && hora <= 23 && minuto >= 0 && minuto <= 59) {
						horario_preferencia.setText( horario );
						nova_visita.setHorarioPreferencial( horario );
					}
				}
				catch (NumberFormatException ex) {
					// ignore
				}
			}
		}
	}
	
	/**
	 * Applies the client's preferred time using the same rules as the picker result. On a wrong
	 * length or a parse failure it shows a prompt; a value that parses but is out of range, such
	 * as "24:00", leaves both the label and the record unchanged.
	 */
	private void fixHorarioPreferencial() {
		if (cliente.getHorarioPreferencialVisita().length() == 5) {
			int hora, minuto;
			try {
				hora = Integer.parseInt( cliente.getHorarioPreferencialVisita().substring(0, 2) );
				minuto = Integer.parseInt( cliente.getHorarioPreferencialVisita().substring(3, 5) );
				if (hora >= 0 && hora <= 23 && minuto >= 0 && minuto <= 59) {
					horario_preferencia.setText( cliente.getHorarioPreferencialVisita() );
					nova_visita.setHorarioPreferencial( cliente.getHorarioPreferencialVisita() );
				}
			}
			catch (NumberFormatException ex) {
				horario_preferencia.setText("Selecione um horario preferencial de atendimento.");
			}
		}
		else {
			horario_preferencia.setText("Selecione um horario preferencial de atendimento.");
		}
	}
	/**
	 * Releases the views, formatters, record and helpers once the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		data_retorno = null;
		name_cliente = null;
		data_visita = null;
		motivo_visita = null;
		horario_preferencia = null;
		observacao = null;
		altera_data_retorno = null;
		altera_motivo_visita = null;
		altera_horario_preferencial = null;
		altera_observacao = null;
		salvar = null;
		FORMAT_DATE = null;
		FORMAT_TIME = null;
		SHOW_DATETIME_FORMATER = null;
		SHOW_FORMATTER = null;
		nova_visita = null;
		MESSAGE_NO_OBS = null;
		context = null;
		view = null;
		cliente = null;
		intent = null;
		d = null;
		visitaRN = null;
		responseMessage = null;
		mv = null;
	}
}
