/*
 * Hosts every screen of the app as fragments in one content area and drives a shared header that
 * switches between a title bar, a search bar and an item-update bar. On first start, onCreate
 * calls startTransacao, and the Transacao callbacks set a loading title and run configuracao(),
 * which prepares directories and the database, then picks the first screen from how many
 * distributor unlocks are stored. The selected distributor, seller, unlock CNPJ/CPF, cart and
 * configuration live in fields here, are read and written by fragments through public accessors,
 * and are saved and restored across recreation. Back presses and the drop-down menu check the cart
 * first so that an order in progress is not dropped without confirmation.
 */
package com.zenrelia.sfv.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.database.AndroidDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.dialogs.DialogCredito;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Configuracao;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.model.Distribuidor;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.model.Vendedor;
import com.zenrelia.sfv.rn.ConfiguracaoRN;
import com.zenrelia.sfv.rn.DesbloqueadoRN;
import com.zenrelia.sfv.rn.DistribuidorRN;
import com.zenrelia.sfv.rn.SincronizacaoRN;
import com.zenrelia.sfv.rn.SistemaRN;
import com.zenrelia.sfv.rn.VendedorRN;
import com.zenrelia.sfv.util.FragmentActivityTask;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.AndroidDropDown;
import com.zenrelia.sfv.widget.BuscaEditText;
import com.zenrelia.sfv.widget.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Doubles as the click listener for the header buttons and as the item listener for the drop-down
 * menu built in setHeader.
 */
