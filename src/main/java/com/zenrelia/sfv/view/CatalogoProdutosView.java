package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ProdutosAdapter;
import com.zenrelia.sfv.constantes.FiltroListagem;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.rn.ProdutoRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.AndroidDropDown;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe que inicializa a tela de produtos do sistema, solicitando ao ProdutoRN
* a listagem de todos os produtos de todas as tabelas que o vendedor utiliza e monta
* em um ListView.
 * 
 * @see FragmentTransacao
 *
 */
public class CatalogoProdutosView extends FragmentTransacao implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher, Transacao {

	private ProdutosAdapter adapter;
	private List<Produto> produtos;
	private ListView listView;
	private View view, loadingFragment, conteudoFragment;
	private Main context;
	public Integer tabela_ativa;
	private List<String> listTabelas;
	private Button button_show_dropdown, buttonDropdownFiltro;
	private AndroidDropDown dropdownTabela, dropdownFiltro;
	private Produto produto;
	private ProdutoRN produtoRN;
	private Bundle bundle;
	private Fragment fragment;
	private Animation fadeInAnimation;
	private Integer[] tabelas;
	private EditText search;
	private String textSearch;
	private FiltroListagem filtroListagemProduto;
	private boolean running = true;
	private boolean showingSearch = false;
	private boolean launched = false;

	private boolean isTogglePromocao = true;
	private ToggleButton buttonTogglePromocao;

