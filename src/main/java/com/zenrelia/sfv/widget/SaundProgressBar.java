package com.zenrelia.sfv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Barra de progresso horizontal do download de imagens.
 */
public class SaundProgressBar extends ProgressBar {

	public SaundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
