package com.zenrelia.sfv.util;

import android.app.Activity;

import br.veltaren.transacao.Transacao;
import br.veltaren.transacao.TransacaoTask;
import br.veltaren.utils.AndroidUtils;

/**
 * Esta classe deve herdar da superclasse Activity do Android. 
 * <p>
 * Métodos que são comuns a todas as atividades, como alert(), deverão ser colocados na classe AndroidActivity.
 * 
 */
public class AndroidActivity extends Activity {

	/**
	 * mensagem is an int passed straight to AndroidUtils.alertDialog.
	 */
	protected void alert(int mensagem) {
		AndroidUtils.alertDialog(this, mensagem);
	}

	/**
	 * Start TransacaoTask
	 */
	public void startTransacao(Transacao transacao) {
		 // Passes true as the third argument, while the fragment-based variants pass false.
		 TransacaoTask task = new TransacaoTask(this, transacao, true);
		 task.execute();
	}
	
}
