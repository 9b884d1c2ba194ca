/*
 * Binds newly registered clients to list rows that show the company name, a day/month/year
 * registration date and a checkbox. Ticking a box sets the new state on the client and saves it
 * through NovoclienteRN. It then recounts every client in the list to set marcados and to switch
 * the shared select button's label between marking and unmarking all.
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
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.rn.NovoclienteRN;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NovoclienteAdapter extends BaseAdapter{
	
	protected static final String TAG = "NovoclienteAdapter";
	private Activity context;
	private List<Novocliente> novosclientes;
	private LayoutInflater inflater;
	/**
	 * True only while every client in the list is marked. It is recomputed after each checkbox
	 * change, so a caller can read it to decide what the select-all button should do.
	 */
	public boolean marcados = false;
	private Button selecionar;
	private Locale BRAZIL;
	private SimpleDateFormat format;

	public NovoclienteAdapter(Activity context, List<Novocliente> novosclientes, Button selecionar) {
		this.context = context;
		this.novosclientes = novosclientes;
		this.selecionar = selecionar;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.BRAZIL = new Locale("pt", "BR");
		// Built once and reused for every row, with the Brazilian locale.
		this.format=new SimpleDateFormat("dd/MM/yyyy", BRAZIL);
	}

	@Override
	public int getCount() {
		return (novosclientes != null ? novosclientes.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (novosclientes != null ? novosclientes.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * When the list recycles a row, the ViewHolder comes back from the view tag, so the
	 * findViewById lookups run only once per inflated row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			int layout = R.layout.l_novosclientes;
			convertView = inflater.inflate(layout, null);

			convertView.setTag(holder);

			holder.nome = (TextView) convertView.findViewById(R.id.cliente);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			holder.marcado = (CheckBox) convertView.findViewById(R.id.check);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Novocliente novocliente = novosclientes.get(position);

		holder.nome.setText(novocliente.getRazaoSocial());
		holder.data.setText(format.format(novocliente.getDataCadastro()));
		// remove o ouvinte da linha reciclada antes de marcar, para não alterar o cliente anterior
		holder.marcado.setOnCheckedChangeListener(null);
		holder.marcado.setChecked(novocliente.isMarcado());
		
		//ouvinte do checkbox para alterar se está marcado ou desmarcado
		holder.marcado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// This is the same client object the list holds, so the recount below sees the new
				// value without reloading.
				novocliente.setMarcado(arg1);
				
				Conexao conexao = new Conexao(context);
				NovoclienteRN novoclienteRN = new NovoclienteRN(conexao);
				novoclienteRN.salvar(novocliente);
				
				
				
				// Example: with 4 of 5 clients marked the flag stays false and the button offers
				// to mark all. Marking the fifth makes it true, and the label flips to unmark all.
				int count_marcados = 0;
				for (Novocliente novocliente : novosclientes) {
					if(novocliente.isMarcado()){
						count_marcados++;
					}
				}
				marcados = count_marcados == novosclientes.size();
				selecionar.setText(marcados?"Desmarcar todos":"Marcar todos");
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView nome;
		TextView data;
		CheckBox marcado;
	}

}
