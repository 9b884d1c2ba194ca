package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.view.Main;
import com.zenrelia.sfv.widget.ToastManager;

/**
 * Dialog com layout composto para solicitar a senha de acesso.
 */
public class DialogSenhadeacesso extends Dialog implements View.OnClickListener{
	private Main context;
	private String senha;

	private TextView textviewTitulo;
	private ImageView imageviewIcone;
	private TextView textviewMensagem;
	private EditText inputSenha;
	private Button buttonConfirma;
	private Button buttonCancela;

	/**
	 * Back is ignored, so the dialog can only leave through Confirma or Cancela.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Construtor da classe
	 * 
	 * @param context - Contexto principal da aplicação
	 * @param theme - Tema usado na aplicação
	 * @param titulo - Titulo da mensagem
	 * @param icone - Recurso do ícone exibido
	 * @param mensagem - Mensagem a ser exibida na tela
	 * @param senha - Senha esperada para liberar o acesso
	 */
	public DialogSenhadeacesso(Main context, int theme, String titulo, int icone, String mensagem, String senha){
		super(context, theme);
		this.context = context;
		setContentView(R.layout.senhadeacesso);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.senha = senha;
		
		inputSenha = (EditText)findViewById(R.id.dialogInput);
		
		textviewMensagem = (TextView)findViewById(R.id.dialogMessage);
		textviewMensagem.setText(mensagem);
		textviewTitulo = (TextView)findViewById(R.id.dialogTitle);
		textviewTitulo.setText(titulo);
		
		imageviewIcone = (ImageView)findViewById(R.id.dialogIcon);
		imageviewIcone.setImageResource(icone);
		
		buttonConfirma = (Button)findViewById(R.id.buttonConfirma);
		buttonConfirma.setOnClickListener(this);
		buttonCancela = (Button)findViewById(R.id.buttonCancela);
		buttonCancela.setOnClickListener(this);
		
	
		
	}

	@Override
	public void onClick(View v) {
		if(v == buttonCancela){
			// Cancel finishes the whole host activity, not just this dialog.
			context.finish();
		}
		if(v == buttonConfirma){
			// Requires an exact, case-sensitive match. A wrong entry keeps the dialog open, and a
			// null expected password never matches.
			if(inputSenha.getText().toString().equals(this.senha)){
				dismiss();
			}else{
				ToastManager.show(context, "A senha informada é inválida", ToastManager.WARNING, Toast.LENGTH_SHORT);
			}
		}
	}
}
