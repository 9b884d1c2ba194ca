/*
 * Builds the orders screen: a tab strip kept in step with a pager of order lists. Three
 * PedidosView pages get situação "0", "1" and "2", and a fourth page, PedidosHistoricoView, is
 * added only when a client is passed in. Other code can queue a page index through addFila. The
 * next time that tab is selected, its PedidosView is reloaded through startTransacao and the entry
 * is dropped.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ViewPagerAdapter;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.util.TabFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PedidosTabBean extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	private View view;
	private Main context;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private ViewPagerAdapter mPagerAdapter;
	private List<Fragment> fragments;
	private Fragment fragment;
	private TabHost.TabSpec spec;
	private Bundle bundle;
	private Cliente cliente;
	/**
	 * Holds the page indexes awaiting a reload; it is null until addFila is first called.
	 */
	private List<Integer> filaAtualizacao;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mTabHost = null;
		this.mViewPager = null;
		this.mPagerAdapter = null;
		this.cliente = null;
		this.context = null;
		this.view = null;
		this.fragment = null;
		this.fragments = null;
		this.bundle = null;
		this.spec = null;
		this.tabIndicator = null;
		this.title = null;
		this.filaAtualizacao = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		context = (Main)this.getActivity();
		view = inflater.inflate(R.layout.activity_tabs, container,false);
		cliente = (Cliente)getArguments().getSerializable("Cliente");
		context.setHeader("Pedidos", false, true, true, true,true);
		// Carrega o tabhost e cria as abas
		initialiseTabHost(savedInstanceState);
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		// Intialise ViewPager
		intialiseViewPager();
		return view;
	}
	
	private void intialiseViewPager() {

		// The page fragments are built only once per instance, so a recreated view reuses the same
		// pages until onDestroy clears them.
		if (fragments == null) {
		fragments = new Vector<Fragment>();
		fragments.add(createFragment(PedidosView.class,String.valueOf(0)));
		fragments.add(createFragment(PedidosView.class,String.valueOf(1)));
		fragments.add(createFragment(PedidosView.class,String.valueOf(2)));		
		if (cliente != null) {
		// The history page gets a null situação.
		fragments.add(createFragment(PedidosHistoricoView.class,null));
		}
		}
		this.mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
		mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(this.mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	
	}
	/**
	 * Each page gets a fresh bundle with the client, which may be null, and its situação string.
	 */
	private Fragment createFragment(Class<?> classe,String situacao) {
		bundle = new Bundle();
		bundle.putSerializable("Cliente",cliente);
		bundle.putString("situacao", situacao);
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
		addTab("Pendentes");
		addTab("Enviados");
		addTab("Lixeira");
		// The history tab, index 3, exists only when a client was passed, matching the fourth
		// page.
		if (cliente != null) {
		addTab("Histórico");
		}
		mTabHost.setOnTabChangedListener(this);
	}
	private TextView title;
	private View tabIndicator;
	
	private void addTab(String labelId) {

		// The tab tag is "tab" plus the label, for example "tabEnviados".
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
		// Worked example: after addFila(1), selecting the "Enviados" tab (pos 1) reloads that
		// PedidosView and removes 1 from the queue. An index whose page is not a PedidosView stays
		// queued.
		if  (filaAtualizacao != null && filaAtualizacao.contains(pos)){
			final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
			fragment = adapter.getItem(pos);
			if (fragment != null && fragment.getClass().equals(PedidosView.class)){
				((PedidosView)fragment).startTransacao((PedidosView)fragment);
				// Integer.valueOf is needed here so the call removes by value, not by list
				// position.
				filaAtualizacao.remove(Integer.valueOf(pos));
			}
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		// A swipe selects the matching tab, which calls back onTabChanged and so also handles any
		// queued reload.
		this.mTabHost.setCurrentTab(position);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * The argument is matched against page positions. Situação 0 to 2 equal page indexes 0 to 2,
	 * and repeated values are stored only once.
	 */
	public void addFila(Integer situacao){
		if (filaAtualizacao == null) {
			filaAtualizacao = new ArrayList<Integer>();
		}
		if (!filaAtualizacao.contains(situacao)){
			filaAtualizacao.add(situacao);
		}
		
	}
	
}
