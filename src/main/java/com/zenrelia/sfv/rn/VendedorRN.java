/*
 * Loads one Vendedor through a VendedorDAO on a new Conexao: carregaVendedor looks it up by
 * distributor CNPJ and selecionar by representative CPF, each passing the matching lookup
 * constant.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.VendedorDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Vendedor;

public class VendedorRN {

	private VendedorDAO vendedorDAO;
	
	public VendedorRN(Context context) {
		vendedorDAO = new VendedorDAO(new Conexao(context));
	}

	public Vendedor carregaVendedor(String cnpjDistribuidor){
		return vendedorDAO.carregaVendedor(cnpjDistribuidor, VendedorDAO.POR_CNPJ_DISTRIBUIDOR);
	}

	public Vendedor selecionar(String cpfVendedor) {
		return vendedorDAO.carregaVendedor(cpfVendedor, VendedorDAO.POR_CPF_REPRESENTANTE);
	}
}
