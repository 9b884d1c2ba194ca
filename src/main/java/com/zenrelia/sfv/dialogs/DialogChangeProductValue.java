/*
 * Lets the user change one cart item's surcharge, either as a percentage over the item's table
 * price (inputType 1) or as a unit price in reais (any other inputType). The constructor works out
 * the allowed price range from the table price and the cart seller's surcharge percentage, then
 * fills the input and opens the soft keyboard. While the user types, ObservaValor reformats the
 * digits as a two-decimal value and colors the text red when it is out of range. The caller
 * attaches one click listener to both buttons and reads getAcrescimoAplicado on confirm.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.view.Main;

public class DialogChangeProductValue extends Dialog implements DialogInterface.OnDismissListener{
	private EditText inputValor;
	private Main context;
	private ProdutoCarrinho pc;
	private Button fechar;
	private float limiteMinimo = 0.0f;
	private float limiteMaximo = 0.0f;
	private TextView labelLimitedesconto;
	private Button buttonConfirma;
	private TextView prefixType;
	private int inputType;
	private double valorInicial = 0.0;
	private InputMethodManager keyboard;
	
	public DialogChangeProductValue(Main context, ProdutoCarrinho pc, int inputType) {
		super(context, R.style.MyDialog);
		setOnDismissListener(this);
		setContentView(R.layout.dialog_change_product_value);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		this.context = context;
		this.pc = pc;
		this.inputType = inputType;
		
		// The lower limit is the product's price in the cart item's price table; a price of zero
		// means the user must type a suggested value, so the upper limit becomes the 99999.99
		// ceiling.
		limiteMinimo = (float) pc.getProduto().getValor(pc.getTabela());
		
		if(limiteMinimo == 0.0f){
			limiteMaximo = 99999.99f;
		} else {
			// Upper limit is the table price plus the seller's surcharge percentage of it; for
			// example, price 10.00 with 15 percent gives 10 + 0.15 × 10 = 11.50.
			limiteMaximo = (float) (pc.getProduto().getValor(pc.getTabela()) + ((context.carrinho.getVendedor().getPorcentagemAcrescimo() / 100.0f) * pc.getProduto().getValor(pc.getTabela())));
			// Rounds to cents, so a float result such as 11.4999 becomes 1150 / 100 = 11.5.
			limiteMaximo = (float)(Math.round(limiteMaximo * 100.0f) / 100.0);
		}

		if (inputType == 1){
			// Turns the stored surcharge amount back into a percentage of the table price; for
			// example, surcharge 1.50 on price 10.00 gives (11.50 / 10.00 − 1) × 100 = 15.
			valorInicial = ((pc.getAcrescimo() + pc.getProduto().getValor(pc.getTabela())) / pc.getProduto().getValor(pc.getTabela()) - 1.0) * 100.0;
		} else{ 
			valorInicial = pc.getUnitarioBruto();
		}
		
		// setup must run before fillData because it looks up inputValor. The watcher it attaches
		// also reformats and colors the prefilled text.
		setup();
		fillData();
	
		keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputValor.requestFocus();
		// The keyboard request is posted to run 50 ms later on the field's thread rather than
		// during construction, after focus has been requested.
		inputValor.postDelayed(new Runnable() {
			@Override
			public void run() {
				keyboard.showSoftInput(inputValor, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 50);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Hides the keyboard that the constructor opened, using the input's window token.
		if(context != null && inputValor != null && keyboard != null)
			keyboard.hideSoftInputFromWindow(inputValor.getWindowToken(), 0);
	}

	private void setup(){
		inputValor  = (EditText)findViewById(R.id.inputValor);
		buttonConfirma = (Button)findViewById(R.id.buttonConfirma);
		fechar = (Button)findViewById(R.id.buttonCancela);
				
		inputValor.addTextChangedListener(new ObservaValor());
		
		prefixType = (TextView) findViewById(R.id.prefixType);
		prefixType.setText(inputType == 2 ? "R$" : "%");

		labelLimitedesconto = (TextView)findViewById(R.id.labelLimitedesconto);
		// Shows one of three hints: a prompt when there is no table price, the seller's percentage
		// limit for percentage input, or the computed maximum price otherwise.
		labelLimitedesconto.setText(limiteMinimo == 0 ? "Informar valor sugerido pela empresa" : inputType == 1 ? "O percentual limite para acréscimo é de "+Moeda.mascaraDinheiro(context.carrinho.getVendedor().getPorcentagemAcrescimo(), Moeda.DINHEIRO_REAL_2)+"%" : "O valor limite para acréscimo é de " + Moeda.mascaraDinheiro(limiteMaximo, Moeda.DINHEIRO_REAL));
	}
	
	private void fillData(){
		inputValor.setText(Moeda.mascaraDinheiro(valorInicial, inputType == 1 ? Moeda.PERCENTAGEM2 : Moeda.DINHEIRO_REAL_2));
	}
		
	class ObservaValor implements TextWatcher{
		private boolean isUpdating = false;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			// All non-digits, including separators and symbols, are stripped, so the field is
			// handled as an integer count of hundredths.
			String str = s.toString().replaceAll("[^0-9]*", "");
			// Skip the change caused by our own setText below
			if (isUpdating) {
				// Clearing the flag here lets the user's next edit go through normally.
				isUpdating = false;
				return;
			}

			// Keeping at most six digits caps the value at 9999.99 once it is divided by 100.
			if(str.length() > 6)
				str = str.substring(0,6);
			
			float ACRESCIMO = 0.0f;
			if(!str.equals(""))
				ACRESCIMO = Float.parseFloat(str);
			
			// For example, typed digits 1234 become 12.34.
			ACRESCIMO /= 100;

			str = Moeda.mascaraDinheiro(ACRESCIMO, inputType == 1 ? Moeda.PERCENTAGEM2 : Moeda.DINHEIRO_REAL_2);
			int len = str.length();

			if(inputType == 1) {
				// Reads the formatted text's digits back as a percentage, so 15,50 becomes 1550 /
				// 100 = 15.5. That is compared with the seller's limit only to color the text; it
				// is never clamped.
				double valor_digitado = Double.parseDouble(str.replaceAll("[^0-9]*", ""));
				valor_digitado /= 100f;

				if (valor_digitado > context.carrinho.getVendedor().getPorcentagemAcrescimo())
					inputValor.setTextColor(Color.RED);
				else
					inputValor.setTextColor(Color.BLACK);
			} else if(ACRESCIMO < limiteMinimo || ACRESCIMO > limiteMaximo) {
				// For price input with limits 10.00 and 11.50, typing 1200 gives 12.00 and turns
				// red, while 1100 stays black.
				inputValor.setTextColor(Color.RED);
			} else 
				inputValor.setTextColor(Color.BLACK);

			// The flag must be set before setText, because setText fires afterTextChanged again;
			// without it the watcher would reformat its own output endlessly.
			isUpdating = true;
			inputValor.setText(str);
			inputValor.setSelection(len);
		}
		
		public void fireTextChanged(){
			afterTextChanged(inputValor.getText());
		}
	};
	
	/**
	 * Both buttons share one listener; the caller tells them apart through getButtonConfirma and
	 * getButtonCancel.
	 */
	public void registerListeners(View.OnClickListener clickListener) {
		buttonConfirma.setOnClickListener(clickListener);
		fechar.setOnClickListener(clickListener);
	}

	public Float getAcrescimoAplicado(){
		float acrescimo;
		
		if(inputType == 1) {
			// For percentage input, this returns the new unit price rather than the percentage:
			// typed 15,00 on a table price of 10.00 gives 10 + 10 × 15 / 100 = 11.50.
			float valorDigitado = Float.parseFloat(inputValor.getText().toString().replaceAll("[^0-9]*", "")) / 100.0f;
			double valorComAcrescimo = pc.getProduto().getValor(pc.getTabela()) + ((pc.getProduto().getValor(pc.getTabela()) * valorDigitado) / 100.0);
			
			acrescimo = (float) valorComAcrescimo;
		} else {
			// For price input, the typed amount itself is returned, for example 1150 → 11.50.
			acrescimo = Float.parseFloat(inputValor.getText().toString().replaceAll("[^0-9]*", "")) / 100.0f;
		}

		return acrescimo;
	}

	public Button getButtonConfirma() {
		return buttonConfirma;
	}

	public Button getButtonCancel() {
		return fechar;
	}

	public EditText getInputValor() {
		return inputValor;
	}
}