	/**
	 * Reinicializa todas variaveis da classe para nulo e para false.
	 * Acaba liberando espaco em memoria do Smartphone e evitar erros no sistema
	 * relacionados a consumo de memoria.
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();


			// Cleared first because atualizarView() checks this flag before it touches the views
			// nulled below.
			running = false;

			showingSearch = false;
			launched = false;
			this.produtos = null;

			this.listView = null;
			this.adapter = null;
			if (search != null) {
				search.removeTextChangedListener(this);
			}
			this.search = null;
			this.context = null;
			this.view = null;
			this.loadingFragment = null;
			this.conteudoFragment = null;
			this.tabela_ativa = null;
			this.listTabelas = null;

			this.button_show_dropdown = null;
			this.dropdownTabela = null;
			this.dropdownFiltro = null;
			this.buttonDropdownFiltro = null;
			this.buttonTogglePromocao = null;
			this.produto = null;
			this.produtoRN = null;
			this.bundle = null;
			this.fragment = null;
			this.fadeInAnimation = null;
			this.tabelas = null;
			this.textSearch = null;
			this.filtroListagemProduto = null;


	}

	/**
	 * Ao voltar para a tela, restaura a pesquisa que estava
	 * rodando anteriormente e o estado da search do cabecalho.
	 * Restaura tambem a tabela que estava sendo visualizada, o filtro que estava sendo
	 * utilizado e o status do filtro que mostra somente produtos em promocao.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (textSearch != null && search != null) {
			search.setText(textSearch);
		}
		if (tabela_ativa != null && produto != null) {
			setButtonTabelaName(produto.getTabela(tabela_ativa, 4));
		} else if (tabela_ativa != null && button_show_dropdown != null) {
			setButtonTabelaName(Parametros.getTabela(tabela_ativa));
		}
		if (filtroListagemProduto != null) {
			buttonDropdownFiltro.setText(filtroListagemProduto.getNome());
		}
		if (buttonTogglePromocao != null) {
			// setChecked fires onCheckedChanged only when the checked state actually changes.
			buttonTogglePromocao.setChecked(this.isTogglePromocao);
		}

		// Opens or closes the header search to match what onPause() recorded.
		context.turnSearch(showingSearch);
	}

	/**
	 * Quando a tela sai do foco do usuario, salva o valor da pesquisa
	 * que estava ativa, se a search do cabecalho estava aberta e o status
	 * do filtro de listar somente os produtos em promocao.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (search != null) {
			// The search box belongs to the activity header, not to this fragment's layout. Its
			// text is therefore saved here and written back in onResume().
			textSearch = search.getText().toString();
		}
		if (buttonTogglePromocao != null) {
			this.isTogglePromocao = buttonTogglePromocao.isChecked();
		}

		this.showingSearch = context.isSearchOpen();
	}

	/**
	 * Metodo chamado quando a tela eh exibida. Se a lista de produtos ja
	 * estiver carregada, monta a tela; senao executa a transacao assincrona
	 * que solicita os produtos de todas as tabelas ao ProdutoRN.
	 * 
	 * @param inflater
	 *            - Objeto para inflar o layout XML.
	 * @param container
	 *            - Conteiner pai onde serao colocados os componentes do layout
	 *            XML
	 * @param savedInstanceState
	 *            - Bundle com os parametros que foram passados no evento.
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without a container the fragment has no UI to show, so no view is built and no listing
		// starts.
		if (container == null) {
			return null;
		}

		context = (Main) getActivity();
		view = inflater.inflate(R.layout.catalogo_produto, container, false);
		context.setHeader("Produtos", true, true, true, true, true);
		conteudoFragment = view.findViewById(R.id.conteudoFragment);
		loadingFragment = view.findViewById(R.id.loadingFragment);

		search = context.getSearchBox();
		search.removeTextChangedListener(this);
		search.addTextChangedListener(this);
		button_show_dropdown = ((Button) view.findViewById(R.id.select_table));
		buttonDropdownFiltro = ((Button) view.findViewById(R.id.filtro_lista));
		buttonDropdownFiltro.setText(FiltroListagem.TODOS.getNome());

		buttonTogglePromocao = (ToggleButton) view.findViewById(R.id.button_toggle_sale);
		buttonTogglePromocao.setOnCheckedChangeListener(this);
		dropdownFiltro = new AndroidDropDown(context, FiltroListagem.asList(FiltroListagem.HISTORICO),
				buttonDropdownFiltro);
		dropdownFiltro.setItemClick(new DropdownClickTipoFiltro());
		listView = ((ListView) view.findViewById(R.id.lista));
		listView.setOnItemClickListener(this);

		// A lista de tabelas eh montada somente na primeira criacao da tela
		if (launched == false) {
			// launched is reset only by onDestroy(), so a view recreated from the back stack
			// reuses listTabelas as it was first built.
			launched = true;
			this.listTabelas = new ArrayList<String>();
			// Price types 2 and 5 get tables A to D. Types 3 and 4 get only the tables flagged in
			// getTabelasUsadas(). Any other type gets all ten. The number after "::" in each entry
			// matches the getTabelasUsadas() position checked for it.
			if (context.getVendedor().getTipoPreco() != 2 && context.getVendedor().getTipoPreco() != 5) {
				if (context.getVendedor().getTipoPreco() != 3 && context.getVendedor().getTipoPreco() != 4) {
					this.listTabelas.add("Tabela A::0");
					this.listTabelas.add("Tabela B::1");
					this.listTabelas.add("Tabela C::2");
					this.listTabelas.add("Tabela D::3");
					this.listTabelas.add("Tabela E::4");
					this.listTabelas.add("Tabela F::5");
					this.listTabelas.add("Tabela G::6");
					this.listTabelas.add("Tabela H::7");
					this.listTabelas.add("Tabela I::8");
					this.listTabelas.add("Tabela J::9");
				} else {
					if (context.getVendedor().getTabelasUsadas()[0]) {
						this.listTabelas.add("Tabela A::0");
					}
					if (context.getVendedor().getTabelasUsadas()[1]) {
						this.listTabelas.add("Tabela B::1");
					}
					if (context.getVendedor().getTabelasUsadas()[2]) {
						this.listTabelas.add("Tabela C::2");
					}
					if (context.getVendedor().getTabelasUsadas()[3]) {
						this.listTabelas.add("Tabela D::3");
					}
					if (context.getVendedor().getTabelasUsadas()[4]) {
						this.listTabelas.add("Tabela E::4");
					}
					if (context.getVendedor().getTabelasUsadas()[5]) {
						this.listTabelas.add("Tabela F::5");
					}
					if (context.getVendedor().getTabelasUsadas()[6]) {
						this.listTabelas.add("Tabela G::6");
					}
					if (context.getVendedor().getTabelasUsadas()[7]) {
						this.listTabelas.add("Tabela H::7");
					}
					if (context.getVendedor().getTabelasUsadas()[8]) {
						this.listTabelas.add("Tabela I::8");
					}
					if (context.getVendedor().getTabelasUsadas()[9]) {
						this.listTabelas.add("Tabela J::9");
					}
				}
			} else {
				this.listTabelas.add("Tabela A::0");
				this.listTabelas.add("Tabela B::1");
				this.listTabelas.add("Tabela C::2");
				this.listTabelas.add("Tabela D::3");
			}
		}
		dropdownTabela = new AndroidDropDown(context, listTabelas, button_show_dropdown);
		dropdownTabela.setItemClick(new DDOICL());
		// Se for vendedor de tabela bloqueada e tabela atual nulo, seleciona a primeira tabela disponivel
		if (this.tabela_ativa == null) {
			if (context.getVendedor().getTipoPreco() == 3 ||
                context.getVendedor().getTipoPreco() == 4
                    ) {
				tabelas = new Integer[10];
				tabelas[0] = 0;
				tabelas[1] = 1;
				tabelas[2] = 2;
				tabelas[3] = 3;
				tabelas[4] = 4;
				tabelas[5] = 5;
				tabelas[6] = 6;
				tabelas[7] = 7;
				tabelas[8] = 8;
				tabelas[9] = 9;
				// Picks the lowest flagged index. If no flag is set, tabela_ativa stays null, and
				// the adapter and item clicks fall back to table 0.
				for (int i = 0; i < tabelas.length; i++) {
					if (context.getVendedor().getTabelasUsadas()[i]) {
						tabela_ativa = tabelas[i];
						// produto is assigned only here, so onResume() restores the table label
						// only when this default was chosen.
						produto = new Produto();
						setButtonTabelaName(produto
								.getTabela(tabela_ativa, 4));
						break;
					}
				}
			}

		}

		// Se ja tiver lista, mostrar lista
		if (this.produtos != null) {
			// The fragment instance and its fields outlive its view while it sits on the back
			// stack. A user who comes back gets the cached list instead of a new query.
			atualizarView();
		}
		// Senao, recomeca transacao
		else {
			startTransacao(this);
		}

		return view;
	}

	/**
	 * Metodo usado para colocar o nome da tabela ativa no botao
	 * de selecao de tabela.
	 * 
	 * @param name
	 *            - Nome da tabela a ser exibido no botao
	 */
	private void setButtonTabelaName(String name) {
		button_show_dropdown.setText("Tabela " + name);
	}

