/*
 * Shows fixed terms-of-use text in a scrollable view built in code, without a layout resource.
 * Back keeps the default Activity behaviour and closes the screen.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Mostra os termos de uso; Voltar fecha a tela.
 */
public class TermosDeUsoView extends Activity {

	private static final String TERMOS =
			"Termos de uso\n\n"
			+ "1. Este aplicativo destina-se aos representantes comerciais autorizados pelo distribuidor, "
			+ "para consultar clientes e produtos e registrar pedidos e visitas.\n\n"
			+ "2. O acesso é pessoal e depende do desbloqueio fornecido pelo distribuidor. "
			+ "O usuário é responsável por manter sua senha em sigilo.\n\n"
			+ "3. Os dados registrados no aparelho são enviados ao servidor do distribuidor na "
			+ "sincronização e usados somente para a gestão comercial.\n\n"
			+ "4. Preços, estoques e condições exibidos valem a partir da última sincronização e "
			+ "podem mudar sem aviso.\n\n"
			+ "5. O uso indevido, a cópia ou a alteração do aplicativo podem levar ao bloqueio do acesso.\n\n"
			+ "Ao aceitar, o usuário declara que leu e concorda com estes termos.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Termos de uso");
		// 16 dp converted to pixels by screen density; at density 2.0 the padding is 32 px on each
		// side.
		int margem = (int) (16 * getResources().getDisplayMetrics().density);
		TextView texto = new TextView(this);
		texto.setText(TERMOS);
		texto.setPadding(margem, margem, margem, margem);
		ScrollView scroll = new ScrollView(this);
		// A ScrollView takes one direct child, so the single TextView scrolls when the text is
		// taller than the screen.
		scroll.addView(texto);
		setContentView(scroll);
	}
}
