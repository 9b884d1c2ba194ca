/*
 * Shows a list of plain text messages, one string per row in a single TextView. The list is kept
 * as given, and a null list counts as empty.
 */
package com.zenrelia.sfv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrelia.sfv.R;

import java.util.List;

public class MensagemAdapter extends BaseAdapter {

	protected static final String TAG = "MensagensAdapter";
	private List<String> mensagens;
	private LayoutInflater inflater;

	public MensagemAdapter(Context c, List<String> mensagens) {
		this.mensagens = mensagens;
		this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mensagens != null ? mensagens.size() : 0;
	}

	public Object getItem(int position) {
		return mensagens != null ? mensagens.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		// 1. Reusar a view
		ViewHolder holder = null;

		// Each newly inflated row stores its holder as the tag, so recycled rows reach the
		// TextView without a new lookup.
		if (view == null) {
			holder = new ViewHolder();
			// pega a view
			int layout = R.layout.listitem_single_dash;
			view = inflater.inflate(layout, null);
			view.setTag(holder);
			holder.textviewMessage = (TextView) view.findViewById(R.id.value);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// There is no null check here; this relies on getCount returning 0 for a null list, so
		// getView is never called in that case.
		String mensagem = mensagens.get(position);
		holder.textviewMessage.setText(mensagem);
		return view;
	}

	static class ViewHolder {
		TextView textviewMessage;
	}
}
