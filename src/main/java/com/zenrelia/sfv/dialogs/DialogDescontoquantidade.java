/*
 * Shows a product's quantity-discount table: up to six tiers, A to F. Each tier row shows the
 * quantity, the discount and the bonus, copied as strings from the product. A tier whose quantity
 * parses to zero has all three of its views hidden, so only the configured tiers appear. The
 * single button closes the dialog.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.view.Main;

public class DialogDescontoquantidade extends Dialog implements View.OnClickListener{

	/**
	 * Quantity threshold views, one per tier, where 1 to 6 correspond to the product's tiers A to
	 * F.
	 */
	private TextView textviewFaixa1;
	private TextView textviewFaixa2;
	private TextView textviewFaixa3;
	private TextView textviewFaixa4;
	private TextView textviewFaixa5;
	private TextView textviewFaixa6;
	
	/**
	 * Discount views for the same six tiers, in the same order.
	 */
	private TextView textviewDescontofaixa1;
	private TextView textviewDescontofaixa2;
	private TextView textviewDescontofaixa3;
	private TextView textviewDescontofaixa4;
	private TextView textviewDescontofaixa5;
	private TextView textviewDescontofaixa6;
	
	/**
	 * Bonus views for the same six tiers, in the same order.
	 */
	private TextView textviewBonificacaofaixa1;
	private TextView textviewBonificacaofaixa2;
	private TextView textviewBonificacaofaixa3;
	private TextView textviewBonificacaofaixa4;
	private TextView textviewBonificacaofaixa5;
	private TextView textviewBonificacaofaixa6;
	
	/**
	 * Despite its field name, this is bound to the layout's buttonConfirma view and serves only to
	 * close the dialog.
	 */
	private Button buttonFechar;
	
	/**
	 * The theme comes from the caller, unlike the other dialogs here, and the product must supply
	 * all six tier getters.
	 */
	public DialogDescontoquantidade(Main context, int theme, Produto produto) {
		super(context , theme);
		setContentView(R.layout.dialogdescontoquantidade);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		textviewFaixa1 = (TextView)findViewById(R.id.textviewFaixa1);
		textviewFaixa2 = (TextView)findViewById(R.id.textviewFaixa2);
		textviewFaixa3 = (TextView)findViewById(R.id.textviewFaixa3);
		textviewFaixa4 = (TextView)findViewById(R.id.textviewFaixa4);
		textviewFaixa5 = (TextView)findViewById(R.id.textviewFaixa5);
		textviewFaixa6 = (TextView)findViewById(R.id.textviewFaixa6);
		
		textviewDescontofaixa1 = (TextView)findViewById(R.id.textviewDescontofaixa1);
		textviewDescontofaixa2 = (TextView)findViewById(R.id.textviewDescontofaixa2);
		textviewDescontofaixa3 = (TextView)findViewById(R.id.textviewDescontofaixa3);
		textviewDescontofaixa4 = (TextView)findViewById(R.id.textviewDescontofaixa4);
		textviewDescontofaixa5 = (TextView)findViewById(R.id.textviewDescontofaixa5);
		textviewDescontofaixa6 = (TextView)findViewById(R.id.textviewDescontofaixa6);
		
		textviewBonificacaofaixa1 = (TextView)findViewById(R.id.textviewBonificacaofaixa1);
		textviewBonificacaofaixa2 = (TextView)findViewById(R.id.textviewBonificacaofaixa2);
		textviewBonificacaofaixa3 = (TextView)findViewById(R.id.textviewBonificacaofaixa3);
		textviewBonificacaofaixa4 = (TextView)findViewById(R.id.textviewBonificacaofaixa4);
		textviewBonificacaofaixa5 = (TextView)findViewById(R.id.textviewBonificacaofaixa5);
		textviewBonificacaofaixa6 = (TextView)findViewById(R.id.textviewBonificacaofaixa6);
		
		buttonFechar = (Button)findViewById(R.id.buttonConfirma);
		buttonFechar.setOnClickListener(this);
		
		// The tier quantity is parsed as an integer only to test for zero. A string that is not a
		// plain integer makes parseInt throw NumberFormatException, so construction fails.
		if(Integer.parseInt(produto.getFaixaA()) == 0){
			textviewFaixa1.setVisibility(View.GONE);
			textviewDescontofaixa1.setVisibility(View.GONE);
			textviewBonificacaofaixa1.setVisibility(View.GONE);
		}
		else{
			// Non-zero tiers show the product's strings unchanged; the discount and bonus are not
			// formatted.
			textviewFaixa1.setText(produto.getFaixaA());
			textviewDescontofaixa1.setText(produto.getDescontoA());
			textviewBonificacaofaixa1.setText(produto.getBonificacaoA());
		}
		// Tier B follows the same hide-or-fill rule as tier A.
		if(Integer.parseInt(produto.getFaixaB()) == 0){
			textviewFaixa2.setVisibility(View.GONE);
			textviewDescontofaixa2.setVisibility(View.GONE);
			textviewBonificacaofaixa2.setVisibility(View.GONE);
		}
		else{
			textviewFaixa2.setText(produto.getFaixaB());
			textviewDescontofaixa2.setText(produto.getDescontoB());
			textviewBonificacaofaixa2.setText(produto.getBonificacaoB());
		}
		// Tier C follows the same hide-or-fill rule.
		if(Integer.parseInt(produto.getFaixaC()) == 0){
			textviewFaixa3.setVisibility(View.GONE);
			textviewDescontofaixa3.setVisibility(View.GONE);
			textviewBonificacaofaixa3.setVisibility(View.GONE);
		}
		else{
			textviewFaixa3.setText(produto.getFaixaC());
			textviewDescontofaixa3.setText(produto.getDescontoC());
			textviewBonificacaofaixa3.setText(produto.getBonificacaoC());
		}
		// Tier D follows the same hide-or-fill rule.
		if(Integer.parseInt(produto.getFaixaD()) == 0){
			textviewFaixa4.setVisibility(View.GONE);
			textviewDescontofaixa4.setVisibility(View.GONE);
			textviewBonificacaofaixa4.setVisibility(View.GONE);
		}
		else{
			textviewFaixa4.setText(produto.getFaixaD());
			textviewDescontofaixa4.setText(produto.getDescontoD());
			textviewBonificacaofaixa4.setText(produto.getBonificacaoD());
		}
		// Tier E follows the same hide-or-fill rule.
		if(Integer.parseInt(produto.getFaixaE()) == 0){
			textviewFaixa5.setVisibility(View.GONE);
			textviewDescontofaixa5.setVisibility(View.GONE);
			textviewBonificacaofaixa5.setVisibility(View.GONE);
		}
		else{
			textviewFaixa5.setText(produto.getFaixaE());
			textviewDescontofaixa5.setText(produto.getDescontoE());
			textviewBonificacaofaixa5.setText(produto.getBonificacaoE());
		}
		// Tier F, the last one, follows the same hide-or-fill rule.
		if(Integer.parseInt(produto.getFaixaF()) == 0){
			textviewFaixa6.setVisibility(View.GONE);
			textviewDescontofaixa6.setVisibility(View.GONE);
			textviewBonificacaofaixa6.setVisibility(View.GONE);
		}
		else{
			textviewFaixa6.setText(produto.getFaixaF());
			textviewDescontofaixa6.setText(produto.getDescontoF());
			textviewBonificacaofaixa6.setText(produto.getBonificacaoF());
		}
	}

	@Override
	public void onClick(View v) {
		// A reference comparison is enough, since only this button has the listener.
		if(v == buttonFechar)
			dismiss();
	}
}
