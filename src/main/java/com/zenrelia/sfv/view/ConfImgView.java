/*
 * Lets the user choose whether product images are shown from the web, from local storage or both,
 * whether web images are also saved locally, and which folder holds them. It also starts an image
 * download for the selected distributor. initializeUI copies the activity's Configuracao onto the
 * checkboxes and the path label. Every later change goes through salvaConfiguracao, which rebuilds
 * a Configuracao from the widgets, writes it with ConfiguracaoRN and, only on success, copies it
 * back into the activity's object. When external storage can't be read, the local-storage controls
 * are disabled and the path label shows an error message.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dialogs.DialogDownloadImagens;
import com.zenrelia.sfv.model.Configuracao;
import com.zenrelia.sfv.rn.ConfiguracaoRN;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.PathPicker;

import java.io.File;

public class ConfImgView extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	private Main context;
	private View view;
	private CheckBox optionViewInternet;
	private CheckBox optionViewLocal;
	private CheckBox optionSaveFromInternetToLocal;
	private TextView labelPathLocal;
	private Button buttonAlterPathLocal;
	private Button buttonDefaultPathLocal;
	private Button buttonDownloadImagens;
	private ConfiguracaoRN configuracaoRN;
	private CustomAlertDialog confirm;
	/**
	 * Set once in onCreateView from whether the external storage root exists and is readable. When
	 * false, every local-storage control is disabled and salvaConfiguracao keeps the stored path,
	 * because the label then holds an error message.
	 */
	private boolean SD;
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		this.context = null;
		this.view = null;
		this.optionViewInternet = null;
		this.optionViewLocal = null;
		this.optionSaveFromInternetToLocal = null;
		this.labelPathLocal = null;
		this.buttonAlterPathLocal = null;
		this.buttonDefaultPathLocal = null;
		this.buttonDownloadImagens = null;
		this.configuracaoRN = null;
		this.confirm = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (container == null) return null;
		
		view = (View) inflater.inflate(R.layout.configuracao_imagem, container, false);
		
		this.context	= (Main) getActivity();
		
		this.context.setHeader("Configuração de imagem", false, true, true, true, true);
		
		File root = Environment.getExternalStorageDirectory();
        if (root.exists() && root.canRead()) { 
                // SD Card															PARA VERIFICAR SE TEM SD CARD 
                this.SD = true;
        } else {
                // Não pode ler o SD Card
                this.SD = false;
        }
        
		initializeUI();
		
		return view;
	}
	
	
	private void initializeUI(){
		
		optionViewInternet = (CheckBox) view.findViewById(R.id.optionViewInternet);
		optionViewLocal = (CheckBox) view.findViewById(R.id.optionViewLocal);
		optionSaveFromInternetToLocal = (CheckBox) view.findViewById(R.id.optionSaveFromInternet);
		optionSaveFromInternetToLocal.setEnabled(false);
		labelPathLocal = (TextView) view.findViewById(R.id.labelPathLocal);
		buttonAlterPathLocal = (Button) view.findViewById(R.id.buttonAlterPathLocal);
		buttonDefaultPathLocal = (Button) view.findViewById(R.id.buttonDefaultPathLocal);
		buttonDownloadImagens = (Button) view.findViewById(R.id.buttonDownloadImagens);
		
		
		// WEB_LOCAL checks both boxes, and the save-to-local option is enabled only when web
		// viewing is on.
		if(this.context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_WEB ||
				this.context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_WEB_LOCAL){
			optionViewInternet.setChecked(true);
			optionSaveFromInternetToLocal.setEnabled(true);
		}
		
		if(this.context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_LOCAL ||
				this.context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_WEB_LOCAL){
			optionViewLocal.setChecked(true);
		}
		
		optionSaveFromInternetToLocal.setChecked(this.context.getConfiguracao().getSalvaImagemWebLocal() == 1);
		
		labelPathLocal.setText(
				this.context.getConfiguracao().getCaminhoImagemLocal() != null ? 
						this.context.getConfiguracao().getCaminhoImagemLocal() : "");
		
		// Listeners are attached after the initial setChecked calls, so restoring the stored state
		// doesn't trigger salvaConfiguracao.
		optionViewInternet.setOnCheckedChangeListener(this);
		optionViewLocal.setOnCheckedChangeListener(this);
		optionSaveFromInternetToLocal.setOnCheckedChangeListener(this);
		
		buttonAlterPathLocal.setOnClickListener(this);
		buttonDefaultPathLocal.setOnClickListener(this);
		buttonDownloadImagens.setOnClickListener(this);
		
		if(SD == false){
			optionSaveFromInternetToLocal.setEnabled(false);
			optionViewLocal.setEnabled(false);
			buttonAlterPathLocal.setEnabled(false);
			buttonDefaultPathLocal.setEnabled(false);
			buttonDownloadImagens.setEnabled(false);
			
			labelPathLocal.setTextColor(getResources().getColor(R.color.red));
			labelPathLocal.setText("Não é possível ler a memória interna e/ou o SD-Card do aparelho.");
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == optionViewInternet){
			// Without readable storage the save-to-local box stays disabled whatever the web
			// option is set to.
			if(SD == true){
				if(isChecked)
					optionSaveFromInternetToLocal.setEnabled(true);
				else
					optionSaveFromInternetToLocal.setEnabled(false);
			}
		}
		
		// Any checkbox change, including the save-to-local box, is stored at once.
		salvaConfiguracao();
	}
	
	private void salvaConfiguracao(){
		this.configuracaoRN = new ConfiguracaoRN(context);

		Configuracao conf = new Configuracao();
		
		// For example, web checked with local unchecked gives VISUALIZA_IMAGEM_WEB, and neither
		// checked gives VISUALIZA_IMAGEM_UNDEFINED.
		conf.setTipoVisualizaImagem(
					optionViewInternet.isChecked() && optionViewLocal.isChecked() ? 
							Configuracao.VISUALIZA_IMAGEM_WEB_LOCAL 
							: 
								optionViewLocal.isChecked() ? 
										Configuracao.VISUALIZA_IMAGEM_LOCAL 
										: 	
											optionViewInternet.isChecked() ? 
												Configuracao.VISUALIZA_IMAGEM_WEB 
												: 
													Configuracao.VISUALIZA_IMAGEM_UNDEFINED);
		conf.setSalvaImagemWebLocal(optionSaveFromInternetToLocal.isChecked() ? 1 : 0);
		conf.setCaminhoImagemLocal(SD ? labelPathLocal.getText().toString()
				: this.context.getConfiguracao().getCaminhoImagemLocal());

		// The activity's Configuracao is updated only after gravaConfiguracao returns true, so it
		// keeps matching what was last written.
		if(configuracaoRN.gravaConfiguracao(conf)){
			this.context.getConfiguracao().setCaminhoImagemLocal(conf.getCaminhoImagemLocal());
			this.context.getConfiguracao().setSalvaImagemWebLocal(conf.getSalvaImagemWebLocal());
			this.context.getConfiguracao().setTipoVisualizaImagem(conf.getTipoVisualizaImagem());
		}
		
	}


	@Override
	public void onClick(View v) {
		if(v == buttonAlterPathLocal){
			Intent intent = new Intent(context, PathPicker.class); 
			// Request code 9 is matched in onActivityResult, which reads the chosen folder from
			// the chosenDir extra.
			startActivityForResult(intent, 9);
		}else if(v == buttonDefaultPathLocal){
			// The default folder is the external storage root followed by
			// Parametros.FOLDER_VENIX_PICTURES, and it is saved right away.
			labelPathLocal.setText(Environment.getExternalStorageDirectory() + Parametros.FOLDER_VENIX_PICTURES);
			
			salvaConfiguracao();
			
		}else if(v == buttonDownloadImagens){
			// The download needs the distributor's CNPJ, so without a selected distributor only a
			// warning is shown.
			if(context.getDistribuidor() == null){
				confirm = new CustomAlertDialog(context);
				confirm.setTitleDialog("Atenção");
				confirm.setMessage("É preciso selecionar um distribuidor antes de iniciar o download das imagens.");
				confirm.addButton("Fechar", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirm.dismiss();
					}
				});

				confirm.show();
			}else{
				confirm = new CustomAlertDialog(context);
				confirm.setTitleDialog("Soncronizar imagens");
				confirm.setMessage(getResources().getString(R.string.labelInfoSincroImagens));
				// The button handlers read the confirm field when clicked, so each one dismisses
				// the dialog most recently built by this method.
				confirm.addButton("Continuar", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirm.dismiss();
						new DialogDownloadImagens(context, context.getDistribuidor().getCnpj()).show();
					}
				});
				
				confirm.addButton("Cancelar", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirm.dismiss();
					}
				});

				confirm.show();
				
				
			}
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9) {
	        // Only RESULT_OK for this request code changes the path; a cancelled picker leaves the
	        // label and the settings untouched.
	        if (resultCode == Activity.RESULT_OK) {
	            String path = (String) data.getExtras().get("chosenDir");
	            labelPathLocal.setText(path);
	            
	            salvaConfiguracao();
	        }
	    }
	}
	
	
}