	/**
	 * Metodo que repassa ao adapter o filtro, a tabela ativa e o texto
	 * da pesquisa para atualizar a listagem.
	 */
	private void updateFiltro() {
		// Does nothing until a filter is set; without a table it uses 0, as atualizarView() does.
		// filtroListagemProduto stays null until the filter dropdown is used.
		if (adapter != null && filtroListagemProduto != null && search != null) {
			adapter.updateFilter(filtroListagemProduto, tabela_ativa != null ? tabela_ativa : 0,
					search.getText().toString());
		}
	}

	/**
	 * Metodo que eh chamado quando o usuario clica na listagem passando para o
	 * metodo que chamará a tela de informacoes do produto os valores dos itens.
	 * 
	 * @param parent
	 *            - View pai do list view onde o clique aconteceu.
	 * @param view
	 *            - Item de componentes que o usuario clicou.
	 * @param posicao
	 *            - Posicao a o list view que foi clicado
	 * @param id
	 *            - ID do item que foi clicado.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {

		bundle = new Bundle();
		// Defaults to 0 when no table was chosen, the same default atualizarView() hands the
		// adapter.
		bundle.putInt("tabela", tabela_ativa != null ? tabela_ativa : 0);
		bundle.putSerializable("Produto", (Produto) parent.getAdapter().getItem(posicao));

		fragment = new ProdutoinfoView();
		fragment.setArguments(bundle);

		context.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, fragment).addToBackStack(null)
				.commit();
	}

	/**
	 * Metodo que eh chamado quando o usuario clica em uma opcao do dropdown de
	 * tipo de filtro de listagem de produtos.
	 * Pego o texto e o codigo e instancio como filtro atual o filtro passado.
	 * 
	 */
	class DropdownClickTipoFiltro implements AdapterView.OnItemClickListener {
		/**
		 * Eu pego o numero e o texto da opcao e converto esse numero de acordo com a classe FiltroListagem.
		 * Depois e atualizada a lista com o filtro especificado.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int posicao, long id) {
			fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
			// A 10 ms fade gives brief feedback on the chosen item before the popup closes.
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);
			dropdownFiltro.getPopup().dismiss();
			dropdownFiltro.getbuttonShowDropDown().setText(((TextView) v).getText().toString());
			// The tag must be an integer string, or parseInt throws NumberFormatException.
			filtroListagemProduto = FiltroListagem.porCodigo(Integer.parseInt(v.getTag().toString()));
			updateFiltro();
		}
	}

	/**
	 * Metodo que eh chamado quando o usuario clica em uma opcao do dropdown de
	 * tabela de preco.
	 * Pego o texto e o codigo e instancio como tabela ativa a tabela passada.
	 * 
	 */
	class DDOICL implements AdapterView.OnItemClickListener {
		/**
		 * Eu pego o numero da opcao e converto
		 * em um int. Depois faço uma chamada para
		 * o adapter atualizar sua lista de tabela
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int posicao, long id) {
			fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);
			dropdownTabela.getPopup().dismiss();
			dropdownTabela.getbuttonShowDropDown().setText(
					"Tabela " + Parametros.getTabela(Integer.parseInt(v.getTag().toString())));
			// Same parse as in the label above, so the tag must be an integer string.
			tabela_ativa = Integer.parseInt(v.getTag().toString());
			// Before the list is loaded there is no adapter. In that case atualizarView() builds
			// one, but only if produtos is already set.
			if (adapter != null) {
				adapter.setTabelaAtiva(tabela_ativa, search.getText().toString());
			} else {
				atualizarView();
			}
		}

	}

	/**
	 * Metodo que eh chamado quando o usuario clica no botao que
	 * eh utilizado para setar se usuario so pode ver produtos com
	 * desconto ou nao.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Until the adapter exists, the toggle state is not forwarded to it.
		if (buttonView == buttonTogglePromocao && adapter != null) {
			adapter.setTogglePromocao(isChecked);
		}
	}

	/**
	 * Metodo nao utilizado. Porem é obrigatorio seu uso pois
	 * eh utilizado para listener do EditText.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Metodo nao utilizado. Porem é obrigatorio seu uso pois
	 * eh utilizado para listener do EditText.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Metodo que eh chamado quando o usuario muda o texto do EditText
	 * Eh chamado o metodo do adapter para atualizar a listagem e filtrar por este texto
	 */
	@Override
	public void afterTextChanged(Editable cs) {
		if (adapter != null) {
			adapter.updateFilterPorBusca().filter(cs);
		}
	}

