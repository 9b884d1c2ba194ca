/*
 * Loads the downloaded sync file into the local database in two phases. The first phase reads the
 * whole file and checks the trailing FIM count. It matches each record type to a DAO write method
 * by reflection and checks the field count against that method's parameters, all before the
 * database is opened. The second phase clears the distributor's previous data and replays the
 * records in one transaction, with one DAO per class and progress published per record.
 * setTransactionSuccessful is reached only if every write and updateAcess succeed. All outcomes
 * reach the dialog as SincronizacaoDialogBean codes published through the given task.
 */
package com.zenrelia.sfv.util;

import android.content.Context;
import android.util.Log;

import com.zenrelia.sfv.dao.ClienteDAO;
import com.zenrelia.sfv.dao.DescontovendasDAO;
import com.zenrelia.sfv.dao.DistribuidorDAO;
import com.zenrelia.sfv.dao.FabricanteDao;
import com.zenrelia.sfv.dao.HistoricoPedidoDao;
import com.zenrelia.sfv.dao.MotivovisitaDAO;
import com.zenrelia.sfv.dao.PrazopagamentoDAO;
import com.zenrelia.sfv.dao.ProdutoDAO;
import com.zenrelia.sfv.dao.QuantidadeDescontoDao;
import com.zenrelia.sfv.dao.ReferenciaDAO;
import com.zenrelia.sfv.dao.TituloDAO;
import com.zenrelia.sfv.dao.VendedorDAO;
import com.zenrelia.sfv.database.AndroidDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.dialogs.SincronizacaoDialogBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extrai o arquivo de sincronizacao <cpf>_<cnpj>.TXT baixado por SincronizacaoWS.
 *
 * Formato (UTF-8): uma linha por registro, campos separados por '|', sem escape (os valores nao
 * contem '|' nem quebra de linha). O primeiro campo e o tipo do registro (chave de DAOS abaixo);
 * os demais sao os argumentos do metodo de gravacao do DAO, na ordem dos seus parametros. A ultima
 * linha e FIM|<numero de registros>; sem ela o arquivo esta incompleto.
 */
public class SincronizacaoExtract {

	private String TAG = "SincronizacaoExtract";

	/** tipo do registro -> {classe do DAO, metodo de gravacao} */
	private static final Object[][] DAOS = {
		{"DISTRIBUIDOR", DistribuidorDAO.class, "salvar"},
		{"VENDEDOR", VendedorDAO.class, "salvar"},
		{"CLIENTE", ClienteDAO.class, "salvar"},
		{"PRODUTO", ProdutoDAO.class, "salvar"},
		{"DESCONTOQUANTIDADE", QuantidadeDescontoDao.class, "grava_quantidade_desconto"},
		{"PRAZO", PrazopagamentoDAO.class, "salvar"},
		{"DESCONTOVENDA", DescontovendasDAO.class, "salvar"},
		{"FABRICANTE", FabricanteDao.class, "salvar"},
		{"TITULO", TituloDAO.class, "salvar"},
		{"MOTIVOVISITA", MotivovisitaDAO.class, "salvar"},
		{"META", ReferenciaDAO.class, "salvarReferencia"},
		{"METAVENDEDOR", ReferenciaDAO.class, "salvarReferenciaVendedor"},
		{"HISTORICOPEDIDO", HistoricoPedidoDao.class, "salvaPedido"},
		{"HISTORICOITEM", HistoricoPedidoDao.class, "salvaItens"}
	};

