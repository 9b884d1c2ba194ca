/*
 * Shows a legend dialog of seven icon labels drawn with an icon font loaded from the app's assets.
 * Its only control is a close button, which goes through onBackPressed, so closing by button and
 * by the back key both end in dismiss.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.view.Main;

public class DialogLegendaRota extends Dialog implements View.OnClickListener{

	private Button buttonFechar;
	private TextView iconLegenda0, iconLegenda1, iconLegenda2, iconLegenda3, iconLegenda4, iconLegenda5, iconLegenda6;
	private Typeface fonticon;
	private Main context;

	@Override
	public void onBackPressed() {
		dismiss();
	}

	public DialogLegendaRota(Main context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_legenda_rota);
		this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.context = context;
		// The font must be loaded before the seven labels below can use it, and it is loaded again
		// each time this dialog is created.
		fonticon = Typeface.createFromAsset(this.context.getAssets(), "fonts/materialicons.ttf");

		// The close button is looked up by the id buttonCancelar from the layout.
		buttonFechar = (Button) findViewById(R.id.buttonCancelar);
		buttonFechar.setOnClickListener(this);
		iconLegenda0 = (TextView) findViewById(R.id.iconLegenda0);
		iconLegenda0.setTypeface(fonticon);
		iconLegenda1 = (TextView) findViewById(R.id.iconLegenda1);
		iconLegenda1.setTypeface(fonticon);
		iconLegenda2 = (TextView) findViewById(R.id.iconLegenda2);
		iconLegenda2.setTypeface(fonticon);
		iconLegenda3 = (TextView) findViewById(R.id.iconLegenda3);
		iconLegenda3.setTypeface(fonticon);
		iconLegenda4 = (TextView) findViewById(R.id.iconLegenda4);
		iconLegenda4.setTypeface(fonticon);
		iconLegenda5 = (TextView) findViewById(R.id.iconLegenda5);
		iconLegenda5.setTypeface(fonticon);
		iconLegenda6 = (TextView) findViewById(R.id.iconLegenda6);
		iconLegenda6.setTypeface(fonticon);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view is ignored.
		if(v == buttonFechar) onBackPressed();
	}
}
