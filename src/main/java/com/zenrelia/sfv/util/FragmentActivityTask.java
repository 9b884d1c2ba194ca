/*
 * FragmentActivity base whose startTransacao wraps a Transacao in a TransacaoTask bound to this
 * activity, with false as its third argument, and executes it.
 */
package com.zenrelia.sfv.util;

import android.support.v4.app.FragmentActivity;

import br.veltaren.transacao.Transacao;
import br.veltaren.transacao.TransacaoTask;

/**
 * Esta classe herda da superclasse FragmentActivity. 
 */
public class FragmentActivityTask extends FragmentActivity {
	
	/**
	 * Start TransacaoTask
	 */
	public void startTransacao(Transacao transacao) {
		TransacaoTask task = new TransacaoTask(this, transacao, false);
		task.execute();
	}

}
