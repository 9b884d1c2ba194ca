/*
 * Shows products with name, code, stock and price, and filters them by a listing category, the
 * active price table and a search text. Two lists are kept: produtos is the full source and
 * display_produtos is what the rows show. Each filter run builds a new list from produtos and
 * swaps it into display_produtos when results are published. setTabelaAtiva and updateFilter both
 * rerun that same Filter, so a category or table change takes effect only through a filter run.
 */
package com.zenrelia.sfv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.constantes.FiltroListagem;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.view.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ProdutosAdapter extends BaseAdapter implements Filterable{
		
	protected static final String TAG = "ProdutosAdapter";
	
	private Main context;
	public List<Produto> display_produtos;
	/**
	 * Full unfiltered source. display_produtos starts as this same list and is replaced by each
	 * filter result.
	 */
	private List<Produto> produtos;
	
	private FiltroListagem filtroListagemProduto;
	private LayoutInflater inflater;
	private int tabelaAtiva;
	private Filter produtosFilter;
	
	/**
	 * When true, a positive column-1 value of the active table replaces the column-0 price and is
	 * drawn in green.
	 */
	private boolean togglePromocao;
	Typeface tf, tf2;
	
	public ProdutosAdapter(Main context, List<Produto> produtos, int tabelaAtiva, FiltroListagem fPadrao){
		this.context = context;
		this.produtos = produtos;
		this.display_produtos = produtos;
		this.tabelaAtiva = tabelaAtiva;
		this.filtroListagemProduto = fPadrao;
		this.togglePromocao = true;
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Loaded once from assets and applied only when a row is inflated, not on each rebind.
		this.tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
		this.tf2 = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		
	}
	
	/**
	 * The table is stored before filtering so the run sees it. The current search text is passed
	 * so the search is kept.
	 */
	public void setTabelaAtiva(int tabela, String atualSearchText){
		this.tabelaAtiva = tabela;
		this.getFilter().filter(atualSearchText);
	}
	
	/**
	 * Only redraws the rows without refiltering, so under the PROMOCAO category the filtered list
	 * stays the same.
	 */
	public void setTogglePromocao(boolean promo){
		this.togglePromocao = promo;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (display_produtos != null ? display_produtos.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (display_produtos != null ? display_produtos.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			int layout = R.layout.l_produtos;
			convertView = inflater.inflate(layout, null);
			convertView.setTag(holder);
			
			holder.nome = (TextView)convertView.findViewById(R.id.nome);
			holder.nome.setTypeface(tf);
			holder.codigo = (TextView)convertView.findViewById(R.id.codigo);
			holder.codigo.setTypeface(tf);
			
			holder.saldo = (TextView)convertView.findViewById(R.id.saldo);
			holder.saldo.setTypeface(tf);
			holder.valor = (TextView)convertView.findViewById(R.id.valor);
			holder.valor.setTypeface(tf);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Produto c = display_produtos.get(position);
		
		holder.nome.setText(c.getNome());
		holder.codigo.setText("COD: " + c.getCodigo());
		
		holder.saldo.setText("SALDO: " + c.getSaldo() + " " + c.getUnidade());
		
		// Table values are strings read with Double.parseDouble, so a non-numeric value throws
		// NumberFormatException. Example: with column 0 "10.0", column 1 "8.5" and the toggle on,
		// 8.5 is shown in green; with column 1 "0", 10.0 is shown in the other colour.
		String valor = c.getTabela(tabelaAtiva, 0);
		if(Double.parseDouble(c.getTabela(tabelaAtiva, 1)) > 0 && togglePromocao) {
			valor = c.getTabela(tabelaAtiva, 1);
			holder.valor.setTextColor(Color.parseColor("#8AC619"));
		} else
			holder.valor.setTextColor(Color.parseColor("#0088AA"));
		
		holder.valor.setText(Moeda.mascaraDinheiro(Double.parseDouble(valor), Moeda.DINHEIRO_REAL));
		
		// Under stock-blocking settings 1 and 2, zero stock already turns the name red; otherwise
		// only negative stock does. So a saldo of 0 shows red in the first case and black in the
		// second.
		if(context.getDistribuidor().getBloqueiaEstoque() == 1 || context.getDistribuidor().getBloqueiaEstoque() == 2){
			if(c.getSaldo() <= 0) {
				holder.nome.setTextColor(Color.parseColor("#cc0000"));
			} else
				holder.nome.setTextColor(Color.parseColor("#000000"));
		} else {
			if(c.getSaldo() < 0) {
				holder.nome.setTextColor(Color.parseColor("#cc0000"));
			} else
				holder.nome.setTextColor(Color.parseColor("#000000"));
		}

		return convertView;
	}
	
	static class ViewHolder {
		TextView nome;
		TextView codigo;
		TextView saldo;
		TextView valor;
	}
	
	public Filter updateFilterPorBusca(){
		return this.getFilter();
	}
	
	/**
	 * Stores the category and table, then reruns the filter with the given search text.
	 */
	public void updateFilter(FiltroListagem filtro, int tabela, String textSearch){
		if(this.filtroListagemProduto != filtro)
			this.filtroListagemProduto = filtro;
		if(this.tabelaAtiva != tabela)
			this.tabelaAtiva = tabela;
		
		this.getFilter().filter(textSearch);
	}

	@Override
	public Filter getFilter() {
		// One Filter is built on first use and reused. It reads the current category, table and source
		// list when it runs.
		if (produtosFilter == null)
			produtosFilter = new Filter() {
			// Runs on the UI thread under the Android Filter contract; it swaps in the new list
			// and redraws.
			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				display_produtos = (List<Produto>) results.values;
		    	notifyDataSetChanged();
			}
			// Runs on a worker thread. It first selects products from produtos by category, then
			// narrows them by text. PROMOCAO keeps a positive column 1 in the active table and
			// DESCONTO_POR_TABELA a positive column 2. BONIFICACAO keeps either bonus above zero,
			// and DESCONTO_POR_QUANTIDADE keeps products reporting a quantity discount. Any other
			// category keeps everything.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Produto> FilteredArrList = new ArrayList<Produto>();
				
				// With no source list, the currently shown list is copied and becomes the source
				// for this run and later ones.
				if (produtos == null) {
					produtos = new ArrayList<Produto>(display_produtos);
			    }

				if (filtroListagemProduto == FiltroListagem.PROMOCAO) {
					for(Produto p : produtos) { 
						if (Double.parseDouble(p.getTabela(tabelaAtiva, 1)) > 0) {
							FilteredArrList.add(p);
						}
					}
				} else if (filtroListagemProduto == FiltroListagem.BONIFICACAO) {
					for(Produto p : produtos) {
						if (p.getBonificacao1() > 0 || p.getBonificacao2() > 0) {
							FilteredArrList.add(p);
						}
					}
				} else if (filtroListagemProduto == FiltroListagem.DESCONTO_POR_QUANTIDADE) {
					for(Produto p : produtos) {
						if (p.hasDescontoPorQuantidade()) {
							FilteredArrList.add(p);
						}
					}
				} else if (filtroListagemProduto == FiltroListagem.DESCONTO_POR_TABELA) {
					for(Produto p : produtos) {
						if (Double.parseDouble(p.getTabela(tabelaAtiva, 2)) > 0) {
							FilteredArrList.add(p);
						}
					}
				} else { // qualquer outro filtro: todos os produtos
					FilteredArrList.addAll(produtos);
				}
				
				// Matching is case-insensitive under the default locale, on a substring of the
				// name or the code. A product is removed only when both miss, so "ab" keeps a
				// product coded "AB12" whatever its name.
				if (constraint != null && constraint.length() > 0) {
			        constraint = constraint.toString().toLowerCase(Locale.getDefault());
			        
			        Iterator<Produto> interator = FilteredArrList.iterator();
			        while(interator.hasNext()) {
			        	Produto c = interator.next();
			        	
			        	if(!c.getNome().toLowerCase(Locale.getDefault()).contains(constraint.toString()) &&
				        !c.getCodigo().toLowerCase(Locale.getDefault()).contains(constraint.toString()))
			        		interator.remove();
			        }
			    }

			    results.count = FilteredArrList.size();
			    results.values = FilteredArrList;
			    
			    return results;
			}
		};
		return produtosFilter;
	}
	

	@SuppressWarnings("unchecked")
	public void sort(final int COMPARE_BY){
		Collections.sort(produtos, new Comparator<Object>(){
			@Override
			public int compare(Object o1, Object o2) {
				return 0;

			}
		});
	}
	

}
