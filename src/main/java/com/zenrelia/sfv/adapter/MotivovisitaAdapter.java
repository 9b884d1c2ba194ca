/*
 * Lists visit reasons, showing the text from getMotivo of each Motivovisita in a single-value row.
 * The Activity is used only to get the layout inflater. Rows are recycled through a ViewHolder
 * stored in the view tag.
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
import com.zenrelia.sfv.model.Motivovisita;

import java.util.List;

public class MotivovisitaAdapter extends BaseAdapter {

	protected static final String TAG = "MotivoVisitaAdapter";
	Activity context;
	private List<Motivovisita> motivosVisita;
	private LayoutInflater inflater;

	public MotivovisitaAdapter(Activity c, List<Motivovisita> motivosVisita) {
		this.context = c;
		this.motivosVisita = motivosVisita;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list gives zero rows, so getView is never asked for a position.
	 */
	public int getCount() {
		return motivosVisita != null ? motivosVisita.size() : 0;
	}

	public Object getItem(int position) {
		return motivosVisita != null ? motivosVisita.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		// 1. Reusar a view
		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			// pega a view
			int layout = R.layout.l_single;
			view = inflater.inflate(layout, null);
			view.setTag(holder);
			// The layout's value TextView is cached in the holder, so reusing the row skips the
			// lookup.
			holder.motivo = (TextView) view.findViewById(R.id.value);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Motivovisita motivo = motivosVisita.get(position);
		holder.motivo.setText(motivo.getMotivo());
		return view;
	}

	static class ViewHolder {
		TextView motivo;
	}

}
