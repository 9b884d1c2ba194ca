/*
 * Passes listing requests straight to a ClienteDAO built on the given Conexao and returns its
 * client list for a distributor cnpj and libAtraso value unchanged.
 */
package com.zenrelia.sfv.rn;

import com.zenrelia.sfv.dao.ClienteDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Cliente;

import java.util.List;

public class ClienteRN {
	ClienteDAO clienteDAO;
	public ClienteRN(Conexao conexao){
		clienteDAO = new ClienteDAO(conexao);
	}

	public List<Cliente> listar(String cnpj_distribuidor, int libAtraso){
		return clienteDAO.listar(cnpj_distribuidor, libAtraso);
	}
}
