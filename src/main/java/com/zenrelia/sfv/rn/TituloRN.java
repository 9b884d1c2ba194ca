/*
 * Lists a client's títulos: the constructor builds a TituloDAO over a new Conexao, and listar
 * queries it by the client's distributor CNPJ and client code.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.TituloDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Titulo;

import java.util.List;

public class TituloRN {

	TituloDAO tituloDAO;
	
	public TituloRN(Context context) {
		tituloDAO = new TituloDAO(new Conexao(context));
	}
	
	public List<Titulo> listar(Cliente cliente){
		return tituloDAO.listar(cliente.getCnpjDistribuidor(), cliente.getCodigoCliente());
	}
}
