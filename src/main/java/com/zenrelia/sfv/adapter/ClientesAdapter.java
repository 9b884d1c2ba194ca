/*
 * Shows clients in a filterable list, each row with razão social, visit date and time, last
 * purchase date and a status icon. Two lists are kept: clientes holds all clients and
 * display_clientes holds what the list shows, and both start as the same list. The filter searches
 * clientes, replaces display_clientes with the result and notifies the list. sort reorders
 * clientes in place. Fonts are loaded from assets once in the constructor and set on each newly
 * inflated row.
 */
package com.zenrelia.sfv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Cliente;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ClientesAdapter extends BaseAdapter implements Filterable {

	protected static final String TAG = "ClientesAdapter";
	Activity context;
	private List<Cliente> clientes;
	/**
	 * Read by getCount, getItem and getView, so positions refer to this list and not to clientes.
	 */
	public List<Cliente> display_clientes;
	private LayoutInflater inflater;
	Typeface tf;
	Typeface tf2;
	
	public ClientesAdapter(Activity c, List<Cliente> clientes) {
		this.context = c;
		this.clientes = clientes;
		this.display_clientes = clientes;
		// The bold font goes on the name; the regular one goes on the visit and last purchase
		// lines.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		tf = Typeface.createFromAsset(c.getAssets(), "fonts/Roboto-Bold.ttf");
		tf2 = Typeface.createFromAsset(c.getAssets(), "fonts/Roboto-Regular.ttf");
		
	}

	public int getCount() {
		return display_clientes != null ? display_clientes.size() : 0;
	}

	public Object getItem(int position) {
		return display_clientes != null ? display_clientes.get(position) : null;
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
			int layout = R.layout.l_clientes;
			view = inflater.inflate(layout, null);
			view.setTag(holder);
			holder.nome = (TextView) view.findViewById(R.id.nome);
			holder.nome.setTypeface(tf);
			holder.visita = (TextView) view.findViewById(R.id.visita);
			holder.visita.setTypeface(tf2);
			holder.ultima_compra = (TextView) view.findViewById(R.id.ultima_compra);
			holder.ultima_compra.setTypeface(tf2);
			holder.status = (ImageView) view.findViewById(R.id.img_lib);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Cliente c = display_clientes.get(position);
		holder.nome.setText(c.getRazaoSocial());
		holder.visita.setText("Visita: " + c.getDataVisita() + " " + c.getHorarioPreferencialVisita());
		// The visit line is hidden when the visit date is empty, and the last purchase line below
		// follows the same rule. Neither getter may return null, because length() is called on
		// both.
		holder.visita.setVisibility(c.getDataVisita().length() == 0 ? View.GONE : View.VISIBLE);
		holder.ultima_compra.setText("Ultima compra: " + c.getDataUltimaCompra());
		holder.ultima_compra.setVisibility(c.getDataUltimaCompra().length() == 0 ? View.GONE : View.VISIBLE);
		// Status 0, 1 and 2 pick icons c1, c2 and c3. Any other value sets no image, so a recycled
		// row keeps the icon it had.
		switch (c.getStatus()) {
			case 0:
				holder.status.setImageResource(R.drawable.c1);
				break;
			case 1:
				holder.status.setImageResource(R.drawable.c2);
				break;
			case 2:
				holder.status.setImageResource(R.drawable.c3);
				break;
		}
		return view;
	}

	static class ViewHolder {
		TextView nome, ultima_compra, visita;
		ImageView status;
	}

	/**
	 * Returns a new filter object on each call, the same as getFilter.
	 */
	public Filter updateFilter() {
		return getFilter();
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				display_clientes = (List<Cliente>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence c) {
				FilterResults results = new FilterResults();
				List<Cliente> FilteredArrList = new ArrayList<Cliente>();
				// If clientes is null, the master list is rebuilt from what is currently shown.
				if (ClientesAdapter.this.clientes == null) {
					ClientesAdapter.this.clientes = new ArrayList<Cliente>(display_clientes);
				}
				// Null or empty text restores the full list.
				if (c == null || c.length() == 0) {
					results.count = clientes.size();
					results.values = clientes;
				} else {
					// Matching is a case-insensitive substring test, in the default locale, on
					// razão social, nome fantasia, client code and address. For example, "ab"
					// matches a client whose nome fantasia is "Mercado Abc". None of these four
					// getters may return null.
					c = c.toString().toLowerCase(Locale.getDefault());
					for (Cliente cli : clientes) {
						if (cli.getRazaoSocial().toLowerCase(Locale.getDefault()).contains(c.toString()) || cli.getNomeFantasia().toLowerCase(Locale.getDefault()).contains(c.toString()) || cli.getCodigoCliente().toLowerCase(Locale.getDefault()).contains(c.toString()) || cli.getEndereco().toLowerCase(Locale.getDefault()).contains(c.toString())) {
							FilteredArrList.add(cli);
						}
					}
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}
		};
		return filter;
	}

	/**
	 * Sorts clientes in place by the value getCompare returns for the criterion, compared with
	 * compareTo. It does not notify the list, so callers must call notifyDataSetChanged. The shown
	 * rows follow the new order only while display_clientes is the same list as clientes: that
	 * holds before any non-empty filter and after an empty one.
	 */
	public void sort(final int COMPARE_BY) {
		Collections.sort(clientes, new Comparator<Cliente>() {
			public int compare(Cliente first, Cliente second) {
				switch (COMPARE_BY) {
					// critério 3 ordena em ordem decrescente
					case 3:
						return second.getCompare(COMPARE_BY).compareTo(first.getCompare(COMPARE_BY));
					default:
						return first.getCompare(COMPARE_BY).compareTo(second.getCompare(COMPARE_BY));
				}
			}
		});
	}

}
