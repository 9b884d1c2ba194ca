/*
 * Wraps a ConfiguracaoDAO created from an Android Context and hands reads and writes of the
 * Configuracao to it, returning the DAO's results with no added checks.
 */
package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.ConfiguracaoDAO;
import com.zenrelia.sfv.model.Configuracao;

public class ConfiguracaoRN {
	private ConfiguracaoDAO configuracaoDAO;

	public ConfiguracaoRN(Context context) {
		configuracaoDAO = new ConfiguracaoDAO(context);
	}

	public Configuracao recuperaConfiguracao() {
		return configuracaoDAO.recuperaConfiguracao();
	}

	public boolean gravaConfiguracao(Configuracao configuracao) {
		return configuracaoDAO.gravaConfiguracao(configuracao);
	}
}
