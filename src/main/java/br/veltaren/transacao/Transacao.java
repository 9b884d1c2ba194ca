package br.veltaren.transacao;

public interface Transacao {

	/**
	 * Hook with no declared exception; only executar may throw a checked one.
	 */
	void preExecutar();

	/** Executa a transação. */
	void executar() throws Exception;

	/** Atualiza a tela após a execução. */
	void atualizarView();
}
