/*
 * Wraps PedidoDAO with the rules for orders and quotes: saving a cart, marking, deleting and
 * recovering orders, changing status, and listing orders and their items. salvar may write a cart
 * twice. The first write is the cart as submitted; when it carries bonus items, a second write
 * stores it as a zero-discount copy with empty payment terms. After that, a positive idCotacao is
 * moved to status 1 through setStatus. Status changes keep the previous value in lastStatus, which
 * recuperar swaps back, and the batch methods change the caller's list in place.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.PedidoDAO;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.ItemPedido;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.ResgataPedidoAsyncTask;
import com.zenrelia.sfv.util.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

public class PedidoRN {

    /**
     * Created from the Android context; all persistence goes through it.
     */
    private PedidoDAO pedidoDAO;

    public PedidoRN(Context context) {
        this.pedidoDAO = new PedidoDAO(context);
    }

    public ResponseMessage salvar(Carrinho carrinho) {

        ResponseMessage response = new ResponseMessage();
        
        // An edited cart that already has a positive id keeps it: PedidoDAO.salvar replaces the old
        // order in its own transaction, so a failed save keeps the earlier record.
        
        if (carrinho.getSituacao() != 1) {
            // Any situacao other than 1 sets portador to "Outros" before the first save.
            carrinho.setPortador("Outros");
        }
        
        // The [B] prefix is added before the first save, so it is stored with the submitted order.
        // Only tipo 0 carts with at least one bonus quantity get it.
        if (this.verificaBonificacao(carrinho) && carrinho.getTipo() == 0) {
            carrinho.setObservacao("[B] " + carrinho.getObservacao());
        }
        
        // The second argument differs between the two saves: false for the submitted cart and true
        // for the bonus copy.
        if (this.pedidoDAO.salvar(carrinho, false)) {
            
            if (this.verificaBonificacao(carrinho) && carrinho.getTipo() == 0) {
                // For the bonus copy, the discount and all ten payment-term days are set to zero,
                // the term code becomes "0" and situacao becomes 3. These changes are made on the
                // same cart object, so the caller sees them afterwards.
                carrinho.setDesconto(0.0);
                carrinho.setPortador("Outros");
                carrinho.setSituacao(3);
                carrinho.getPrazoPagamento().setDesconto(0.0F);
                carrinho.getPrazoPagamento().setCodigoPrazo("0");
                carrinho.getPrazoPagamento().setPrazo1(0);
                carrinho.getPrazoPagamento().setPrazo2(0);
                carrinho.getPrazoPagamento().setPrazo3(0);
                carrinho.getPrazoPagamento().setPrazo4(0);
                carrinho.getPrazoPagamento().setPrazo5(0);
                carrinho.getPrazoPagamento().setPrazo6(0);
                carrinho.getPrazoPagamento().setPrazo7(0);
                carrinho.getPrazoPagamento().setPrazo8(0);
                carrinho.getPrazoPagamento().setPrazo9(0);
                carrinho.getPrazoPagamento().setPrazo10(0);
                if (!this.pedidoDAO.salvar(carrinho, true)) {
                    response.put(2, "Não foi possivel salvar a bonificaçlão do pedido.");
                }
            }

            // Trace: status is set to 0 here, then setStatus copies 0 into lastStatus (replacing
            // the 4), sets status to 1 and adds one to countReenvio.
            if (carrinho.getIdCotacao() > 0L) {
                Pedido p = new Pedido();
                p.setId(carrinho.getIdCotacao());
                p.setStatus(0);
                p.setLastStatus(4);
                this.setStatus(p, 1);
            }

            // Tipo 2 selects the quote wording; every other tipo selects the order wording.
            response.put(0, carrinho.getTipo() == 2 ? "Cotação finalzada com sucesso." : "Pedido finalizado com sucesso.");
        } else {
            response.put(2, carrinho.getTipo() == 2 ? "Não foi possivel salvar a cotação." : "Não foi possivel salvar o pedido.");
        }

        return response;
    }

    /**
     * Stops at the first product with a positive bonus quantity. An empty product list gives
     * false.
     */
    public boolean verificaBonificacao(Carrinho carrinho) {
        boolean exist = false;

        for (ProdutoCarrinho p : carrinho.getProdutos()) {
            if (p.getQuantidadeBonificados() > 0) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    public void marcaPedido(Pedido pedido) {
        // Flips the flag in memory before the DAO writes it.
        pedido.setMarcado(!pedido.isMarcado());
        this.pedidoDAO.marcaPedido(pedido);
    }

    public ResponseMessage marcaPedidos(List<Pedido> pedidos) {
        ResponseMessage response = new ResponseMessage();
        if (this.pedidoDAO.marcaPedidos(pedidos)) {
            response.put(0, "Pedidoss selecionados com sucesso!");
        } else {
            response.put(2, "Não foi possível selecionar os pedidos");
        }
        return response;
    }

    public ResponseMessage recuperar(List<Pedido> pedidos) {

        ResponseMessage response = new ResponseMessage();
        List<Pedido> pedidosTmp = new ArrayList<Pedido>();
        // Removing by object and then stepping i back re-checks the index that the next element
        // shifted into.
        for (int i = 0; i < pedidos.size(); i++) {
            if (pedidos.get(i).isMarcado()) {
                pedidos.get(i).setMarcado(false);
                // Swaps status and lastStatus. An order deleted from status S (lastStatus S,
                // status 2) returns to S, with lastStatus 2.
                int tmpStatus = pedidos.get(i).getStatus();
                pedidos.get(i).setStatus(pedidos.get(i).getLastStatus());
                pedidos.get(i).setLastStatus(tmpStatus);
                pedidosTmp.add(pedidos.get(i));
                pedidos.remove(pedidos.get(i));
                i--;
            }
        }
        if (pedidosTmp.size() > 0) {
            if (this.pedidoDAO.recuperarMarcados(pedidosTmp)) {
                response.put(0, "Novos clientes recuperados com sucesso.");
            } else {
                response.put(2, "Erro ao recuperar novos clientes.");
            }
        } else {
            response.put(1, "Selecione ao menos um registro para ser recuperado.");
        }

        return response;
    }

    public ResponseMessage excluir(List<Pedido> pedidos) {

        ResponseMessage response = new ResponseMessage();
        List<Pedido> pedidosTmp = new ArrayList<Pedido>();
        for (int i = 0; i < pedidos.size(); i++) {
            if (pedidos.get(i).isMarcado()) {
                // An order already at status 2 goes to 3 and stays marked. Otherwise the current
                // status is kept in lastStatus, status becomes 2 and the mark is cleared.
                if (pedidos.get(i).getStatus() == 2) {
                    pedidos.get(i).setStatus(3);
                } else {
                    pedidos.get(i).setLastStatus(pedidos.get(i).getStatus());
                    pedidos.get(i).setStatus(2);
                    pedidos.get(i).setMarcado(false);
                }
                pedidosTmp.add(pedidos.get(i));
                pedidos.remove(pedidos.get(i));
                i--;
            }
        }
        // When nothing is marked, the DAO is not called and code 1 is returned.
        if (pedidosTmp.size() > 0) {
            if (this.pedidoDAO.excluir(pedidosTmp)) {
                response.put(0, "Pedidos excluidos com sucesso.");
            } else {
                response.put(2, "Erro ao excluir pedidos.");
            }
        } else {
            response.put(1, "Selecione ao menos um registro para ser excluido.");
        }

        return response;
    }

    public boolean setStatus(Pedido pedido, int status) {
        // The previous status is kept before the change. Only a move to status 1 counts as a
        // resend.
        pedido.setLastStatus(pedido.getStatus());
        pedido.setStatus(status);
        if (status == 1) {
            pedido.setCountReenvio(pedido.getCountReenvio() + 1);
        }

        return this.pedidoDAO.changeStatus(pedido);
    }

    public List<Pedido> listar(Cliente cliente, String cnpjDistribuidor, String cpfRepresentante, int situacao, int tipo) {

        List<Pedido> pedidos = new ArrayList<Pedido>();

        // With a client, the client's own cnpjDistribuidor is used and the cnpjDistribuidor
        // argument is ignored. Without a client, the client filter is null. Both paths pass true
        // for listaMarcados.
        if (cliente != null) {
            pedidos = this.pedidoDAO.listPedidos(cliente.getCnpjCpfCliente(), cliente.getCnpjDistribuidor(), cpfRepresentante, situacao, tipo, true);
        } else {
            pedidos = this.pedidoDAO.listPedidos(null, cnpjDistribuidor, cpfRepresentante, situacao, tipo, true);
        }

        return pedidos;
    }
    
    public List<Pedido> listarPedidos(String cnpjDistribuidor, String cpfRepresentante, int situacao, int tipo, boolean listaMarcados) {
        // Same query as listar without a client, except that the caller picks listaMarcados.
        return this.pedidoDAO.listPedidos(null, cnpjDistribuidor, cpfRepresentante, situacao, tipo, listaMarcados);
    }
    
    public boolean marcaEmail(Pedido pedido) {
        // Sets the email flag in memory before the DAO persists it.
        pedido.setEmailEnviado(true);
        return this.pedidoDAO.marcaEmail(pedido);
    }

    public boolean gravaPedidosResgatados(ResgataPedidoAsyncTask async, List<Pedido> pedidos) {
        // The async task is handed to the DAO along with the orders.
        return this.pedidoDAO.gravaPedidosResgatados(async, pedidos);
    }
    
    public  List<ItemPedido> listaItensPedido(String id) {
        return this.pedidoDAO.listaItensPedido(id);
    }
    
    public  List<ItemPedido> listaItensHistoricoPedido(String id) {
        return this.pedidoDAO.listaItensHistoricoPedido(id);
    }
}
