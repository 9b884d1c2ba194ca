/*
 * Shows one order, passed in the arguments as "Pedido", on a two-page screen. A tab strip and a
 * swipeable pager are kept in step, with a data page and an items page, and each page gets the
 * same order and caller type. In normal mode two buttons rebuild the activity's shared cart from
 * the order, either to edit it or to copy it, and then swap in ProdutosView. In history mode the
 * button bar is hidden. Both buttons convert the order's items into cart products through
 * converteProduto, which reads each product back through ProdutoRN.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ViewPagerAdapter;
import com.zenrelia.sfv.dao.PedidoDAO;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.ItemPedido;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.model.Responsaveltecnico;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.rn.ProdutoRN;
import com.zenrelia.sfv.util.TabFactory;
import com.zenrelia.sfv.widget.Objects;
import com.zenrelia.sfv.widget.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class PedidoSelecionadoTabBean extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

	private View view, containerButtons;
	public static final String TAG_TYPE = "caller";
	private Main context;
	private Button buttonAlterar, buttonDuplicar;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private Pedido pedido;
	private SimpleDateFormat formatter;
	private List<Fragment> fragments;
	private Fragment fragment;
	private Bundle bundle;
	private TabHost.TabSpec spec;
	/**
	 * Read from the arguments under TAG_TYPE. The value 1 (TYPE_HISTORICO) hides the buttons and
	 * puts the order number in the header.
	 */
	private int TYPE_SELECTED;
	/**
	 * Passed to converteProduto to decide whether each item keeps its credit discount.
	 */
	private static final int ACTION_ALTERA  = 0;
	private static final int ACTION_DUPLICA = 1;
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_HISTORICO = 1;
	
	/**
	 * Drops every reference, including the scratch fields declared lower down, so a destroyed
	 * fragment holds no views, activity or order.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTabHost = null;
		mViewPager = null;
		mPagerAdapter = null;
		pedido = null;
		context = null;
		view = null;
		buttonAlterar = null;
		buttonDuplicar = null;
		containerButtons = null;
		formatter = null;
		fragments = null;
		fragment = null;
		bundle = null;
		spec = null;
		tabIndicator = null;
		title = null;
		transaction = null;
		produtoRN = null;
		produtosCarrinho = null;
		pc = null;
		produto = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so this returns before the arguments
		// are read.
		if (container == null) {
		return null;		
		}
		pedido = (Pedido)getArguments().getSerializable("Pedido");
		TYPE_SELECTED = getArguments().getInt(TAG_TYPE);
		view = inflater.inflate(R.layout.tab_pedidoselecionado,container,false);

		context = (Main) getActivity();  
		// Worked example: tipo 2 in history mode gives "Cotação " plus the order number, while any
		// other tipo in normal mode gives "Pedido de " plus the client's razão social.
		context.setHeader(((pedido.getTipo() == 2) ? "Cotação" : "Pedido")+" "+ ((TYPE_SELECTED == 1) ? pedido.getNumeroPedido() : "de "+pedido.getCliente().getRazaoSocial()), false, true, true, true,true);		
		// Used only in onClick to parse the order's delivery date, which must be in yyyy-MM-dd
		// form.
		formatter = new SimpleDateFormat("yyyy-MM-dd",new Locale("pt", "BR"));
		containerButtons = view.findViewById(R.id.containButtons);
		containerButtons.setVisibility((TYPE_SELECTED == 1) ? View.GONE : View.VISIBLE);
		buttonAlterar = (Button)view.findViewById(R.id.buttonAlterar);
		buttonAlterar.setOnClickListener(this);
		Objects.editButton(context, buttonAlterar,4);
		buttonDuplicar = (Button)view.findViewById(R.id.buttonDuplicar);
		buttonDuplicar.setOnClickListener(this);
		Objects.editButton(context, buttonDuplicar,4);
		// Both buttons stay disabled when the order's client has no id.
		buttonAlterar.setEnabled(pedido.getCliente().getId() != null);
		buttonDuplicar.setEnabled(pedido.getCliente().getId() != null);
		// Orders of tipo 2 relabel the copy button "Gerar pedido". Any other tipo keeps the
		// layout's text.
		buttonDuplicar.setText((pedido.getTipo() == 2) ? "Gerar pedido" : buttonDuplicar.getText());
		// The tabs must exist before a saved tab tag can be selected.
		initialiseTabHost(savedInstanceState);
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		intialiseViewPager();

		// context.resetaCarrinho() runs on every view creation, before either button builds a new
		// cart.
		context.resetaCarrinho();
		return view ;
	}
	
	/**
	 * The page order (data, then items) must match the tab order, because tab index and page index
	 * are used interchangeably by the two listeners.
	 */
	private void intialiseViewPager() {
		fragments = new Vector<Fragment>();
		fragments.add(createFragment(PedidoSelecionadoDadosView.class));
		fragments.add(createFragment(PedidoSelecionadoItensView.class));
		this.mPagerAdapter  = new ViewPagerAdapter(getChildFragmentManager(), fragments);
		mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(this.mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Each page gets a fresh bundle with the order and TYPE_SELECTED, which is boxed to an Integer
	 * by putSerializable. The shared bundle and fragment fields are overwritten on every call.
	 */
	private Fragment createFragment(Class<?> classe) {
		bundle = new Bundle();
		bundle.putSerializable("Pedido",pedido);
		bundle.putSerializable(TAG_TYPE,TYPE_SELECTED);
		fragment = Fragment.instantiate(context, classe.getName());
		fragment.setArguments(bundle);
		return fragment;
	}

    /**
    Initialise TabHost
    */
	private void initialiseTabHost(Bundle args) {

		mTabHost = (TabHost)view.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		addTab("Dados");
		addTab("Itens");
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * The tab tag is "tab" plus the label, for example "tabDados". The indicator is inflated from
	 * tab_indicator_layout, and the tab content comes from a TabFactory.
	 */
	private void addTab(String labelId) {

		spec = mTabHost.newTabSpec("tab" + labelId);
		tabIndicator = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.tab_indicator_layout, mTabHost.getTabWidget(), false);
		title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);		
		spec.setIndicator(tabIndicator);
		spec.setContent(new TabFactory(context));
		mTabHost.addTab(spec);
	}

	@Override
	public void onTabChanged(String tag) {
		// Tab index is used directly as page index.
		int pos = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(pos);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int i) {
		// A swipe selects the matching tab, which calls back onTabChanged with the same index.
		this.mTabHost.setCurrentTab(i);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View view) {

		// The Itens page loads the items in the background; a click before that loads them here.
		if (pedido.getProdutos() == null) {
			pedido.setProdutos(new PedidoRN(context).listaItensPedido(String.valueOf(pedido.getId())));
		}

		if (view == buttonAlterar) {
			try 
			{
				// Credit checks apply only when the seller's credit type is nonzero and the order
				// carries a credit discount.
				if (context.getVendedor().getTipoCredito() !=0 && pedido.getDescontoCreditoTotal() > 0) {
					// Once the order has been re-sent at least once, editing is refused outright.
					if (pedido.getCountReenvio() > 0) {
						ToastManager.show(context, "Este pedido possui consumo de crédito e não pode mais ser alterado.", ToastManager.WARNING, Toast.LENGTH_LONG);
						return;
					}
					
					PedidoDAO pdao = new PedidoDAO(context);
					// Available credit is the seller's credit minus what the DAO reports as used.
					// Worked example: credit 100 and used 70 leave 30, so an order with a credit
					// discount of 40 is refused.
					float creditoDisponivel = context.getVendedor().getCredito()-pdao.recuperaCreditoUtilizado(context.getDistribuidor().getCnpj(), context.getVendedor().getCpfVendedor(), context.getVendedor().getDatahoraCredito(), 0L);
					if (pedido.getDescontoCreditoTotal() > creditoDisponivel) {
						ToastManager.show(context, "Não é possível alterar um pedido que esteja consumindo mais crédido do que há disponível.", ToastManager.WARNING, Toast.LENGTH_LONG);
						return;
					}
				}
				context.carrinho = new Carrinho();
				// Editing carries the order's own id into the cart, whereas copying sets only
				// idCotacao.
				context.carrinho.setId(pedido.getId());
				context.carrinho.setDistribuidor(context.getDistribuidor());
				context.carrinho.setVendedor(context.getVendedor());
				context.carrinho.setCliente(pedido.getCliente());
				// Editing keeps the order's price table; copying takes the client's current table
				// instead.
				context.carrinho.setTabela(pedido.getTabela());							
				context.carrinho.setDescontoFidelidade(pedido.getDescontoFidelidade());
				// Null technical-responsible fields from the client become empty strings.
				context.carrinho.setResponsavelTecnico(
						new Responsaveltecnico(
								pedido.getCliente().getNomeRt()!= null ? pedido.getCliente().getNomeRt() : "", 
								pedido.getCliente().getCrmvRt()!= null ? pedido.getCliente().getCrmvRt() : "", 
								pedido.getCliente().getRgRT() != null ? pedido.getCliente().getRgRT() : "", 
								pedido.getCliente().getCpfRT() != null ? pedido.getCliente().getCpfRT() : "")
						);
				context.carrinho.setProdutos(converteProduto(pedido.getProdutos(), pedido.getTipo(), pedido.getSituacao(), ACTION_ALTERA));
				context.carrinho.setSituacao(pedido.getSituacao());
				context.carrinho.setObservacao(pedido.getObservacao());
				context.carrinho.setTipo(pedido.getTipo());
				// A delivery date earlier than now is replaced by the current moment. A date that
				// fails to parse throws into the catch below.
				context.carrinho.setDataEntrega((formatter.parse(pedido.getDataEntrega()).before(new Date())) ? new Date() : formatter.parse(pedido.getDataEntrega()));
				// ProdutosView replaces the content area under ProdutosView.TAG on the back stack,
				// so back returns to this screen.
				transaction = context.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.conteudo, new ProdutosView());
				transaction.addToBackStack(ProdutosView.TAG);
				transaction.commit();
			} 
			catch (Exception e) {
				// Any failure is printed, the cart is cleared and the user is told; the screen stays here.
				e.printStackTrace();
				context.resetaCarrinho();
				ToastManager.show(context, "Não foi possível alterar este pedido.", ToastManager.WARNING, Toast.LENGTH_LONG);
			}
		} 
		else if (view == buttonDuplicar) {
			try 
			{
				// When copying, an order whose situação is not 3 has its credit discount zeroed on
				// the shown order object itself. For situação 3 the credit is kept, but it must
				// fit the available credit.
				if (context.getVendedor().getTipoCredito() !=0 && pedido.getDescontoCreditoTotal() > 0) {
					if (pedido.getSituacao() != 3) {
						pedido.setDescontoCreditoTotal(0);
					} else {
						PedidoDAO pdao = new PedidoDAO(context);
						float creditoDisponivel = context.getVendedor().getCredito()-pdao.recuperaCreditoUtilizado(context.getDistribuidor().getCnpj(), context.getVendedor().getCpfVendedor(), context.getVendedor().getDatahoraCredito(), 0L);
						if (pedido.getDescontoCreditoTotal() > creditoDisponivel) {
							ToastManager.show(context, "Não é possível duplicar um pedido que esteja consumindo mais crédido do que há disponível.", ToastManager.WARNING, Toast.LENGTH_LONG);
							return;
						}
					}
				}
				context.carrinho = new Carrinho();			
				// For tipo 2 the cart records the source order's id as idCotacao; otherwise
				// idCotacao is 0.
				context.carrinho.setIdCotacao((pedido.getTipo() == 2) ? pedido.getId().longValue() : 0L);
				context.carrinho.setDistribuidor(context.getDistribuidor());
				context.carrinho.setVendedor(context.getVendedor());
				context.carrinho.setCliente(pedido.getCliente());
				context.carrinho.setTabela(pedido.getCliente().getTabelaCliente());								
				context.carrinho.setResponsavelTecnico(
						new Responsaveltecnico(
								pedido.getCliente().getNomeRt() != null ? pedido.getCliente().getNomeRt() : "", 
								pedido.getCliente().getCrmvRt() !=null ? pedido.getCliente().getCrmvRt() : "", 
								pedido.getCliente().getRgRT() != null ? pedido.getCliente().getRgRT() : "", 
								pedido.getCliente().getCpfRT() != null ? pedido.getCliente().getCpfRT() : "")
						);
				context.carrinho.setProdutos(converteProduto(pedido.getProdutos(), pedido.getTipo(), pedido.getSituacao(),ACTION_DUPLICA));
				context.carrinho.setSituacao(pedido.getSituacao());
				// A copy is always of tipo 0, whatever the source tipo.
				context.carrinho.setTipo(0);
				transaction = context.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.conteudo, new ProdutosView());
				transaction.addToBackStack(ProdutosView.TAG);
				transaction.commit();
			} catch (Exception e) {
				// Unlike editing, a failed copy is only printed; the cart is not reset and no
				// message is shown.
				e.printStackTrace();
			}	
		}
	}
	

	/**
	 * Scratch fields reused by addTab, onClick and converteProduto; each call overwrites them.
	 */
	private FragmentTransaction transaction;
	private View tabIndicator;
	private TextView title;
	private ProdutoRN produtoRN;
	private ArrayList<ProdutoCarrinho> produtosCarrinho;
	private ProdutoCarrinho pc;
	private Produto produto;

	/**
	 * Wraps the product lookups between produtoRN.begin and a commit in finally, so the commit
	 * runs even when a lookup throws. A null item list throws from the loop. Items whose product
	 * no longer loads are skipped, so the cart can hold fewer lines than the order.
	 */
	public ArrayList<ProdutoCarrinho> converteProduto(List<ItemPedido> produtosPedido, int tipo, int situacao, int action) {
		produtoRN = new ProdutoRN(context);
		produtosCarrinho =  new ArrayList<ProdutoCarrinho>();
		try {
			produtoRN.begin();
			for (ItemPedido produtoPedido : produtosPedido) 
			{
				produto = produtoRN.carregaProduto(produtoPedido.getCnpjDistribuidor(), produtoPedido.getCodigo());
				if (produto != null) {
					pc = new ProdutoCarrinho(produtoPedido.getTabela(), produto);
					pc.setDescontoTabela(produtoPedido.getDescontoTabela());
					// Credit discount defaults to 0.
					pc.setDescontoCredito(0);
					pc.setQuantidade(produtoPedido.getQuantidade());					
					// Bonus quantity is carried only for tipo 2 orders.
					pc.setQuantidadeBonificados((tipo == 2) ? produtoPedido.getQuantidadeBonificado() : 0);
					pc.setValorBruto(produtoPedido.getValorBruto());
					pc.setValorLiquido(produtoPedido.getValorLiquido());
					pc.getProduto().setUsaPromocaoSeExistir(produtoPedido.getUsaPromocao());		
					pc.getProduto().bloqueiaDescontoQuantidade(produtoPedido.getBloqueiaDescontoQuantidade());
					// Worked example: editing keeps each item's credit discount, a copy of a
					// situação 3 order keeps it too, and a copy of any other situação leaves it at
					// 0.
					if (action == ACTION_ALTERA ||
					   (action == ACTION_DUPLICA && situacao == 3)) {
						pc.setDescontoCredito(produtoPedido.getDescontoCredito());
					}				
					produtosCarrinho.add(pc);
				}
			}
		} 
		finally {
			produtoRN.commit();
		}
		return produtosCarrinho;
	}
}
