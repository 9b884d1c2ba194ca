package com.zenrelia.sfv.util;

/**
 * Resultado de uma regra de negocio: key 0 sucesso, 1 aviso/validacao, 2 erro; value a mensagem
 * para o usuario.
 */
public class ResponseMessage {

	private int key;
	private String value = "";

	public ResponseMessage put(int key, String value) {
		this.key = key;
		this.value = value;
		return this;
	}

	/** Mensagem de campo obrigatorio nao preenchido. */
	public ResponseMessage putValidaCampo(int key, String campo) {
		return put(key, "O campo " + campo + " é obrigatório.");
	}

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
