/*
 * An Activity shown as a dialog that edits a sale discount percentage and returns it to the
 * caller. It reads the maximum discount, the current discount and a flag that hides the limit from
 * the starting Intent. The watcher reformats the digits as a two-decimal percentage and, when the
 * limit is shown, clamps the value to the maximum. On confirm it returns the value under the extra
 * "desconto" with RESULT_OK.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.widget.CustomAlertDialog;

public class DialogDescontovenda extends Activity implements View.OnClickListener{

	private EditText inputDesconto;
	private Button buttonConfirma;
	private Button buttonCancela;
	private TextView labelLimitedesconto;
	private Double descontoatual;
	private boolean ocultalimitedesconto;
	private boolean isUpdating = false;
	private float descontoMaximo = 0.0f;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The view references and the boxed discount are cleared once the activity is destroyed.
		descontoatual = null;
		buttonConfirma = null;
		buttonCancela = null;
		labelLimitedesconto = null;
		inputDesconto = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_descontovenda);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		descontoMaximo = getIntent().getFloatExtra("desconto_maximo", 0.0f);
		descontoatual = getIntent().getDoubleExtra("descontoatual", 0.0);
		ocultalimitedesconto = getIntent().getBooleanExtra("ocultalimitedesconto", false);
		 
		buttonConfirma = (Button)findViewById(R.id.buttonConfirma);
		buttonConfirma.setOnClickListener(this);
		buttonCancela = (Button)findViewById(R.id.buttonCancela);
		buttonCancela.setOnClickListener(this);
		inputDesconto = (EditText)findViewById(R.id.inputDesconto);
		// The prefill happens before the watcher is attached, so the initial text is not
		// reformatted or clamped.
		inputDesconto.setText(Moeda.mascaraDinheiro(descontoatual.doubleValue(),Moeda.PERCENTAGEM2));
		inputDesconto.addTextChangedListener(textWatcherDesconto);

		labelLimitedesconto = (TextView)findViewById(R.id.labelLimitedesconto);
		// When the flag is set, a generic prompt replaces the limit text, and the watcher below
		// does not clamp.
		labelLimitedesconto.setText(ocultalimitedesconto ? "Informe o desconto" : "Limite para desconto até " + Moeda.mascaraDinheiro(descontoMaximo, Moeda.PERCENTAGEM2) + "%");
	}
	
	public TextWatcher textWatcherDesconto = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString().replaceAll("[^0-9]*", "");
			double DESCONTO = 0.0;
			// Skip the change caused by our own setText below
			if (isUpdating) {
				isUpdating = false;
				return;
			}

			// Keeping at most five digits caps the discount at 999.99 after dividing by 100.
			if(str.length() > 5)
				str = str.substring(0, 5);
			
			if(!str.equals(""))
				DESCONTO = Double.parseDouble(str);
			
			DESCONTO /= 100f;

			str = Moeda.mascaraDinheiro(DESCONTO, Moeda.PERCENTAGEM2);
			int len = str.length();

			double valor_digitado = Double.parseDouble(str.replaceAll("[^0-9]*", ""));
			valor_digitado /= 100f;

			// With the limit visible, any excess is replaced by the maximum; for example, a
			// maximum of 10 and typed digits 1500 give 15.00, which is shown as the formatted 10.
			if (!ocultalimitedesconto && valor_digitado > descontoMaximo) {
				valor_digitado = descontoMaximo;
				str = Moeda.mascaraDinheiro(valor_digitado, Moeda.PERCENTAGEM2);
				len = str.length();
			}

			// The flag makes the next callback, triggered by this setText, return early instead of
			// reformatting again.
			isUpdating = true;
			inputDesconto.setText(str);
			inputDesconto.setSelection(len);
		}
	};
	
	@Override
	public void onClick(View v) {
		// Cancel finishes without setting a result, so the caller receives Android's default
		// RESULT_CANCELED.
		if(v == buttonCancela)
			finish();
		if(v == buttonConfirma){
			Double desconto = Double.parseDouble(inputDesconto.getText().toString().replaceAll("[^0-9]*", "")) / 100f;
			// With the limit hidden, the watcher never clamps, so an excess value is caught here.
			// An alert is shown and the activity stays open.
			if (ocultalimitedesconto && desconto > descontoMaximo) {
				new CustomAlertDialog(this, "Atenção", "Desconto inválido").show();
				return;
			}
			Intent intent = new Intent();
			// The boxed Double is stored as a double extra under "desconto".
			intent.putExtra("desconto", desconto);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
