/*
 * Lists the unblocked accounts as the distributors to choose from and switches the app to the one
 * tapped. The list is loaded as a FragmentTransacao job: preExecutar shows the loading view,
 * executar fetches the accounts through DesbloqueadoRN, and atualizarView attaches an adapter only
 * when at least one account came back. Tapping a row passes that account's CNPJ and CPF to the
 * activity's resetConfig, then replaces the main content container with a new MainActivityView.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.DesbloqueadosAdapter;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.rn.DesbloqueadoRN;
import com.zenrelia.sfv.rn.DistribuidorRN;
import com.zenrelia.sfv.rn.VendedorRN;
import com.zenrelia.sfv.util.FragmentTransacao;

import java.util.List;

public class DistribuidorView extends FragmentTransacao implements Transacao, AdapterView.OnItemClickListener {

	private Main context;
	private View view;
	private ListView listView;
	private DesbloqueadosAdapter adapter;
	private List<Desbloqueado> desbloqueados;
	private View conteudoFragment;
	private View loadingFragment;
	private DistribuidorRN distribuidorRN;
	private VendedorRN vendedorRN;
	private DesbloqueadoRN desbloqueadoRN;
	private FragmentTransaction transaction;
	/**
	 * Cleared in onDestroy, where the views are also nulled, so a load finishing afterwards skips
	 * all view updates.
	 */
	private boolean running = true;

	public DistribuidorView() { }

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.context = null;
		this.view = null;
		this.listView = null;
		this.adapter = null;
		this.conteudoFragment = null;
		this.loadingFragment = null;
		this.distribuidorRN = null;
		this.transaction = null;
		this.running = false;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if(container == null) return null;
		
		this.view = inflater.inflate(R.layout.distribuidores, container, false);

		this.context = (Main)getActivity();
		this.context.setHeader("Distribuidores", false, false, false, true, true);

		this.listView = (ListView)this.view.findViewById(R.id.listView);
		this.listView.setOnItemClickListener(this);
		
		this.conteudoFragment = this.view.findViewById(R.id.conteudoFragment);
		this.loadingFragment = this.view.findViewById(R.id.loadingFragment);

		// An adapter kept from an earlier view is reattached without reloading; only the first
		// view starts the load.
		if(this.adapter != null){
			this.conteudoFragment.setVisibility(View.VISIBLE);
			this.loadingFragment.setVisibility(View.GONE);
			this.listView.setAdapter(this.adapter);
		} else {
			this.startTransacao(this);
		}

		return this.view;
	}

	@Override
	public void preExecutar() {
		this.conteudoFragment.setVisibility(View.GONE);
		this.loadingFragment.setVisibility(View.VISIBLE);
	}

	@Override
	public void executar() throws Exception {
		try {
			this.desbloqueadoRN = new DesbloqueadoRN(context);
			this.desbloqueados = this.desbloqueadoRN.listar();
		} catch(Exception e){
			// A failure is logged and leaves the list empty, so atualizarView still hides the loading view.
			Log.e("DistribuidorView", "Falha ao listar desbloqueados", e);
		}
	}

	@Override
	public void atualizarView() {
		if(this.running) {
			this.conteudoFragment.setVisibility(View.VISIBLE);
			this.loadingFragment.setVisibility(View.GONE);
			// With a null or empty list the ListView keeps no adapter and shows no rows; this view
			// does not redirect as DesbloqueadosView does.
			if(this.desbloqueados != null && this.desbloqueados.size() > 0) {
				this.adapter = new DesbloqueadosAdapter(this.context, this.desbloqueados);
				this.listView.setAdapter(this.adapter);
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
		// DesbloqueadosView compares the stored CNPJ and CPF to close the activity when the account
		// in use is deleted; resetConfig also asks the new session's password and messages again.
		this.context.resetConfig(((Desbloqueado)parent.getAdapter().getItem(posicao)).getCnpjDistribuidor(), ((Desbloqueado)parent.getAdapter().getItem(posicao)).getCpfRepresentante());

		// The transaction replaces R.id.conteudo without addToBackStack, so this list is not kept
		// on the fragment back stack.
		this.transaction = this.context.getSupportFragmentManager().beginTransaction();
		this.transaction.replace(R.id.conteudo, new MainActivityView());
		this.transaction.commit();
	}
}
