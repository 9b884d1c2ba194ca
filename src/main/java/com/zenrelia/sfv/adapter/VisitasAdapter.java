/*
 * Binds Visita entries to the l_visitas layout with a checkbox per row, and keeps a select-all
 * button's label in step with how many visits are checked. Each toggle stores the flag on the
 * Visita, saves it through VisitaRN, recounts the whole list and sets the public marcados field.
 * Dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy.
 */
package com.zenrelia.sfv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.VisitaRN;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VisitasAdapter extends BaseAdapter {

	protected static final String TAG = "VisitasAdapter";

	public List<Visita> visitas;
	private LayoutInflater inflater;
	Activity context;
	
	private Button selecionar;
	private SimpleDateFormat formatter_dateToString;
	private SimpleDateFormat formatter_stringToDate;
	
	/**
	 * True only when every visit was checked at the last checkbox change; it starts false and is
	 * not computed from the list at construction.
	 */
	public boolean marcados = false;

	public VisitasAdapter(Activity context, List<Visita> visitas, Button selecionar) {
		this.context = context;
		this.visitas = visitas;
		this.selecionar = selecionar;
		
		formatter_dateToString = new SimpleDateFormat("dd/MM/yyyy", new Locale ("pt","BR"));
		formatter_stringToDate = new SimpleDateFormat("yyyy-MM-dd", new Locale ("pt","BR"));
		
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.visitas != null ? this.visitas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.visitas != null ? this.visitas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			int layout = R.layout.l_visitas;
			view = inflater.inflate(layout, null);
			view.setTag(holder);
			
			holder.razaoSocialCliente = (TextView) view.findViewById(R.id.cliente);
			holder.dataVisita = (TextView) view.findViewById(R.id.data_visita);
			holder.dataRetorno = (TextView) view.findViewById(R.id.data_retorno);
			holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		final Visita visita = this.visitas.get(position);
		
		String data_retorno = visita.getDataRetorno();
		String data_visita = visita.getDataVisita();
		
		// Both dates share one try, so if the return date fails to parse neither is converted and
		// both keep their stored text; if only the visit date fails, it alone stays as stored.
		try {
			data_retorno = formatter_dateToString.format(formatter_stringToDate.parse(data_retorno));
			data_visita = formatter_dateToString.format(formatter_stringToDate.parse(data_visita));
		} catch (ParseException ex) {
			
		}
		
		holder.razaoSocialCliente.setText("Cliente: " + visita.getRazaoSocialCliente());

		// "0000-00-00" means no date, and its label is left empty.
		holder.dataVisita.setText(visita.getDataVisita().equals("0000-00-00") ? "" : "Data da visita: " + data_visita + " as \r\n" + visita.getHoraVisita());
		
		holder.dataRetorno.setText(visita.getDataRetorno().equals("0000-00-00") ? "" : "Date de retorno: " + data_retorno + " as \r\n" + visita.getHorarioPreferencial());
		
		// Remove o listener da linha reciclada antes de marcar, para nao alterar a visita anterior
		holder.checkbox.setOnCheckedChangeListener(null);
		holder.checkbox.setChecked(visita.isMarcada());
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle saves the visit at once through VisitaRN, so the flag is persisted
				// without a separate save step.
				visita.setMarcada(isChecked);
				VisitaRN visitaRN = new VisitaRN(context);
				visitaRN.salvar(visita);
				int count_marcados = 0;
				for (Visita visita : visitas) {
					if (visita.isMarcada()) {
						count_marcados++;
					}
				}
				marcados = (count_marcados == visitas.size()) ? true : false;
				selecionar.setText(marcados ? "Desmarcar todos" : "Marcar todos");
			}
		});

		return view;
	}

	static class ViewHolder {
		CheckBox checkbox;
		TextView razaoSocialCliente;
		TextView dataVisita;
		TextView dataRetorno;
	}
}
