/*
 * Lists every reference of the current distributor, loaded through the Transacao callbacks:
 * preExecutar shows loading, executar queries ReferenciaRN, and atualizarView shows the result.
 * When exactly one reference exists, atualizarView replaces this screen with a ReferenciaTabBean
 * for it, adding the change to the back stack. Otherwise the list is shown and a tap opens the
 * ReferenciaTabBean for that item. When back returns to this fragment and its kept list still has
 * one element, onCreateView calls onBackPressed again, so the user never stops on a screen that
 * only forwarded.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ReferenciaAdapter;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Referencia;
import com.zenrelia.sfv.rn.ReferenciaRN;
import com.zenrelia.sfv.util.FragmentTransacao;

import java.util.List;

public class ReferenciaSupervisionadaBean extends FragmentTransacao implements Transacao, AdapterView.OnItemClickListener{
	private View view;
	private Main context;
	private Fragment fragment;
	private FragmentTransaction transaction;
	private ReferenciaAdapter adapter;
	private ListView listView;
	private List<Referencia> lista;
	private Bundle bundle; 
	private ReferenciaRN referenciaRN;
	private View conteudoFragment, loadingFragment, nodataFragment;
	private TextView alertMessage, titleNotfounddata;
	private ImageView icoNotfounddata;
	/**
	 * Cleared in onDestroy so atualizarView makes no view changes after destruction.
	 */
	private boolean running = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		view = null;
		context = null;
		adapter = null;
		lista = null;
		conteudoFragment = null;
		loadingFragment = null;
		nodataFragment = null;
		icoNotfounddata = null;
		titleNotfounddata = null;
		listView = null;
		referenciaRN = null;
		transaction = null;
		bundle = null;
		fragment = null;
		running = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		} else {
			context = (Main)getActivity();

			view = inflater.inflate(R.layout.referencia_supervisionada, container, false);
			context.setHeader("Buscando...", false, true, true, true, true);
			conteudoFragment = view.findViewById(R.id.conteudoFragment);
			loadingFragment = view.findViewById(R.id.loadingFragment);
			nodataFragment = view.findViewById(R.id.notfoundData);
			icoNotfounddata = (ImageView) view.findViewById(R.id.icoNotfounddata);
			icoNotfounddata.setImageResource(R.drawable.sem_meta);
			titleNotfounddata = (TextView) view.findViewById(R.id.titleNotfounddata);
			titleNotfounddata.setText("Nenhuma refer\u00e3ncia encontrada");
			alertMessage = (TextView) view.findViewById(R.id.alertMessage);
			listView = (ListView) view.findViewById(R.id.listaReferenciaSupervisionada);
			listView.setOnItemClickListener(this);
			// A one-item list means this screen only forwarded to ReferenciaTabBean, so coming
			// back here goes back once more.
			if (lista != null && lista.size() == 1) {
				context.onBackPressed();
				return view;
			}
			// An adapter kept across view re-creation is shown again without reloading.
			if (adapter != null) {
				conteudoFragment.setVisibility(View.VISIBLE);
				loadingFragment.setVisibility(View.GONE);
				alertMessage.setVisibility(View.VISIBLE);
				listView.setAdapter(adapter);
			} else {
				startTransacao(this);
			}
			return view;
		}
	}

	@Override
	public void preExecutar() {
		conteudoFragment.setVisibility(View.GONE);
		nodataFragment.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);		
	}

	@Override
	public void executar() {
		try {
			referenciaRN = new ReferenciaRN(new Conexao(context));
			// References are loaded only for the current distributor's CNPJ.
			lista = referenciaRN.listaReferenciaGeral(context.getDistribuidor().getCnpj());
		}
		catch (Exception e)	{
			// Any failure leaves no list; atualizarView then shows the no-data state.
			lista = null;
		}
	}

	@Override
	public void atualizarView() {
		if (running) {
			loadingFragment.setVisibility(View.GONE);
			if (lista != null) {
				if (lista.isEmpty()) {
					nodataFragment.setVisibility(View.VISIBLE);
					// An empty or failed load is titled "Referências", while a list of several is
					// titled "Representantes".
					context.setTitle("Referências");
				}
				else if (lista.size() == 1) {
					// With exactly one reference it is opened directly; the back-stack entry
					// brings the user back to the check in onCreateView.
					bundle = new Bundle();
					bundle.putSerializable("Referencia", lista.get(0));
					fragment = new ReferenciaTabBean();
					fragment.setArguments(bundle);
					transaction = context.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.conteudo, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				}
				else {
					context.setTitle("Representantes");
					conteudoFragment.setVisibility(View.VISIBLE);
					adapter = new ReferenciaAdapter(context, lista);
					alertMessage.setVisibility(View.VISIBLE);
					listView.setAdapter(adapter);
				}
			}
			else {
				nodataFragment.setVisibility(View.VISIBLE);
				context.setTitle("Referências");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
		bundle = new Bundle();
		// The tapped item is taken from the adapter at that position, so it matches the row shown.
		bundle.putSerializable("Referencia", (Referencia) parent.getAdapter().getItem(posicao));
		fragment = new ReferenciaTabBean();
		fragment.setArguments(bundle);
		transaction = context.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.conteudo, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
