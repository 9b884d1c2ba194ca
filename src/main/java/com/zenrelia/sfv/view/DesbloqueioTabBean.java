/*
 * Hosts the unblock screens as two tabs, "Desbloquear" and "Desbloqueados", kept in step with a
 * ViewPager holding DesbloqueioView and DesbloqueadosView. A tab change moves the pager to the
 * same index and a page selection moves the tab, so the order of addTab calls must match the order
 * of the fragment list. chamaAtualizacao sets a pending flag so the next switch to the
 * Desbloqueados page reloads its list once. The current tab tag is saved in the instance state and
 * restored when the view is created.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ViewPagerAdapter;
import com.zenrelia.sfv.util.TabFactory;

import java.util.List;
import java.util.Vector;

public class DesbloqueioTabBean extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private Main context;
	private LinearLayout view;
	private Fragment fragment;
	private List<Fragment> fragments;
	private Bundle bundle;
	/**
	 * Null until chamaAtualizacao is first called; onTabChanged treats null the same as false.
	 */
	private Boolean chamaAtualizacao;
	private TabHost.TabSpec spec;
	private View tabIndicator;
	private TextView title;

	public DesbloqueioTabBean(){ }

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mTabHost = null;
		this.mViewPager = null;
		this.mPagerAdapter = null;
		this.context = null;
		this.view = null;
		this.fragment = null;
		this.fragments = null;
		this.bundle = null;
		this.spec = null;
		this.tabIndicator = null;
		this.title = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(container == null) return null;

		this.view = (LinearLayout)inflater.inflate(R.layout.activity_tabs, container, false);

		this.context = (Main)getActivity();

		this.context.setHeader("Desbloquear", false, true, true, true, true);

		this.initialiseTabHost(savedInstanceState);

		this.intialiseViewPager();

		// Tags come from addTab as "tab" plus the label, so a saved "tabDesbloqueados" reopens the
		// second tab.
		if(savedInstanceState != null){
			this.mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		return this.view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(this.mTabHost != null){
			outState.putString("tab", this.mTabHost.getCurrentTabTag());
		}
	}

	private void intialiseViewPager() {
		// The fragment list is built once and reused when the view is rebuilt, so the pager gets
		// the same instances on each new adapter.
		if(this.fragments == null){
			this.fragments = new Vector<Fragment>();
			this.fragments.add(this.createFragment(DesbloqueioView.class));
			this.fragments.add(this.createFragment(DesbloqueadosView.class));
		}
		this.mPagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager(), this.fragments);
		this.mViewPager = (ViewPager) this.view.findViewById(R.id.viewpager);
		this.mViewPager.setAdapter(this.mPagerAdapter);
		this.mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Each fragment gets a new empty Bundle as arguments; the bundle and fragment fields are
	 * overwritten on every call and also reused by onTabChanged.
	 */
	private Fragment createFragment(Class<?> c) {
		this.bundle = new Bundle();
		this.fragment = Fragment.instantiate(this.context, c.getName());
		this.fragment.setArguments(this.bundle);
		return this.fragment;
	}

	private void initialiseTabHost(Bundle args) {

		this.mTabHost = (TabHost)this.view.findViewById(android.R.id.tabhost);
		this.mTabHost.setup();

		this.addTab("Desbloquear");
		this.addTab("Desbloqueados");

		this.mTabHost.setOnTabChangedListener(this);
	}

	private void addTab(String labelId) {
		this.spec = this.mTabHost.newTabSpec("tab" + labelId);

		this.tabIndicator = LayoutInflater.from(this.mTabHost.getContext()).inflate(R.layout.tab_indicator_layout, this.mTabHost.getTabWidget(), false);
		this.title = (TextView) tabIndicator.findViewById(R.id.title);
		this.title.setText(labelId);

		this.spec.setIndicator(tabIndicator);
		this.spec.setContent(new TabFactory(context));
		this.mTabHost.addTab(this.spec);
	}

	public void onTabChanged(String tag) {
		// The tab index is used directly as the pager index, e.g. tab 1 shows DesbloqueadosView,
		// the second fragment added.
		int pos = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(pos);

		// The flag is cleared only when the page reached is a DesbloqueadosView, so moving to the
		// Desbloquear tab keeps a pending reload for later.
		if(this.chamaAtualizacao != null && this.chamaAtualizacao){
			this.fragment = ((ViewPagerAdapter) this.mViewPager.getAdapter()).getItem(pos);
			if(this.fragment != null && this.fragment.getClass().equals(DesbloqueadosView.class)){
				((DesbloqueadosView) this.fragment).startTransacao(((DesbloqueadosView) this.fragment));
				this.chamaAtualizacao = false;
			}
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	}

	/**
	 * TabHost.setCurrentTab calls onTabChanged when the tab changes, so swiping also triggers the
	 * pending reload; the pager is already on that page, so no loop follows.
	 */
	public void onPageSelected(int position) {
		this.mTabHost.setCurrentTab(position);
	}

	public void onPageScrollStateChanged(int state) { }

	public void chamaAtualizacao(){
		this.chamaAtualizacao = true;
	}
}
