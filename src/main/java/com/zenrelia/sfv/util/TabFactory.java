package com.zenrelia.sfv.util;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Conteúdo vazio das abas; as páginas são mostradas pelo ViewPager.
 */
public class TabFactory implements TabHost.TabContentFactory {

	private final Context context;

	public TabFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
