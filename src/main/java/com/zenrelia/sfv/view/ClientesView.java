/*
 * Shows the client list for the current seller's distributor and keeps it in adapter1, so the
 * database is only queried while adapter1 is still null. Loading runs as a Transacao: preExecutar
 * shows the loading area, executar fills clientes or sets erroCarregamento, and atualizarView
 * swaps the areas back and builds the adapter. The activity's shared search box drives adapter1's
 * filter through a TextWatcher. The drop-down button re-sorts the adapter and refilters it with
 * the current search text, and tapping a row opens ClienteSelecionadoView with that Cliente.
 */
package com.zenrelia.sfv.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ClientesAdapter;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.rn.ClienteRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.widget.AndroidDropDown;

import java.util.ArrayList;
import java.util.List;

/**
 * Listar clientes em cadastro.
 * 
 */
public class ClientesView extends FragmentTransacao implements AdapterView.OnItemClickListener, Transacao {

	private Button update;
	private Button filtro;
	private ListView listView;
	private List<Cliente> clientes;
	private ClientesAdapter adapter1;
	private EditText search;
	private Main context;
	private View view;
	private View conteudoFragment;
	private View loadingFragment;
	private String textSearch;
	private Typeface tf;
	private List<String> listFiltro;
	private AndroidDropDown dd;
	private ClienteRN clienteRN;
	private Cliente c;
	private Bundle bundle;
	private Fragment fragment;
	private FragmentTransaction transaction;
	private Animation fadeInAnimation;
	private TextWatcher searchWatcher;
	/**
	 * Set by executar and read by atualizarView. It is reset to false at the start of each load,
	 * so an earlier failure doesn't raise a toast after a later successful load.
	 */
	private boolean erroCarregamento;
	/**
	 * Cleared by onDestroy. atualizarView only touches the views while this
	 * is true, so a load that finishes after destroy changes nothing.
	 */
	private boolean running = true;
	
