/*
 * Fragment base that runs a Transacao by wrapping it in a TransacaoTask bound to the hosting
 * activity and executing it.
 */
package com.zenrelia.sfv.util;

import android.support.v4.app.Fragment;

import br.veltaren.transacao.Transacao;
import br.veltaren.transacao.TransacaoTask;

public class FragmentTransacao extends Fragment {

	public void startTransacao(Transacao transacao) {
		TransacaoTask task = new TransacaoTask(getActivity(), transacao, false);
		task.execute();
	}
}
