/*
 * Shows the progress of an application update. The constructor fills in the new version label and
 * starts an UpdateApp task at once, passing the dialog itself so the task can reach the public
 * setters for label text, colour, spinner, progress bar and button text. The back key is ignored.
 * The single button first cancels a running update and becomes "Finalizar"; a press after that, or
 * when already cancelled, dismisses the dialog.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.util.UpdateApp;

/**
 * Dialogo que exibe progresso da atualização do aplicativo.
 */
public class UpdateApplicationBean  extends Dialog implements View.OnClickListener{
	private Context context; 
	private UpdateApp updateApp;
	
	private Button buttonCancelar;
	private TextView labelUpdateApplication;
	private TextView labelAboutUpdateApp;
	private ProgressBar loadingUpdateApplication;
	private ProgressBar progressUpdateApplication;
	
	
	/**
	 * Left empty so the back key cannot close the dialog while an update runs; only the button
	 * dismisses it.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	  * Construtor da classe 
	  * @param context  - Contexto principal da aplicação
	  * @param version  - Versão nova disponível do aplicativo
	  */
	public UpdateApplicationBean(Context context, String version){
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_updateapp);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		this.context = context;
		
		buttonCancelar = (Button)findViewById(R.id.buttonCancela);
		buttonCancelar.setOnClickListener(this);
		labelUpdateApplication = (TextView)findViewById(R.id.labelUpdateApplication);
		labelAboutUpdateApp= (TextView)findViewById(R.id.labelAboutUpdateApp);
		labelAboutUpdateApp.setText("Nova versão disponível do aplicativo SFV :  (v"+version+")");
		loadingUpdateApplication = (ProgressBar)findViewById(R.id.loadingUpdateApplication);
		progressUpdateApplication = (ProgressBar)findViewById(R.id.progressbarUpdateApplication);
		
		// Copies the current window attributes before changing width and height, so the other
		// attributes stay as they are when set back.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(getWindow().getAttributes());
	    lp.width = LayoutParams.MATCH_PARENT;
	    lp.height = LayoutParams.WRAP_CONTENT;
	    getWindow().setAttributes(lp);
	   
	    // The update begins during construction, before show() is called by whoever creates the
	    // dialog.
	    startUpdate();
	}
	
	public void startUpdate(){
		// Each call creates a new UpdateApp and the field keeps only the latest one, which is the
		// one the button cancels.
		updateApp = new UpdateApp(context,this);
		updateApp.execute();
	}
	
	@Override
	public void onClick(View v) {
		if(v == buttonCancelar){
			// The first press cancels and relabels; the second press, with the task already
			// cancelled, falls to dismiss.
			if(updateApp != null && updateApp.isCancelledUpdate() == false){
				updateApp.cancelUpdate();
				labelUpdateApplication.setText("Atualização cancelada.");
				loadingUpdateApplication.setVisibility(View.GONE);
				buttonCancelar.setText("Finalizar");
			}else{
				dismiss();
			}
		}
	}
	
	public void setMessageLabel(String message){
		this.labelUpdateApplication.setText(message);
	}
	
	public void setMessageColor(int color){
		this.labelUpdateApplication.setTextColor(color);
	}
	
	public void setVisibilityLoading(boolean bool){
		loadingUpdateApplication.setVisibility(bool ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The max is set before the progress so the value is measured against the new range; for
	 * example, 50 of 200 fills a quarter of the bar.
	 */
	public void setProgressUpdate(int progress, int max){
		progressUpdateApplication.setMax(max);
		progressUpdateApplication.setProgress(progress);
	}
	
	public void setTextButton(String value){
		this.buttonCancelar.setText(value);
	}
}
