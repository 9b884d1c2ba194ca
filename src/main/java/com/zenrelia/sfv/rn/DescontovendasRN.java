/*
 * Builds a DescontovendasDAO over a new Conexao from the Context and asks it for the
 * Descontovendas matching a distributor cnpj and a valor, returning its answer as is.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.DescontovendasDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Descontovendas;

public class DescontovendasRN {
	private DescontovendasDAO descontovendasDAO;
	
	public DescontovendasRN(Context context){
		descontovendasDAO = new DescontovendasDAO(new Conexao(context));
	}

	public Descontovendas getDesconto(String cnpjDistribuidor, Double valor){
		return descontovendasDAO.carregaDesconto(cnpjDistribuidor, valor);
	}
}
