/*
 * Provides a dialog in the MyDialog style built from the dialog layout, whose title, message and
 * button row are filled in at runtime. The title and message are set in Roboto Light, loaded from
 * the assets on each call. Buttons are appended to the buttons container in call order.
 */
package com.zenrelia.sfv.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;

public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog);
	}

	/**
	 * Builds a ready-to-show notice with one "Ok" button that only dismisses the dialog.
	 */
	public CustomAlertDialog(Context context, String titulo, String mensagem) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog);

		setTitleDialog(titulo);
		setMessage(mensagem);

		View.OnClickListener close = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		};

		addButton("Ok", close);

	}

	public void setMessage(String message) {
		TextView msg = (TextView) findViewById(R.id.message);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
		msg.setTypeface(tf);
		msg.setText(message);
	}

	public void setTitleDialog(String title) {
		TextView t = (TextView) findViewById(R.id.title);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
		t.setTypeface(tf);
		t.setText(title);
	}

	/**
	 * Each button gets a weight of 1, so n buttons share the row width equally. For example, two
	 * buttons take half each.
	 */
	public void addButton(String name, View.OnClickListener action) {
		// create LayoutParams object
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		
		Button bt = new Button(getContext());
		bt.setText(name);
		bt.setOnClickListener(action);

		LinearLayout cb = (LinearLayout) findViewById(R.id.buttons);
		cb.addView(bt, layoutParams);
	}
}
