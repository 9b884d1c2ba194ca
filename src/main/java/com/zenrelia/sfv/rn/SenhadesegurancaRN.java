/*
 * Validates and persists the security password through SenhadesegurancaDAO. It updates the record
 * when it already has a code and inserts it otherwise, and it also removes or loads the password.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.SenhadesegurancaDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Senhadeseguranca;
import com.zenrelia.sfv.util.ResponseMessage;

public class SenhadesegurancaRN
{
	private SenhadesegurancaDAO senhadesegurancaDAO;
	
	public SenhadesegurancaRN(Context context)
	{
		this.senhadesegurancaDAO = new SenhadesegurancaDAO(new Conexao(context));
	}
	
	public ResponseMessage salvar(Senhadeseguranca senhadeseguranca)
	{
		ResponseMessage response = new ResponseMessage();
		
		// A null argument makes the method return null instead of a ResponseMessage, so callers
		// must check for that.
		if (senhadeseguranca == null)
		{
			response = null;
		} else
		{
			// Every space is removed, not only the ends, and the cleaned value is written back to
			// the object before validation and saving. Example: " ab cd ef " becomes "abcdef" (6
			// characters, accepted), while "abc de" becomes "abcde" (5, rejected).
			senhadeseguranca.setSenha(senhadeseguranca.getSenha().replaceAll(" ", "").trim());
			if (senhadeseguranca.getSenha().equals(""))
			{
				response = response.put(1, "Informe a senha de segurança para executar essa operação.");
			} else if (senhadeseguranca.getSenha().length() < 6)
			{
				response = response.put(1, "A senha de segurança deve conter no mínimo 6 caracteres.");
			} else if (senhadeseguranca.getCodigo() != null && senhadeseguranca.getCodigo().longValue() != 0L)
			{
				// A non-null, non-zero codigo leads to an update. A null or 0 codigo falls through
				// to insert.
				if (this.senhadesegurancaDAO.update(senhadeseguranca))
				{
					response.put(0, "Senha de segurança atualizada com sucesso.");
				} else
				{
					response.put(2, "Erro ao atualizar senha de segurnaça.");
				}
			} else
			{
				if (this.senhadesegurancaDAO.inserir(senhadeseguranca))
				{
					response.put(0, "Senha de segurança criada com sucesso.");
				} else
				{
					response.put(2, "Erro ao criar senha de segurança.");
				}
			}
		}
		return response;
	}
	
	public ResponseMessage excluir(Senhadeseguranca senhadeseguranca)
	{
		ResponseMessage response = new ResponseMessage();
		// A null argument again gives null; otherwise the DAO result picks code 0 or 2.
		if (senhadeseguranca == null)
		{
			response = null;
		} else
		{
			if (this.senhadesegurancaDAO.excluir(senhadeseguranca))
			{
				response.put(0, "Senha de segurança removida com sucesso.");
			} else
			{
				response.put(2, "Erro ao remover senha de segurança.");
			}
		}
		return response;
	}
	
	public Senhadeseguranca carregarSenha()
	{
		return this.senhadesegurancaDAO.carregaSenha();
	}
}
