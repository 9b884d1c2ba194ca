/*
 * Feeds a list view with the cart's products, one row per ProdutoCarrinho showing name, quantity
 * with bonus units, unit price and subtotal. The constructor reads the product list and the price,
 * discount and credit types from the cart in Main once. getView passes those three types to each
 * product to compute its net unit and total values, then formats them as money. A selected row
 * index, set from outside, gets a highlight colour the next time rows are drawn.
 */
package com.zenrelia.sfv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.view.Main;

import java.util.List;

public class CarrinhoAdapter extends BaseAdapter {

	protected static final String TAG = "CarrinhoAdapter";
	public List<ProdutoCarrinho> produtos;
	private LayoutInflater inflater;
	private int tipoDesconto;
	private int tipoPreco;
	private int tipoCredito;
	/**
	 * -1 means no row is selected, since no list position equals it.
	 */
	private int selectedLine = -1;

	public CarrinhoAdapter(Main context) {
		this.produtos = context.carrinho.getProdutos();
		// These three types are read only here, so a later change to the cart's vendor or
		// distributor does not reach this adapter until a new one is built.
		this.tipoDesconto = context.carrinho.getDistribuidor().getDescontoPorcentagemValor();
		this.tipoPreco = context.carrinho.getVendedor().getTipoPreco();
		this.tipoCredito = context.carrinho.getVendedor().getTipoCredito();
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
			holder.line = view.findViewById(R.id.content);
			holder.nome = (TextView) view.findViewById(R.id.nome);
			holder.quantidade = (TextView) view.findViewById(R.id.quantidade);
			holder.unitario = (TextView) view.findViewById(R.id.unitario);
			holder.subtotal = (TextView) view.findViewById(R.id.subtotal);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both branches are needed because rows are recycled: a view that was highlighted for an
		// earlier position must get the normal background back.
		if (getSelectedLine() == position) {
			holder.line.setBackgroundColor(Color.parseColor("#8EBAE2"));
		} else {
			holder.line.setBackgroundResource(R.drawable.custom_list_view);
		}

		ProdutoCarrinho pc = produtos.get(position);
		holder.nome.setText(pc.getProduto().getNome());
		// Bonus units are added only when positive. For example, 10 units, 2 bonus and unit "CX"
		// give "Quantidade:\n10 + 2 CX", and with 0 bonus the text is "Quantidade:\n10 CX".
		holder.quantidade.setText("Quantidade:\n" + pc.getQuantidade() + (pc.getQuantidadeBonificados() > 0 ? " + " + pc.getQuantidadeBonificados() : "") + " " + pc.getProduto().getUnidade());
		holder.unitario.setText("Unitario(" + Parametros.getTabela(pc.getTabela()) + "):\n" + Moeda.mascaraDinheiro(pc.getUnitarioLiquido(tipoPreco, tipoDesconto, tipoCredito), Moeda.DINHEIRO_REAL));
		holder.subtotal.setText("Subtotal:\n" + Moeda.mascaraDinheiro(pc.getTotalLiquido(tipoPreco, tipoDesconto, tipoCredito), Moeda.DINHEIRO_REAL));
		return view;
	}

	public int getSelectedLine() {
		return selectedLine;
	}

	/**
	 * Only stores the index; the highlight moves when getView runs again, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedLine(int selectedLine) {
		this.selectedLine = selectedLine;
	}

	static class ViewHolder {
		View line;
		TextView nome, quantidade, unitario, subtotal;
	}
}
