/*
 * Returns the payment-term options for a cart by passing the cart to a PrazopagamentoDAO, which
 * the constructor builds on a new Conexao from the context.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.PrazopagamentoDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Prazopagamento;

import java.util.List;

public class PrazopagamentoRN
{
	PrazopagamentoDAO prazopagamentoDAO;
	
	public PrazopagamentoRN(Context context)
	{
		this.prazopagamentoDAO = new PrazopagamentoDAO(new Conexao(context));
	}

	public List<Prazopagamento> listar(Carrinho carrinho)
	{
		return this.prazopagamentoDAO.listar(carrinho);
	}
}
