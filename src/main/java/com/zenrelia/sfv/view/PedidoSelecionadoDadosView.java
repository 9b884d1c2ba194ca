/*
 * Shows a read-only summary of one order or quote, taken as a serialized Pedido under the argument
 * "Pedido" along with an int argument "caller". onCreateView inflates the layout, turns the stored
 * date strings into display format, and writes order, client, payment and extra fields into text
 * views. It then sets which row containers are visible in three passes: per-row rules from the
 * caller value, then hiding by situation, then hiding by type. Because each pass can undo the one
 * before, the order of these steps decides the final screen. onDestroy drops the references that
 * onCreateView set.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Pedido;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.MaskFormatterString;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Parametros;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Fragment whose fields are filled only by onCreateView, so they are null until a view has been
 * created with a non-null container.
 */
public class PedidoSelecionadoDadosView extends FragmentTransacao {


    /**
     * Row wrappers that are only switched between VISIBLE and GONE; the TextView fields below hold
     * the values shown inside them.
     */
    private View containerDatanota;
    private View containerNumeronota;
    private View containerDataentrega;
	private View containerTabela;
	private View containerComissao;
	private View containerCodigoprazo;
    private View containerCnpjcliente;
	private View containerObservacao;
	private View containNumeropedido;
    private View containerFormapagamento;
	private View containerPrazopagamento;
    private View containerDesconto;
	private View containerCreditoAplicado;

    private TextView titulo_resumo;
	//Informações principais 
	private TextView tt_dataPedido;
	private TextView data_pedido;
	private TextView tt_status;
	private TextView n_pedido;
	private TextView data_nota;
	private TextView n_nota;
	private TextView data_entrega;
	private TextView valor;
	
	//Informações do cliente
	private TextView cliente;
	private TextView cod_cliente;
	private TextView telefone;
	private TextView endereco;
	private TextView bairro;
	private TextView cidade;
	private TextView estado;
	private TextView cep;

	//Informações de vencimento e valores da fatura
	private TextView forma_pagamento;
	private TextView prazo_pagamento;
	private TextView tabela;
	private TextView desconto;
	private TextView creditoAplicado;

	//Informações complementares
	private TextView cnpj_cliente;
	private TextView codigo_prazo;
	private TextView situacao_pedido;
	private TextView comissao_vendedor;
	private TextView observacao;
    private Pedido pedido;
	
	private Main context;
	
	private ScrollView scrollView;
	/**
	 * Int read from the "caller" argument; the code tests it for 1 (order number shown, CNPJ/CPF
	 * in the code field, raw discount text) and for 0 (the only value that can show commission).
	 */
	private int SELECTED_TYPE;
	private String dataPedido;
	private String dataEntrega;
	/**
	 * Two formatters parse the stored patterns "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd", and two
	 * print "dd/MM/yyyy HH:mm:ss" and "dd/MM/yyyy", all built with the pt-BR locale in
	 * onCreateView.
	 */
	private SimpleDateFormat formatter_datetimeToString;
	private SimpleDateFormat formatter_dateToString;
	private SimpleDateFormat formatter_stringToDate;
	private SimpleDateFormat formatter_stringToDatetime;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        pedido = null;
        containerDatanota = null;
		containerNumeronota = null;
		containerDataentrega = null;
		containerTabela = null;
		containerComissao = null;
		containerCodigoprazo = null;
        containerCnpjcliente = null;
		containerObservacao = null;
		containNumeropedido = null;
		containerFormapagamento = null;
		containerPrazopagamento = null;
        containerDesconto = null;
		containerCreditoAplicado = null;
		data_pedido = null;
		tt_status = null;
		n_pedido = null;
		data_nota = null;
		n_nota = null;
		data_entrega = null;
		valor = null;
		cliente = null;
		cod_cliente = null;
		telefone = null;
		endereco = null;
		bairro = null;
		cidade = null;
		estado = null;
		cep = null;
		forma_pagamento = null;
		prazo_pagamento = null;
		tabela = null;
		desconto = null;
		creditoAplicado = null;
		cnpj_cliente = null;
		codigo_prazo = null;
		situacao_pedido = null;
		comissao_vendedor = null;
		observacao = null;
		formatter_datetimeToString = null;
		formatter_dateToString = null;
		formatter_stringToDate = null;
		formatter_stringToDatetime = null;
		scrollView = null;
		dataPedido = null;
		dataEntrega = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With no container nothing is inflated and every field stays null, so onDestroy only
		// nulls fields that are already null.
		if(container == null) {
			return null;
		}
			