	/**
	 * The search box belongs to the activity and outlives this view, while onCreateView adds a new
	 * watcher every time. Removing the watcher here stops a detached fragment from filtering and
	 * keeps watchers from piling up across back-stack round trips.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(search != null && searchWatcher != null)
			search.removeTextChangedListener(searchWatcher);
	}
	

	public void onDestroy() {
		super.onDestroy();
		try{
			this.running = false;
			this.update		= null;
			this.filtro		= null;
			this.listView	= null;
			this.clientes	= null;
			this.adapter1	= null;
			this.search		= null;
			this.context	= null;
			this.view		= null;
			this.conteudoFragment	= null;
			this.loadingFragment	= null;
			this.tf			= null;
			this.listFiltro	= null;
			this.dd			= null;
			this.clienteRN	= null;
			this.c			= null;
			this.bundle		= null;
			this.fragment		= null;
			this.transaction		= null;
			this.fadeInAnimation		= null;
			this.textSearch		= null;
		}catch(Exception e){}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Paired with onPause: the text saved there is written back, and setText fires the
		// watcher, so the adapter is refiltered with it.
		if(textSearch != null && search != null)
			search.setText(textSearch);
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		// The shared search box can change while this fragment is paused, so its text is captured
		// here for onResume.
		if(search != null)
			textSearch = search.getText().toString();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Instancia o layout
		if(container == null) return null;
		
		context = (Main) getActivity();
		view	= inflater.inflate(R.layout.clientes, container, false);
		
		// Setar cabaeçalho
		context.setHeader("Clientes", true, true, true, true, true);
		
		// Views de controle ==========================================================================================
		conteudoFragment	= view.findViewById(R.id.conteudoFragment);
		loadingFragment		= view.findViewById(R.id.loadingFragment);
		
		// ============================================================================================================
		
		this.search	= context.getSearchBox();
		
		this.search.addTextChangedListener(searchWatcher = new TextWatcher(){

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Before the first load finishes adapter1 is null, and typed text is ignored
				// rather than queued.
				if(adapter1 != null)
					adapter1.getFilter().filter(cs);
			}
		});
		
        filtro = (Button) view.findViewById(R.id.select_filter);
        
        
        //fonte
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");                   
        filtro.setText("Listar por : Nome");
        filtro.setTypeface(tf);

        update	= (Button) view.findViewById(R.id.atualiza_lista);
        
        // Clearing the search box fires the watcher, which filters with empty text. This button
        // therefore resets the filter rather than reloading from the database.
        update.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				search.setText("");
			}
		});
        
		listView	= (ListView) view.findViewById(R.id.lista);
		listView.setOnItemClickListener(this);
		
		
        //popup adpater
        listFiltro = new ArrayList<String>(); 
        
        // Nome da label + TAG para associar
        listFiltro.add("Nome::0");
        listFiltro.add("Status::1");
        listFiltro.add("Visita::2");
        listFiltro.add("Última compra::3");

        dd = new AndroidDropDown(context, listFiltro, filtro);
        dd.setItemClick(new DOICL());
		
		// adapter1 survives onDestroyView and is cleared only in onDestroy. A view recreated from
		// the back stack therefore reattaches the loaded list and skips the database load.
		if(this.adapter1 != null){
			conteudoFragment.setVisibility(View.VISIBLE);
			loadingFragment.setVisibility(View.GONE);
			listView.setAdapter(this.adapter1);
		}else{
			startTransacao(this);
		}
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void preExecutar() {
		conteudoFragment.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);
	}

	@Override
	public void executar() throws Exception {
		// Any failure is recorded here. clientes stays as it was (null on first load) and
		// atualizarView shows the content area with an error message.
		try {
			this.erroCarregamento = false;
			// A new ClienteRN with a new Conexao is built on each load. The list is limited by the
			// seller's distributor CNPJ and the distributor's getLibAtraso value.
			this.clienteRN = new ClienteRN(new Conexao(context));
			this.clientes = clienteRN.listar(context.getVendedor().getCnpjDistribuidor(), context.getDistribuidor().getLibAtraso());
		} catch (Exception e) {
			this.erroCarregamento = true;
		}
	}

	@Override
	public void atualizarView() {
		// running is false after onDestroy, when conteudoFragment, listView and context are
		// already null, so the whole update is skipped then.
		if( this.running ){
			conteudoFragment.setVisibility(View.VISIBLE);
			loadingFragment.setVisibility(View.GONE);
			
			if(this.erroCarregamento)
				Toast.makeText(context, "Erro ao carregar clientes", Toast.LENGTH_LONG).show();
			
			// When a first load fails, clientes is still null and no adapter is set, so the list
			// stays empty and only the toast reports the problem.
			if(this.clientes != null){
				
				adapter1 = new ClientesAdapter(context, clientes);
				listView.setAdapter(adapter1);
		
			}
		}
	}

	/**
	 * Seleciona um item na listagem de clientes para exibir mais informações detalhadas do item selecionado.
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
		// getItem goes through the adapter, so posicao refers to the row as shown after sorting
		// and filtering, not to an index in clientes.
		c = (Cliente) parent.getAdapter().getItem(posicao);
		bundle = new Bundle();
	    bundle.putSerializable("Cliente", c);
	    fragment = new ClienteSelecionadoView();
	    fragment.setArguments(bundle);
	     
	    transaction = context.getSupportFragmentManager().beginTransaction();
	    transaction.replace(R.id.conteudo, fragment);
	    // Added to the back stack so Back returns to this list, and the kept adapter1 lets
	    // onCreateView show it again without reloading.
	    transaction.addToBackStack(null);
	    transaction.commit();
	}

	
	/****************************************************************************************************************************
	 * 									Operações na popup (DropDownList)
	 ****************************************************************************************************************************/
	
	class DOICL implements AdapterView.OnItemClickListener {

		/**
		 * Closes the popup, puts the chosen label on the button and, once the list exists,
		 * re-sorts and reapplies the search box text so the visible rows still match it.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
            fadeInAnimation.setDuration(10);
            v.startAnimation(fadeInAnimation);

            dd.getPopup().dismiss();
            dd.getbuttonShowDropDown().setText("Listar por : " + ((TextView) v).getText().toString());

            // A lista ainda pode não ter sido carregada
            if(adapter1 != null){
	            // Tag associada a TextView definida em "listFiltro.add("Nome::0");"
	            adapter1.sort(0);
	            // The tag is parsed with Integer.parseInt, so it must hold a numeric string or a
	            // NumberFormatException is thrown.
	            adapter1.sort(Integer.parseInt(((TextView) v).getTag().toString()));
	                        
	            // Atualiza lista de acordo com o texto pego da caixa de busca
	            adapter1.getFilter().filter(search.getText());
            }
			
		}
		
	}
	
}
