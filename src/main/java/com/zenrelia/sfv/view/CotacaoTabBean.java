/*
 * Shows a client's quotes as three swipeable pages of CotacaoView, labelled Pendentes, Realizados
 * and Lixeira, with a TabHost strip kept in step with a ViewPager. Each page is given the client
 * and a situacao string of "0", "1" or "2", the same as its tab index. Swiping a page selects the
 * matching tab, and changing tabs moves the pager. Pages ask for a sibling to be refreshed through
 * addFila. When a tab whose index is queued is shown, onTabChanged starts that page's transaction
 * and removes the index from the queue.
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

public class CotacaoTabBean extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		
	private TabHost mTabHost;
	private ViewPager mViewPager;

	private ViewPagerAdapter mPagerAdapter;
	private Cliente cliente;
	private Main context;
	private View view;
	private Fragment fragment;
	private List<Fragment> fragments;	
	private Bundle bundle;
	private TabHost.TabSpec spec;
	private View tabIndicator;
	private TextView title;
	
	/**
	 * Tab indices waiting for a reload, created on the first addFila call; null means nothing is
	 * queued.
	 */
	private List<Integer> filaAtualizacao;
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		mTabHost = null;
		mViewPager = null;
		mPagerAdapter = null;
		cliente = null;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){		
		// With no container the fragment has no place in the layout, so no view is built and no
		// tabs are set up.
		if (container == null) {
			return null;
		}
	
		context = (Main) getActivity();
		
		view = inflater.inflate(R.layout.activity_tabs, container, false);		
		// The caller must pass a "Cliente" argument; it is forwarded to every page.
		cliente = (Cliente) getArguments().getSerializable("Cliente");
		
		context.setHeader("Cotação", false, true, true, true, true);
		
		initialiseTabHost(savedInstanceState);
				
        // The tab is restored by tag, which must have the "tab" + label form that addTab builds.
        if (savedInstanceState != null) {
				mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        }
		
        intialiseViewPager();		
		return view;
	}
	
	private void intialiseViewPager() {
		// The page list is kept on the fragment, so when the view is rebuilt (for example after
		// returning from the back stack) the same pages are reused and only the adapter and pager
		// are new.
		if (fragments==null) {
			fragments = new Vector<Fragment>();		
			// The situacao values 0, 1 and 2 must follow the order in which initialiseTabHost adds
			// the tabs, because onTabChanged and addFila use tab positions as situacao numbers.
			fragments.add(createFragment(CotacaoView.class, String.valueOf(0)));
			fragments.add(createFragment(CotacaoView.class, String.valueOf(1)));
			fragments.add(createFragment(CotacaoView.class, String.valueOf(2)));
		}
		mPagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager(), fragments);		
		mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Cria o fragment típico utilizado em cada Tab
	 */
	private Fragment createFragment(Class<?> clss, String situacao) {
		bundle = new Bundle(); 
		bundle.putSerializable("Cliente", cliente);
		bundle.putString("situacao", situacao);
		fragment = Fragment.instantiate(context, clss.getName());
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost)view.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		addTab("Pendentes");
		addTab("Realizados");
		addTab("Lixeira");
		mTabHost.setOnTabChangedListener(this);
	}
	
	private void addTab(String labelId) {
		// The tag is "tab" plus the label, for example "tabLixeira".
		spec = mTabHost.newTabSpec("tab" + labelId);
		tabIndicator = LayoutInflater.from(mTabHost.
				getContext()).inflate(R.layout.tab_indicator_layout, mTabHost.getTabWidget(), false);
		title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);
		spec.setIndicator(tabIndicator);
		spec.setContent(new TabFactory(context));
		mTabHost.addTab(spec);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the tab also fires onTabChanged, which sets the pager to this same position,
		// so the two widgets stay in step whichever one the user touches.
		mTabHost.setCurrentTab(position);
	}
	
	@Override
	public void onTabChanged(String arg0) {		
		// The position is read from the TabHost instead of the tag argument, so it can be used
		// directly as a page index and a situacao number.
		int pos = this.mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);
		if(filaAtualizacao != null){
			if(filaAtualizacao.contains(pos)){
				fragment = (Fragment) ((ViewPagerAdapter) mViewPager.getAdapter()).getItem(pos); 
	            if(fragment != null){
	            	if(fragment.getClass().equals(CotacaoView.class)){
	            		((CotacaoView)fragment).startTransacao(((CotacaoView)fragment));
	            		// Integer.valueOf is needed so the call removes the queued value; passing
	            		// the plain int would call remove(int) and remove by list position
	            		// instead.
	            		filaAtualizacao.remove(Integer.valueOf(pos));
	            	}	
	            }
			}
		}
	}
	
	/**
	 * Queues a situacao for reload and ignores duplicates, so calling addFila(0) twice leaves a
	 * single 0 and the page reloads once.
	 */
	public void addFila(Integer situacao){
		if(filaAtualizacao==null){
			filaAtualizacao = new ArrayList<Integer>();			
		}		
		if(!filaAtualizacao.contains(situacao)){
			filaAtualizacao.add(situacao);
		}
	}
		
}
