/*
 * Binds a list of ReferenciaEspecifica rows to the l_referencia_especifica layout and narrows them
 * with a filter driven by a JSON constraint. referencias is the list on screen, and
 * managerReferencias keeps the full set; both start as the same list passed to the constructor.
 * The filter only ever replaces referencias, so each new search runs over the full set rather than
 * the last result. getCount, getItem and getView all read referencias, so they follow whatever
 * publishResults last stored.
 */
package com.zenrelia.sfv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.ReferenciaEspecifica;
import com.zenrelia.sfv.util.Moeda;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenciaEspecificaAdapter extends BaseAdapter implements Filterable{

	protected static final String TAG = "ReferenciaEspecificaAdapter";

	/**
	 * Rows currently shown; each filter result replaces this reference, and getCount, getItem and
	 * getView read it.
	 */
	private List<ReferenciaEspecifica> referencias;
	
	/**
	 * Full set the filter searches; no filter result is stored here, so an empty constraint brings
	 * every row back.
	 */
	private List<ReferenciaEspecifica> managerReferencias;
	
	private LayoutInflater inflater;
	Activity context;

	public ReferenciaEspecificaAdapter(Activity context, List<ReferenciaEspecifica> referencias) {
		this.context = context;
		this.referencias = referencias;
		this.managerReferencias = referencias;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.referencias != null ? this.referencias.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.referencias != null ? this.referencias.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated; every field is set again below so no text from a previous row
		// survives.
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			int layout = R.layout.l_referencia_especifica;
			view = inflater.inflate(layout, null);
			view.setTag(holder);

			holder.nome = (TextView) view.findViewById(R.id.nome);
			holder.difPorcentagem = (TextView) view.findViewById(R.id.dif_porcentagem);
			holder.qtdeV = (TextView) view.findViewById(R.id.qdev);
			holder.qtdeM = (TextView) view.findViewById(R.id.qdem);
			holder.valV = (TextView) view.findViewById(R.id.valv);
			holder.valM = (TextView) view.findViewById(R.id.valm);
			holder.observacao = (TextView) view.findViewById(R.id.obs);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ReferenciaEspecifica referencia = this.referencias.get(position);
		
		holder.nome.setText(referencia.getNome());
		// The percentage text appears only when the value goal is above zero, and its color splits
		// at 100: 100 gets the first color, 99 the second.
		holder.difPorcentagem.setText(referencia.getValorMeta() <= 0 ? "" : referencia.getDiferencaValPercent()+"%");
		holder.difPorcentagem.setTextColor(referencia.getDiferencaValPercent() >= 100 ? Color.parseColor("#8AC619") : Color.parseColor("#cc0000"));

 		holder.qtdeV.setText(Moeda.mascaraDinheiro(referencia.getQtdRealizado(), Moeda.QUANTIDADE) +" " + referencia.getObservacao() );
 		holder.qtdeM.setText(Moeda.mascaraDinheiro(referencia.getQtdMeta(), Moeda.QUANTIDADE)  +" " + referencia.getObservacao());
		
 		
		holder.valV.setText(Moeda.mascaraDinheiro((referencia.getValorRealizado()), Moeda.DINHEIRO_REAL));
		holder.valM.setText(Moeda.mascaraDinheiro((referencia.getValorMeta()), Moeda.DINHEIRO_REAL));

		holder.observacao.setText("Obs: " + referencia.getObservacao());
		
		// Type 1 rows show quantities and hide the note; other rows hide quantities with
		// INVISIBLE, which keeps their space in the layout, and also blank their text.
		if (referencia.getTipo() == 1) {
			holder.qtdeV.setVisibility(View.VISIBLE);
			holder.qtdeM.setVisibility(View.VISIBLE);
			holder.observacao.setVisibility(View.GONE);
		} else {
			holder.qtdeV.setVisibility(View.INVISIBLE);
			holder.qtdeM.setVisibility(View.INVISIBLE);
			holder.qtdeV.setText("");
			holder.qtdeM.setText("");
			holder.observacao.setVisibility(View.VISIBLE);
		}
		

		return view;
	}

	static class ViewHolder {
		TextView nome;
		TextView difPorcentagem;
		TextView qtdeV;
		TextView qtdeM;
		TextView valV;
		TextView valM;
		TextView observacao;
	}
	
	@Override
	public Filter getFilter() {
		 android.widget.Filter filter = new android.widget.Filter() {
			 
			 @SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Runs on the UI thread with the list built by performFiltering;
					// notifyDataSetChanged makes the list redraw from it.
					referencias = (List<ReferenciaEspecifica>) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					
					FilterResults results = new FilterResults();
					List<ReferenciaEspecifica> FilteredArrList = new ArrayList<ReferenciaEspecifica>();
					
					if(managerReferencias == null)
						managerReferencias = new ArrayList<ReferenciaEspecifica>(referencias);
					
					// A null or empty constraint hands back the full set itself, not a copy.
					if (constraint == null || constraint.length() == 0) {
						results.count = managerReferencias.size();
						results.values = managerReferencias;
					} else {
						
						try {
							// The whole constraint is lowercased before parsing, so the keys must
							// be "filtro" and "busca" in lowercase and names are compared
							// lowercased; {"filtro":"1","busca":"abc"} keeps rows of tipo 1 whose
							// name contains "abc", while filtro "0" accepts any tipo.
							JSONObject jsonFilter = new JSONObject(constraint.toString().toLowerCase(Locale.getDefault()));
								String filter = jsonFilter.getString("filtro");
								String busca = jsonFilter.getString("busca");
								
								for (ReferenciaEspecifica c : managerReferencias) {
									
								    if (filter.equals(String.valueOf(0)) && c.getNome().toLowerCase(Locale.getDefault()).contains(busca)) {
								       FilteredArrList.add(c);
								    } else if (String.valueOf(c.getTipo()).equals(filter) && c.getNome().toLowerCase(Locale.getDefault()).contains(busca)) {
								       FilteredArrList.add(c);
								    }
								}

							    results.count = FilteredArrList.size();
								results.values = FilteredArrList;
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					return results;
				}
			};
		 return filter;
	}

}
