/*
 * Shows the list of unblocked accounts as a FragmentTransacao job and lets the user delete one.
 * preExecutar shows the loading view, executar fetches the accounts through DesbloqueadoRN into a
 * field and records any failure in a flag, and atualizarView reads both to show an error toast,
 * the list, or InitAppView when nothing is left. Tapping a row toggles the adapter's selected line
 * and swaps the activity's simple header for an update header showing that account's CNPJ. The
 * remove button on that header asks for confirmation, deletes the account, reloads the list and
 * finishes the activity if the deleted account is the one in use.
 */
package com.zenrelia.sfv.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.DesbloqueadosAdapter;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.rn.DesbloqueadoRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.ToastManager;

import java.util.List;

public class DesbloqueadosView extends FragmentTransacao implements Transacao, AdapterView.OnItemClickListener, View.OnClickListener {

	private List<Desbloqueado> desbloqueados;
	private ListView lista;
	private DesbloqueadosAdapter adapter;
	private RelativeLayout simpleHeader;
	private RelativeLayout updateHeader;
	private TextView item_selecionado;
	private ImageButton bt_close_update_header;
	private Button remover;
	private Button alterar;
	private Main context;
	private View view;
	private View loadingFragment;
	private View conteudoFragment;
	private Intent intent;
	private Desbloqueado desbloqueado;
	private CustomAlertDialog confirm;
	private DesbloqueadoRN desbloqueadoRN;
	/**
	 * Set false when the fragment is destroyed. atualizarView then changes nothing.
	 */
	private boolean running = true;
	/**
	 * Set by executar when listar throws and read by atualizarView to choose the error toast over
	 * the list; preExecutar clears it before each load.
	 */
	private boolean erroListagem = false;

	public DesbloqueadosView(){ }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.desbloqueados = null;
		this.lista = null;
		this.adapter = null;
		this.simpleHeader = null;
		this.updateHeader = null;
		this.item_selecionado = null;
		this.bt_close_update_header = null;
		this.remover = null;
		this.alterar = null;
		this.context = null;
		this.view = null;
		this.loadingFragment = null;
		this.conteudoFragment = null;
		this.intent = null;
		this.desbloqueado = null;
		this.confirm = null;
		this.desbloqueadoRN = null;
		this.running = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container nothing is inflated and no field is set, so later callbacks must not
		// run for this instance.
		if(container == null) return null;
		
		this.context = (Main)getActivity();
		this.view = inflater.inflate(R.layout.desbloqueados, container, false);

		this.loadingFragment = this.view.findViewById(R.id.loadingFragment);
		this.conteudoFragment = this.view.findViewById(R.id.conteudoFragment);
		
		this.lista = (ListView) view.findViewById(R.id.lista);
		this.lista.setOnItemClickListener(this);
		
		// These headers and buttons are looked up on the activity, not on this fragment's layout,
		// so they are shared views outside the inflated list; the alter button is hidden and gets
		// no listener here.
		this.simpleHeader		= (RelativeLayout)getActivity().findViewById(R.id.simpleHeader);
		this.updateHeader		= (RelativeLayout)getActivity().findViewById(R.id.updateHeader);
		this.item_selecionado	= (TextView)getActivity().findViewById(R.id.nomeProduto);
		this.bt_close_update_header = (ImageButton)getActivity().findViewById(R.id.fechaUpdateHeader);
		this.bt_close_update_header.setOnClickListener(this);
		this.remover = (Button)getActivity().findViewById(R.id.btn_remove_produto);
		this.remover.setOnClickListener(this);
		this.alterar = (Button)getActivity().findViewById(R.id.btn_altera_produto);
		this.alterar.setVisibility(View.GONE);
		
		// The adapter outlives a view rebuild while the fragment itself is kept, so an existing
		// list is reattached without reloading; only a first view starts the load.
		if(this.adapter != null) {
			this.loadingFragment.setVisibility(View.GONE);
			this.conteudoFragment.setVisibility(View.VISIBLE);
			this.lista.setAdapter(this.adapter);	
		} else {
			this.startTransacao(this);
		}
		
