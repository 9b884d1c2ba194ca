/*
 * Lists the items of an order in the same row layout as the cart, showing name, quantity, unit
 * price with its table and subtotal. Unlike the cart list, the prices come straight from the
 * stored item values getValor and getValorLiquido; they are not computed from price or discount
 * types. Two flags given to the constructor change the quantity text: tipo decides whether bonus
 * units appear and type decides whether the unit appears.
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
import com.zenrelia.sfv.model.ItemPedido;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Parametros;

import java.util.List;

public class ItemPedidoAdapter extends BaseAdapter {

	protected static final String TAG = "CarrinhoAdapter";
	public List<ItemPedido> produtos;
	private LayoutInflater inflater;
	private int selectedLine = -1;
	private int type = 0;
	private int tipo = 0;
	Activity context;

	public ItemPedidoAdapter(Activity context, List<ItemPedido> produtos, int tipo, int type) {
		this.context = context;
		this.produtos = produtos;
		// type and tipo stay fixed for the adapter's life, so changing them needs a new adapter.
		this.type = type;
		this.tipo = tipo;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return produtos != null ? produtos.size() : 0;
	}

	public Object getItem(int position) {
		return produtos != null ? produtos.get(position) : null;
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
			int layout = R.layout.l_produtos_carrinho;
			view = inflater.inflate(layout, null);
			view.setTag(holder);
			holder.nome = (TextView) view.findViewById(R.id.nome);
			holder.quantidade = (TextView) view.findViewById(R.id.quantidade);
			holder.unitario = (TextView) view.findViewById(R.id.unitario);
			holder.subtotal = (TextView) view.findViewById(R.id.subtotal);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		ItemPedido ip = produtos.get(position);
		holder.nome.setText(ip.getNome());
		// bonificados só aparecem quando tipo == 2; a unidade só quando type == 0
		holder.quantidade.setText("Quantidade:\n" + String.valueOf(ip.getQuantidade()) + (tipo == 2 && ip.getQuantidadeBonificado() > 0 ? " + " + ip.getQuantidadeBonificado() : "") + " " + (type == 0 ? ip.getUnidade() : "") );
		// The value Parametros.getTabela returns for the item's table goes inside the parentheses.
		holder.unitario.setText("Unitario(" + Parametros.getTabela(ip.getTabela()) + "):\n" + Moeda.mascaraDinheiro(ip.getValor(), Moeda.DINHEIRO_REAL));
		holder.subtotal.setText("Subtotal:\n" + Moeda.mascaraDinheiro(ip.getValorLiquido(), Moeda.DINHEIRO_REAL));
		return view;
	}

	public int getSelectedLine() {
		return selectedLine;
	}

	public void setSelectedLine(int selectedLine) {
		this.selectedLine = selectedLine;
	}

	static class ViewHolder {
		TextView nome, quantidade, unitario, subtotal;
	}
}
