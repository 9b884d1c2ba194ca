package com.zenrelia.sfv.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Campo de busca do cabeçalho. Guarda os TextWatchers que as telas adicionam para que
 * clearTextChangedListeners remova todos ao trocar de tela.
 */
public class BuscaEditText extends EditText {

	private List<TextWatcher> watchers;

	public BuscaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		watchers = new ArrayList<TextWatcher>();
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
		if (watchers != null) {
			watchers.add(watcher);
		}
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		super.removeTextChangedListener(watcher);
		if (watchers != null) {
			watchers.remove(watcher);
		}
	}

	public void clearTextChangedListeners() {
		for (TextWatcher watcher : watchers) {
			super.removeTextChangedListener(watcher);
		}
		watchers.clear();
	}
}
