package com.zenrelia.sfv.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox das semanas de retorno na rota.
 */
public class CircleCheckBox extends CheckBox {

	public CircleCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
