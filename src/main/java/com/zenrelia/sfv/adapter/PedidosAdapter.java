/*
 * Shows orders as rows with the client name, a status tag, a reformatted date and a checkbox.
 * Clicking a checkbox passes the order to PedidoRN.marcaPedido and then recounts marked orders
 * across the whole list. The count sets marcados and the select button's label. The list and the
 * button are public fields held by reference, so they can be read or replaced from outside the
 * adapter.
 */
package com.zenrelia.sfv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.view.Main;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PedidosAdapter extends BaseAdapter{

	protected static final String TAG = "PedidosAdapter";

	private Main context;
	public List<Pedido> pedidos;
	
	private Locale locale;
	private SimpleDateFormat formatter_dateToString;
	private SimpleDateFormat formatter_stringToDate;
	private LayoutInflater inflater;
	
	/**
	 * True only when every order in the list is marked after the latest checkbox click.
	 */
	public boolean marcados = false;
	public Button selecionar;

	public PedidosAdapter(Main context, List<Pedido> pedidos, Button selecionar, int situacao) {
		this.context = context;
		this.pedidos = pedidos;
		this.selecionar = selecionar;
		
		this.locale = new Locale("pt", "BR");
		// This pattern is the display form. The parser on the next line expects stored dates in
		// year-month-day order with a time, and both use the Brazilian locale.
		this.formatter_dateToString = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", locale);
		this.formatter_stringToDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (pedidos != null ? pedidos.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (pedidos != null ? pedidos.get(position) : null);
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

			int layout = R.layout.l_pedidos;
			convertView = inflater.inflate(layout, null);

			convertView.setTag(holder);

			holder.cliente = (TextView) convertView.findViewById(R.id.cliente);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			
			holder.email_pendente = (TextView)convertView.findViewById(R.id.valor_pedido);
			
			holder.marcado = (CheckBox)convertView.findViewById(R.id.check);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Pedido p = pedidos.get(position);
		
		// A stored date that does not match the parser's pattern raises ParseException. It is
		// swallowed, and the raw stored text is shown unchanged.
		String dataPedido = p.getData(); try{ dataPedido = formatter_dateToString.format(formatter_stringToDate.parse(dataPedido)); }catch(ParseException e){} 
		
		// Situation 1 shows only the company name. Any other value indexes
		// Carrinho.SITUACAO_AS_STRING and is appended in upper case inside brackets, so situation
		// 2 shows the name followed by the bracketed label at index 2.
		holder.cliente.setText(p.getCliente().getRazaoSocial() + (p.getSituacao() == 1?"":" [" + Carrinho.SITUACAO_AS_STRING[p.getSituacao()].toUpperCase(locale) + "]"));
		holder.data.setText(dataPedido);
		
		holder.email_pendente.setText(p.isEmailEnviado()?"E-mail enviado":"E-mail pendente");
		// The e-mail text is filled in, but the view is hidden on every row.
		holder.email_pendente.setVisibility(View.GONE);
		
		// Unlike a checked-change listener, a click listener does not fire on this programmatic
		// setChecked, so rebinding a recycled row changes no order.
		holder.marcado.setChecked(p.isMarcado());
		
		holder.marcado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PedidoRN pedidoRN = new PedidoRN(context);
				pedidoRN.marcaPedido(p);
				
				// Marked state is read from the orders after marcaPedido returns, so the count
				// reflects whatever that call changed.
				int count_marcados = 0;
				for (Pedido pedido : pedidos) {
					if(pedido.isMarcado()){
						count_marcados++;
					}
				}
				marcados = count_marcados == pedidos.size();
				selecionar.setText(marcados?"Desmarcar todos":"Marcar todos");
				
			}
		});

		return convertView;
	}
	
	static class ViewHolder {
		TextView cliente;
		TextView data;
		TextView data_entrega;
		TextView data_nota;
		TextView numero_pedido;
		TextView numero_nota;
		TextView email_pendente;
		CheckBox marcado;
	}

}
