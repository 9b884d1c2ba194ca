/*
 * Lets the user edit a Responsaveltecnico's name, CRMV, RG and CPF, then returns it to the caller.
 * onCreate reads the Responsaveltecnico and a Produto from the launching intent and fills the four
 * inputs, and onClick handles both buttons. Confirm writes the inputs back into the object before
 * returning, while cancel returns the object as it was received. Either way the result is
 * RESULT_OK with both extras.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.Responsaveltecnico;

public class ResponsaveltecnicoView extends Activity implements View.OnClickListener {
	private Button buttonConfirma;
	private Button buttonCancela;
	private EditText inputNome;
	private EditText inputCrmv;
	private EditText inputRg;
	private EditText inputCpf;
	private Produto produto;
	private Responsaveltecnico responsaveltecnico;
	private Intent intent;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		buttonCancela = null;
		buttonConfirma = null;
		produto = null;
		responsaveltecnico = null;
		inputNome = null;
		inputCrmv = null;
		inputCpf = null;
		inputRg = null;
		intent = null;
	}

	@Override
	public void onBackPressed() {
		// Back does nothing, so the activity ends only through one of its two buttons, each of
		// which sets a result.
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_responsaveltecnico);
		produto = (Produto) getIntent().getSerializableExtra("Produto");
		// The intent must carry this extra, because each input is filled straight from it.
		responsaveltecnico = (Responsaveltecnico) getIntent()
				.getSerializableExtra(Responsaveltecnico.TAG);
		inputNome = (EditText) findViewById(R.id.inputNome);
		inputNome.setText(responsaveltecnico.getNome());
		inputCrmv = (EditText) findViewById(R.id.inputCrmv);
		inputCrmv.setText(responsaveltecnico.getCrmv());
		inputRg = (EditText) findViewById(R.id.inputRG);
		inputRg.setText(responsaveltecnico.getRg());
		inputCpf = (EditText) findViewById(R.id.inputCPF);
		inputCpf.setText(responsaveltecnico.getCpf());
		buttonConfirma = (Button) findViewById(R.id.buttonConfirma);
		buttonConfirma.setOnClickListener(this);
		buttonCancela = (Button) findViewById(R.id.buttonCancela);
		buttonCancela.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == buttonConfirma) {
			responsaveltecnico.setNome(inputNome.getText().toString());
			responsaveltecnico.setCrmv(inputCrmv.getText().toString());
			responsaveltecnico.setCpf(inputCpf.getText().toString());
			responsaveltecnico.setRg(inputRg.getText().toString());
		}
		// The Produto goes back unchanged so the caller receives it alongside the edited object.
		intent = new Intent();
		intent.putExtra(Responsaveltecnico.TAG, responsaveltecnico);
		intent.putExtra("Produto", produto);
		setResult(RESULT_OK, intent);
		finish();
	}
}
