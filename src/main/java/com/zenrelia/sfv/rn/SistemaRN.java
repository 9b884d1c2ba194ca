/*
 * Runs startup housekeeping for the Main screen: a per-distributor lock after inactivity, the
 * external-storage folders, the stored database-version record and the list of distributor
 * messages. Access and install data go through SistemaDAO. Dates are kept as yyyy-MM-dd strings
 * that one shared formatter writes and parses. generateListMessages reads the distributor from the
 * Main instance, so it must be set before that call.
 */
package com.zenrelia.sfv.rn;

import android.os.Environment;

import com.zenrelia.sfv.dao.SistemaDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Acesso;
import com.zenrelia.sfv.model.Distribuidor;
import com.zenrelia.sfv.model.Install;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.view.Main;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SistemaRN
{

	private Main context;
	private SistemaDAO sistemaDAO;
	/**
	 * Formats to the day only. A parsed value is midnight of the stored day, and that is where the
	 * lock window starts.
	 */
	private SimpleDateFormat format;

	public SistemaRN(Main context)
	{
		this.context = context;
		this.sistemaDAO = new SistemaDAO(new Conexao(context));
		this.format = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR"));
	}

	/**
	 * Uses the caller's connection instead of opening a new Conexao.
	 */
	public SistemaRN(Main context, Conexao conexao)
	{
		this.context = context;
		this.sistemaDAO = new SistemaDAO(conexao);
		this.format = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR"));
	}

	public boolean configuraAcesso(Distribuidor distribuidor) throws ParseException
	{

		/*
		 * Sistema de bloqueio por falta de uso. A cada chamada o sistema verifica na
		 * tabela de acessos se existe algum registro com o cnpj do distribuidor; se
		 * nao houver, o registro e inserido. Caso exista, a data do ultimo acesso e
		 * somada aos dias de bloqueio configurados (5 se nao configurado) e, se a data
		 * atual for anterior ao ultimo acesso ou posterior a data limite, o acesso e
		 * bloqueado.
		 */
		Acesso acesso = this.sistemaDAO.carregaAcesso(distribuidor.getCnpj());

		if (acesso == null)
		{
			// The first access for a CNPJ is recorded unlocked with today's date, and the method
			// then returns false.
			acesso = new Acesso();
			acesso.setBloqueio(false);
			acesso.setCnpjDistribuidor(distribuidor.getCnpj());
			acesso.setUltimoAcesso(this.format.format(new Date()));

			this.sistemaDAO.insertAcesso(acesso);

		} else
		{

			// Example: diasBloqueio 0 becomes 5, so the limit is midnight five days after the
			// stored day, and any moment after that locks access.
			int i = (distribuidor.getDiasBloqueio() == 0 ? 5 : distribuidor.getDiasBloqueio());
			GregorianCalendar dataLimite = new GregorianCalendar(new Locale("pt", "BR"));
			dataLimite.setTime(this.format.parse(acesso.getUltimoAcesso()));
			dataLimite.add(GregorianCalendar.DAY_OF_MONTH, i);

			Date dataAtual = new Date();

			// A current time before the stored day, such as after the clock is moved back, also
			// locks. Nothing here clears bloqueio, and ultimoAcesso is written only on insert, so
			// a stored lock is returned as it is.
			if (dataAtual.before(this.format.parse(acesso.getUltimoAcesso())) || dataAtual.after(dataLimite.getTime()))
			{
				acesso.setBloqueio(true);
				this.sistemaDAO.updateAcesso(acesso);
			}

		}

		return acesso.isBloqueio();
	}

	public void configuraDiretorios()
	{
		File root = Environment.getExternalStorageDirectory();
		// Each folder path is built by appending a constant to the root path string.
		File fsfv = new File(root + Parametros.FOLDER_VENIX_PICTURES);
		File usfv = new File(root + Parametros.FOLDER_VENIX_DATA);

		// Folders are created only when external storage exists and is readable. The results of
		// mkdirs are not checked.
		if (root.exists() && root.canRead())
		{
			if (!fsfv.exists())
			{
				fsfv.mkdirs();
			}

			if (!usfv.exists())
			{
				usfv.mkdirs();
			}
		}
	}

	public String configuraInstall()
	{

		/* Atualiza a versão do sqlite no registro Install. */
		Install install = this.sistemaDAO.carregaInstall();
		// The return value is null when the stored version already matches, the old version when
		// it was replaced, and "0.0.0" when no record existed.
		String versao = null;

		if (install != null)
		{
			// A version change also resets dataInstalacao to today.
			if (!install.getVersao().equals(Parametros.VERSION_DATABASE))
			{
				versao = install.getVersao();

				install.setVersao(Parametros.VERSION_DATABASE);
				install.setDataInstalacao(this.format.format(new Date()));
				this.sistemaDAO.updateInstall(install);
			}

		} else
		{
			Install novoInstall = new Install();
			novoInstall.setVersao(Parametros.VERSION_DATABASE);
			novoInstall.setDataInstalacao(this.format.format(new Date()));

			this.sistemaDAO.saveInstall(novoInstall);

			versao = "0.0.0";
		}

		return versao;
	}

	public ArrayList<String> generateListMessages()
	{
		ArrayList<String> mensagens = new ArrayList<String>();

		// Messages 01 to 06 are added in order, skipping null or empty ones. An empty list means
		// none were set.
		if (this.context.getDistribuidor().getMensagem01() != null && this.context.getDistribuidor().getMensagem01().length() > 0)
		{
			mensagens.add(this.context.getDistribuidor().getMensagem01());
		}
		if (this.context.getDistribuidor().getMensagem02() != null && this.context.getDistribuidor().getMensagem02().length() > 0)
		{
			mensagens.add(this.context.getDistribuidor().getMensagem02());
		}
		if (this.context.getDistribuidor().getMensagem03() != null && this.context.getDistribuidor().getMensagem03().length() > 0)
		{
			mensagens.add(this.context.getDistribuidor().getMensagem03());
		}
		if (this.context.getDistribuidor().getMensagem04() != null && this.context.getDistribuidor().getMensagem04().length() > 0)
		{
			mensagens.add(this.context.getDistribuidor().getMensagem04());
		}
		if (this.context.getDistribuidor().getMensagem05() != null && this.context.getDistribuidor().getMensagem05().length() > 0)
		{
			mensagens.add(this.context.getDistribuidor().getMensagem05());
		}
		if (this.context.getDistribuidor().getMensagem06() != null && this.context.getDistribuidor().getMensagem06().length() > 0)
		{
			mensagens.add(this.context.getDistribuidor().getMensagem06());
		}

		return mensagens;
	}
}
