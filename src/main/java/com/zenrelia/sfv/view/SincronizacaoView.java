/*
 * Shows the signed-in user's account details and offers four actions: leave, sync, update the app,
 * and recover orders. onCreateView reads a serialized Usuario from the fragment arguments and
 * fills the labels, and onClick sends each button to its own branch. The sync branch disables its
 * button and opens a dialog that is given this fragment, and endSincronizacao is the call that
 * turns the button back on. The update and recovery branches share one confirmation dialog field,
 * dismissing any dialog still showing before building a new one.
 */
package com.zenrelia.sfv.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.dialogs.SincronizacaoDialogBean;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.model.Usuario;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.DistribuidorRN;
import com.zenrelia.sfv.rn.NovoclienteRN;
import com.zenrelia.sfv.rn.PedidoRN;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.util.MaskFormatterString;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.Objects;
import com.zenrelia.sfv.widget.ToastManager;

import java.util.List;

/**
 * This class represents a fragment of the sync data
 * 
 */
public class SincronizacaoView extends Fragment implements View.OnClickListener {

	// ------------------------------------------------------------------------
	// // PRIVATE FIELDS OF THE CLASS
	// ------------------------------------------------------------------------

	private Button btnSair;
	/**
	 * Disabled while a sync dialog is open and re-enabled only through endSincronizacao.
	 */
	private Button sincronizar;
	private Button buttonRecuperaPedidos;
	private View view;
	private Main context;
	private FragmentManager fm;
	private Usuario usuario;
	private TextView user, cpf, distribuidor, cnpj;
	private Button buttonAtualizaApplication;
	/**
	 * Single dialog reference reused by the update and recovery branches; each branch dismisses
	 * whatever it still points to before replacing it.
	 */
	private CustomAlertDialog confirma;
	private PedidoRN pedidoRN;
	private List<Pedido> pedidos;
	private NovoclienteRN novoclienteRN;
	private List<Novocliente> novosclientes;
	private VisitaRN visitaRN;
	private List<Visita> visitas;
	
