/*
 * Lists unblocked pairs of distributor CNPJ and representative CPF, each formatted by
 * MaskFormatterString.formataCpfCnpj. The adapter keeps a selected row index and highlights that
 * row when rows are drawn. Views are recycled through a ViewHolder stored as the row's tag.
 */
package com.zenrelia.sfv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.util.MaskFormatterString;

import java.util.List;

public class DesbloqueadosAdapter extends BaseAdapter {

	protected static final String TAG = "DesbloqueadosAdapter";
	public List<Desbloqueado> desbloqueados;
	Activity context;
	private LayoutInflater inflater;
	/**
	 * -1 marks no selection, since no list position equals it.
	 */
	private int selectedLine = -1;

	public DesbloqueadosAdapter(Activity c, List<Desbloqueado> desbloqueados) {
		this.context = c;
		this.desbloqueados = desbloqueados;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return desbloqueados != null ? desbloqueados.size() : 0;
	}

	public Object getItem(int position) {
		return desbloqueados != null ? desbloqueados.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		// 1. Reusar a view
		ViewHolder holder = null;

		// A new row is inflated once and its subviews are cached in the holder, so later calls
		// with a recycled view skip findViewById.
		if (view == null) {
			holder = new ViewHolder();
			// pega a view
			int layout = R.layout.l_desbloqueados;
			view = inflater.inflate(layout, null);
			view.setTag(holder);
			holder.line = (LinearLayout) view.findViewById(R.id.line);
			holder.cnpjDistribuidor = (TextView) view.findViewById(R.id.cnpjDistribuidor);
			holder.cpfRepresentante = (TextView) view.findViewById(R.id.cpfRepresentante);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The else branch resets the background because a recycled view may still carry the
		// highlight of another position.
		if (getSelectedLine() == position) {
			holder.line.setBackgroundColor(Color.parseColor("#8EBAE2"));
		} else {
			holder.line.setBackgroundResource(R.drawable.custom_list_view);
		}
		Desbloqueado desbloqueado = desbloqueados.get(position);
		holder.cnpjDistribuidor.setText(MaskFormatterString.formataCpfCnpj(desbloqueado.getCnpjDistribuidor()));
		holder.cpfRepresentante.setText(MaskFormatterString.formataCpfCnpj(desbloqueado.getCpfRepresentante()));
		return view;
	}

	public int getSelectedLine() {
		return selectedLine;
	}

	/**
	 * Stores the index only; the highlight moves on the next redraw of the rows.
	 */
	public void setSelectedLine(int selectedLine) {
		this.selectedLine = selectedLine;
	}

	static class ViewHolder {
		LinearLayout line;
		TextView cnpjDistribuidor, cpfRepresentante;
	}
}
