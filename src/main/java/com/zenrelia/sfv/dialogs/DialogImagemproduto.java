/*
 * Shows a product bitmap in a dialog that fills the screen and closes when the image is tapped.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.view.Main;

public class DialogImagemproduto extends Dialog implements android.view.View.OnClickListener {

	private ImageView imageviewProduto;

	public DialogImagemproduto(Main context, Bitmap imagem, String filename) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_imagemproduto);

		imageviewProduto = (ImageView) findViewById(R.id.imageviewProduto);
		
		// carrega o bitmap para o imageview
		imageviewProduto.setImageBitmap(imagem);

		// The image itself is the close control, and onClick dismisses on any tap.
		imageviewProduto.setOnClickListener(this);
		
		// Fills the screen in both directions, unlike the download dialog, which wraps its height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