		scrollView = (ScrollView) inflater.inflate(R.layout.pedido_selecionado_dados, container, false);
		context = (Main) getActivity();
        // getArguments() must be non-null and hold a Pedido under "Pedido", because the lines
        // below call methods on it with no null check.
        pedido = (Pedido)getArguments().getSerializable("Pedido");
        SELECTED_TYPE = getArguments().getInt("caller");
		formatter_datetimeToString = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR"));
		formatter_dateToString = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
		formatter_stringToDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("pt", "BR"));
		formatter_stringToDate = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR"));
		dataPedido = pedido.getData();
		dataEntrega = pedido.getDataEntrega();
		// Each date is parsed from the stored pattern and printed in the display pattern. If the
		// order date fails to parse, the delivery date is skipped too and both keep their raw
		// text. If only the delivery date fails, the order date is still converted.
		try
		{
			dataPedido = formatter_datetimeToString.format(formatter_stringToDatetime.parse(dataPedido));
			dataEntrega = formatter_dateToString.format(formatter_stringToDate.parse(dataEntrega));
		}
		catch(Exception e){}
		
		//Informações principais 
        titulo_resumo = (TextView)scrollView.findViewById(R.id.tt_resumo);
        // Type 2 is labelled "Cotação" and any other type "Pedido"; the date caption below follows
        // the same test.
        titulo_resumo.setText(pedido.getTipo() == 2 ? "Cotação" : "Pedido");

        tt_dataPedido = (TextView)scrollView.findViewById(R.id.tt_data_pedido);
        tt_dataPedido.setText(pedido.getTipo() == 2  ? "Data da cotação" : "Data do pedido");

		data_pedido = (TextView)scrollView.findViewById(R.id.data_pedido);
		data_pedido.setText(dataPedido);
		containNumeropedido = scrollView.findViewById(R.id.containNumeropedido);
        // The order number row is shown only for caller 1, and the type 2 block at the end hides
        // it again for quotes.
        containNumeropedido.setVisibility(SELECTED_TYPE == 1 ? View.VISIBLE : View.GONE);

        tt_status = (TextView)scrollView.findViewById(R.id.tt_status);
        n_pedido = (TextView)scrollView.findViewById(R.id.numero_pedido);
		n_pedido.setText(pedido.getNumeroPedido());
		data_nota = (TextView)scrollView.findViewById(R.id.data_nota);
		data_nota.setText(pedido.getDataNota());
		n_nota = (TextView)scrollView.findViewById(R.id.numero_nota);
		n_nota.setText(pedido.getNumeroNota());
		data_entrega = (TextView)scrollView.findViewById(R.id.data_entrega);
		data_entrega.setText(dataEntrega);
		valor = (TextView)scrollView.findViewById(R.id.valor_pedido);
		// The net total is converted to double and masked as money with Moeda.DINHEIRO_REAL.
		valor.setText(Moeda.mascaraDinheiro(pedido.getTotalLiquido().doubleValue(),
                Moeda.DINHEIRO_REAL));
		
		//Informações do cliente
		cliente = (TextView)scrollView.findViewById(R.id.razao_social);
		cliente.setText(pedido.getCliente().getRazaoSocial());
        cod_cliente = (TextView)scrollView.findViewById(R.id.codigo);
        // The same field shows the client's CNPJ/CPF for caller 1 and the client code for any
        // other caller.
        cod_cliente.setText(SELECTED_TYPE == 1 ? pedido.getCliente().getCnpjCpfCliente() : pedido.getCliente().getCodigoCliente());
		telefone = (TextView)scrollView.findViewById(R.id.telefone);
		telefone.setText(pedido.getCliente().getTelefone());
		endereco = (TextView)scrollView.findViewById(R.id.endereco);
		endereco.setText(pedido.getCliente().getEndereco());
		bairro = (TextView)scrollView.findViewById(R.id.bairro);
		bairro.setText(pedido.getCliente().getBairro());
		cidade = (TextView)scrollView.findViewById(R.id.cidade);
		cidade.setText(pedido.getCliente().getCidade());
		estado = (TextView)scrollView.findViewById(R.id.estado);
		estado.setText(pedido.getCliente().getEstado());
		cep = (TextView)scrollView.findViewById(R.id.cep);
		cep.setText(pedido.getCliente().getCep());
		
		//Informações de vencimento e valores da fatura
		containerDatanota = scrollView.findViewById(R.id.containerDataNota);
		containerNumeronota = scrollView.findViewById(R.id.containerNumeroNota);
		containerDataentrega = scrollView.findViewById(R.id.containerDataEntrega);
		containerTabela = scrollView.findViewById(R.id.containerTabela);
		containerPrazopagamento = scrollView.findViewById(R.id.containerPrazopagamento);
		prazo_pagamento = (TextView)scrollView.findViewById(R.id.prazo);
		prazo_pagamento.setText(pedido.getPrazoPagamento().getPrazoFormatado());
		containerFormapagamento = scrollView.findViewById(R.id.containerFormapagamento);
		forma_pagamento = (TextView)scrollView.findViewById(R.id.portador);
		forma_pagamento.setText(pedido.getFormaPagamento());
		tabela = (TextView)scrollView.findViewById(R.id.tabela);
		// The table number stored on the order is passed to Parametros.getTabela, and its result
		// is shown.
		tabela.setText(Parametros.getTabela(pedido.getTabela()));
        containerDesconto = scrollView.findViewById(R.id.containerDesconto);
		desconto = (TextView)scrollView.findViewById(R.id.desconto);
		// Caller 1 shows the discount string as stored. For other callers it must parse as a
		// double, and three percentages are joined: the order discount, the loyalty discount and
		// the payment term discount. Each is masked with PERCENTAGEM2, giving text of the form "a%
		// + b% + c%".
		desconto.setText( SELECTED_TYPE  == 1 ?
							  pedido.getDesconto() :
							  Moeda.mascaraDinheiro(Double.parseDouble(pedido.getDesconto()), Moeda.PERCENTAGEM2) + "% + " +
							  Moeda.mascaraDinheiro(pedido.getDescontoFidelidade(), Moeda.PERCENTAGEM2) + "% + " +
							  Moeda.mascaraDinheiro(pedido.getPrazoPagamento().getDesconto(), Moeda.PERCENTAGEM2) + "%"
		);
		
		containerCreditoAplicado = scrollView.findViewById(R.id.containerCreditoUtilizado);
		// The credit row is shown only when the total credit discount is above zero. Its text is
		// set either way.
		containerCreditoAplicado.setVisibility(pedido.getDescontoCreditoTotal() > 0 ? View.VISIBLE : View.GONE);
		creditoAplicado = (TextView)scrollView.findViewById(R.id.creditoUtilizado);
		creditoAplicado.setText(Moeda.mascaraDinheiro(pedido.getDescontoCreditoTotal(), Moeda.DINHEIRO_REAL));
		
		//Informações complementares
		containerCodigoprazo = scrollView.findViewById(R.id.containerCodigoprazo);
		// The term code, observation and CNPJ rows share one rule: hidden for caller 1 and visible
		// for every other caller.
		containerCodigoprazo.setVisibility(SELECTED_TYPE == 1 ? View.GONE : View.VISIBLE);
		codigo_prazo = (TextView)scrollView.findViewById(R.id.labelCodigoprazo);
		codigo_prazo.setText(pedido.getPrazoPagamento().getCodigoPrazo());

        containerObservacao = scrollView.findViewById(R.id.containerObservacao);
        containerObservacao.setVisibility(SELECTED_TYPE == 1 ? View.GONE : View.VISIBLE);
        observacao = (TextView)scrollView.findViewById(R.id.labelObservacao);
        observacao.setText(pedido.getObservacao());

        containerCnpjcliente = scrollView.findViewById(R.id.containerCnpjcliente);
        containerCnpjcliente.setVisibility(SELECTED_TYPE == 1 ? View.GONE : View.VISIBLE);
        cnpj_cliente = (TextView)scrollView.findViewById(R.id.labelCpfCnpjCliente);
        cnpj_cliente.setText(MaskFormatterString.formataCpfCnpj(pedido.getCliente().getCnpjCpfCliente()));

        containerComissao = scrollView.findViewById(R.id.containerComissao);
		// Commission is visible only when the distributor has getApresentaComissao set and the
		// caller is 0. Any other caller value hides it.
		containerComissao.setVisibility(!context.getDistribuidor().getApresentaComissao() || SELECTED_TYPE != 0 ? View.GONE : View.VISIBLE);
		comissao_vendedor = (TextView)scrollView.findViewById(R.id.labelComissao);
		comissao_vendedor.setText(Moeda.mascaraDinheiro(pedido.getComissaoVendedor().doubleValue(), Moeda.PERCENTAGEM2) + "%");

        situacao_pedido = (TextView)scrollView.findViewById(R.id.labelSituacao);
        // Type 2 always reads "Cotação de Pedido", and caller 1 reads "Pedido". Otherwise
        // getSituacao() indexes Carrinho.SITUACAO_AS_STRING, so it must be a valid index into that
        // array.
        situacao_pedido.setText( pedido.getTipo() == 2 ?
                                    "Cotação de Pedido" :
                                    (SELECTED_TYPE == 1 ?
                                        "Pedido" :
                                        Carrinho.SITUACAO_AS_STRING[pedido.getSituacao()])
        );
		// This runs after the per-row rules above, so situation 2 or 3 hides the discount, payment
		// method, term code and term rows even where those rules showed them.
		if( pedido.getSituacao() == 3 || pedido.getSituacao() == 2)
		{
			containerDesconto.setVisibility(View.GONE);
			containerFormapagamento.setVisibility(View.GONE);
            containerCodigoprazo.setVisibility(View.GONE);
			containerPrazopagamento.setVisibility(View.GONE);
		}

        //Esconde alguns detalhes de acordo com o tipo da cotação ou pedido
        if(pedido.getTipo() == 2) {
            containerDatanota.setVisibility(View.GONE);
            containerNumeronota.setVisibility(View.GONE);
            containerDataentrega.setVisibility(View.GONE);
            containerTabela.setVisibility(View.GONE);
            containerComissao.setVisibility(View.GONE);
            containerCodigoprazo.setVisibility(View.GONE);
            containNumeropedido.setVisibility(View.GONE);
            containerFormapagamento.setVisibility(View.GONE);
            containerPrazopagamento.setVisibility(View.GONE);
            containerDesconto.setVisibility(View.GONE);
        }
		return scrollView;
	}
}