	// ------------------------------------------------------------------------
	// // FRAGMENT LIFECYCLE
	// ------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// REFERENCING THE CONTAINER
		if (container == null) {
			// With no container nothing is inflated, so every view field stays null and onClick
			// has nothing to match.
			return null;
		}
		// The fragment must be created with a Usuario under the key "Usuario"; the header, labels
		// and every click branch read its name, email, CPF, CNPJ or app version.
		usuario = (Usuario) getArguments().getSerializable("Usuario");
		// LINK WITH THE XML FILE
		view = inflater.inflate(R.layout.sincronizacao, container, false);
		// CAPTURE THE ACTIVITY OF CONTEXT
		context = ((Main) getActivity());
		context.setHeader("Olá " + usuario.getNome(), false, true, true, true, true);
		sincronizar = (Button) view.findViewById(R.id.bt_sincronizar);
		sincronizar.setOnClickListener(this);
		btnSair = (Button) view.findViewById(R.id.bt_sair);
		btnSair.setOnClickListener(this);
		user = (TextView) view.findViewById(R.id.valor_usuario);
		user.setText(usuario.getEmail());
		cpf = (TextView) view.findViewById(R.id.valor_cpf_representante);
		cpf.setText(MaskFormatterString.formataCpfCnpj(usuario.getCpf()));
		distribuidor = (TextView) view.findViewById(R.id.valor_distribuidor);
		distribuidor.setText(usuario.getDistribuidor_rs());
		cnpj = (TextView) view.findViewById(R.id.valor_cnpj_distribuidor);
		cnpj.setText(MaskFormatterString.formataCpfCnpj(usuario.getCnpj()));
		// One typeface loaded from assets is shared by all four value labels.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		user.setTypeface(tf);
		cpf.setTypeface(tf);
		distribuidor.setTypeface(tf);
		cnpj.setTypeface(tf);
		// ATUALIZAÇÃO DO APPLICATION
		buttonAtualizaApplication = (Button) view.findViewById(R.id.buttonAtualizaApplication);
		buttonAtualizaApplication.setOnClickListener(this);
		buttonAtualizaApplication.setEnabled(usuario.getAppVersion().compareTo(Parametros.VERSION_APPLICATION) > 0);
		// The third argument is the right-hand drawable; passing 0 clears it when no newer version
		// exists.
		buttonAtualizaApplication.setCompoundDrawablesWithIntrinsicBounds(0, 0, usuario.getAppVersion().compareTo(Parametros.VERSION_APPLICATION) > 0 ? R.drawable.ico_new : 0, 0);
		// RECUPERAÇÃO DE PEDIDOS
		buttonRecuperaPedidos = (Button) view.findViewById(R.id.buttonRecuperaPedidos);
		buttonRecuperaPedidos.setOnClickListener(this);
		// EDITANDO OS BUTTONS
		Objects.editButton(context, buttonAtualizaApplication, 4);
		Objects.editButton(context, buttonRecuperaPedidos, 4);
		// RETURN THE CONTENT OF THIS VIEW
		return view;
	}

	// ------------------------------------------------------------------------
	// // OVERRIDDEN METHODS FROM THE SUPERCLASS
	// ------------------------------------------------------------------------

	public void onClick(View v) {
		// BACK TO THE MAIN VIEW
		if (v == btnSair) {
			fm = context.getSupportFragmentManager();
			// Popping with a null name and the inclusive flag empties the whole back stack, so
			// Back from the main view cannot return here.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fm.beginTransaction().replace(R.id.conteudo, new MainActivityView()).commit();
		}
		// START A SYNC DATA
		else if (v == sincronizar) {
			// Disabling first keeps a second tap from opening another sync dialog while one is
			// running.
			sincronizar.setEnabled(false);
			new SincronizacaoDialogBean(context, this, usuario.getCnpj(), usuario.getCpf()).show();
		}
		// ATUALIZAÇÃO DO APLICATIVO E REDIRECIONAMENTO PARA O PLAY STORE
		else if (v == buttonAtualizaApplication) {
			pedidoRN = new PedidoRN(context);
			// The update is offered only when pending orders, new clients and pending visits are
			// all empty; for example, one unsent visit leads to the "sync first" dialog instead.
			pedidos = pedidoRN.listarPedidos(usuario.getCnpj(), usuario.getCpf(), 0, 0, true);
			novoclienteRN = new NovoclienteRN(new Conexao(context));
			novosclientes = novoclienteRN.listar(usuario.getCnpj(), 0, true);
			visitaRN = new VisitaRN(context);
			visitas = visitaRN.listar(null, usuario.getCnpj(), Visita.SITUACAO_PENDENTE, true);
			if (pedidos.isEmpty() && novosclientes.isEmpty() && visitas.isEmpty()) {
				// Closing the old dialog before reassigning the field stops it from staying on
				// screen with no reference left to dismiss it.
				if (confirma != null && confirma.isShowing()) confirma.dismiss();
				confirma = new CustomAlertDialog(context);
				confirma.setTitleDialog("Atenção");
				confirma.setMessage("Confirmar a atualização do aplicativo.");
				confirma.addButton("Sim", new View.OnClickListener() {
					public void onClick(View arg0) {
						confirma.dismiss();
						final String appPackageName = context.getPackageName(); // REQUISITANDO O NOME DO PACKAGE
						try {
							// The market URI opens the store app directly; when no activity
							// handles it, the exception branch opens the same listing as a web
							// page.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
				});
				confirma.addButton("Não", new View.OnClickListener() {
					public void onClick(View arg0) {
						confirma.dismiss();
					}
				});
				confirma.show();
			} else {
				if (confirma != null && confirma.isShowing()) confirma.dismiss();
				confirma = new CustomAlertDialog(context);
				confirma.setContentView(R.layout.dialog);
				confirma.addButton("Ok", new View.OnClickListener() {
					public void onClick(View v) {
						confirma.dismiss();
					}
				});
				confirma.setTitleDialog("Atenção");
				confirma.setMessage("Sincronize os dados pendentes antes de realizar a atualização do aplicativo.");
				confirma.show();
			}
		}
		// RESGATAR PEDIDOS
		else if (v == buttonRecuperaPedidos) {
			DistribuidorRN distribuidorRN = new DistribuidorRN(context);
			// Recovery needs a distributor record for the user's CNPJ; when selecionar returns
			// null, a toast asks the user to sync first.
			if (distribuidorRN.selecionar(usuario.getCnpj()) != null) {
				if (confirma != null && confirma.isShowing()) confirma.dismiss();
				confirma = new CustomAlertDialog(context);
				confirma.setTitleDialog("Atenção");
				confirma.setMessage("Ao executar esta operação, todos os pedidos transmitidos deste aparelho serão perdidos, e uma nova "
						+ "base de pedidos será resgatada.\nDeseja continuar com esta operação ?");
				confirma.addButton("Sim", new View.OnClickListener() {
					public void onClick(View arg0) {
						// The recovery dialog opens before this confirmation closes.
						recuperaPedidos();
						confirma.dismiss();
					}
				});
				confirma.addButton("Não", new View.OnClickListener() {
					public void onClick(View arg0) {
						confirma.dismiss();
					}
				});
				confirma.show();
			} else {
				ToastManager.show(context, "Efetue o sincronismo primeiro para então realizar esta operação.", ToastManager.WARNING, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Re-enables the sync button; when reset is true it also has the activity reset its
	 * configuration for this user's CNPJ and CPF.
	 */
	public void endSincronizacao(boolean reset) {
		sincronizar.setEnabled(true);
		if (reset) context.resetConfig(usuario.getCnpj(), usuario.getCpf());
	}

	// ------------------------------------------------------------------------
	// // PRIVATE METHODS
	// ------------------------------------------------------------------------

	private void recuperaPedidos() {
		// Opens the order-recovery screen scoped to the user's CNPJ and CPF.
		new ResgataPedidoView(context, usuario.getCnpj(), usuario.getCpf()).show();
	}

}
