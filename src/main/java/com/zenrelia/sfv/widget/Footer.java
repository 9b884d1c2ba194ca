package com.zenrelia.sfv.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;

public class Footer {
	public Footer(Context c, RelativeLayout parent) {
		TextView version = (TextView) parent.findViewById(R.id.versao);
		TextView copyright = (TextView) parent.findViewById(R.id.copyright);
		// createFromAsset throws if the font file is missing from assets.
		Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/Roboto-Light.ttf");
		version.setTypeface(tf);
		copyright.setTypeface(tf);
	}
	
	public Footer(Context c, LinearLayout parent) {
		TextView version = (TextView) parent.findViewById(R.id.versao);
		TextView copyright = (TextView) parent.findViewById(R.id.copyright);
		Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/Roboto-Light.ttf");
		version.setTypeface(tf);
		copyright.setTypeface(tf);
	}

}
