/*
 * Applies the business rules for new-client records between callers and NovoclienteDAO, and
 * returns a ResponseMessage that pairs a code with a message for the user. Batch operations take
 * the marked entries from the caller's list, adjust their enviado and preEnviado fields, remove
 * them from that list, and pass only those entries to the DAO in one call. salvar checks the
 * required fields before it persists anything. setEnviado goes through salvar, so a status change
 * passes the same validation.
 */
package com.zenrelia.sfv.rn;

import com.zenrelia.sfv.dao.NovoclienteDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.util.Validador;

import java.util.ArrayList;
import java.util.List;

public class NovoclienteRN {

    /**
     * Built once from the constructor's connection, and used by every method.
     */
    NovoclienteDAO novoclienteDAO;
    
    public NovoclienteRN(Conexao connection)
    {
        this.novoclienteDAO = new NovoclienteDAO(connection);
    }
    
    public ResponseMessage salvarMarcacao(List<Novocliente> novosclientes) {
        
        ResponseMessage response = new ResponseMessage();
        // The DAO's boolean picks the code: 0 with the confirmation text, or 2 with the failure
        // text. The list is passed through unchanged.
        if (this.novoclienteDAO.salvarMarcacao(novosclientes)) 
            response.put(0, "Novos clientes selecionados com sucesso!");
        else response.put(2, "Não foi possível selecionar os novos clientes");
        return response;
    }
    
    public ResponseMessage recuperar(List<Novocliente> novosclientes)
    {
        ResponseMessage response = new ResponseMessage();
        List<Novocliente> novosclientes_tmp = new ArrayList<Novocliente>();
        // Removing an element shifts the later ones left, so i-- makes the loop check the same
        // index again. Example: with [A, B*, C*] and B, C marked, B is removed at i=1, i goes back
        // to 0 and then to 1, which finds C. The list is left as [A] and [B, C] is sent on.
        for(int i = 0; i < novosclientes.size(); i++) 
        {
            if (novosclientes.get(i).isMarcado()) 
            {
                novosclientes.get(i).setMarcado(false);
                // Restores enviado from preEnviado and then sets preEnviado to 0, which undoes
                // what excluir stored.
                novosclientes.get(i).setEnviado(novosclientes.get(i).getPreEnviado());
                novosclientes.get(i).setPreEnviado(0);
                novosclientes_tmp.add(novosclientes.get(i));
                // The caller's list is changed in place, so afterwards it holds only the unmarked
                // records.
                novosclientes.remove(novosclientes.get(i));
                i--;
            }
        }
        // When nothing is marked, the DAO is not called and code 1 asks the user to select a
        // record.
        if (novosclientes_tmp.size()>0) 
        {
            if (novoclienteDAO.recuperarMarcados(novosclientes_tmp))
                response.put(0, "Novos clientes recuperados com sucesso.");
            else response.put(2, "Erro ao recuperar novos clientes.");
        } else response.put(1, "Selecione ao menos um registro para ser recuperado.");

        return response;
    }
    
    public ResponseMessage excluir(List<Novocliente> novosclientes) 
    {
        
        ResponseMessage response = new ResponseMessage();
        List<Novocliente> novosclientes_tmp = new ArrayList<Novocliente>();
        for(int i = 0; i < novosclientes.size(); i++) 
        {
            if (novosclientes.get(i).isMarcado()) 
            {
                // Deletion takes two steps. A record already at enviado 2 moves to 3 and stays
                // marked. Any other value is saved into preEnviado, enviado becomes 2 and the mark
                // is cleared, so recuperar can restore it. Example: enviado 0 becomes preEnviado
                // 0, enviado 2; deleting again gives enviado 3.
                if (novosclientes.get(i).getEnviado() == 2) 
                {
                    novosclientes.get(i).setEnviado(3);
                } else 
                {
                    novosclientes.get(i).setPreEnviado(novosclientes.get(i).getEnviado());
                    novosclientes.get(i).setEnviado(2);
                    novosclientes.get(i).setMarcado(false);
                }
                novosclientes_tmp.add(novosclientes.get(i));
                // Same in-place removal and index step back as in recuperar.
                novosclientes.remove(novosclientes.get(i));
                i--;
            }
        }
        if (novosclientes_tmp.size()>0) 
        {
            if (novoclienteDAO.excluir(novosclientes_tmp))
                response.put(0, "Novos clientes excluidos com sucesso.");
            else response.put(2, "Erro ao excluir novos clientes.");
        } else response.put(1, "Selecione ao menos um registro para ser excluido.");

        return response;
        
    }
    
    public ResponseMessage salvar(Novocliente novocliente)
    {
        ResponseMessage response = new ResponseMessage();
        // Fields are checked in a fixed order and only the first empty one is reported. Because of
        // trim, whitespace-only input counts as empty.
        if (novocliente.getContato().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Contato");
        } else if (novocliente.getCnpjCpf().trim().equals(""))
        {
            response = response.putValidaCampo(1, "CNPJ/CPF");
        } else if (!Validador.validaCpfCnpj(novocliente.getCnpjCpf())) {
            response = response.put(1, "O CNPJ/CPF informado é inválido.");
        } else if (novocliente.getInscricaoEstadual().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Inscrição Estadual");
        } else if (novocliente.getEndereco().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Endereço");
        } else if (novocliente.getNumero().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Número");
        } else if (novocliente.getBairro().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Bairro");
        } else if (novocliente.getCidade().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Cidade");
        } else if (novocliente.getEstado().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Estado");
        } else if (novocliente.getCep().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Cep");
        } else if (novocliente.getTelefone().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Telefone");
        } else if (novocliente.getEmail().trim().equals(""))
        {
            response = response.putValidaCampo(1, "Email");
        } else 
        {
            // Reached only when every check passes. The DAO result picks code 0 or 2.
            if (novoclienteDAO.salvar(novocliente))
            {
                response.put(0, "Novo cliente salvo com sucesso!");
            } else
            {
                response.put(2, "Erro ao cadastrar novo cliente.");
            }
        }
        return response;
    }
    
    public boolean setEnviado(Novocliente novocliente) {
        // Keeps the previous enviado in preEnviado before setting it to 1, then persists through
        // salvar so the required-field checks apply.
        novocliente.setPreEnviado(novocliente.getEnviado());
        novocliente.setEnviado(1);
        this.salvar(novocliente);
        return false;
    }
    
    public Novocliente carregaNovocliente(int codigo)
    {
        return novoclienteDAO.carregaNovocliente(codigo);
    }
    
    public List<Novocliente> listar(String cnpjDistribuidor, int situacao, boolean listaMarcados) 
    {
        // situacao and listaMarcados go to the DAO unchanged as filters.
        return novoclienteDAO.listar(cnpjDistribuidor, situacao, listaMarcados);
    }
}
