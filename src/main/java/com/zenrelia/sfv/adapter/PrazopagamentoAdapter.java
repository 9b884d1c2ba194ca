/*
 * Lists payment terms with their formatted term and discount percentage, highlighting one chosen
 * row. The chosen position lives in selectedLine; it is set from outside and read in getView as
 * each row is bound.
 */
package com.zenrelia.sfv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Prazopagamento;
import com.zenrelia.sfv.util.Moeda;

import java.util.List;

public class PrazopagamentoAdapter extends BaseAdapter{
	
	protected static final String TAG = "PrazoPagamentoAdapter";
	Activity context;
	public List<Prazopagamento> pp;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted, since no position is negative.
	 */
	private int selectedLine = -1;

	public PrazopagamentoAdapter(Activity context, List<Prazopagamento> pp) {
		this.context = context;
		this.pp = pp;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (pp != null ? pp.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (pp != null ? pp.get(position) : null);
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

			int layout = R.layout.l_prazo_pagamento;
			convertView = inflater.inflate(layout, null);

			convertView.setTag(holder);
			
			holder.line = (RelativeLayout)convertView.findViewById(R.id.content);
			holder.prazo = (TextView)convertView.findViewById(R.id.prazo);
			holder.desconto = (TextView)convertView.findViewById(R.id.desconto);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the background because rows are recycled. Without the else, a row that
		// was once highlighted would keep that colour when reused for another term.
		if(getSelectedLine() == position){ holder.line.setBackgroundColor(Color.parseColor("#8EBAE2")); } else { holder.line.setBackgroundResource(R.drawable.custom_list_view); }
		
		Prazopagamento prazo_pag = pp.get(position);
		holder.prazo.setText(prazo_pag.getPrazoFormatado());
		// The discount is masked with PERCENTAGEM2, and a percent sign is appended.
		holder.desconto.setText(Moeda.mascaraDinheiro(prazo_pag.getDesconto(), Moeda.PERCENTAGEM2) + "%");

		return convertView;
	}
	
	static class ViewHolder {
		RelativeLayout line;
		TextView prazo;
		TextView desconto;
	}

	public int getSelectedLine() {
		return selectedLine;
	}

	/**
	 * Only stores the position. The highlight changes on screen when rows are next bound, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedLine(int selectedLine) {
		this.selectedLine = selectedLine;
	}

}
