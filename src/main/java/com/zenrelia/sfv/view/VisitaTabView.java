/*
 * Visits screen for one customer, pairing a TabHost with a ViewPager so that tab index and page
 * index stay the same. onCreateView reads the Cliente argument and builds four tabs and four child
 * fragments in matching order. Each side then forwards its selection to the other through
 * onTabChanged and onPageSelected. Other code can queue an index with addFila. When that tab is
 * next selected and its page is a VisitasView, the page's transaction is restarted and the index
 * leaves the queue.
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
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.util.TabFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VisitaTabView extends Fragment implements TabHost.OnTabChangeListener,ViewPager.OnPageChangeListener{
    private PagerAdapter mPagerAdapter;
    private LinearLayout view;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private Main context;
    /**
     * Built once per fragment instance and kept across view re-creation until onDestroy clears it.
     */
    private List<Fragment> fragments;
    /**
     * bundle, fragment, spec, title and tabIndicator are scratch fields, overwritten by each
     * createFragment or addTab call and by onTabChanged.
     */
    private Bundle bundle;
    private Fragment fragment;
    private TabHost.TabSpec spec;
    private TextView title;
    private View tabIndicator;
    private Cliente cliente;

    // Lista de IDs para atualizacao
    private List<Integer> filaAtualizacao;

    /**
     * Libera a memoria para garbage colector limpar
     * */
    @Override
    public void onDestroy(){
        super.onDestroy();

        mTabHost = null;
        mViewPager = null;
        mPagerAdapter = null;
        context = null;
        view = null;
        cliente = null;
        fragments = null;
        fragment = null;
        bundle = null;
        spec = null;
        tabIndicator = null;
        title = null;
    }

    /**
     * Cria a view do fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null){
            return null;
        }

        view = (LinearLayout)inflater.inflate(R.layout.activity_tabs, container, false);

        context = (Main)getActivity();

        cliente = (Cliente)getArguments().getSerializable("Cliente");

        context.setHeader("Visitas",false,true,true,true,true);

        // Inicializa componentes visuais
        this.initialiseTabHost(savedInstanceState);
        // Tags have the form "tab" plus the label, for example "tabLixeira", so a saved "tab"
        // value must use that form to select a tab.
        if (savedInstanceState != null){
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); // set the tab as per the saved state
        }

        // Inicializa o ViewPager
        this.intialiseViewPager();

        return view;
    }

    /**
     * Configuração do ViewPager com os fragments das tabs
     * */
    private void intialiseViewPager(){
        // The order must match the addTab calls in initialiseTabHost, because both listeners use a
        // tab index as a page index. Index 0 (Rotas) is MapperView, and indexes 1 to 3 (Pendentes,
        // Enviadas, Lixeira) are VisitasView with SITUACAO_PENDENTE, SITUACAO_ENVIADA and
        // SITUACAO_LIXEIRA.
        if (fragments == null) {
            fragments = new Vector<Fragment>();

            fragments.add(createFragment(MapperView.class, Visita.SITUACAO_PENDENTE));
            fragments.add(createFragment(VisitasView.class, Visita.SITUACAO_PENDENTE));
            fragments.add(createFragment(VisitasView.class,Visita.SITUACAO_ENVIADA));
            fragments.add(createFragment(VisitasView.class,Visita.SITUACAO_LIXEIRA));
        }

        // A new adapter over the same fragment list is made on every view creation; it uses the
        // child fragment manager, so the pages belong to this fragment.
        mPagerAdapter  = new ViewPagerAdapter(getChildFragmentManager(), fragments);

        mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Each page gets its situacao and the shared cliente under the keys "situacao" and "Cliente".
     * The call uses context, so it must run after onCreateView assigns it.
     */
    private Fragment createFragment(Class<?> c,int situacao){
        bundle = new Bundle();
        bundle.putInt("situacao",situacao);
        bundle.putSerializable("Cliente",cliente);

        fragment = Fragment.instantiate(context, c.getName());
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Inicializa o Tab Host
     */
    private void initialiseTabHost(Bundle args) {
        // setup() must come before addTab for a TabHost found by id rather than hosted by a
        // TabActivity.
        mTabHost = (TabHost)view.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        addTab("Rotas");
        addTab("Pendentes");
        addTab("Enviadas");
        addTab("Lixeira");

        mTabHost.setOnTabChangedListener(this);
    }

    private void addTab(String labelId) {
        spec = mTabHost.newTabSpec("tab" + labelId);
        tabIndicator = LayoutInflater.from(mTabHost.getContext())
                .inflate(R.layout.tab_indicator_layout, mTabHost.getTabWidget(), false);

        title = (TextView)tabIndicator.findViewById(R.id.title);
        title.setText(labelId);

        spec.setIndicator(tabIndicator);
        spec.setContent(new TabFactory(context));
        mTabHost.addTab(spec);
    }

    // Fornece um método p/ colocar o id + tab a espera de atualização
    // Verificar a situação na hora de ativar a tab no onTabChanged
    public void addFila(Integer situacao){
        // The list is created on first use, and the contains check keeps each value at most once,
        // so queueing the same value twice leads to a single restart.
        if (filaAtualizacao == null){
            filaAtualizacao = new ArrayList<Integer>();
        }

        if (!filaAtualizacao.contains(situacao)){
            filaAtualizacao.add(situacao);
        }
    }

    @Override
    public void onTabChanged(String tag) {
        int pos = mTabHost.getCurrentTab();

        this.mViewPager.setCurrentItem(pos);

        // Verifica se o id desta tab esta na fila de espera
        if (filaAtualizacao != null && filaAtualizacao.contains(pos)){
            // Only an exact VisitasView is restarted; a queued index whose page has another class,
            // such as MapperView at 0, stays in the queue.
            fragment = ((ViewPagerAdapter)mViewPager.getAdapter()).getItem(pos);
            if (fragment != null && fragment.getClass().equals(VisitasView.class)){
                ((VisitasView)fragment).startTransacao((VisitasView)fragment);
                // Integer.valueOf selects remove(Object), which drops the matching value; passing
                // the int pos would remove by list position instead.
                filaAtualizacao.remove(Integer.valueOf(pos));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // When the tab actually changes, this fires onTabChanged, which also runs the queue check
        // for the page the user swiped to.
        this.mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
