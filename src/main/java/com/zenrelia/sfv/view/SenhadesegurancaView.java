/*
 * Lets the user create, change, enable, disable or delete a security password stored through
 * SenhadesegurancaRN. onCreateView wires the form and passes this object to startTransacao as a
 * Transacao; executar loads the stored password into the shared senhadeseguranca field, and
 * atualizarView renders whatever that field holds. Save, checkbox toggle and confirmed delete each
 * call the RN, show its response as a toast (except a successful toggle, which gets its own
 * message) and re-render only when the response key is 0.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Senhadeseguranca;
import com.zenrelia.sfv.rn.SenhadesegurancaRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.ToastManager;

public class SenhadesegurancaView extends FragmentTransacao implements Transacao, View.OnClickListener {

	private Main context;
	/**
	 * Cleared in onDestroy; atualizarView checks it so a render arriving after destruction touches
	 * none of the nulled views.
	 */
	private boolean running = true;
	private View view, containCheckbox;
	private TextView textviewSenhaatual;
	private CheckBox checkboxUtlizarsenha;
	private EditText edittextNovasenha, edittextSenhaatual;
	private Button buttonSalvar, buttonExcluir;
	private Senhadeseguranca senhadeseguranca;
	private SenhadesegurancaRN senhadesegurancaRN;
	private ResponseMessage response;
	private CustomAlertDialog confirm;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		context = null;
		view = null;
		containCheckbox = null;
		textviewSenhaatual = null;
		checkboxUtlizarsenha = null;
		edittextNovasenha = null;
		edittextSenhaatual = null;
		buttonSalvar = null;
		buttonExcluir = null;
		senhadeseguranca = null;
		senhadesegurancaRN = null;
		response = null;
		confirm = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(container == null) { return null; }
		
		view = inflater.inflate(R.layout.senhadeseguranca, container, false);
		context = (Main)getActivity();
		
		context.setHeader("Senha de segurança", false, true, true, true, true);
		containCheckbox = view.findViewById(R.id.containCheckbox);
		
		textviewSenhaatual = (TextView)view.findViewById(R.id.textviewSenhaatual);
		
		checkboxUtlizarsenha = (CheckBox)view.findViewById(R.id.checkbox);
		checkboxUtlizarsenha.setOnClickListener(this);
		
		edittextNovasenha = (EditText)view.findViewById(R.id.edittextNovasenha);
		edittextSenhaatual = (EditText)view.findViewById(R.id.edittextSenhaatual);
		
		buttonSalvar = (Button)view.findViewById(R.id.buttonSalvar);
		buttonSalvar.setOnClickListener(this);
		
		buttonExcluir = (Button)view.findViewById(R.id.buttonExcluir);
		buttonExcluir.setOnClickListener(this);
		
		startTransacao(this);
		
		return view;
	}

	/**
	 * Only loads data, without touching views; the result reaches the screen through the
	 * senhadeseguranca field.
	 */
	@Override
	public void executar() throws Exception {
		senhadesegurancaRN = new SenhadesegurancaRN(context);
		senhadeseguranca = senhadesegurancaRN.carregarSenha();
	}

	@Override
	public void preExecutar() { }

	@Override
	public void atualizarView() {
		if(running) {
			if(senhadeseguranca != null) {
				checkboxUtlizarsenha.setChecked(senhadeseguranca.isAtivo());
				// The current password is shown from the stored record while the new-password box
				// is cleared on every render.
				edittextSenhaatual.setText(senhadeseguranca.getSenha());
				edittextNovasenha.setText("");
				containCheckbox.setVisibility(View.VISIBLE);
				textviewSenhaatual.setVisibility(View.VISIBLE);
				edittextSenhaatual.setVisibility(View.VISIBLE);
				buttonExcluir.setVisibility(View.VISIBLE);
			} else {
				// With nothing stored, a blank object is created so that save has a target; the
				// toggle, current password and delete controls are hidden because there is nothing
				// yet to enable or remove.
				senhadeseguranca = new Senhadeseguranca();
				edittextNovasenha.setText("");
				containCheckbox.setVisibility(View.GONE);
				checkboxUtlizarsenha.setChecked(false);
				textviewSenhaatual.setVisibility(View.GONE);
				edittextSenhaatual.setVisibility(View.GONE);
				buttonExcluir.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == buttonSalvar) { 
			// The saved password comes from the new-password box, not the current one; after a
			// successful first save the field is non-null, so the next render reveals the
			// current-password section.
			senhadeseguranca.setSenha(edittextNovasenha.getText().toString());
			senhadeseguranca.setAtivo(checkboxUtlizarsenha.isChecked());
			
			senhadesegurancaRN = new SenhadesegurancaRN(context);
			response = senhadesegurancaRN.salvar(senhadeseguranca);
			
			// Every save result is shown, with the response key passed along to ToastManager.
			ToastManager.show(context, response.getValue(), response.getKey(), Toast.LENGTH_SHORT);
			// 0 = sucesso
			if(response.getKey() == 0) {
				atualizarView();
			}
		}
		if(v == buttonExcluir) { 
			confirm = new CustomAlertDialog(context);
			confirm.setTitleDialog("Atenção");
			confirm.setMessage("Deseja realmente excluir a senha de segurança?");
			confirm.addButton("Sim", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SenhadesegurancaRN senhadesegurancaRN = new SenhadesegurancaRN(context);
					// On success the field is set to null so the re-render falls back to the empty
					// form.
					ResponseMessage response = senhadesegurancaRN.excluir(senhadeseguranca);
					ToastManager.show(context, response.getValue(), response.getKey(), Toast.LENGTH_SHORT);
					if(response.getKey() == 0) {
						senhadeseguranca = null;
						atualizarView();
					}
					// The dialog closes whether or not the delete succeeded.
					confirm.dismiss();
				}
			});
			confirm.addButton("Não", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			confirm.show();
		}
		// A toggle is saved at once with the existing password; on failure only the error toast
		// appears and the view is not re-rendered.
		if(v == checkboxUtlizarsenha) { 
			//Atualizar no banco
			senhadeseguranca.setAtivo(checkboxUtlizarsenha.isChecked());
			
			//Salvar
			senhadesegurancaRN = new SenhadesegurancaRN(context);
			response = senhadesegurancaRN.salvar(senhadeseguranca);
			// 0 = sucesso
			if(response.getKey() != 0) {
				ToastManager.show(context, response.getValue(), response.getKey(), Toast.LENGTH_SHORT);
			} else {
				// The success text is built here from the checkbox state instead of using the
				// response's message.
				ToastManager.show(context, "Senha " + (checkboxUtlizarsenha.isChecked() ? "Ativada" : "Desativada") + " com sucesso.", response.getKey(), Toast.LENGTH_SHORT);
				atualizarView();
			}
		}
	}
}
