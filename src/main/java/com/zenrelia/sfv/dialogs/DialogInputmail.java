/*
 * Shows a full-width dialog with a title, a message and an email text field, all filled from the
 * constructor's arguments. Callers append action buttons with addButton, may later replace the
 * message or the email, and read the typed text with getInputmail.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;

public class DialogInputmail extends Dialog {

	private EditText inputEmail;
	private TextView labelTitle,labelMessage;

	public DialogInputmail(Context context, String title, String message,String hint) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_inputmail);
		// The window size can only be set after setContentView; full width with wrap-content
		// height.
		this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		inputEmail = (EditText) findViewById(R.id.inputEmail);
		labelTitle = (TextView) findViewById(R.id.labelTitledialog);
		labelMessage = (TextView) findViewById(R.id.labelInformation);

		labelTitle.setText(title);
		labelMessage.setText(message);
		inputEmail.setHint(hint);
	}

	/**
	 * Adds a button to the dialog's button bar.
	 */
    @SuppressWarnings("deprecation")
	public void addButton(String name, View.OnClickListener action) {
    	// Weight 1 on each added button makes all of them share the bar's width equally.
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    	Button bt = new Button(getContext());
    	bt.setText(name);
    	bt.setOnClickListener(action);
    	LinearLayout cb = (LinearLayout) findViewById(R.id.buttons);
    	cb.addView(bt, layoutParams);
    } 
    
    public String getInputmail(){
    	// Returns the text exactly as typed, with no trimming or checks.
    	return inputEmail.getText().toString();
    }
    public void setMensagem(String mensagem){    	
    	// Overwrites the message given to the constructor.
    	labelMessage.setText(mensagem);
    }
    
    public void setEmail(String email){
    	inputEmail.setText(email);
    }
}
