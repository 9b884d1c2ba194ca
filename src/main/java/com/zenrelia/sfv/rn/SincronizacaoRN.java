/*
 * Reads and stores the synchronization username by passing both calls to a SincronizacaoDAO
 * created from the context.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.SincronizacaoDAO;

public class SincronizacaoRN
{

	private SincronizacaoDAO sincronizacaoDAO;

	public SincronizacaoRN(Context context)
	{
		this.sincronizacaoDAO = new SincronizacaoDAO(context);
	}

	public String recuperaUsername()
	{
		return this.sincronizacaoDAO.recuperaUsername();
	}

	public boolean gravaUsername(String username)
	{
		return this.sincronizacaoDAO.gravaUsername(username);
	}

}
