/*
 * Runs a Transacao in three stages on AsyncTask: preExecutar on the UI thread, executar on a
 * background thread, then either atualizarView or an error alert back on the UI thread. When
 * exibeAguarde is true, a non-cancelable loading dialog opens before preExecutar and closes first
 * thing in onPostExecute. The background stage reports failure through its Boolean result and
 * leaves the caught throwable in exceptionErro for the UI stage to read.
 */
package br.veltaren.transacao;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.AnimationUtils;

import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.R;

/**
 * Executa uma Transacao: preExecutar na thread da tela, executar em segundo plano e
 * atualizarView na thread da tela. Uma exceção de executar é exibida em um alerta.
 */
public class TransacaoTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "TransacaoTask";

	private final Context context;
	private final Transacao transacao;
	private final boolean exibeAguarde;
	private Dialog progresso;
	private Throwable exceptionErro;

	public TransacaoTask(Context context, Transacao transacao, boolean exibeAguarde) {
		this.context = context;
		this.transacao = transacao;
		this.exibeAguarde = exibeAguarde;
	}

	@Override
	protected void onPreExecute() {
		if (exibeAguarde) {
			abrirProgresso();
		}
		transacao.preExecutar();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			transacao.executar();
			return Boolean.TRUE;
		} catch (Throwable e) {
			Log.e(TAG, "Erro ao executar a transação", e);
			exceptionErro = e;
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		fecharProgresso();
		if (ok) {
			transacao.atualizarView();
		} else {
			// ok is FALSE only from the catch block, which sets exceptionErro first, so it is
			// non-null here; a null getMessage falls back to toString, which gives at least the
			// class name.
			AndroidUtils.alertDialog(context, "Erro: " + (exceptionErro.getMessage() != null ? exceptionErro.getMessage() : exceptionErro.toString()));
		}
	}

	private void abrirProgresso() {
		progresso = new Dialog(context, R.style.LoadingDialog);
		progresso.setContentView(R.layout.loading);
		progresso.setCancelable(false);
		progresso.findViewById(R.id.loading).startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
		progresso.show();
	}

	private void fecharProgresso() {
		if (progresso != null && progresso.isShowing()) {
			progresso.dismiss();
		}
		progresso = null;
	}
}
