/*
 * Hosts three tabs (Pendentes, Enviados, Lixeira) over a ViewPager whose pages are
 * NovosclientesView instances with situacao 0, 1 and 2. Because tabs and pages are added in the
 * same order, a tab index, a page position and a situacao value coincide. The tab host and the
 * pager keep each other in sync: a tab change moves the pager, and a page swipe selects the tab.
 * addFila queues positions to refresh; each queued page is refreshed and dequeued the next time
 * its tab is selected.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ViewPagerAdapter;
import com.zenrelia.sfv.util.TabFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NovosclientesTabBean extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private Main context;
	private View view;
	private Fragment fragment;
	/**
	 * Built only while this list is null, so a recreated view reuses the same page fragments until
	 * onDestroy clears it.
	 */
	private List<Fragment> fragments;
	private Bundle bundle;
	private TabHost.TabSpec spec;
	private View tabIndicator;
	private TextView title;
	
	/**
	 * Positions waiting for a refresh. It is created lazily by addFila and never holds duplicates.
	 */
	private List<Integer> filaAtualizacao;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTabHost = null;
		mViewPager = null;
		mPagerAdapter = null;
		context = null;
		view = null;
		fragment = null;
		fragments = null;
		bundle = null;
		spec = null;
		tabIndicator = null;
		title = null;
		filaAtualizacao = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) return null;
		
		context = (Main) getActivity();
		view = inflater.inflate(R.layout.activity_tabs, container, false);	
		context.setHeader("Novos clientes", false, true, true, true, true);
		
		// The tab host must exist before the saved tab tag under "tab" can be restored.
		initialiseTabHost(savedInstanceState);
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		
		intialiseViewPager();
		
		return view;
	}

	private void intialiseViewPager() {
		
		// The add order fixes the positions: 0 Pendentes, 1 Enviados, 2 Lixeira, matching the
		// order of the tabs.
		if (fragments == null) {
			fragments = new Vector<Fragment>();
			
			fragments.add(
				createFragment(NovosclientesView.class, new String[][] {
					{ "situacao", String.valueOf(0) }
				})
			);
			
			fragments.add(
				createFragment(NovosclientesView.class, new String[][] {
					{ "situacao", String.valueOf(1) }
				})
			);
			
			fragments.add(
				createFragment(NovosclientesView.class, new String[][] {
					{ "situacao", String.valueOf(2) }
				})
			);
		}
		
		// The child fragment manager is used because the pages are nested inside this fragment.
		mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);

		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Puts each key/value pair into a new Bundle and instantiates the class by name. The bundle
	 * and fragment fields are reused as scratch and overwritten on every call.
	 */
	private Fragment createFragment(Class<?> objClass, String[][] params) {
		bundle = new Bundle();
		for (String[] param : params) {
			bundle.putString(param[0], param[1]);
		}
		fragment = Fragment.instantiate(context, objClass.getName());
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		addTab("Pendentes");
		addTab("Enviados");
		addTab("Lixeira");
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * The tag is "tab" plus the label, for example "tabPendentes". TabFactory supplies only
	 * placeholder content, since the pager shows the real pages.
	 */
	private void addTab(String labelId) {
		spec = mTabHost.newTabSpec("tab" + labelId);
		tabIndicator = LayoutInflater.from(mTabHost.getContext()).inflate(
			R.layout.tab_indicator_layout,
			mTabHost.getTabWidget(),
			false
		);
		title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);
		spec.setIndicator(tabIndicator);
		spec.setContent(new TabFactory(context));
		mTabHost.addTab(spec);
	}

	@Override
	public void onTabChanged(String tag) {
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);
		
		// For example, after addFila(1), selecting Enviados refreshes page 1 and removes 1 from
		// the queue. Other positions stay queued.
		if (filaAtualizacao != null && filaAtualizacao.contains(pos)) {
			fragment = ((ViewPagerAdapter) mViewPager.getAdapter()).getItem(pos);
			if (fragment != null && fragment.getClass().equals(NovosclientesView.class)) {
				((NovosclientesView) fragment).startTransacao(((NovosclientesView) fragment));
				// Boxing makes List.remove delete by value; a plain int would remove by index
				// instead.
				filaAtualizacao.remove(Integer.valueOf(pos));
			}
		}
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	public void onPageSelected(int position) {
		// When the tab actually changes, this triggers onTabChanged, which sets the pager to the
		// same position and processes that position's queued refresh.
		mTabHost.setCurrentTab(position);
	}

	public void onPageScrollStateChanged(int state) {}
	
	/**
	 * The situacao value doubles as the page position to refresh; a value already queued is not
	 * added again.
	 */
	public void addFila(Integer situacao) {
		if (filaAtualizacao == null) {
			filaAtualizacao = new ArrayList<Integer>();
		}
		
		if (!filaAtualizacao.contains(situacao)) {
			filaAtualizacao.add(situacao);
		}
	}
}
