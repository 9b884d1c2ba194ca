/*
 * Date picker built in code: a DatePicker above a row of two buttons. onClick identifies the
 * button by comparing the clicked view with the stored fields, so both fields must hold the
 * instances that were added to the layout. The caller receives the chosen date in
 * onActivityResult.
 */
package com.zenrelia.sfv.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.GregorianCalendar;

/**
 * Tela para escolher uma data. Salvar devolve RESULT_OK com o dia escolhido (meia-noite) em
 * milissegundos no extra "noteDate"; Cancelar fecha sem resultado.
 */
public class Calendario extends Activity implements View.OnClickListener {

	private DatePicker datePicker;
	private Button buttonCancela;
	private Button buttonSalvar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Escolha a data");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		datePicker = new DatePicker(this);
		layout.addView(datePicker);

		LinearLayout botoes = new LinearLayout(this);
		buttonCancela = new Button(this);
		buttonCancela.setText("Cancelar");
		buttonCancela.setOnClickListener(this);
		// Width 0 with weight 1 on both buttons splits the row evenly between them.
		botoes.addView(buttonCancela, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttonSalvar = new Button(this);
		buttonSalvar.setText("Salvar");
		buttonSalvar.setOnClickListener(this);
		botoes.addView(buttonSalvar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(botoes);

		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		if (v == buttonSalvar) {
			// DatePicker months are zero-based like GregorianCalendar's, so they pass straight
			// through; 5 March gives month 2. The time fields stay zero, giving midnight in the
			// default time zone.
			GregorianCalendar data = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			Intent intent = new Intent();
			intent.putExtra("noteDate", data.getTimeInMillis());
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == buttonCancela) {
			// Cancel sets no result, so the caller sees RESULT_CANCELED, the same as pressing
			// Back.
			finish();
		}
	}
}
