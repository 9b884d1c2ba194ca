/*
 * Runs a ResgataPedidoAsyncTask inside a dialog that the back key cannot close. The constructor
 * inflates the layout, binds the views, widens the window to the screen width, and starts the
 * task, passing the dialog itself to it. The distributor and representative identifiers are
 * exposed through getters. The setters update the title, status text, button text, spinner and
 * progress bar, and the cancel button stops the task and dismisses.
 */
package com.zenrelia.sfv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.util.ResgataPedidoAsyncTask;

public class ResgataPedidoView extends Dialog implements View.OnClickListener {
	private ResgataPedidoAsyncTask resgataAsync;
	private Button buttonCancelar;
	private String cnpjDistribuidor;
	private String cpfRepresentante;
	private TextView labelStatus;
	private TextView titleDialog;
	private ProgressBar loading;
	private ProgressBar progress;

	public ResgataPedidoView(Context context, String cnpjDistribuidor,
			String cpfRepresentante) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_recuperapedido);
		this.cnpjDistribuidor = cnpjDistribuidor;
		this.cpfRepresentante = cpfRepresentante;
		buttonCancelar = (Button) findViewById(R.id.buttonCancela);
		buttonCancelar.setOnClickListener(this);
		labelStatus = (TextView) findViewById(R.id.labelStatus);
		titleDialog = (TextView) findViewById(R.id.titleDialog);
		loading = (ProgressBar) findViewById(R.id.loading);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// The current window attributes are copied first so only width and height change: width
		// fills the screen and height fits the content.
		lp.copyFrom(this.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lp);
		execute();
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed, so the cancel button is the only way to close the dialog.
		return;
	}

	public void execute() {
		// Each call creates a new task and replaces the field, since an AsyncTask instance can be
		// executed only once.
		resgataAsync = new ResgataPedidoAsyncTask(this);
		resgataAsync.execute();
	}

	@Override
	public void onClick(View v) {
		if (v == buttonCancelar) {
			// The task is cancelled and the field cleared before dismissing.
			if (resgataAsync != null) {
				// Passing true also allows the task's worker thread to be interrupted if it is
				// running.
				resgataAsync.cancel(true);
			}
			resgataAsync = null;
			dismiss();
		}
	}

	public String getCnpjDistribuidor() {
		return cnpjDistribuidor;
	}

	public String getCpfRepresentante() {
		return cpfRepresentante;
	}

	public void setLabelTitle(String title) {
		this.titleDialog.setText(title);
	}

	public void setLabelStatus(String status) {
		this.labelStatus.setText(status);
	}

	public void setButtonText(String value) {
		this.buttonCancelar.setText(value);
	}

	public void setShowLoading(boolean bool) {
		this.loading.setVisibility(bool ? View.VISIBLE : View.GONE);
	}

	public void setShowProgress(boolean bool) {
		this.progress.setVisibility(bool ? View.VISIBLE : View.GONE);
	}

	public void setProgress(int progress, int max) {
		this.progress.setMax(max);
		this.progress.setProgress(progress);
	}
}
