/*
 * Binds Titulo entries to the l_titulos layout, filling number and sequence, issue and due dates,
 * status, note, document type, a money-formatted value and a days-remaining or days-late label.
 * Each row reads its Titulo by position from the list passed to the constructor.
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
import com.zenrelia.sfv.model.Titulo;
import com.zenrelia.sfv.util.Moeda;

import java.util.List;

public class TituloAdapter extends BaseAdapter {

	protected static final String TAG = "TitulosAdapter";

	private List<Titulo> titulos;
	private LayoutInflater inflater;
	Activity context;

	public TituloAdapter(Activity context, List<Titulo> titulos) {
		this.context = context;
		this.titulos = titulos;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.titulos != null ? this.titulos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.titulos != null ? this.titulos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// The ViewHolder lives in the view tag, so lookups happen only on first inflate and every
		// field is rewritten for recycled rows.
		if (view == null) {
			holder = new ViewHolder();
			int layout = R.layout.l_titulos;
			view = inflater.inflate(layout, null);
			view.setTag(holder);

			holder.numero_titulo = (TextView) view.findViewById(R.id.numero);
			holder.emissao = (TextView) view.findViewById(R.id.data_emissao);
			holder.vencimento = (TextView) view.findViewById(R.id.data_vencimento);

			holder.situacao = (TextView) view.findViewById(R.id.situacao);
			holder.observacao = (TextView) view.findViewById(R.id.observacao);
			holder.atraso = (TextView) view.findViewById(R.id.atraso);
			holder.tipo_documento = (TextView) view.findViewById(R.id.tipoDoc);
			holder.valor = (TextView) view.findViewById(R.id.valor);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Titulo titulo = this.titulos.get(position);

		// Number and sequence are joined with a slash: number 12 with sequence 3 shows "Nº 12/3".
		holder.numero_titulo.setText("Nº " + titulo.getNumeroTitulo()+"/"+titulo.getSequenciaTitulo());
		holder.emissao.setText("Emissao: " + titulo.getDataEmissao());
		holder.vencimento.setText("Vencimento: " + titulo.getDataVencimento());

		holder.situacao.setText(titulo.getSituacao());
		holder.observacao.setText("OBS: " + titulo.getObs());
		// atraso below 1 reads as days remaining and 1 or more as days late, and the count drops
		// its sign: -3 gives "Faltam : 3 dias", 0 gives "Faltam : 0 dias", 5 gives "Atrasado : 5
		// dias".
		holder.atraso.setText((titulo.getAtraso() < 1 ? "Faltam" : "Atrasado") + " : " + (titulo.getAtraso() < 0 ? titulo.getAtraso()*-1 : titulo.getAtraso()) + " dias");
		
		holder.tipo_documento.setText(titulo.getTipoDocument());
		// The value goes through Moeda.mascaraDinheiro with the DINHEIRO_REAL mode before the
		// label is added.
		holder.valor.setText("Valor: " + Moeda.mascaraDinheiro(titulo.getValor(), Moeda.DINHEIRO_REAL));
		
		return view;
	}

	static class ViewHolder {
		TextView numero_titulo;
		TextView tipo_documento;
		TextView emissao;
		TextView vencimento;
		TextView situacao;
		TextView observacao;
		TextView atraso;
		TextView valor;
	}
}
