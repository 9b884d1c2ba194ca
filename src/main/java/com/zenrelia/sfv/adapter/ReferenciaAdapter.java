/*
 * Lists references as single-line rows, each showing only the representative name taken from a
 * Referencia.
 */
package com.zenrelia.sfv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Referencia;

import java.util.List;

public class ReferenciaAdapter extends BaseAdapter {

	protected static final String TAG = "ReferenciaAdapter";
	
	Activity context;
	private List<Referencia> referencias;
	private LayoutInflater inflater;

	public ReferenciaAdapter(Activity context, List<Referencia> referencias) {
		this.context = context;
		this.referencias = referencias;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list gives zero rows, so the list shows nothing.
	 */
	@Override
	public int getCount() {
		return (referencias != null ? referencias.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (referencias != null ? referencias.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Inflates each row once and keeps its text view in a ViewHolder tag, so recycled rows skip
	 * findViewById.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			int layout = R.layout.l_single;
			convertView = inflater.inflate(layout, null);

			convertView.setTag(holder);

			// The single-value layout's value view serves as the name field.
			holder.nomeRepresentante = (TextView) convertView.findViewById(R.id.value);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Referencia referencia = referencias.get(position);
		
		holder.nomeRepresentante.setText(referencia.getNomeRepresentante());

		return convertView;
	}

	static class ViewHolder {
		TextView nomeRepresentante;
	}

}