	public boolean execute(Context context, SincronizacaoAsyncTask contextAsync, String cpfRepresentante, String cnpjDistribuidor) {
		// The ids are recorded on the task before anything is read, so its getters return them
		// even when extraction fails early.
		contextAsync.setDadosExtracao(cpfRepresentante, cnpjDistribuidor);
		List<String[]> registros = new ArrayList<String[]>();
		List<Method> metodos = new ArrayList<Method>();
		try {
			File arquivo = new File(new FileManager(context).getFileDir(), cpfRepresentante + "_" + cnpjDistribuidor + ".TXT");
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), "UTF-8"));
			List<String> linhas = new ArrayList<String>();
			String linha;
			// Blank lines are dropped here, so they are not counted against the FIM total.
			while ((linha = in.readLine()) != null)
				if (linha.length() > 0)
					linhas.add(linha);
			in.close();

			// An empty file reports ABORT_EXTRACT, a code distinct from the failure and error
			// codes used below.
			if (linhas.isEmpty()) {
				contextAsync.publicPublisherProgress(SincronizacaoDialogBean.ABORT_EXTRACT);
				return false;
			}
			// getMethods returns public methods, inherited ones included. If a DAO had overloads
			// with the configured name, whichever came last in the unspecified array order would
			// be kept.
			Map<String, Method> gravacoes = new HashMap<String, Method>();
			for (Object[] d : DAOS)
				for (Method m : ((Class<?>) d[1]).getMethods())
					if (m.getName().equals(d[2]))
						gravacoes.put((String) d[0], m);

			// The count excludes the FIM line itself: 120 records followed by "FIM|120" pass. A
			// truncated file fails because its last line is a record, not FIM.
			String fim = linhas.remove(linhas.size() - 1);
			if (!fim.equals("FIM|" + linhas.size()))
				return falha(contextAsync, "Arquivo de dados incompleto.");
			for (String l : linhas) {
				// Limit -1 keeps trailing empty fields, so "CLIENTE|a||" yields four fields and
				// the empty values are still passed as arguments.
				String[] campos = l.split("\\|", -1);
				Method m = gravacoes.get(campos[0]);
				// An unknown type or a wrong field count rejects the whole file before any write;
				// a method with 5 parameters needs 6 fields.
				if (m == null || m.getParameterTypes().length != campos.length - 1)
					return falha(contextAsync, "Registro inv\u00e1lido no arquivo de dados: " + campos[0]);
				registros.add(campos);
				metodos.add(m);
			}
		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o arquivo: " + e.getMessage());
			contextAsync.publicPublisherProgress(SincronizacaoDialogBean.ERROR_PROGRESS_EXTRACT, "Erro ao ler o arquivo de dados.");
			return false;
		}

		Conexao conexao = new Conexao(context);
		try {
			conexao.conectar();
			conexao.startTransaction();
			AndroidDAO androidDAO = new AndroidDAO(conexao);
			// Clearing runs inside the transaction, so it becomes final only together with the new
			// records.
			if (!androidDAO.clearDatabase(cnpjDistribuidor))
				throw new Exception("Nao foi possivel apagar os dados anteriores.");
			Map<Class<?>, Object> daos = new HashMap<Class<?>, Object>();
			for (int i = 0; i < registros.size(); i++) {
				String[] campos = registros.get(i);
				Method m = metodos.get(i);
				Class<?> classe = m.getDeclaringClass();
				// Records of the same class share one DAO, for example HISTORICOPEDIDO and
				// HISTORICOITEM share one HistoricoPedidoDao. MotivovisitaDAO also receives the
				// distributor, and every other class needs a public constructor taking only
				// Conexao.
				if (!daos.containsKey(classe))
					daos.put(classe, classe == MotivovisitaDAO.class ? new MotivovisitaDAO(conexao, cnpjDistribuidor) : classe.getConstructor(Conexao.class).newInstance(conexao));
				Object[] args = new Object[campos.length - 1];
				for (int a = 0; a < args.length; a++)
					args[a] = m.getParameterTypes()[a] == double.class ? (Object) Double.parseDouble(campos[a + 1]) : campos[a + 1];
				// Write methods must return boolean; false aborts and names the record by its
				// 1-based position.
				if (!(Boolean) m.invoke(daos.get(classe), args))
					throw new Exception("Falha ao gravar o registro " + (i + 1) + " (" + campos[0] + ").");
				contextAsync.publicPublisherProgress(SincronizacaoDialogBean.UPDATE_PROGRESS_EXTRACT, i + 1, registros.size());
			}
			// Sincronizacao completa: libera o acesso bloqueado por falta de sincronizacao.
			if (!androidDAO.updateAcess(cnpjDistribuidor, new Date()))
				throw new Exception("Nao foi possivel registrar o acesso.");
			conexao.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Erro na extracao: " + e.getMessage());
			contextAsync.publicPublisherProgress(SincronizacaoDialogBean.ERROR_PROGRESS_EXTRACT, String.valueOf(e.getMessage()));
			return false;
		} finally {
			conexao.endTransaction();
			conexao.desconectar();
		}
		// END_PROGRESS_EXTRACT is published only after the transaction ended down the successful
		// path.
		contextAsync.publicPublisherProgress(SincronizacaoDialogBean.END_PROGRESS_EXTRACT);
		return true;
	}

	private boolean falha(SincronizacaoAsyncTask contextAsync, String mensagem) {
		contextAsync.publicPublisherProgress(SincronizacaoDialogBean.FAILED_PROGRESS_EXTRACT, mensagem);
		return false;
	}
}
