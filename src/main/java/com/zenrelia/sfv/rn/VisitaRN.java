/*
 * Applies visit rules on top of VisitaDAO and turns its boolean results into ResponseMessage
 * entries: code 0 for success, 1 when nothing was selected and 2 when the DAO call fails. Deletion
 * takes two steps. A marked visit first moves to the trash with its previous situation kept in
 * preSituacao, and deleting it from the trash sets it for exclusion. Recovery restores the kept
 * situation.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.VisitaDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.util.ResponseMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitaRN {

	private VisitaDAO visitaDAO;
	
	public VisitaRN(Context context) {
		Conexao con = new Conexao(context);
		con.conectar();
		visitaDAO = new VisitaDAO(con);
	}
	
	public ResponseMessage salvar(Visita visita){
		ResponseMessage response = new ResponseMessage();
		if (visitaDAO.salvar(visita))
			response.put(0, "Visita salva com sucesso");
		else
			response.put(2, "Erro ao salvar visita");
		
		return response;
	}
	
	/**
	 * A null cliente is accepted; the DAO then receives null in place of the client's CNPJ/CPF.
	 */
	public List<Visita> listar(Cliente cliente, String cnpjDistribuidor, int situacao, boolean listaParaSincronizar){
		if (cliente == null){
			return visitaDAO.listar(null, cnpjDistribuidor, situacao, listaParaSincronizar);
		} else
			return visitaDAO.listar(cliente.getCnpjCpfCliente(), cnpjDistribuidor, situacao, listaParaSincronizar);
	}
	
	public List<Visita> listarData(String cnpjDistribuidor, Date data){
		return visitaDAO.listarData(cnpjDistribuidor, data);
	}
	
	public ResponseMessage salvarMarcacao(List<Visita> visitas){
		ResponseMessage response = new ResponseMessage();
		if (visitaDAO.salvarMarcacao(visitas))
			response.put(0, "Visitas selecionados com sucesso!");
		else
			response.put(2, "Não foi possível selecionar as visitas");
		
		return response;
	}
	
	public ResponseMessage forceExcluir(long id){
		ResponseMessage response = new ResponseMessage();
		if(visitaDAO.forceExcluir(id))
			response.put(0, "Visitas excluidas com sucesso.");
		else
			response.put(2, "Erro ao excluir visitas.");
		return response;
	}
	
	public ResponseMessage excluir(List<Visita> visitas) {
		ResponseMessage response = new ResponseMessage();
		// Marked visits move from the caller's list into visitasTmp, so the passed list is changed
		// in place. The i-- after each removal stops the loop from skipping the element that
		// shifts into slot i. For example, with [A marked, B], A is removed, i drops to -1 and
		// then returns to 0, and B is checked at index 0.
		List<Visita> visitasTmp = new ArrayList<>();
		for(int i = 0; i < visitas.size(); i++){

			if(visitas.get(i).isMarcada()) {
				// A visit already in the trash goes to SITUACAO_EXCLUSAO. Any other visit keeps
				// its current situation in preSituacao before entering the trash.
				if(visitas.get(i).getSituacao() == Visita.SITUACAO_LIXEIRA) {
					visitas.get(i).setSituacao(Visita.SITUACAO_EXCLUSAO);
				} else {
					visitas.get(i).setPreSituacao(visitas.get(i).getSituacao());
					visitas.get(i).setSituacao(Visita.SITUACAO_LIXEIRA);
					visitas.get(i).setMarcada(false);
				}
				visitasTmp.add(visitas.get(i));
				visitas.remove(visitas.get(i));
				i--;
			}
		}

		// Only visits changed by the loop reach the DAO; when none were marked, code 1 is returned
		// without a DAO call.
		if(visitasTmp.size() > 0) {
			if(visitaDAO.excluir(visitasTmp))
				response.put(0, "Visitas excluidas com sucesso.");
			else
				response.put(2, "Erro ao excluir visitas.");
		}else
			response.put(1, "Selecione ao menos um registro para ser excluido.");

		return response;
	}

	public ResponseMessage recuperar(List<Visita> visitas) {
		ResponseMessage response = new ResponseMessage();
		List<Visita> visitasTmp = new ArrayList<>();
		for(int i = 0; i < visitas.size(); i++){
			if(visitas.get(i).isMarcada()) {
				visitas.get(i).setMarcada(false);
				// Restores the situation saved when the visit went to the trash, then resets
				// preSituacao to pending.
				visitas.get(i).setSituacao(visitas.get(i).getPreSituacao());		
				visitas.get(i).setPreSituacao(Visita.SITUACAO_PENDENTE);
				visitasTmp.add(visitas.get(i));
				visitas.remove(visitas.get(i));
				i--;
			}
		}

		if(visitasTmp.size() > 0) {
			if(visitaDAO.recuperar(visitasTmp))
				response.put(0, "Visitas recuperados com sucesso.");
			else
				response.put(2, "Erro ao recuperar visitas.");
		}else
			response.put(1, "Selecione ao menos uma visita para ser recuperada.");

		return response;
	}

	/**
	 * Keeps the current situation in preSituacao, marks the visit as sent, and persists it through
	 * salvar, returning the DAO's result.
	 */
	public boolean setEnviado(Visita v) {
		v.setPreSituacao(v.getSituacao());
		v.setSituacao(Visita.SITUACAO_ENVIADA);
		return visitaDAO.salvar(v);
	}

}
