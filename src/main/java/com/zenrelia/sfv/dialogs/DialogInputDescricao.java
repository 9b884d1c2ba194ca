/*
 * Non-cancelable dialog that collects free text in a single EditText under a styled title. The
 * caller adds buttons whose listeners read or preset the text through getMessage and setMessage.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenrelia.sfv.R;

public class DialogInputDescricao extends Dialog {

	EditText message;
	
	public DialogInputDescricao(Context context, int theme, String title) {
		super(context, theme);
		// The back key does not dismiss this dialog, so closing is left to the listeners passed to
		// addButton.
		this.setCancelable(false);
		setContentView(R.layout.dialog_input_descricao);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		setTitleDialog(title);
		
		message = (EditText) findViewById(R.id.et_observacao);

	}

	public void setTitleDialog(String title) {

		TextView t = (TextView) findViewById(R.id.title);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Roboto-Light.ttf");
		t.setTypeface(tf);
		t.setText(title);
	}

	public void addButton(String name, View.OnClickListener action) {

		// Each button takes weight 1.0, so added buttons split the row evenly.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		Button bt = new Button(getContext());
		bt.setText(name);
		bt.setOnClickListener(action);

		LinearLayout cb = (LinearLayout) findViewById(R.id.buttons);
		cb.addView(bt, layoutParams);
	}
	
	public String getMessage() {
		// Returns the current text as a String, an empty one when nothing was typed.
		String message_ = message.getText().toString();
		return message_;
	}
	
	public void setMessage(String message) {
		this.message.setText(message);
	}
	
}
