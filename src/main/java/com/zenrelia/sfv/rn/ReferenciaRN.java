/*
 * Passes reference-list queries to a ReferenciaDAO built on the caller's connection. The general
 * list is filtered by distributor CNPJ only. The specific list is filtered by distributor CNPJ and
 * representative CPF.
 */
package com.zenrelia.sfv.rn;

import com.zenrelia.sfv.dao.ReferenciaDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Referencia;
import com.zenrelia.sfv.model.ReferenciaEspecifica;

import java.util.List;

public class ReferenciaRN
{
	ReferenciaDAO referenciaDAO;
	
	public ReferenciaRN(Conexao connection)
	{
		this.referenciaDAO = new ReferenciaDAO(connection);
	}
	
	public List<Referencia> listaReferenciaGeral(String cnpjDistribuidor)
	{
		return this.referenciaDAO.listaReferenciaGeral(cnpjDistribuidor);
	}
	
	public List<ReferenciaEspecifica> listaReferenciaEspecifica(String cnpjDistribuidor, String cpfRepresentante)
	{
		return this.referenciaDAO.listaReferenciaEspecifica(cnpjDistribuidor, cpfRepresentante);
	}
}
