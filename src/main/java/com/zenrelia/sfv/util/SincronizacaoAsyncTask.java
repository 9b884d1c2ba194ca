package com.zenrelia.sfv.util;

import android.os.AsyncTask;

/**
 * Tarefa da sincronizacao. SincronizacaoWS e SincronizacaoExtract publicam por ela os codigos de
 * progresso tratados em SincronizacaoDialogBean.onProgressUpdate.
 */
public abstract class SincronizacaoAsyncTask extends AsyncTask<Void, Object, Void> {

	private String cnpjDistribuidor;
	private String cpfRepresentante;

	public void doProgress(Object... valores) {
		publishProgress(valores);
	}

	public void publicPublisherProgress(Object... valores) {
		publishProgress(valores);
	}

	/** Distribuidor e representante cujos dados estao sendo extraidos. */
	void setDadosExtracao(String cpfRepresentante, String cnpjDistribuidor) {
		this.cpfRepresentante = cpfRepresentante;
		this.cnpjDistribuidor = cnpjDistribuidor;
	}

	public String getCnpjDistribuidor() {
		return cnpjDistribuidor;
	}

	public String getCpfRepresentante() {
		return cpfRepresentante;
	}
}
