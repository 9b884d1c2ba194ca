/*
 * Shows a form for a new-client record, either blank or filled from a Novocliente passed in the
 * arguments. Records whose enviado value is not zero open read-only. On save, every field is
 * copied into that record, the registration time is stamped, and the record goes to
 * NovoclienteRN.salvar over a new Conexao. The result is shown in a toast, and the screen closes
 * on key 0; cancel always closes it.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.rn.NovoclienteRN;
import com.zenrelia.sfv.util.Mask;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.ToastManager;

import java.util.GregorianCalendar;

public class NovoclienteView extends Fragment implements View.OnClickListener {

	/**
	 * There is one input per text property of Novocliente; onClick copies each of them back on
	 * save.
	 */
	private EditText contato, cpfCnpj, razaoSocial, nomeFantasia, inscricaoEstadual, endereco, numero, bairro, cidade, estado, cep, telefone, celular, email;
	private Button cancelar, salvar;
	
	private Main context;
	private View view;
	/**
	 * Either the record from the arguments or a fresh one; save writes into this same object.
	 */
	private Novocliente novocliente;
	private NovoclienteRN novoclienteRN;
	private ResponseMessage rm;
	
	/**
	 * Drops every view and helper reference once the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		contato = null;
		cpfCnpj = null;
		razaoSocial = null;
		nomeFantasia = null;
		inscricaoEstadual = null;
		endereco = null;
		numero = null;
		bairro = null;
		cidade = null;
		estado = null;
		cep = null;
		telefone = null;
		celular = null;
		email = null;
		salvar = null;
		cancelar = null;
		novocliente = null;
		context = null;
		view = null;
		rm = null;
		novoclienteRN = null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a parent container no form is built and the fields stay null.
		if (container == null) return null;
		
		context = (Main) getActivity();
		view = inflater.inflate(R.layout.novocliente, container, false);
		context.setHeader("Novo cliente", false, true, true, true, true);
		
		// The arguments bundle must exist, but the Novocliente in it may be null, which takes the
		// blank-record branch below.
		novocliente = (Novocliente) getArguments().getSerializable("Novocliente");
		
		contato = (EditText) view.findViewById(R.id.contato);
		cpfCnpj = (EditText) view.findViewById(R.id.cpf_cnpj);
		// Each masked field gets its own watcher, built from a pattern and the field. The CPF/CNPJ
		// pattern has fourteen positions and no separators.
		cpfCnpj.addTextChangedListener(Mask.insert("##############", cpfCnpj));
		razaoSocial = (EditText) view.findViewById(R.id.razaoSocial);
		nomeFantasia = (EditText) view.findViewById(R.id.nomeFantasia);
		inscricaoEstadual = (EditText) view.findViewById(R.id.inscricaoEstadual);
		endereco = (EditText) view.findViewById(R.id.endereco);
		numero = (EditText) view.findViewById(R.id.numero);
		bairro = (EditText) view.findViewById(R.id.bairro);
		cidade = (EditText) view.findViewById(R.id.cidade);
		estado = (EditText) view.findViewById(R.id.estado);
		cep = (EditText) view.findViewById(R.id.cep);
		cep.addTextChangedListener(Mask.insert("#####-###", cep));
		telefone = (EditText) view.findViewById(R.id.telefone);
		telefone.addTextChangedListener(Mask.insert("(##)#########", telefone));
		celular = (EditText) view.findViewById(R.id.celular);
		email = (EditText) view.findViewById(R.id.email);
		
		salvar = (Button) view.findViewById(R.id.salvar);
		salvar.setOnClickListener(this);
		
		cancelar = (Button) view.findViewById(R.id.cancelar);
		cancelar.setOnClickListener(this);
		
		if (novocliente != null) {
			contato.setText(novocliente.getContato());
			cpfCnpj.setText(novocliente.getCnpjCpf());
			razaoSocial.setText(novocliente.getRazaoSocial());
			nomeFantasia.setText(novocliente.getNomeFantasia());
			inscricaoEstadual.setText(novocliente.getInscricaoEstadual());
			endereco.setText(novocliente.getEndereco());
			numero.setText(novocliente.getNumero());
			bairro.setText(novocliente.getBairro());
			cidade.setText(novocliente.getCidade());
			estado.setText(novocliente.getEstado());
			cep.setText(novocliente.getCep());
			telefone.setText(novocliente.getTelefone());
			celular.setText(novocliente.getCelular());
			email.setText(novocliente.getEmail());
			
			// A sent record has every input and the save button disabled. Cancel stays enabled, so
			// the user can still leave.
			if (novocliente.getEnviado() != 0) {
				this.enabledFields(false);
			}
		} else {
			// A new record starts unmarked; the remaining properties are filled only when save is
			// pressed.
			this.novocliente = new Novocliente();
			this.novocliente.setMarcado(false);
		}
		
		return view;
	}
	
	/**
	 * Toggles the save button as well as every input, but never cancel.
	 */
	public void enabledFields(boolean bool) {
		contato.setEnabled(bool);
		cpfCnpj.setEnabled(bool);
		razaoSocial.setEnabled(bool);
		nomeFantasia.setEnabled(bool);
		inscricaoEstadual.setEnabled(bool);
		endereco.setEnabled(bool);
		numero.setEnabled(bool);
		bairro.setEnabled(bool);
		cidade.setEnabled(bool);
		estado.setEnabled(bool);
		cep.setEnabled(bool);
		telefone.setEnabled(bool);
		celular.setEnabled(bool);
		email.setEnabled(bool);
		salvar.setEnabled(bool);
	}
	
	@Override
	public void onClick(View v) {
		if (v == salvar) {
			// Each save builds its own NovoclienteRN over a new Conexao.
			novoclienteRN = new NovoclienteRN( new Conexao(context) );
			
			// The distributor is taken from the logged-in salesperson, not from the form.
			novocliente.setCnpjDistribuidor(context.getVendedor().getCnpjDistribuidor());
			novocliente.setContato(contato.getText().toString());
			novocliente.setCnpjCpf(cpfCnpj.getText().toString());
			novocliente.setRazaoSocial(razaoSocial.getText().toString());
			novocliente.setNomeFantasia(nomeFantasia.getText().toString());
			novocliente.setInscricaoEstadual(inscricaoEstadual.getText().toString());
			novocliente.setEndereco(endereco.getText().toString());
			novocliente.setNumero(numero.getText().toString());
			novocliente.setBairro(bairro.getText().toString());
			novocliente.setCidade(cidade.getText().toString());
			novocliente.setEstado(estado.getText().toString());
			novocliente.setCep(cep.getText().toString());
			novocliente.setTelefone(telefone.getText().toString());
			novocliente.setCelular(celular.getText().toString());
			novocliente.setEmail(email.getText().toString());
			// The registration time is re-stamped on every save, including re-saves of an existing
			// record.
			novocliente.setDataCadastro((new GregorianCalendar()).getTime());
			rm = novoclienteRN.salvar(novocliente);
			// The message and key from NovoclienteRN are shown whatever the outcome; key 0 means
			// success and closes the form.
			ToastManager.show(context, rm.getValue(), rm.getKey(), Toast.LENGTH_LONG);
			
			if (rm.getKey() == 0) 
				context.onBackPressed();
		}
		if (v == cancelar) {
			context.onBackPressed();
		}
	}
}
