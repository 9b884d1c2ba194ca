/*
 * Settings menu where each button opens another screen, except data formatting, which asks for
 * confirmation first. The image, distributor-unlock and security-password screens replace the
 * R.id.conteudo fragment and go on the back stack. The terms of use open as a separate activity.
 * Formatting deletes the app's private data through clearApplicationData and deleteDir and then
 * relaunches the app from its launch intent.
 */
package com.zenrelia.sfv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.ToastManager;

import java.io.File;

public class ConfiguracaoView extends Fragment implements View.OnClickListener
{
	private Button		buttonTermosdeuso;
	private Button		buttonFormatadados;
	private Button		desbloqueardistribuidor;
	private Button buttonConfImg;
	private Button buttonSenhadeseguranca;
	private Main context;
	private Intent intent;
	private CustomAlertDialog confirm;
	private FragmentTransaction	transaction;
	private View view;

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			this.buttonFormatadados = null;
			this.desbloqueardistribuidor = null;
			this.buttonTermosdeuso = null;
			this.context = null;
			this.view = null;
			this.transaction = null;
			this.buttonConfImg = null;
		
		}catch(Exception e){}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
			return null;
		
		view = (View) inflater.inflate(R.layout.configuracao, container, false);
		
		this.context = (Main) getActivity();
		this.context.setHeader("Configurações", false, true, true, false, true);
		
		buttonFormatadados = (Button) view.findViewById(R.id.buttonFormatadados);
		buttonFormatadados.setOnClickListener(this);
		desbloqueardistribuidor = (Button) view.findViewById(R.id.desbloqueardistribuidor);
		desbloqueardistribuidor.setOnClickListener(this);
		buttonConfImg = (Button) view.findViewById(R.id.confImg);
		buttonConfImg.setOnClickListener(this);
		buttonTermosdeuso = (Button) view.findViewById(R.id.buttonTermosdeuso);
		buttonTermosdeuso.setOnClickListener(this);
		buttonSenhadeseguranca = (Button) view.findViewById(R.id.buttonSenhadeseguranca);
		buttonSenhadeseguranca.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v)
	{
		if(v == buttonFormatadados){
			confirm = new CustomAlertDialog(context);
			confirm.setTitleDialog("Atenção");
			confirm.setMessage("Formatar os dados do aplicativo fará com que você perca todos os dados referentes"
					+ " ao SFV da Norvale contidos nesse aparelho. Deseja continuar?");
			confirm.addButton("Sim", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirm.dismiss();
					// If at least one entry was deleted, the app is restarted through its own
					// launch intent. Otherwise an error toast is shown and nothing is relaunched.
					if(clearApplicationData()){
	            		Intent intent = context.getBaseContext().getPackageManager().getLaunchIntentForPackage(
	            				context.getBaseContext().getPackageName());
	            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            		startActivity(intent);
	            	}else{
	            		ToastManager.show(context, "Não foi possível realizar a formatação do aplicativo.", 
	            				ToastManager.ERROR, Toast.LENGTH_LONG);
	            	}
				}
			});
			
			confirm.addButton("Não", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			
			confirm.show();
		}else if(v == buttonTermosdeuso){
			intent = new Intent(context, TermosDeUsoView.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing TermosDeUsoView instance in the task to
			// the front, finishing the activities above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}else if(v == desbloqueardistribuidor){
			
			// Each screen opened from this menu is added to the back stack so Back returns here.
			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.conteudo, new DesbloqueioTabBean());
			transaction.addToBackStack(null);
			transaction.commit();
			
		}else if(v == buttonConfImg){
			
			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.conteudo, new ConfImgView());
			transaction.addToBackStack(null);
			transaction.commit();
			
		}else if(v == buttonSenhadeseguranca){
			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.conteudo, new SenhadesegurancaView());
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
	
	 /**
	  * The app's data directory is taken as the parent of the cache directory, and every entry
	  * there except lib is deleted recursively. Returns true if at least one entry was removed,
	  * even when others failed, so a partial wipe still counts as success.
	  */
	 public boolean clearApplicationData() {
		 	boolean response = false;
	        File cache = context.getCacheDir();
	        File appDir = new File(cache.getParent());
	        if (appDir.exists()) {
	            String[] children = appDir.list();
	            for (String s : children) {
	                if (!s.equals("lib")) {
	                    if (deleteDir(new File(appDir, s))){
	                    	response = true;
	                    	Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
	                    }
	                }
	            }
	        }
	        return response;
	    }

	    /**
	     * Children are deleted before their directory because File.delete fails on a non-empty
	     * directory. The first child that can't be deleted stops the walk and returns false, and a
	     * plain file skips the loop and is deleted directly.
	     */
	    public static boolean deleteDir(File dir) {
	        if (dir != null && dir.isDirectory()) {
	            String[] children = dir.list();
	            for (int i = 0; i < children.length; i++) {
	                boolean success = deleteDir(new File(dir, children[i]));
	                if (!success) {
	                    return false;
	                }
	            }
	        }
	        return dir.delete();
	    }
}
