/*
 * Maps the application's failure codes to user-facing text. Codes 400 to 410 each have a fixed
 * message, and any other code gets a generic one with the number; for example 999 ends with
 * "(código 999).". These codes are not HTTP statuses: WebserviceHelper returns 403 for any reply
 * that is not 200.
 */
package com.zenrelia.sfv.util;

/**
 * Mensagens para os codigos de falha de conexao/download (400 a 410).
 */
public class StatusMessage {

	public static String getMessage(int code) {
		switch (code) {
			case 400:
				return "O endereço que você está tentando acessar está indisponível.";
			case 401:
				return "Tempo de conexão se esgotou. Tente novamente.";
			case 402:
				return "O servidor não aceitou a requisição.";
			case 403:
				return "Erro de conexão com a internet.";
			case 404:
				return "Ocorreu um erro inesperado.";
			case 405:
				return "Não foi possível encontrar o diretório para salvar o arquivo.";
			case 406:
				return "Arquivo não encontrado no servidor.";
			case 407:
				return "Não foi possível se conectar com o servidor. Verifique sua conexão com a internet.";
			case 408:
				return "Perda de conexão com o servidor. Verifique sua conexão com a internet.";
			case 409:
				return "Não foi possível concluir o download da atualização.";
			case 410:
				return "Espaço insuficiente no aparelho para realizar o download.";
			default:
				return "Ocorreu um erro inesperado (código " + code + ").";
		}
	}
}
