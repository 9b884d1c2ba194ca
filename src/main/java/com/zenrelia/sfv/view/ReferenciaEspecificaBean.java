/*
 * Loads the specific-reference entries for one Referencia, by its distributor CNPJ and
 * representative CPF, and lists them. The list can be filtered by type through a dropdown and by
 * the activity's shared search box. onCreateView takes the Referencia from saved state or
 * arguments. It then reuses an adapter that survived view re-creation, or starts the Transacao
 * flow: preExecutar shows the loading state, executar queries ReferenciaRN, and atualizarView
 * shows the result. Every filter request combines the type code kept in filterButton's tag with
 * the current search text. The search text is saved on pause and restored on resume.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ReferenciaEspecificaAdapter;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Referencia;
import com.zenrelia.sfv.model.ReferenciaEspecifica;
import com.zenrelia.sfv.rn.ReferenciaRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.widget.AndroidDropDown;

import java.util.ArrayList;
import java.util.List;

public class ReferenciaEspecificaBean extends FragmentTransacao implements Transacao, AdapterView.OnItemClickListener {
	private View view, loadingFragment, conteudoFragment, nodataFragment;
	private Main context;
	private ReferenciaEspecificaAdapter adapter;
	private ListView listView;
	private List<ReferenciaEspecifica> lista;
	private Referencia referencia;
	private ReferenciaRN referenciaRN;
	private TextView titleNotfounddata;
	private ImageView icoNotfounddata;
	/**
	 * Once false, atualizarView makes no view changes; set by onDestroy.
	 */
	private boolean running = true;
	private Button filterButton;
	private AndroidDropDown menudropdown;
	/**
	 * Search text saved in onPause and put back in onResume.
	 */
	private String textSearch;
	private EditText search;
	/**
	 * Kept so this exact watcher can be detached from the activity's search box.
	 */
	private TextWatcher searchWatcher;

	@Override
	public void onDestroy() {
		super.onDestroy();
		listView = null;
		lista = null;
		adapter = null;
		context = null;
		view = null;
		loadingFragment = null;
		conteudoFragment = null;
		nodataFragment = null;
		icoNotfounddata = null;
		titleNotfounddata = null;
		referenciaRN = null;
		referencia = null;
		filterButton = null;
		menudropdown = null;
		textSearch = null;
		// The search box belongs to Main and outlives this fragment, so the watcher must be
		// detached or it would stay attached and keep referring to this fragment.
		if (search != null && searchWatcher != null) {
			search.removeTextChangedListener(searchWatcher);
		}
		searchWatcher = null;
		search = null;
		running = false;
	}

	@Override
	public void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState);

		// Saving the Referencia lets a re-created fragment load the same reference.
		if (referencia != null) {
			outState.putSerializable("Referencia", referencia);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		if (textSearch != null && search != null) {
			// setText triggers the watcher's onTextChanged, which reapplies the filter with the
			// restored text.
			search.setText(textSearch);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		if (search != null) {
			textSearch = search.getText().toString();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		else {
			context = (Main)getActivity();

			view = (LinearLayout) inflater.inflate(R.layout.referencia_especifica, container, false);
			loadingFragment = view.findViewById(R.id.loadingFragment);
			conteudoFragment = view.findViewById(R.id.conteudoFragment);
			listView = (ListView) view.findViewById(R.id.lista);

			// A re-created view attaches a new watcher, so the previous one is removed first to
			// keep only one per fragment.
			if (search != null && searchWatcher != null) {
				search.removeTextChangedListener(searchWatcher);
			}
			search = context.getSearchBox();
			searchWatcher = new TextWatcher()
			{
				public void onTextChanged(CharSequence cs, int start, int before, int count)
				{
					if (adapter != null) {
						// For type code "2" and the text abc, the adapter receives
						// {'filtro':'2','busca':'abc'}.
						adapter.getFilter().filter("{'filtro':'" + filterButton.getTag().toString() + "','busca':'" + cs + "'}");
					}
				}

				public void beforeTextChanged(CharSequence cs, int start, int count, int after){}
				public void afterTextChanged(Editable cs){}
			};
			search.addTextChangedListener(searchWatcher);

			filterButton = (Button) view.findViewById(R.id.filterButton);
			filterButton.setText("Filtrando " + ReferenciaEspecifica.getTipoAsString(1));
			// The tag holds the active type code that every filter request reads; type 1 is the
			// default.
			filterButton.setTag(String.valueOf(1));

			ArrayList<String> options = new ArrayList<String>();

			// Each option carries its type code after "::"; onItemClick takes the clicked item's
			// tag as the new code.
			options.add(ReferenciaEspecifica.getTipoAsString(1) + "::1");
			options.add(ReferenciaEspecifica.getTipoAsString(2) + "::2");
			options.add(ReferenciaEspecifica.getTipoAsString(3) + "::3");
			options.add(ReferenciaEspecifica.getTipoAsString(0) + "::0");

			menudropdown = new AndroidDropDown(context, options, filterButton);
			menudropdown.setItemClick(this);

			nodataFragment = view.findViewById(R.id.notfoundData);
			icoNotfounddata = (ImageView) view.findViewById(R.id.icoNotfounddata);
			icoNotfounddata.setImageResource(R.drawable.sem_meta);
			titleNotfounddata = (TextView) view.findViewById(R.id.titleNotfounddata);
			titleNotfounddata.setText("Referência não informada");

			// Saved state takes priority over the original arguments.
			if (savedInstanceState != null && savedInstanceState.getSerializable("Referencia") != null) {
				referencia = (Referencia) savedInstanceState.getSerializable("Referencia");
			} else {
				referencia = (Referencia) getArguments().getSerializable("Referencia");
			}

			// An adapter kept from an earlier view is reused without reloading, and an empty one
			// shows the no-data state.
			if (adapter != null) {
				loadingFragment.setVisibility(View.GONE);
				if (adapter.getCount() == 0)
				{
					nodataFragment.setVisibility(View.VISIBLE);
					conteudoFragment.setVisibility(View.GONE);
				} 
				else
				{
					conteudoFragment.setVisibility(View.VISIBLE);
					nodataFragment.setVisibility(View.GONE);
					listView.setAdapter(adapter);
				}
			} 
			else
			{
				// No adapter yet, so the entries are loaded through the Transacao callbacks.
				startTransacao(this);
			}
			return view;
		}
	}

	@Override
	public void preExecutar() {
		nodataFragment.setVisibility(View.GONE);
		conteudoFragment.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void executar() throws Exception {
		try
		{
			referenciaRN = new ReferenciaRN(new Conexao(context));
			// referencia must be set by this point; onCreateView assigns it before starting the
			// load.
			lista = referenciaRN.listaReferenciaEspecifica(referencia.getCnpjDistribuidor(), referencia.getCpfRepresentante());
		}
		catch (Exception e)
		{
			// Any failure leaves the list null, which atualizarView shows as no data.
			lista = null;
		}
	}

	@Override
	public void atualizarView() {
		if (running) {
			loadingFragment.setVisibility(View.GONE);
			// A null list, from a failed load, shows the no-data message.
			if (lista != null) {
				if (lista.isEmpty())
				{
					nodataFragment.setVisibility(View.VISIBLE);
				}
				else
				{
					conteudoFragment.setVisibility(View.VISIBLE);
					adapter = new ReferenciaEspecificaAdapter(context, lista);
					listView.setAdapter(adapter);
					if (adapter != null) {
						// Applies the current type and search text to the freshly loaded list
						// straight away.
						adapter.getFilter().filter("{'filtro':'" + filterButton.getTag().toString() + "','busca':'" + search.getText().toString() + "'}");
					}
				}
			} else {
				nodataFragment.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Closes the popup, then stores the chosen label and type code before filtering again.
		menudropdown.getPopup().dismiss();
		filterButton.setText("Filtrando " + ((TextView) v).getText().toString());
		filterButton.setTag(((TextView) v).getTag().toString());
		if (adapter != null) {
			adapter.getFilter().filter("{'filtro':'" + filterButton.getTag().toString() + "','busca':'" + search.getText().toString() + "'}");
		}
	}
}
