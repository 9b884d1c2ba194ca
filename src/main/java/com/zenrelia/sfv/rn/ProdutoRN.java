/*
 * Exposes product queries over a ProdutoDAO built on its own Conexao: listing by distributor and
 * client, and loading one product by distributor and code. It also forwards begin and commit.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.ProdutoDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Produto;

import java.util.List;

public class ProdutoRN {

    private ProdutoDAO produtoDAO;

    public ProdutoRN(Context context) {
        this.produtoDAO = new ProdutoDAO(new Conexao(context));
    }

    public List<Produto> listar(String cnpjDistribuidor, String cpfCnpjCliente) {
        return this.produtoDAO.listProdutos(cnpjDistribuidor, cpfCnpjCliente);
    }
    
    public Produto carregaProduto(String cnpjDistribuidor, String codigoProduto)
    {
        return this.produtoDAO.carregaProduto(cnpjDistribuidor, codigoProduto);
    }

    /**
     * Forwarded unchanged to ProdutoDAO, as commit is below.
     */
    public void begin()
    {
        this.produtoDAO.begin();
    }

    public void commit()
    {
        this.produtoDAO.commit();
    }
}