		return this.view;
	}

	/**
	 * With turn true the adapter must already hold a valid selected line, because that row's item
	 * supplies the CNPJ shown in the header.
	 */
	public void turnUpdate(boolean turn) {
		if(turn){
			this.simpleHeader.setVisibility(View.GONE);
			this.updateHeader.setVisibility(View.VISIBLE);	
			
			Desbloqueado desbloqueado = (Desbloqueado)this.adapter.getItem(this.adapter.getSelectedLine());
			this.item_selecionado.setText(desbloqueado.getCnpjDistribuidor());
			this.item_selecionado.setSelected(true);
		} else {
			this.simpleHeader.setVisibility(View.VISIBLE);
			this.updateHeader.setVisibility(View.GONE);
			this.item_selecionado.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao,long id) {
		// Tapping the selected row again clears the selection (-1) and restores the simple header;
		// tapping any other row moves the selection there, and notifyDataSetChanged redraws the
		// rows with the new state.
		if(this.adapter.getSelectedLine() == posicao){
			this.adapter.setSelectedLine(-1);
			this.turnUpdate(false);
		} else {
			this.adapter.setSelectedLine(posicao);
			this.turnUpdate(true);
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void preExecutar() {
		this.erroListagem = false;
		this.loadingFragment.setVisibility(View.VISIBLE);
		this.conteudoFragment.setVisibility(View.GONE);
	}

	@Override
	public void executar() throws Exception {
		// Any exception is turned into the flag instead of propagating; on failure desbloqueados
		// keeps its previous value, but the error branch in atualizarView is checked first.
		try {
			this.desbloqueadoRN = new DesbloqueadoRN(this.context);
			this.desbloqueados = this.desbloqueadoRN.listar();
		} catch(Exception e){
			this.erroListagem = true;
		}
	}

	@Override
	public void atualizarView() {
		if(this.running) {
			this.loadingFragment.setVisibility(View.GONE);
			this.conteudoFragment.setVisibility(View.VISIBLE);
			if(this.erroListagem){
				Toast.makeText(this.context, "Erro ao listar as contas desbloqueadas.", Toast.LENGTH_LONG).show();
			} else if(this.desbloqueados == null || this.desbloqueados.size() <= 0){
				this.intent = new Intent(this.context, InitAppView.class);
				this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				this.adapter = new DesbloqueadosAdapter(this.context, this.desbloqueados);
				this.lista.setAdapter(this.adapter);	
			}
		}
	}

	public void onClick(View v) {
		// Closing the update header clears the selection before hiding it, so the next tap on any
		// row selects it instead of toggling it off.
		if(v == this.bt_close_update_header){
			this.adapter.setSelectedLine(-1);
			this.adapter.notifyDataSetChanged();

			this.turnUpdate(false);
		} else if(v == this.remover){
			// The selected item is stored in a field because the Sim listener reads it later,
			// after the dialog is confirmed.
			this.desbloqueado = (Desbloqueado)this.adapter.getItem(this.adapter.getSelectedLine());

			this.confirm = new CustomAlertDialog(this.context);
			this.confirm.setTitleDialog("Atenção");
			this.confirm.setMessage("Você realmente deseja excluir a conta selecionado?");
			// Deletes the account, shows the response text with its key as a toast, reloads the
			// list and restores the simple header. It then finishes the activity only when both
			// the stored CNPJ and CPF are non-null and equal the deleted account's values.
			this.confirm.addButton("Sim", new View.OnClickListener() {
				public void onClick(View v) {
					DesbloqueadoRN desbloqueadoRN = new DesbloqueadoRN(context);
					ResponseMessage response = desbloqueadoRN.excluir(desbloqueado);
					ToastManager.show(context, response.getValue(), response.getKey(), 1);

					startTransacao(DesbloqueadosView.this);
					turnUpdate(false);
					confirm.dismiss();
					// Removing the account currently in use closes the activity
					if(context.getDesbloqueioCnpjDistribuidor() != null && context.getDesbloqueioCnpjDistribuidor().equals(desbloqueado.getCnpjDistribuidor()) &&
							context.getDesbloqueioCpfRepresentante() != null && context.getDesbloqueioCpfRepresentante().equals(desbloqueado.getCpfRepresentante())){
						context.finish();
					}
					// Cleared after the check because the comparison above still needs the deleted
					// account's CNPJ and CPF.
					desbloqueado = null;
				}
			});
			this.confirm.addButton("Não", new View.OnClickListener() {
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			this.confirm.show();
		}
	}

}
