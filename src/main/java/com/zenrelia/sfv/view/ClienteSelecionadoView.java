package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Responsaveltecnico;
import com.zenrelia.sfv.model.Titulo;
import com.zenrelia.sfv.rn.TituloRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.MaskFormatterString;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.Objects;

import java.util.List;

/**
 * Classe que mostra as informacoes sobre o cliente selecionado
* na classe view ClientesView, com botoes para venda, titulos,
* pedidos, cotacoes e visitas do cliente.
 * 
 * @see FragmentTransacao
 *
 */
public class ClienteSelecionadoView extends FragmentTransacao implements View.OnClickListener, Transacao {

	private TextView data_ultima_compra, roteiro, setor, limite_credito;
	private TextView valor_ultima_compra, data_maior_compra;
	private TextView valor_maior_compra, razao_social;
	private TextView nome_fantasia, codigo_cliente, cpf_cnpj;
	private TextView tabela, endereco, bairro, cidade, estado, cep;
	private TextView contato, telefone, telefone2, email;
	private TextView nome_rt, crmv_rt;
	private Button btVenda, btTitulos, btPedidos, btnCotacao, btVisitas;
	private Main context;
	private Cliente cliente;
	private View view;
	private FragmentTransaction transaction;
	private Fragment fragment;
	private Bundle bundle;
	private TituloRN tituloRN;
	private List<Titulo> titulos;

