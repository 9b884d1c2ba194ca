/*
 * Lets the user choose what kind of order is being built and, for sellers with price type 3, which
 * price table to use. Every choice is written straight into context.carrinho, the cart object held
 * by the activity. Radio selections set the cart's situacao and tipo, and the drop-down handler
 * sets its table. The proceed button checks that situacao is non-zero, then clears products,
 * discount and delivery date before moving to ProdutosView.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.AndroidDropDown;
import com.zenrelia.sfv.widget.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SituacaoPedidoView extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	// ========================================================================
	// // FIELDS
	// ========================================================================
	// ------------------------------------------------------------------------
	// // PRIVATE FIELDS OF THE CLASS
	// ------------------------------------------------------------------------

	private Button btnProsseguir;
	private Button spinSelectTable;
	private RadioGroup radiogroupSituacaopedido;
	private RadioButton radiobuttonBonificacao;
	private Main context;
	private View view;
	private List<String> listTabelas;
	private AndroidDropDown dd;
	/**
	 * Table indices 0 to 9, filled as the identity so tabelas[i] equals i.
	 */
	private Integer[] tabelas;
	private Animation fadeInAnimation;
	private CustomAlertDialog myDialog;
	private FragmentTransaction transaction;

	// ------------------------------------------------------------------------
	// // FRAGMENT LIFECYCLE
	// ------------------------------------------------------------------------

	@Override
	public void onDestroy() {
		super.onDestroy();
		// --------------------------------------------------------------------
		// // DESTROY REFERENCES
		// --------------------------------------------------------------------
		btnProsseguir = null;
		spinSelectTable = null;
		radiogroupSituacaopedido = null;
		radiobuttonBonificacao = null;
		context = null;
		view = null;
		listTabelas = null;
		dd = null;
		tabelas = null;
		fadeInAnimation = null;
		myDialog = null;
		transaction = null;
		// --------------------------------------------------------------------
	}

	// ------------------------------------------------------------------------
	// // OVERRIDDEN METHODS FROM THE SUPERCLASS
	// ------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// REFERENCING THE CONTAINER
		if (container == null) {
			return null;
		}
		// CAPTURE THE ACTIVITY OF CONTEXT
		context = ((Main) getActivity());
		// LINKING WITH THE THE XML FILE
		view = inflater.inflate(R.layout.situacao_do_pedido, container, false);
		// SET UP OF THE VIEW
		context.setHeader("Situação", false, true, true, true, true);
		radiogroupSituacaopedido = (RadioGroup) view.findViewById(R.id.radioGroupSituacaopedido);
		radiogroupSituacaopedido.setOnCheckedChangeListener(this);
		btnProsseguir = (Button) view.findViewById(R.id.select_situacao);
		btnProsseguir.setOnClickListener(this);
		spinSelectTable = (Button) view.findViewById(R.id.select_table);
		// HABILITANDO A OPÇÃO DE MUDANÇA DE TABELA
		if (context.carrinho.getVendedor().getTipoPreco() == 3) {
			listTabelas = new ArrayList<String>();
			// Each table marked as used adds one entry, with a letter label and its index after
			// "::"; unused tables are left out of the drop-down.
			if (context.carrinho.getVendedor().getTabelasUsadas()[0]) listTabelas.add("Tabela A::0");
			if (context.carrinho.getVendedor().getTabelasUsadas()[1]) listTabelas.add("Tabela B::1");
			if (context.carrinho.getVendedor().getTabelasUsadas()[2]) listTabelas.add("Tabela C::2");
			if (context.carrinho.getVendedor().getTabelasUsadas()[3]) listTabelas.add("Tabela D::3");
			if (context.carrinho.getVendedor().getTabelasUsadas()[4]) listTabelas.add("Tabela E::4");
			if (context.carrinho.getVendedor().getTabelasUsadas()[5]) listTabelas.add("Tabela F::5");
			if (context.carrinho.getVendedor().getTabelasUsadas()[6]) listTabelas.add("Tabela G::6");
			if (context.carrinho.getVendedor().getTabelasUsadas()[7]) listTabelas.add("Tabela H::7");
			if (context.carrinho.getVendedor().getTabelasUsadas()[8]) listTabelas.add("Tabela I::8");
			if (context.carrinho.getVendedor().getTabelasUsadas()[9]) listTabelas.add("Tabela J::9");
			spinSelectTable.setVisibility(View.VISIBLE);
			dd = new AndroidDropDown(context, listTabelas, spinSelectTable);
			dd.setItemClick(new DDOICL());
			tabelas = new Integer[10];
			tabelas[0] = 0;
			tabelas[1] = 1;
			tabelas[2] = 2;
			tabelas[3] = 3;
			tabelas[4] = 4;
			tabelas[5] = 5;
			tabelas[6] = 6;
			tabelas[7] = 7;
			tabelas[8] = 8;
			tabelas[9] = 9;
			// Preselects the first used table; for example, with flags false, true, … the button
			// reads "Tabela " plus TABELA_LETRAS[1] and the cart table becomes 1. If no flag is
			// set, neither the text nor the cart changes.
			for (int i = 0; i < tabelas.length; i++) {
				if (context.getVendedor().getTabelasUsadas()[i]) {
					spinSelectTable.setText("Tabela " + Parametros.TABELA_LETRAS[tabelas[i]]);
					context.carrinho.setTabela(tabelas[i]);
					break;
				}
			}
		} else {
			// OCULTANDO SELEÇÃO DE TABELAS
			spinSelectTable.setVisibility(View.GONE);
		}
		// CASO NÃO SEJA PRA MOSTRAR BONIFICAÇÕES
		if (context.carrinho.getVendedor().isBloqueiaBonificacao()) {
			// Hiding the bonus option is paired with the check in onCheckedChanged, which ignores
			// that option while bonuses are blocked.
			radiobuttonBonificacao = (RadioButton) view.findViewById(R.id.radioButtonBonificacao);
			radiobuttonBonificacao.setVisibility(View.GONE);
		}
		// RETURN THE CONTENT OF THIS VIEW
		return view;
	}

	// ------------------------------------------------------------------------
	// // OVERRIDDEN METHODS FROM THE INTERFACE
	// ------------------------------------------------------------------------

	public void onCheckedChanged(RadioGroup group, int i) {
		if (group == radiogroupSituacaopedido) {
			switch (i) {
			// -1 is the id RadioGroup reports when the selection is cleared; situacao 0 then marks
			// "nothing chosen" and proceed is disabled.
			case -1:
				context.carrinho.setSituacao(0);
				context.carrinho.setTipo(0);
				btnProsseguir.setEnabled(false);
				break;
			case R.id.radioButtonPedido:
				context.carrinho.setSituacao(1);
				context.carrinho.setTipo(0);
				btnProsseguir.setEnabled(true);
				break;
			case R.id.radioButtonTroca:
				context.carrinho.setSituacao(2);
				context.carrinho.setTipo(0);
				btnProsseguir.setEnabled(true);
				break;
			case R.id.radioButtonBonificacao:
				// While bonuses are blocked this case leaves situacao, tipo and the button as they
				// were.
				if (!context.carrinho.getVendedor().isBloqueiaBonificacao()) {
					context.carrinho.setSituacao(3);
					context.carrinho.setTipo(0);
					btnProsseguir.setEnabled(true);
				}
				break;
			case R.id.radioButtonCotacao:
				// A quote shares situacao 1 with a normal order and differs only by tipo 2.
				context.carrinho.setSituacao(1);
				context.carrinho.setTipo(2);
				btnProsseguir.setEnabled(true);
				break;
			default:
				break;
			}
		}
	}

	public void onClick(View v) {
		if (v == btnProsseguir) {
			// situacao 0 means no option was chosen, so a dialog asks for one instead of moving
			// on.
			if (context.carrinho.getSituacao() == 0) {
				myDialog = new CustomAlertDialog(context);
				myDialog.setContentView(R.layout.dialog);
				View.OnClickListener close = new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.dismiss();
					}
				};
				myDialog.addButton("Ok", close);
				myDialog.setTitleDialog("Atenção");
				myDialog.setMessage("Selecione a situação do pedido para prosseguir.");
				myDialog.show();
			} else {
				// Products, discount and delivery date are reset, the date to now, so the products
				// screen starts from an empty cart for the chosen situation.
				context.carrinho.setProdutos(new ArrayList<>());
				context.carrinho.setDesconto(0.0d);
				context.carrinho.setDataEntrega(new Date());
				transaction = context.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.conteudo, new ProdutosView());
				// The tag names this back stack entry, and Back from the products screen returns
				// here.
				transaction.addToBackStack(ProdutosView.TAG);
				transaction.commit();
			}
		}
	}

	/**
	 * Handles a drop-down row tap: it animates the row, closes the popup, copies the row's text to
	 * the button and sets the cart table.
	 */
	class DDOICL implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
			fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
			// A 10 ms fade gives quick feedback before the popup closes.
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);
			dd.getPopup().dismiss();
			dd.getbuttonShowDropDown().setText(((TextView) v).getText().toString());
			// The row's tag must be a numeric string; the parsed value becomes the cart's table
			// index, and a non-numeric tag throws NumberFormatException.
			context.carrinho.setTabela(Integer.parseInt(((TextView) v).getTag().toString()));
		}
	}

}
