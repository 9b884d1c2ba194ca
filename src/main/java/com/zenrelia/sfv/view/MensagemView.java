package com.zenrelia.sfv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.MensagemAdapter;

import java.util.List;

/**
 * Dialog that lists message strings through MensagemAdapter and closes from its close button; its
 * window spans the full width and wraps its height.
 */
public class MensagemView extends Dialog implements View.OnClickListener {

    private ListView lista;
    private MensagemAdapter adapter;
    private Button buttonClose;

    public MensagemView(Context context, int theme, List<String> mensagens) {
        super(context, theme);

        setContentView(R.layout.mensagens);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lista = (ListView) findViewById(R.id.lista);
        buttonClose = (Button) findViewById(R.id.close);
        buttonClose.setOnClickListener(this);

        // A null or empty list leaves the ListView with no adapter, so the dialog shows only its
        // close button.
        if (mensagens != null && mensagens.size() > 0) {
            adapter = new MensagemAdapter(context, mensagens);
            lista.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == buttonClose) {
            dismiss();
        }
    }
}