	/**
	 * Metodo que eh chamado antes de ser executada a transacao assincrona
	 * em background.
	 */
	@Override
	public void preExecutar() {
		conteudoFragment.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);
	}

	/**
	 * Metodo que fica executando em background atraves da thread diferenciada
	 * que eh disparada por este fragment.
	 * Faco as solicitacoes ao RN de produto para listar todos produtos de todas
	 * as tabelas.
	 */
	@Override
	public void executar() throws Exception {
		try {
			this.produtoRN = new ProdutoRN(context);
			// Runs off the UI thread, and produtos is read only later by atualizarView(). Any
			// exception is logged here and not passed to the caller; atualizarView() then shows
			// the content without a list.
			produtos = produtoRN.listar(context.getDistribuidor().getCnpj(), null);
		} catch (Exception e) {
			Log.e("CatalogoProdutosView", "Erro ao listar produtos", e);
		}
	}

	/**
	 * Metodo utilizado para desabilitar o loading e colocar como
	 * visivel o conteudo do fragment e logo depois atualizar os
	 * itens do catalogo de produto na tela.
	 */
	@Override
	public void atualizarView() {
		// Stays false once onDestroy() has run, and nothing in this class sets it back to true.
		// A late result therefore never touches the views nulled in onDestroy().
		if (running) {
			conteudoFragment.setVisibility(View.VISIBLE);
			loadingFragment.setVisibility(View.GONE);
			if (produtos != null) {
				adapter = new ProdutosAdapter(context, produtos, tabela_ativa != null ? tabela_ativa : 0,
						filtroListagemProduto != null ? filtroListagemProduto : FiltroListagem.TODOS);
				listView.setAdapter(adapter);
			}
		}
	}

}
