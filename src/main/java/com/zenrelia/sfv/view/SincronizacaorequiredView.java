/*
 * Shows a blocking screen telling the user to sync, for one of two reasons chosen by the fragment
 * arguments: missing or outdated data, or too many days since the last sync. onCreateView reads
 * the reason and the day limit, then picks the image and message. The button opens
 * LoginSincronizacaoView and adds it to the back stack. TYPE_MESSAGE is static, so each creation
 * overwrites it for every instance.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelia.sfv.R;

/**
 * This class represents a fragment of the action sync
 * 
 */
public class SincronizacaorequiredView extends Fragment implements View.OnClickListener {

	// ------------------------------------------------------------------------
	// // PRIVATE FIELDS OF THE CLASS
	// ------------------------------------------------------------------------

	private View view;
	private Main context;
	private Button buttonSincronizar;
	private ImageView imagem;
	private TextView mensagem;
	/**
	 * SINCRO_DATA and SINCRO_TIME are the values expected under "type_message"; any value other
	 * than SINCRO_DATA takes the elapsed-time branch.
	 */
	public static int SINCRO_DATA = 0x0;
	public static int SINCRO_TIME = 0x1;
	public static int TYPE_MESSAGE = SINCRO_DATA;
	/**
	 * The default of 5 is always replaced in onCreateView, and becomes 0 if the argument key is
	 * absent.
	 */
	private int LIMIT_SINCRO_MSG = 5;
	private TextView titulo;

	// ------------------------------------------------------------------------
	// // FRAGMENT LIFECYCLE
	// ------------------------------------------------------------------------

	@Override
	public void onDestroy() {
		// The view and activity references are released so the destroyed fragment does not keep
		// them alive.
		super.onDestroy();
		// --------------------------------------------------------------------
		// // DESTROY REFERENCES
		// --------------------------------------------------------------------
		context = null;
		view = null;
		buttonSincronizar = null;
		imagem = null;
		mensagem = null;
		titulo = null;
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
		// getInt returns 0 for a missing key, which equals SINCRO_DATA, so a missing argument
		// shows the no-data message.
		TYPE_MESSAGE = getArguments().getInt("type_message");
		LIMIT_SINCRO_MSG = getArguments().getInt("limit_sincro_msg");
		// LINK WITH THE XML FILE
		view = inflater.inflate(R.layout.block_app, container, false);
		// CAPTURE THE ACTIVITY OF CONTEXT
		context = ((Main) getActivity());
		context.setHeader("Desatualizado", false, false, false, true, true);
		// SET UP OF THE VIEW
		buttonSincronizar = (Button) view.findViewById(R.id.nodataButton);
		buttonSincronizar.setOnClickListener(this);
		imagem = (ImageView) view.findViewById(R.id.nodataImagem);
		mensagem = (TextView) view.findViewById(R.id.nodataMensagem);
		titulo = (TextView) view.findViewById(R.id.nodataTitulo);
		titulo.setText("Sincronização necessária");
		if (TYPE_MESSAGE == SINCRO_DATA) {
			imagem.setBackgroundResource(R.drawable.sem_dados);
			mensagem.setText("O Aplicativo não possui dados sincronizados ou a base enviada está desatualizada. Sincronize o aparelho para que o sistema possa ser desbloqueado.");
		} else {
			imagem.setBackgroundResource(R.drawable.sem_tempo);
			// The plural suffix follows the limit: 1 gives "1 dia", and 5 gives "5 dias".
			mensagem.setText(String.format("Você não atualiza os dados a mais de %d dia%s. Sincronize o aparelho para que o sistema possa ser desbloqueado.", LIMIT_SINCRO_MSG, LIMIT_SINCRO_MSG == 1 ? "" : "s"));
		}
		// RETURN THE CONTENT OF THIS VIEW
		return view;
	}

	// ------------------------------------------------------------------------
	// // PUBLIC METHODS
	// ------------------------------------------------------------------------
	public void onClick(View v) {
		// START SYNC OPENING THE LOGIN SYNC VIEW AGAIN
		if (v == buttonSincronizar) {
			// Adding the transaction to the back stack lets Back return to this blocking screen.
			context.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, new LoginSincronizacaoView()).addToBackStack(null).commit();
		}
	}
}