public class Main extends FragmentActivityTask implements Transacao, View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	public String TAG = "Main";
	
	/**
	 * Both flags start true, are set back to true by resetConfig, and are restored from the saved
	 * state with a default of false.
	 */
	private boolean 	   	showMessages 	   = true;
	private boolean    	   	showDialogPassword = true;
	private CustomAlertDialog 	confirm;
	private Button 			clearText, update, delete;
	private InputMethodManager 	mgr;
	
	private ImageButton   		backSimpleHeader, backPage, buttonSearch, buttonShowMenu, closeUpdateHeader;
	private BuscaEditText 		search;
	private ImageView 		logotipo;
	private View 			searchHeader, simpleHeader, updateHeader;
	private TextView 		title, itemSelecionado;
	private List<String> 		itens;
	/**
	 * A non-null cart marks an order in progress; the Início and Encerrar menu entries ask for
	 * confirmation only while it is set.
	 */
	public Carrinho 		carrinho = null;
	public ProdutoCarrinho 	produtoCarrinho = null;
	private Typeface 		tf;
	private FragmentTransaction 	transaction;
	private AndroidDropDown 	menudropdown;
	private FragmentManager 	fm;
	private SincronizacaoRN 	sincronizacaoRN;
	private SistemaRN 		sistemaRN;
	private AndroidDAO 		androidDAO;
	private ConfiguracaoRN 		configuracaoRN;
	private Configuracao 		configuracao;
	private DesbloqueadoRN 		desbloqueadoRN;
	private DistribuidorRN distribuidorRN;
	private VendedorRN vendedorRN;
	private Intent intent;
	private Vendedor vendedor;
	private Distribuidor distribuidor;
	private String usernameLogin, desbloqueioCnpjDistribuidor, desbloqueioCpfRepresentante, lastFragment;
	
	private Desbloqueado desbloqueado_extra = null;
	Animation fadeInAnimation;
	/**
	 * Menu ids appended after "::" to each entry in setHeader; onItemClick parses the clicked
	 * view's tag as one of these values.
	 */
	public final static int MENU_INICIO = 0, MENU_SELECT_DISTRI = 1, MENU_EXIT = 2, 
							MENU_CONFIGURACAO = 3, MENU_CONSUMO_CREDITO = 4;
	
	@Override
	public void onBackPressed() {
		// An open search bar takes the first back press: it closes the bar, empties the query and
		// hides the keyboard, and the fragment stack is left as it is.
		if(searchHeader.getVisibility() == View.VISIBLE) {
			simpleHeader.setVisibility(View.VISIBLE);
			searchHeader.setVisibility(View.GONE);
			search.setText("");
			mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search.getWindowToken(), 0);
		}
		else {
			fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				
				// The name of the topmost back-stack entry tells which screen Back is leaving, and
				// so which rule below applies.
				lastFragment = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager()
  																.getBackStackEntryCount() -1 ).getName();
				
				// Leaving the products screen discards the items chosen so far, so the pop waits
				// for the user to confirm.
				if (lastFragment != null && lastFragment.equals(ProdutosView.TAG)  ) {
					confirm = new CustomAlertDialog(this);
					confirm.setTitleDialog("CANCELAR PEDIDO?");
					confirm.setMessage("Ao retornar para a tela anterior, todos os produtos selecionados " +
									"até agora nesse pedido serão perdidos. Deseja continuar?");
					confirm.addButton("Sim", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fm = getSupportFragmentManager();
							// The stack is checked again at click time because it may have changed
							// while the dialog was open; if it is empty, the default Activity back
							// handling runs.
							if (fm.getBackStackEntryCount() > 0) {
							    fm.popBackStack();
							} else {
								Main.super.onBackPressed();
							}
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
				else if(lastFragment != null && lastFragment.equals(MapperView.TAG) && 
						fm.getFragments().get(fm.getBackStackEntryCount()) instanceof VisitaTabView){
					
					// The fragment at the index equal to the back-stack count is taken as the
					// visit tab host, and its first child fragment is cast to MapperView. While
					// that map is editing, Back ends the edit and the stack is not popped.
					MapperView mv = (MapperView) fm.getFragments().get(fm.getBackStackEntryCount()).getChildFragmentManager().getFragments().get(0);
					if( mv.isEditing()){
						mv.backEdit();
					}else{
						fm.popBackStack();
					}
				}else {
					fm.popBackStack();
				}
			} else {
				// With an empty back stack the default Activity behaviour applies, which finishes
				// this activity.
				super.onBackPressed();
			}
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key here is read back by onCreate under the same name; a key renamed in only one of
		// the two places loses that value on recreation.
		outState.putSerializable("Carrinho",						this.carrinho);
		outState.putSerializable("ProdutoCarrinho",					this.produtoCarrinho);
		outState.putString("desbloqueioCnpjDistribuidor",			this.desbloqueioCnpjDistribuidor);
		outState.putString("desbloqueioCpfRepresentante",			this.desbloqueioCpfRepresentante);
		outState.putSerializable("Distribuidor",					this.distribuidor);
		outState.putSerializable("Vendedor",						this.vendedor);
		outState.putBoolean("showMessages",      					this.showMessages);
		outState.putBoolean("showDialogPassword",  					this.showDialogPassword);
	    outState.putString("usernameLogin", 						this.usernameLogin);
	    outState.putSerializable(Configuracao.TAG,   				this.configuracao);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Each field is taken from the bundle only if it is still null. The two flags are always
		// overwritten and become false if their keys are absent.
		if (savedInstanceState != null) {
			if(this.carrinho==null){
				this.carrinho = (Carrinho) savedInstanceState.getSerializable("Carrinho");
			}
			if(this.produtoCarrinho==null){
				this.produtoCarrinho = (ProdutoCarrinho) savedInstanceState.getSerializable("ProdutoCarrinho");
			}
			if(this.desbloqueioCnpjDistribuidor==null){
				this.desbloqueioCnpjDistribuidor = savedInstanceState.getString("desbloqueioCnpjDistribuidor");
			}
			if(this.desbloqueioCpfRepresentante==null){
				this.desbloqueioCpfRepresentante = savedInstanceState.getString("desbloqueioCpfRepresentante");
			}
			if(this.distribuidor==null){
				this.distribuidor = (Distribuidor) savedInstanceState.getSerializable("Distribuidor");
			}
			if(this.vendedor==null){
				this.vendedor = (Vendedor) savedInstanceState.getSerializable("Vendedor");
			}
			if(this.usernameLogin==null){
				this.usernameLogin = (String) savedInstanceState.getString("usernameLogin");
			}
			if(this.configuracao==null){
				this.configuracao = (Configuracao) savedInstanceState.getSerializable(Configuracao.TAG);
			}
			
			this.showMessages 			= savedInstanceState.getBoolean("showMessages", false);
			this.showDialogPassword 	= savedInstanceState.getBoolean("showDialogPassword", false);
			
		} else {
			// A fresh configuration keeps setHeader from dereferencing null before configuracao()
			// replaces it with the stored one.
			this.configuracao 		= new  Configuracao();
		}
		
		// Definindo header 
		simpleHeader			= findViewById(R.id.simpleHeader);
		title       			= (TextView) 	 simpleHeader.findViewById(R.id.title);
		buttonSearch 			= (ImageButton) simpleHeader.findViewById(R.id.btSearch);
		buttonShowMenu 			= (ImageButton) simpleHeader.findViewById(R.id.btMenu);
		logotipo				= (ImageView) 	 simpleHeader.findViewById(R.id.icHeader);
		backPage				= (ImageButton) simpleHeader.findViewById(R.id.closePage);
		
		updateHeader			= findViewById(R.id.updateHeader);
		delete 					= (Button) 		updateHeader.findViewById(R.id.btn_remove_produto);
		update 					= (Button) 		updateHeader.findViewById(R.id.btn_altera_produto);
		closeUpdateHeader		= (ImageButton)	updateHeader.findViewById(R.id.fechaUpdateHeader);
		itemSelecionado 		= (TextView)	updateHeader.findViewById(R.id.nomeProduto);
		
		searchHeader 			= findViewById(R.id.searchHeader);
		search  				= (BuscaEditText)  searchHeader.findViewById(R.id.text_seach);
		clearText  				= (Button)  	   searchHeader.findViewById(R.id.bt_clear_text);
		backSimpleHeader 		= (ImageButton)    searchHeader.findViewById(R.id.closeSearch);
		
		buttonSearch.setOnClickListener(this);
		buttonShowMenu.setOnClickListener(this);
		clearText.setOnClickListener(this);
		backPage.setOnClickListener(this);
		backSimpleHeader.setOnClickListener(this);
		
		// The custom typeface is loaded once here and applied by setTitle only to the title
		// "Venix".
		tf = Typeface.createFromAsset(getAssets(), "fonts/Sony_Sketch.ttf");
		
		// Setup runs only when no fragments are on the back stack, so a recreated activity that
		// still has its screens does not go back through configuration and screen selection.
		if(this.getSupportFragmentManager().getBackStackEntryCount() == 0){
			this.startTransacao(this);
		}
	}
	
	/**
	 * Exposes the update-header buttons so fragments can attach their own handlers; this class
	 * registers no listener on them.
	 */
	public Button getButtonUpdateHeader() {
		return update;
	}

	public Button getButtonDeleteUpdateHeader() {
		return delete;
	}
	
	public ImageButton getButtonCloseUpdateHeader() {
		return closeUpdateHeader;
	}

	/**
	 * Swaps the title bar for the update bar, or back again, and shows the name of the selected
	 * item; turning it off clears the name.
	 */
	public void turnUpdate(boolean turn, String itemSelecionado) {
		if (turn) {
			simpleHeader.setVisibility(View.GONE);
			updateHeader.setVisibility(View.VISIBLE);
			
			this.itemSelecionado.setText(itemSelecionado);
			this.itemSelecionado.setSelected(true);
		} else {
			simpleHeader.setVisibility(View.VISIBLE);
			updateHeader.setVisibility(View.GONE);
			this.itemSelecionado.setText("");
		}
	}
	
	/**
	 * Turning search on focuses the query field and asks for the soft keyboard; turning it off
	 * hides the keyboard but keeps the typed text, unlike onBackPressed, which also clears it.
	 */
	public void turnSearch(boolean turn) {
		if (turn) {	
			simpleHeader.setVisibility(View.GONE);
			searchHeader.setVisibility(View.VISIBLE);
			search.requestFocus();
			mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        mgr.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
		} else {
			simpleHeader.setVisibility(View.VISIBLE);
			searchHeader.setVisibility(View.GONE);
			mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search.getWindowToken(), 0);
		}
	}
	
	public boolean isSearchOpen() {
		return searchHeader.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Called by each screen to rebuild the header: it sets the title, the search and back buttons,
	 * closes the update and search bars, and builds a new drop-down menu whose entries depend on
	 * the current session state.
	 */
	public void setHeader(String title, boolean search, boolean back, boolean showInicio, boolean showConfig, boolean showExit) {
		setTitle(title);
		setUseSearch(search);
		setBackPage(back);
		
		turnUpdate(false, null);
		turnSearch(false);
		
		// Called on every header change, before the screen's new state is shown.
		this.search.clearTextChangedListeners();
		
		itens = new ArrayList<String>();
		
		// Início is listed only when the unlock CNPJ has exactly 14 characters and the CPF exactly
		// 11; a null or differently sized value hides the entry even if showInicio is true.
		if(showInicio){
			//se o cnpj da distribuidora e o cpf do representante estao preenchidos
			if( getDesbloqueioCnpjDistribuidor() != null && 
					getDesbloqueioCnpjDistribuidor().length() == 14 && 
					getDesbloqueioCpfRepresentante()!=null && 
					getDesbloqueioCpfRepresentante().length() == 11) {
				itens.add("Início::" + MENU_INICIO);
			}
		}
		
		// Switching distributor makes sense only with two or more unlocks; with one,
		// configuracao() selects it automatically.
		if(configuracao.getDesbloqueados() != null && configuracao.getDesbloqueados().size() > 1){
			itens.add("Trocar distribuidor::" + MENU_SELECT_DISTRI);
		}
		
		if(vendedor!=null){
			// A credit type of 0 hides the credit-consumption entry; any other value shows it.
			if(vendedor.getTipoCredito()!=0){
				itens.add("Consumo de crédito::" + MENU_CONSUMO_CREDITO);
			}
		}
		
		if(showConfig) 		itens.add("Configurações::" 		+ MENU_CONFIGURACAO);
		if(showExit)   		itens.add("Encerrar aplicação::"    + MENU_EXIT);
		
		// Rebuilt on every call so the entries match the flags just computed; the button click in
		// onClick shows whichever menu was built last.
		menudropdown = new AndroidDropDown(Main.this, itens, buttonShowMenu);
		menudropdown.setItemClick(this);
	}
	
	public EditText getSearchBox() {
		return search;
	}
	
	public void setTitle(String title) {
		// The title must not be null, because equals is called on it. "Venix" gets the custom font
		// at 32sp; any other title uses the default font at 16sp.
		this.title.setTypeface(title.equals("Venix") ? tf : null);
		this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.equals("Venix") ? 32 : 16);
		this.title.setText(title);
	}
	
	/**
	 * Showing the search button also empties the query, so a new screen never starts with the
	 * previous screen's filter text.
	 */
	public void setUseSearch(boolean bool) {
		if (!bool) {
			buttonSearch.setVisibility(View.GONE);
		} else {
			buttonSearch.setVisibility(View.VISIBLE);
			search.setText("");
		}
	}
	
	/**
	 * The back button and the logo share one slot: exactly one of them is visible.
	 */
	public void setBackPage(boolean bool) {
		if (bool) {
			logotipo.setVisibility(View.GONE);
			backPage.setVisibility(View.VISIBLE);
		} else {
			logotipo.setVisibility(View.VISIBLE);
			backPage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the system display density and truncates the result, for example 16 dp at density 2.0
	 * gives 32 px, and 5 dp at density 1.5 gives 7.5, truncated to 7.
	 */
	public static int dpToPx(int dp) {
	    float density = Resources.getSystem().getDisplayMetrics().density;
	    return (int) (dp * density);
	}

	@Override
	public void onClick(View v) {
		if (v == clearText) {
			search.setText("");
			
		} else if (v == buttonShowMenu) {
			// Requires setHeader to have run at least once, since menudropdown is created there;
			// the offsets shift the popup 5 px left and 1 px up from the button.
			menudropdown.getPopup().showAsDropDown(v, -5, -1);
			
		} else if (v == backPage) {
			// The header back arrow goes through the same rules as the hardware Back key.
			this.onBackPressed();
			
		} else if (v == buttonSearch) {
			turnSearch(true);
			
		} else if (v == backSimpleHeader) {
			turnSearch(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Efeito apenas pra dar aquela clareada (a view demora pra ser destruida)
		fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
		// A 10 ms fade makes the tapped row flash briefly before the popup closes.
		fadeInAnimation.setDuration(10); // in milliseconds
		v.startAnimation(fadeInAnimation);
		
		menudropdown.getPopup().dismiss();
		
		// The clicked view must be a TextView whose tag parses as an integer; a tag without a
		// number throws NumberFormatException.
		switch (Integer.parseInt(((TextView) v).getTag().toString())) {
			case MENU_INICIO: 
				if (carrinho != null) {
					confirm = new CustomAlertDialog(Main.this);
					confirm.setTitleDialog("CANCELAR PEDIDO?");
					confirm.setMessage("Você está em meio a um pedido, ao retornar para o inicio, todos os dados deste pedido serão perdidos. Deseja continuar?");
					confirm.addButton("Sim", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fm = getSupportFragmentManager();
							// Popping inclusively with a null name empties the whole back stack.
							// The home screen is then placed without addToBackStack, so Back from
							// it leaves the activity.
							fm.popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
							fm.beginTransaction().replace(R.id.conteudo, new MainActivityView()).commit();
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
				} else {
					fm = getSupportFragmentManager();
					fm.popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
					fm.beginTransaction().replace(R.id.conteudo, new MainActivityView()).commit();
				}
				
				break;
				
			case MENU_SELECT_DISTRI: 
				// Unlike Início and Encerrar, switching distributor clears the stack without
				// checking whether a cart is in progress.
				fm = getSupportFragmentManager();
				fm.popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fm.beginTransaction().replace(R.id.conteudo, new DistribuidorView()).commit();
				
				break;
				
			case MENU_EXIT:
				if (carrinho != null) {
					confirm = new CustomAlertDialog(Main.this);
					confirm.setTitleDialog("CANCELAR PEDIDO?");
					confirm.setMessage("Você está em meio a um pedido, ao encerrar a aplicação, todos os dados deste pedido serão perdidos. Deseja continuar?");
					confirm.addButton("Sim", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirm.dismiss();
							// The dialog is dismissed before finish so that it is not left
							// attached to a finishing activity.
							finish();
						}
					});
					confirm.addButton("Não", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirm.dismiss();
						}
					});
					confirm.show();
				} else {
					finish();
				}
				
				break;
				
			case MENU_CONFIGURACAO:
				// Settings are added to the back stack, so Back returns to the screen that opened
				// them.
				transaction = getSupportFragmentManager().beginTransaction();
		       	transaction.replace(R.id.conteudo, new ConfiguracaoView());
		        transaction.addToBackStack(null); // Adiciona a operação ao backstack.
		        transaction.commit();
				
				break;
				
			case MENU_CONSUMO_CREDITO:
				new DialogCredito(this).show();
			break;
		}
	}

	/**
	 * Selects a distributor and its seller by CNPJ, the same way configuracao() does for a single
	 * unlock, and turns both message flags back on for the new session.
	 */
	public void resetConfig(String cnpjDistribuidor, String cpfRepresentante){
		distribuidorRN = new DistribuidorRN(this);
	    vendedorRN     = new VendedorRN(this);
	    
		this.setDesbloqueioCnpjDistribuidor(cnpjDistribuidor);
		this.setDesbloqueioCpfRepresentante(cpfRepresentante);
		this.setDistribuidor(this.distribuidorRN.selecionar(cnpjDistribuidor));
		this.setVendedor(this.vendedorRN.carregaVendedor(cnpjDistribuidor));
		this.setShowMessages(true);
		this.setShowDialogPassword(true);
	
	}

	/**
	 * Runs during startup, through executar. The directories come first, then the database, which
	 * must exist before the username, configuration and unlocks below are read from it.
	 */
	private void configuracao() {
		// Configura diretórios e cria/atualiza o banco
		Conexao conexao  = new Conexao(this);
		sistemaRN 		 = new SistemaRN(this, conexao);
		sistemaRN.configuraDiretorios();
	
		androidDAO       = new AndroidDAO(conexao);

		try {
			androidDAO.conectar();
			// Creating the schema and applying install updates happen in one transaction, so a
			// failure before commit leaves none of it applied.
			androidDAO.beginTransaction();
    
		    androidDAO.criaBD();
		    String configInstall = sistemaRN.configuraInstall();
		    // A null install value means there are no table updates to apply.
		    if(configInstall != null){
		    	androidDAO.atualizaTabelas(configInstall);
		    }
		    
		    androidDAO.commit();
		} catch(SQLiteException e) {
			// SQLite errors are rethrown unchanged; any other checked failure is wrapped in a
			// RuntimeException. In both cases the finally block ends the transaction and
			// disconnects.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			androidDAO.endTransaction();
			androidDAO.desconectar();
		}
		
			
		// Recupera o username do usuário
		sincronizacaoRN = new SincronizacaoRN(this);
		setUsernameLogin(sincronizacaoRN.recuperaUsername());

		
		// Configura diretório de imagens dos produtos na memória do device
		configuracaoRN  = new ConfiguracaoRN(this);
		configuracao    = configuracaoRN.recuperaConfiguracao();

		// Only an empty string triggers the default. A null path is left as it is, and an existing
		// path is never replaced.
		if (configuracao.getCaminhoImagemLocal() != null &&
				configuracao.getCaminhoImagemLocal().equals(""))
		{
			configuracao.setCaminhoImagemLocal(
					Environment.getExternalStorageDirectory()
			+ Parametros.FOLDER_VENIX_PICTURES);
			
			// The default path is stored at once, so later starts find it already set and skip
			// this step.
			configuracaoRN.gravaConfiguracao(configuracao);
		}
		
		
		// Pega as distribuidoras desbloqueadas
		desbloqueadoRN = new DesbloqueadoRN(this);
		// The unlock list is kept inside the configuration object, which is where setHeader later
		// counts it.
		configuracao.setDesbloqueados(this.desbloqueadoRN.listar());
		
		//Se o array de distribuidoras desbloqueadas não estiver vazio
		if(configuracao.getDesbloqueados() != null && configuracao.getDesbloqueados().size() != 0){
			
			//Se só tiver uma distribuidora desbloqueada
			if(configuracao.getDesbloqueados().size() == 1){
				vendedorRN 	   = new VendedorRN(this);
				distribuidorRN = new DistribuidorRN(this);
				
				// With one unlock, its CNPJ and CPF are used directly to load the distributor and
				// seller, which fills the fields the Início menu rule checks.
				this.setDesbloqueioCnpjDistribuidor(((Desbloqueado) configuracao.getDesbloqueados().get(0)).getCnpjDistribuidor());
				this.setDesbloqueioCpfRepresentante(((Desbloqueado) configuracao.getDesbloqueados().get(0)).getCpfRepresentante());
				this.setDistribuidor(this.distribuidorRN.selecionar(((Desbloqueado) configuracao.getDesbloqueados().get(0)).getCnpjDistribuidor()));
				this.setVendedor(this.vendedorRN.carregaVendedor(((Desbloqueado) configuracao.getDesbloqueados().get(0)).getCnpjDistribuidor()));
				
				//Carrega Menu Inicial
				transaction = getSupportFragmentManager().beginTransaction();
				// The home screen is placed without addToBackStack, so it is the base screen for
				// Back.
				transaction.replace(R.id.conteudo, new MainActivityView());
				transaction.commit();
			} else {
				//Array de distribuidoras desbloqueadas > 1
			
				//Carrega Seleção de Distribuidoras
				transaction = getSupportFragmentManager().beginTransaction();
				// Two or more unlocks: the user chooses a distributor first, and no distributor or
				// seller is selected here.
				transaction.replace(R.id.conteudo, new DistribuidorView());
				transaction.commit();
			}
		
		}else{
			//Array de distribuidoras desbloqueadas == 0
		
			//Carrega Tela de Login
			intent = new Intent(this, InitAppView.class);
			// An empty or null unlock list sends the user to the login activity. CLEAR_TOP plus
			// finish keeps this activity from staying under it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The unlock is passed along only when one has been set in desbloqueado_extra.
			if(desbloqueado_extra!=null){
				intent.putExtra("desbloqueado", desbloqueado_extra);
			}
			
			startActivity(intent);
			finish();
		}
	}

	public boolean isShowMessages() {
		return showMessages;
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	public boolean isShowDialogPassword() {
		return showDialogPassword;
	}

	public void setShowDialogPassword(boolean showDialogPassword) {
		this.showDialogPassword = showDialogPassword;
	}
	
	public void setDistribuidor(Distribuidor d){
		this.distribuidor = d;
	}
	
	public Distribuidor getDistribuidor(){
		return this.distribuidor;
	}
	
	public Vendedor getVendedor() {
		return vendedor;
	}
	
	public void setVendedor(Vendedor vendedor){
		this.vendedor = vendedor;
	}

	public String getDesbloqueioCpfRepresentante() {
		return desbloqueioCpfRepresentante;
	}

	public void setDesbloqueioCpfRepresentante(String desbloqueioCpfRepresentante) {
		this.desbloqueioCpfRepresentante = desbloqueioCpfRepresentante;
	}

	public String getDesbloqueioCnpjDistribuidor() {
		return desbloqueioCnpjDistribuidor;
	}

	public void setDesbloqueioCnpjDistribuidor(String desbloqueioCnpjDistribuidor) {
		this.desbloqueioCnpjDistribuidor = desbloqueioCnpjDistribuidor;
	}

	public void setUsernameLogin(String usernameLogin) {
		this.usernameLogin = usernameLogin;
	}

	public String getUsernameLogin() {
		return usernameLogin;
	}

	public Configuracao getConfiguracao() {
		return this.configuracao;
	}

	@Override
	public void preExecutar() {
		// Runs before executar and shows a loading title with search hidden while setup is in
		// progress.
		this.setTitle("Carregando...");
		this.setUseSearch(  false  );
	}

	@Override
	public void executar() throws Exception {
		// Any exception from configuracao() leaves this method through its throws clause.
		configuracao();
	}

	@Override
	public void atualizarView() {
	}
	
	/**
	 * After this call the cart is null, so the Início and Encerrar menu entries stop asking for
	 * confirmation.
	 */
	public void resetaCarrinho(){
		if(this.carrinho!=null){
			this.carrinho = null;
		}
	}
}
