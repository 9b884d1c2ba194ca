/*
 * Read-only list of past orders. Each row shows the client name, the order, invoice and delivery
 * dates, the order and invoice numbers, and the net total formatted as Brazilian currency. Rows
 * have no listeners; the adapter only maps each Pedido in display_pedidos onto the text views of a
 * recycled layout.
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
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.util.Moeda;

import java.util.List;

public class PedidosHistoricoAdapter extends BaseAdapter{

	protected static final String TAG = "PedidosHistoricoAdapter";
	
	Activity context;
	/**
	 * Public and shared by reference with the caller, so replacing it and then calling
	 * notifyDataSetChanged changes what the list shows.
	 */
	public List<Pedido> display_pedidos;
	private LayoutInflater inflater;
	
	public PedidosHistoricoAdapter(Activity context, List<Pedido> pedidos) {
		this.context = context;
		display_pedidos = pedidos;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null list yields zero rows, so the list shows nothing instead of failing.
	 */
	@Override
	public int getCount() {
		return (display_pedidos != null ? display_pedidos.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (display_pedidos != null ? display_pedidos.get(position) : null);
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

			int layout = R.layout.l_pedidos_historico;
			convertView = inflater.inflate(layout, null);

			convertView.setTag(holder);
			
			holder.cliente = (TextView)convertView.findViewById(R.id.cliente);
			holder.data = (TextView)convertView.findViewById(R.id.data);
			holder.data_nota = (TextView)convertView.findViewById(R.id.data_nota);
			holder.data_entrega = (TextView)convertView.findViewById(R.id.data_entrega);
			
			holder.numero_pedido = (TextView)convertView.findViewById(R.id.numero_pedido);
			holder.numero_nota = (TextView)convertView.findViewById(R.id.numero_nota);
			holder.valor = (TextView)convertView.findViewById(R.id.valor_pedido);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Pedido p = display_pedidos.get(position);
		
		holder.cliente.setText(p.getCliente().getRazaoSocial());
		// Dates are shown exactly as stored, with only a label prefix and no reformatting.
		holder.data.setText("Data: " + p.getData());
		holder.data_nota.setText("Data: " + p.getDataNota());
		holder.data_entrega.setText("Entrega: " + p.getDataEntrega());		
		holder.numero_pedido.setText("Nº pedido: " + p.getNumeroPedido());
		holder.numero_nota.setText("Nº nota: " + p.getNumeroNota());
		// The net total is converted to double before Moeda masks it as reais.
		holder.valor.setText("Valor: " + Moeda.mascaraDinheiro(p.getTotalLiquido().doubleValue(), Moeda.DINHEIRO_REAL));
		
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView cliente;
		TextView data;
		TextView data_entrega;
		TextView data_nota;
		TextView numero_pedido;
		TextView numero_nota;
		TextView valor;
	}
	
}