	/**
	 * Reinicializa as variaveis da classe para nulo.
	 * Acaba liberando espaco em memoria do Smartphone e evitar erros no sistema
	 * relacionados a consumo de memoria.
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();


			this.cliente = null;
			this.data_ultima_compra = null;
			this.valor_ultima_compra = null;
			this.data_maior_compra = null;
			this.valor_maior_compra = null;
			this.razao_social = null;
			this.nome_fantasia = null;
			this.codigo_cliente = null;
			this.cpf_cnpj = null;
			this.tabela = null;
			this.endereco = null;
			this.bairro = null;
			this.cidade = null;
			this.estado = null;
			this.cep = null;
			this.contato = null;
			this.telefone = null;
			this.telefone2 = null;
			this.email = null;
			this.nome_rt = null;
			this.crmv_rt = null;
			this.btVenda = null;
			this.btTitulos = null;
			this.btPedidos = null;
			this.btnCotacao = null;
			this.btVisitas = null;
			this.context = null;
			this.view = null;
			this.transaction = null;
			this.fragment = null;
			this.bundle = null;
			this.roteiro = null;
			this.setor = null;
			this.limite_credito = null;


	}

	/**
	 * Na criacao deste fragment, a razao social do cliente eh
	 * colocada no cabecalho. Depois eu resgato o cliente passado
	 * em arguments, dispondo na tela seu endereco, referencias de
	 * data e valor da ultima e maior compra.
	 * Alem de informacoes de contato e de seu responsavel tecnico, dados de
	 * roteiro, setor e limite de credito disponivel para o cliente em Reais.
	 * 
	 * @param inflater
	 *            - Objeto para inflar o layout XML.
	 * @param container
	 *            - Conteiner pai onde serao colocados os componentes do layout
	 *            XML
	 * @param savedInstanceState
	 *            - Bundle com os parametros que foram passados no evento.
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container the fragment has no UI, so no view is built and no titles are
		// fetched.
		if (container == null) {
			return null;
		}

		context = (Main) getActivity();

		view = inflater.inflate(R.layout.cliente, container, false);
		// The caller must put a Serializable Cliente under the "Cliente" key. The buttons below
		// pass it on under the same key.
		cliente = (Cliente) getArguments().getSerializable("Cliente");
		// Colocando a razao social do cliente no cabecalho
		context.setHeader(cliente.getRazaoSocial(), false, true, true, true, true);

		data_ultima_compra = (TextView) view.findViewById(R.id.data_ultima_compra);
		data_ultima_compra.setText(cliente.getDataUltimaCompra());

		valor_ultima_compra = (TextView) view.findViewById(R.id.valor_ultima_compra);
		// getValorUltimaCompra() must hold a string Double.parseDouble accepts, such as "150.5".
		// An empty or non-numeric value throws NumberFormatException, and the same holds for
		// getValorMaiorCompra() below.
		valor_ultima_compra.setText(Moeda.mascaraDinheiro(Double.parseDouble(cliente.getValorUltimaCompra()),
				Moeda.DINHEIRO_REAL));

		data_maior_compra = (TextView) view.findViewById(R.id.data_maior_compra);
		data_maior_compra.setText(cliente.getDataMaiorCompra());

		valor_maior_compra = (TextView) view.findViewById(R.id.valor_maior_compra);
		valor_maior_compra.setText(Moeda.mascaraDinheiro(Double.parseDouble(cliente.getValorMaiorCompra()),
				Moeda.DINHEIRO_REAL));

		razao_social = (TextView) view.findViewById(R.id.razao_social);
		razao_social.setText(cliente.getRazaoSocial());

		nome_fantasia = (TextView) view.findViewById(R.id.nome_fantasia);
		nome_fantasia.setText(cliente.getNomeFantasia());

		codigo_cliente = (TextView) view.findViewById(R.id.codigo);
		codigo_cliente.setText(cliente.getCodigoCliente());

		cpf_cnpj = (TextView) view.findViewById(R.id.cpf_cnpj);
		cpf_cnpj.setText(MaskFormatterString.formataCpfCnpj(cliente.getCnpjCpfCliente()));

		tabela = (TextView) view.findViewById(R.id.tabela);
		// getTabelaCliente() must be a valid index into Parametros.TABELA_LETRAS, or the lookup
		// throws ArrayIndexOutOfBoundsException.
		tabela.setText(Parametros.TABELA_LETRAS[cliente.getTabelaCliente()]);

		endereco = (TextView) view.findViewById(R.id.endereco);
		endereco.setText(cliente.getEndereco());

		bairro = (TextView) view.findViewById(R.id.bairro);
		bairro.setText(cliente.getBairro());

		cidade = (TextView) view.findViewById(R.id.cidade);
		cidade.setText(cliente.getCidade());

		estado = (TextView) view.findViewById(R.id.estado);
		estado.setText(cliente.getEstado());

		cep = (TextView) view.findViewById(R.id.cep);
		cep.setText(cliente.getCep());

		contato = (TextView) view.findViewById(R.id.contato);
		contato.setText(cliente.getContato());

		telefone = (TextView) view.findViewById(R.id.telefone);
		telefone.setText(cliente.getTelefone());

		telefone2 = (TextView) view.findViewById(R.id.telefone2);
		telefone2.setText(cliente.getTelefone2());

		email = (TextView) view.findViewById(R.id.email);
		email.setText(cliente.getEmail());

		nome_rt = (TextView) view.findViewById(R.id.responsavel_tecnico);
		nome_rt.setText(cliente.getNomeRt());

		crmv_rt = (TextView) view.findViewById(R.id.crmv_responsavel_tecnico);
		crmv_rt.setText(cliente.getCrmvRt());

		roteiro = (TextView) view.findViewById(R.id.roteiro);
		roteiro.setText(cliente.getRoteiro());

		setor = (TextView) view.findViewById(R.id.setor);
		setor.setText(cliente.getSetor());

		limite_credito = (TextView) view.findViewById(R.id.limite_credito);
		limite_credito.setText(Moeda.mascaraDinheiro(cliente.getLimiteCredito(), Moeda.DINHEIRO_REAL));

		btVenda = (Button) view.findViewById(R.id.btnVenda);
		btVenda.setOnClickListener(this);
		Objects.editButton(context, btVenda, 4);

		btTitulos = (Button) view.findViewById(R.id.btnTitulos);
		btTitulos.setOnClickListener(this);
		Objects.editButton(context, btTitulos, 4);

		btPedidos = (Button) view.findViewById(R.id.btnPedidos);
		btPedidos.setOnClickListener(this);
		Objects.editButton(context, btPedidos, 4);

		btnCotacao = (Button) view.findViewById(R.id.btnCotacao);
		btnCotacao.setOnClickListener(this);
		Objects.editButton(context, btnCotacao, 4);

		btVisitas = (Button) view.findViewById(R.id.btnVisitas);
		btVisitas.setOnClickListener(this);
		Objects.editButton(context, btVisitas, 4);

		// Cancelando ultimo pedido por garantia.
		context.resetaCarrinho();

		// Para cliente com status 1 ou 2 e liberacao de venda diferente de 2 e 3, busca os titulos
		if ((cliente.getStatus() == 1 || cliente.getStatus() == 2)) {
			// titulos survives while the fragment waits on the back stack, so the listing and its
			// alert run once per fragment instance. Only a listing that left titulos null is
			// retried on return. getLiberaVenda() must not be null.
			if (!cliente.getLiberaVenda().equals("2") && !cliente.getLiberaVenda().equals("3")
					&& titulos == null) {
				startTransacao(this);
			}
		}

		// Exibe a mensagem de atencao do cliente
		if (cliente.getMensagemCliente().length() > 0) {
			new CustomAlertDialog(context, "Aten\u00E7\u00E3o - Motivo", cliente.getMensagemCliente()).show();
		}

		return view;
	}

	/**
	 * Metodo que eh chamado quando eh clicado em algum botao na tela.
	 * Sao 5 botoes:
	 * Um botao para realizar pedido para o cliente,
	 * outro para ver os titulos que o cliente deve,
	 * outro para ver os pedidos atendidos que foram
	 * realizados para o cliente e por ultimo um botao
	 * para o usuario poder verificar as cotacoes que ele fez para o cliente,
	 * alem do botao das visitas do cliente.
	 * 
	 * @param v
	 *            - View do componentes onde ocorreu o clique.
	 */
	@Override
	public void onClick(View v) {
		if (v == btVenda) {
			// Status 2 blocks only new orders. Titles, orders and quotations stay reachable.
			if (cliente.getStatus() == 2) {
				new CustomAlertDialog(context, "Aten\u00E7\u00E3o",
						"Este cliente est\u00E1 bloqueado para receber novos pedidos.").show();
			} else {
				// Each sale starts a fresh Carrinho, replacing whatever the activity held.
				context.carrinho = new Carrinho();
				// Vendor and distributor go into the cart before the check below, which reads them
				// back from the cart.
				context.carrinho.setDistribuidor(context.getDistribuidor());
				context.carrinho.setVendedor(context.getVendedor());
				// Para tipo de preco 2 ou 5 com desconto mix 3, o distribuidor passa a usar o tipo de desconto 2
				if ((context.carrinho.getVendedor().getTipoPreco() == 2 ||
						context.carrinho.getVendedor().getTipoPreco() == 5)
						&& context.carrinho.getDistribuidor().getDescontoPesoValorMix() == 3) {
					context.carrinho.getDistribuidor().setDescontoPorcentagemValor(2);
				}
				context.carrinho.setCliente(cliente);
				// The cart starts on the client's own price table.
				context.carrinho.setTabela(cliente.getTabelaCliente());
				context.carrinho.setResponsavelTecnico(new Responsaveltecnico(cliente.getNomeRt(), cliente
						.getCrmvRt(), cliente.getRgRT(), cliente.getCpfRT()));

				transaction = context.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.conteudo, new SituacaoPedidoView());
				transaction.addToBackStack(null);
				transaction.commit();
			}

		} else if (v == btTitulos) {
			fragment = new TituloView();
			bundle = new Bundle();
			bundle.putSerializable("Cliente", cliente);
			fragment.setArguments(bundle);

			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.conteudo, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (v == btPedidos) {
			fragment = new PedidosTabBean();
			bundle = new Bundle();
			bundle.putSerializable("Cliente", cliente);
			fragment.setArguments(bundle);

			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.conteudo, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (v == btnCotacao) {
			fragment = new CotacaoTabBean();
			bundle = new Bundle();
			bundle.putSerializable("Cliente", cliente);
			fragment.setArguments(bundle);

			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.conteudo, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (v == btVisitas) {
			fragment = new VisitaTabView();
			bundle = new Bundle();
			bundle.putSerializable("Cliente", cliente);
			fragment.setArguments(bundle);

			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.conteudo, fragment);
			// Named like the home's Visitas entry, so back leaves the map's edit mode first.
			transaction.addToBackStack(MapperView.TAG);
			transaction.commit();
		}
	}

	/**
	 * Metodo que eh chamado antes de ser executada a transacao assincrona
	 * em background.
	 * Eh vazio, pois nao ha processos a ser feitos antes de rodar a transacao.
	 */
	@Override
	public void preExecutar() {
	}

	/**
	 * Metodo que fica executando em background atraves da thread diferenciada
	 * que eh disparada por este fragment.
	 * Faco as solicitacoes ao RN de titulo para listar os titulos
	 * do cliente selecionado.
	 */
	@Override
	public void executar() throws Exception {
		try {
			tituloRN = new TituloRN(context);
			// Any exception is swallowed, leaving titulos null, so atualizarView() returns without
			// an alert.
			titulos = tituloRN.listar(cliente);
		} catch (Exception e) {
		}
	}

	/**
	 * Metodo utilizado para calcular o valor total dos titulos
	 * que os clientes estao em atraso e o valor total dos titulos
	 * a vencer que o cliente tenha.
	 * 
	 * Tambem eh calculado a quantidade dos titulos que estao em atraso
	 * e a vencer. Depois essas informacoes sao exibidas em um
	 * alerta com botao para fechar a notificacao exibida
	 */
	@Override
	public void atualizarView() {
		// A listagem pode ter falhado em executar()
		if (titulos == null) {
			return;
		}

		double t1 = 0.0;
		double t2 = 0.0;
		int c1 = 0;
		int c2 = 0;

		for (Titulo t : titulos) {
			// Only atraso above zero counts as overdue. Zero or negative goes to the "A vencer"
			// total.
			if (t.getAtraso() > 0) {
				t1 += t.getValor();
				c1++;
			} else {
				t2 += t.getValor();
				c2++;
			}
		}
		// Declared final so the anonymous listener can dismiss it.
		final CustomAlertDialog confirm = new CustomAlertDialog(context);
		confirm.setTitleDialog("Aten\u00E7\u00E3o - Titulos vencidos");
		// Example: one title with atraso 3 and valor 100.0 plus one with atraso 0 and valor 50.0
		// give "Vencidos (01)" with 100.0 and "A vencer  (01)" with 50.0, each formatted by
		// Moeda.mascaraDinheiro. %02d pads to two digits, so 7 shows as 07 and 120 stays 120. An
		// empty list still shows the dialog, with (00) and zero totals.
		confirm.setMessage("     Vencidos (" + String.format("%02d", c1) + ") "
				+ Moeda.mascaraDinheiro(t1, Moeda.DINHEIRO_REAL) + "\r\n     A vencer  (" + String.format("%02d", c2)
				+ ") " + Moeda.mascaraDinheiro(t2, Moeda.DINHEIRO_REAL));
		confirm.addButton("Fechar", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm.dismiss();
			}
		});
		confirm.show();
	}
}
