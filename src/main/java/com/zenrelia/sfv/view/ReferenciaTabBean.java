/*
 * Hosts a two-tab screen for one Referencia, pairing a TabHost with a ViewPager so the tab strip
 * and the swiped pages stay in step. onCreateView reads the Referencia from saved state or else
 * from the fragment arguments, builds the tabs, then builds the pager. Each of the pager's two
 * child fragments receives that Referencia under the key "Referencia". Selecting a tab moves the
 * pager, and selecting a page moves the tab and switches the host activity's search on or off; the
 * current tab tag is saved and restored across recreation.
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
import com.zenrelia.sfv.model.Referencia;
import com.zenrelia.sfv.util.TabFactory;

import java.util.List;
import java.util.Vector;

public class ReferenciaTabBean extends Fragment implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private Main context;
	private LinearLayout view;
	private List<Fragment> fragments;
	private Fragment fragment;
	private TabHost.TabSpec spec;
	private View tabIndicator;
	private TextView title;
	private Bundle bundle;
	private Referencia referencia;

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTabHost = null;
		mViewPager = null;
		mPagerAdapter = null;
		context = null;
		view = null;
		fragments = null;
		fragment = null;
		spec = null;
		tabIndicator = null;
		title = null;
		bundle = null;
		referencia = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each entry is written only when present, so state saved before the view was built
		// carries neither key.
		if (referencia != null)
			outState.putSerializable("Referencia", referencia);
		if (mTabHost != null)
			outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = (Main) getActivity();
		view = (LinearLayout) inflater.inflate(R.layout.activity_tabs,
				container, false);
		context.setHeader("Referência", false, true, true, true, true);
		// Saved state wins over the arguments, so a recreated fragment keeps the Referencia it
		// had; when there is no saved copy, the arguments must hold the key.
		if (savedInstanceState != null
				&& savedInstanceState.getSerializable("Referencia") != null)
			referencia = (Referencia) savedInstanceState
					.getSerializable("Referencia");
		else
			referencia = (Referencia) getArguments().getSerializable(
					"Referencia");
		initialiseTabHost(savedInstanceState);
		intialiseViewPager();
		// Restoring the tab waits until the pager exists, because a tab change calls onTabChanged,
		// which moves mViewPager.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		return view;
	}

	private void intialiseViewPager() {
		fragments = new Vector<Fragment>();
		// Page order must match the tab order added in initialiseTabHost: index 0 is Geral and
		// index 1 is Detalhe.
		fragments.add(this.createFragment(ReferenciaView.class));
		fragments.add(this.createFragment(ReferenciaEspecificaBean.class));
		mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),
				fragments);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	private Fragment createFragment(Class<?> c) {
		// A new Bundle is made for each child so the fragments do not share one arguments object;
		// the referencia field must already be set.
		bundle = new Bundle();
		bundle.putSerializable("Referencia", referencia);
		fragment = Fragment.instantiate(this.context, c.getName());
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		this.addTab("Geral");
		this.addTab("Detalhe");
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * The tag is "tab" plus the label, e.g. "tabGeral", which is what onSaveInstanceState stores
	 * and setCurrentTabByTag reads back.
	 */
	private void addTab(String labelId) {
		spec = mTabHost.newTabSpec("tab" + labelId);
		tabIndicator = LayoutInflater.from(mTabHost.getContext()).inflate(
				R.layout.tab_indicator_layout, mTabHost.getTabWidget(), false);
		title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);
		spec.setIndicator(tabIndicator);
		spec.setContent(new TabFactory(context));
		mTabHost.addTab(spec);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Position 1 is the Detalhe page, the only one that enables search; moving to any other
		// page also turns an active search off.
		if (position == 1) {
			context.setUseSearch(true);
		} else {
			context.setUseSearch(false);
			context.turnSearch(false);
		}
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onTabChanged(String tag) {
		int pos = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(pos);
	}

}
