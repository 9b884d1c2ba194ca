/*
 * Form that unblocks an account from a CNPJ, a CPF and an unblock password, each field typed
 * through an input mask. On Desbloquear the CNPJ and CPF are stripped to digits and passed with
 * the password to an AsyncTask, which hides the keyboard and shows the loading view, calls
 * DesbloqueadoRN.desbloquear in doInBackground and shows the returned message as a toast. Only a
 * response with key 0 clears the fields and asks the parent DesbloqueioTabBean to reload the
 * unblocked list on its next tab switch.
 */
package com.zenrelia.sfv.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.rn.DesbloqueadoRN;
import com.zenrelia.sfv.util.Mask;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.ToastManager;

public class DesbloqueioView extends Fragment implements View.OnClickListener {

	private static final String TAG = "DesbloqueioView";
	private Main context;
	private Button desbloquear;
	private Button cancelar;
	private EditText cnpjDistribuidor;
	private EditText cpfRepresentante;
	private EditText senhaDesbloqueio;
	private View view;
	private Intent intent;
	private DesbloqueadoRN desbloqueioRN;
	private Desbloqueado desbloqueio;
	private InputMethodManager mgr;
	private View loadingFragment;
	private View conteudoFragment;
	public static boolean termos_aceitos = false;

	public DesbloqueioView() { }

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mgr = null;
		this.context = null;
		this.desbloquear = null;
		this.cancelar = null;
		this.cnpjDistribuidor = null;
		this.cpfRepresentante = null;
		this.senhaDesbloqueio = null;
		this.view = null;
		this.intent	= null;
		this.desbloqueioRN = null;
		this.desbloqueio = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(container == null) return null;
		
		this.context = (Main)getActivity();
		this.view = inflater.inflate(R.layout.unblock_app, container, false);

		this.conteudoFragment 	= this.view.findViewById(R.id.body);
		this.loadingFragment 	= this.view.findViewById(R.id.loadingFragment);

		this.desbloquear = (Button)this.view.findViewById(R.id.accept);
		this.desbloquear.setOnClickListener(this);
		this.cancelar = (Button)this.view.findViewById(R.id.cancel);	
		this.cancelar.setOnClickListener(this);
		this.cancelar.setVisibility(View.GONE);

		this.cnpjDistribuidor = (EditText)this.view.findViewById(R.id.cnpj_distribuidor);
		// The masks insert punctuation while typing; onClick strips it again before the values are
		// sent.
		this.cnpjDistribuidor.addTextChangedListener(Mask.insert("##.###.###/####-##", this.cnpjDistribuidor));

		this.cpfRepresentante = (EditText)this.view.findViewById(R.id.cpf_representante);
		this.cpfRepresentante.addTextChangedListener(Mask.insert("###.###.###-##", this.cpfRepresentante));

		this.senhaDesbloqueio = (EditText)this.view.findViewById(R.id.senha_desbloqueio);
		this.senhaDesbloqueio.addTextChangedListener(Mask.insert("#####", this.senhaDesbloqueio));

		return view;
	}

	public void onClick(View v) {
		// Sends the user to InitAppView with FLAG_ACTIVITY_CLEAR_TOP; the cancel button is hidden
		// when the view is created.
		if(v == this.cancelar){
			this.intent = new Intent(this.context, InitAppView.class);
			this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(this.intent);
		} else if(v == this.desbloquear){
			// The regex removes every non-digit, e.g. "12.345.678/0001-90" becomes
			// "12345678000190"; the password is passed as typed, and the argument order is CNPJ,
			// CPF, password.
			new DesbloquearUsuarioTask().execute(this.cnpjDistribuidor.getText().toString().replaceAll("[^0-9]*", ""),
					this.cpfRepresentante.getText().toString().replaceAll("[^0-9]*", ""), 
					this.senhaDesbloqueio.getText().toString());
		}
	}
	
	/**
	 * Requires this fragment to be a child of DesbloqueioTabBean, since the parent is cast to that
	 * type without a check.
	 */
	public void callUpdate(){
		((DesbloqueioTabBean)this.getParentFragment()).chamaAtualizacao();
	}

	class DesbloquearUsuarioTask extends AsyncTask<String, Void, ResponseMessage> {

		@Override
		protected void onPreExecute() {
			loadingFragment.setVisibility(View.VISIBLE);
			conteudoFragment.setVisibility(View.GONE);
			mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(cnpjDistribuidor.getWindowToken(), 0);
			mgr.hideSoftInputFromWindow(cpfRepresentante.getWindowToken(), 0);
			mgr.hideSoftInputFromWindow(senhaDesbloqueio.getWindowToken(), 0);
		}

		@Override
		protected ResponseMessage doInBackground(String... arg0) {
			try {
				desbloqueioRN = new DesbloqueadoRN(context);
				desbloqueio = new Desbloqueado();
				desbloqueio.setCnpjDistribuidor(arg0[0]);
				desbloqueio.setCpfRepresentante(arg0[1]);

				return desbloqueioRN.desbloquear(context, desbloqueio, arg0[2]);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				return new ResponseMessage().put(2, "Falha ao se conectar. Verifique sua conexão com a internet e tente novamente.");
			}
		}

		@Override
		protected void onPostExecute(ResponseMessage callback) {
			conteudoFragment.setVisibility(View.VISIBLE);
			loadingFragment.setVisibility(View.GONE);
			ToastManager.show(context, callback.getValue(), callback.getKey(), 1);

			// Key 0 is the only result that clears the form and flags the unblocked list for
			// reload; any other key leaves the entered values for a retry.
			if(callback.getKey() == 0) {
				desbloqueio = null;
				cnpjDistribuidor.setText("");
				cpfRepresentante.setText("");
				senhaDesbloqueio.setText("");
				
				callUpdate();
			}
		}
	}
}
