/*
 * Shows distributors in a list, each row with the razão social and the CNPJ after the prefix "CNPJ
 * ". Rows are reused through a ViewHolder kept in the view tag, and the item id is just the
 * position.
 */
package com.zenrelia.sfv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Distribuidor;

import java.util.List;

public class DistribuidorAdapter extends BaseAdapter {

	protected static final String TAG = "DistribuidorAdapter";
	private List<Distribuidor> distribuidores;
	private LayoutInflater inflater;

	public DistribuidorAdapter(Context c, List<Distribuidor> distribuidores) {
		this.distribuidores = distribuidores;
		this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list is treated as empty, so the list shows no rows instead of failing.
	 */
	public int getCount() {
		return distribuidores != null ? distribuidores.size() : 0;
	}

	public Object getItem(int position) {
		return distribuidores != null ? distribuidores.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		// 1. Reusar a view
		ViewHolder holder = null;

		// Inflates and caches the two TextViews only when no recycled view is passed in.
		if (view == null) {
			holder = new ViewHolder();
			// pega a view
			int layout = R.layout.lista_distribuidor;
			view = inflater.inflate(layout, null);
			view.setTag(holder);
			holder.razaoSocial = (TextView) view.findViewById(R.id.razaosocialDistribuidor);
			holder.cnpj = (TextView) view.findViewById(R.id.cnpjDistribuidor);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Distribuidor distribuidor = distribuidores.get(position);
		holder.razaoSocial.setText(distribuidor.getRazaoSocial());
		// The CNPJ is shown as stored, with no mask applied.
		holder.cnpj.setText("CNPJ " + distribuidor.getCnpj());
		return view;
	}

	static class ViewHolder {
		TextView razaoSocial, cnpj;
	}
}
