/*
 * Binds Visita entries of a route to the l_cliente_rota layout, showing client name, place, return
 * date and a status icon drawn from an icon font. The constructor loads three typefaces from
 * assets once, and getView reuses them for every row along with one shared calendar and a
 * dd/MM/yyyy formatter. display_places is the list shown, and it starts as the very list the
 * caller passed, so setList and clearList change that caller's list in place.
 */
package com.zenrelia.sfv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Visita;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class RoteiroAdapter extends BaseAdapter {

	protected static final String TAG = "ClientesRotaAdapter";

	private List<Visita> places;
	/**
	 * Same object as places after construction; getList hands it out directly.
	 */
	public List<Visita> display_places;
	private LayoutInflater inflater;
	Activity context;

	Typeface tf;
	Typeface tf2;
	Typeface fonticon;
	
	/**
	 * Route day; a visit whose visit date matches it as dd/MM/yyyy text gets the double-check
	 * icon.
	 */
	private GregorianCalendar dataRoteiro;
	/**
	 * One calendar reused across rows to pull the day of month out of the parsed return date.
	 */
	private GregorianCalendar gc;
	private SimpleDateFormat sdf;

	public RoteiroAdapter(Activity context, List<Visita> places, GregorianCalendar dataRoteiro) {
		this.context = context;
		this.places = places;
		this.display_places = places;
		this.dataRoteiro = dataRoteiro;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
		this.tf2 = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		this.fonticon = Typeface.createFromAsset(context.getAssets(), "fonts/materialicons.ttf");
		
		this.gc = new GregorianCalendar();
		this.sdf = new SimpleDateFormat("dd/MM/yyyy");
		
	}

	@Override
	public int getCount() {
		return this.display_places != null ? this.display_places.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.display_places != null ? this.display_places.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<Visita> getList() {
		return this.display_places;
	}
	
	public void clearList() {
		this.display_places.clear();
	}
	
	/**
	 * The shown list is emptied and refilled rather than replaced, so references obtained from
	 * getList keep seeing the current rows.
	 */
	public void setList(List<Visita> visitas) {
		this.clearList();
		this.display_places.addAll(visitas);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// Typefaces are applied only when a row is first inflated; recycled rows keep them through
		// their views.
		if (view == null) {
			holder = new ViewHolder();
			int layout = R.layout.l_cliente_rota;
			view = inflater.inflate(layout, null);
			view.setTag(holder);

			holder.nome = (TextView) view.findViewById(R.id.nome);
			holder.nome.setTypeface(this.tf);
			holder.endereco = (TextView) view.findViewById(R.id.endereco);
			holder.visitaData = (TextView) view.findViewById(R.id.visita_data);
			holder.diaVisita = (TextView) view.findViewById(R.id.dia_visita);
			holder.icon = (TextView) view.findViewById(R.id.icon);
			holder.icon.setTypeface(this.fonticon);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Visita c = this.display_places.get(position);
		holder.nome.setText(c.getRazaoSocialCliente());
		holder.endereco.setText(c.getLocal());
		
		// An empty return date hides the date and day views and shows the update icon; otherwise
		// the preferred time is appended only when present, giving "date - time" or just "date".
		if (c.getDataRetorno().length() > 0) {
			try {
				this.gc.setTime(sdf.parse(c.getDataRetorno()));
			} catch (ParseException ex) {
				
			}
			
			if (c.getHorarioPreferencial().length() > 0) {
				holder.visitaData.setText(String.format("%s - %s", c.getDataRetorno(), c.getHorarioPreferencial()));
			} else {
				holder.visitaData.setText(String.format("%s", c.getDataRetorno()));
			}
			holder.diaVisita.setText(String.format("%s", this.gc.get(Calendar.DAY_OF_MONTH)));
		
			holder.visitaData.setVisibility(View.VISIBLE);
			holder.diaVisita.setVisibility(View.VISIBLE);
			holder.icon.setText(context.getText(R.string.materialicon_date));
		} else {
			holder.visitaData.setVisibility(View.GONE);
			holder.diaVisita.setVisibility(View.GONE);
			holder.icon.setText(context.getText(R.string.materialicon_update));
		}
		
		/**
		 * Buscando e adicionando check para visitas feitas no dia do roteiro ativo
		 */
		if (c.getDataVisita().equals(this.sdf.format(this.dataRoteiro.getTime()))) {
			// This replaces whichever icon was set above, since the visit date text is compared
			// with the route date formatted by the same dd/MM/yyyy pattern.
			holder.icon.setText(context.getText(R.string.materialicon_doublecheck));
		}
		
		/**
		 * Se lat/long forem 0, cliente nao foi posicionado e o icone fica vermelho
		 */
		holder.icon.setTextColor(context.getResources().getColor((Double.parseDouble(c.getLatitude()) != 0 && Double.parseDouble(c.getLongitude()) != 0) ? R.color.basic_gray5 : R.color.redTools, null));
		
		return view;
	}

	static class ViewHolder {
		TextView nome;
		TextView endereco;
		TextView visitaData;
		TextView diaVisita;
		TextView icon;
	}
}
