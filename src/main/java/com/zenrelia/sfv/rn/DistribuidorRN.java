/*
 * Opens a new Conexao from the Context for a DistribuidorDAO and forwards two queries to it,
 * listing distributors and fetching one by cnpj, with no logic added.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.DistribuidorDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Distribuidor;

import java.util.List;

public class DistribuidorRN {
	
	private DistribuidorDAO distribuidorDAO;
	
	public DistribuidorRN(Context context){
		distribuidorDAO = new DistribuidorDAO(new Conexao(context));
	}

	public List<Distribuidor> listar() {
		return distribuidorDAO.listar();
	}

	public Distribuidor selecionar(String value_cnpj) {
		return distribuidorDAO.getDistribuidor(value_cnpj);
	}
}
