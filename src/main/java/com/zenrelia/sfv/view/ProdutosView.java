/*
 * Shows the product list for the order being built in the activity's cart (context.carrinho) and
 * lets the user pick a price table, a listing filter, a promotion highlight and a search text
 * before opening a product. onCreateView binds the widgets and sets up the cart's table and credit
 * once per instance. It then either reuses the loaded list or starts a transaction whose
 * preExecutar, executar and atualizarView callbacks show the spinner, load products through
 * ProdutoRN and build the ProdutosAdapter. A list click must pass permit, stock, duplicate,
 * product message and technical-responsible checks before visualizaProduto swaps in a detail
 * fragment on the back stack. Each time the view is built, adicionaProduto moves the pending
 * context.produtoCarrinho into the cart, and onPause/onResume carry the search text, toggle and
 * search-box state across a pause.
 */
package com.zenrelia.sfv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.ProdutosAdapter;
import com.zenrelia.sfv.constantes.FiltroListagem;
import com.zenrelia.sfv.dao.PedidoDAO;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.model.Responsaveltecnico;
import com.zenrelia.sfv.rn.ProdutoRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.AndroidDropDown;
import com.zenrelia.sfv.widget.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ProdutosView extends FragmentTransacao implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, Transacao, TextWatcher {
    public static String TAG = "ProdutosBean";
    private View view, conteudoFragment, loadingFragment;
    /**
     * running gates atualizarView, so it does nothing once onDestroy has run. launched makes the
     * table and credit setup in onCreateView run once per instance even when the view is rebuilt.
     * showingSearch and isTogglePromocao hold the search-box and promotion toggle state between
     * onPause and onResume.
     */
    private boolean running = true, showingSearch = false, launched = false,
            isTogglePromocao = true;
    private ListView listView;
    private TextView counterCart;
    private Main context;
    private Animation fadeInAnimation;
    private Button visualizar_carrinho, buttonDropdownFiltro;
    private ToggleButton buttonTogglePromocao;
    private List<Produto> produtos;
    private ProdutosAdapter adapter1;
    private EditText search;
    private Button button_show_dropdown;
    private AndroidDropDown dd, dropdownFiltro;
    private List<String> listTabelas;
    private Integer[] tabelas;
    private ProdutoRN produtoRN;
    /**
     * Last clicked product; the Ok listener of the product message dialog reads this field rather
     * than a local copy.
     */
    private Produto p;
    private CustomAlertDialog message_prod;
    private Intent intent;
    private Fragment fragment;
    private Bundle bundle;
    private String textSearch;
    private FiltroListagem filtroListagemProduto;

    private final int LOAD_ALL_PRODUCTS = 0;
    private final int LOAD_HISTORIC_PRODUCTS = 1;
    /**
     * Selects what executar asks ProdutoRN for: LOAD_ALL_PRODUCTS passes a null client code,
     * LOAD_HISTORIC_PRODUCTS passes the cart client's code. atualizarView falls back to
     * LOAD_ALL_PRODUCTS when a historic load comes back empty.
     */
    private int TYPE_LOAD = LOAD_ALL_PRODUCTS;

    /**
     * Codigo de requisicao da tela do responsavel tecnico
     */
    private final int REQUEST_RESPONSAVELTECNICO = 2;

    /**
     * The search box belongs to the activity and outlives this view, while onCreateView registers
     * this fragment on it every time. The listener must be removed here, or each rebuilt view
     * would add another registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (search != null)
            search.removeTextChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showingSearch = false;
        running = false;
        listView = null;
        produtos = null;
        adapter1 = null;
        visualizar_carrinho = null;
        search = null;
        counterCart = null;
        context = null;
        context = null;
        view = null;
        conteudoFragment = null;
        loadingFragment = null;
        intent = null;
        fragment = null;
        bundle = null;
        fadeInAnimation = null;
        button_show_dropdown = null;
        listTabelas = null;
        dd = null;
        dropdownFiltro = null;
        tabelas = null;
        produtoRN = null;
        p = null;
        message_prod = null;
        textSearch = null;
        filtroListagemProduto = null;
        buttonDropdownFiltro = null;
        buttonTogglePromocao = null;
    }

    /**
     * Restores what onPause saved; setting the search text fires afterTextChanged, which
     * re-applies the text to the adapter's search filter. The table label is rewritten from the
     * cart whenever the cart exists, so it matches the cart's current table. Relies on context
     * having been set in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (textSearch != null && search != null)
            search.setText(textSearch);
        if (context.carrinho != null)
            setButtonTabelaName(Parametros
                    .getTabela(context.carrinho.getTabela()));
        if (filtroListagemProduto != null)//restaura o filtro na retomada da instacia do fragmento
            buttonDropdownFiltro.setText(filtroListagemProduto.getNome());
        if (buttonTogglePromocao != null)// restaura o flag de iluminar promocao
            buttonTogglePromocao.setChecked(isTogglePromocao);
        context.turnSearch(showingSearch);
    }

    /**
     * Saves the search text, the promotion toggle and whether the activity's search box is open,
     * which onResume puts back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (search != null)
            textSearch = search.getText().toString();
        if (buttonTogglePromocao != null)
            isTogglePromocao = buttonTogglePromocao.isChecked();
        showingSearch = context.isSearchOpen();
    }

    /**
     * Returns null when there is no container. Otherwise it binds widgets and listeners on every
     * call, then runs the launched block, the load and adicionaProduto in that order, so the cart
     * table is set before the adapter is built with context.carrinho.getTabela().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null)
            return null;
        context = (Main) getActivity();

        view = inflater.inflate(R.layout.produtos, container, false);
        context.setHeader("Produtos", true, true, true, true, true);

        conteudoFragment = view.findViewById(R.id.conteudoFragment);
        loadingFragment = view.findViewById(R.id.loadingFragment);
        counterCart = (TextView) view.findViewById(R.id.counterCart);

        search = context.getSearchBox();
        search.addTextChangedListener(this);
        button_show_dropdown = (Button) view.findViewById(R.id.select_table);

        visualizar_carrinho = (Button) view.findViewById(R.id.btn_view_cart);
        visualizar_carrinho.setOnClickListener(this);

        buttonDropdownFiltro = (Button) view.findViewById(R.id.filtro_lista);
        buttonDropdownFiltro.setText(FiltroListagem.TODOS.getNome());//seta um filtro default

        buttonTogglePromocao = (ToggleButton) view.findViewById(R.id.button_toggle_sale);
        buttonTogglePromocao.setOnCheckedChangeListener(this);

        dropdownFiltro = new AndroidDropDown(context, FiltroListagem.asList(), buttonDropdownFiltro);
        dropdownFiltro.setItemClick(new DropdownClickTipoFiltro());

        listView = (ListView) view.findViewById(R.id.lista);
        listView.setOnItemClickListener(this);
        // Runs once per fragment instance: a view rebuilt after returning from the back stack
        // keeps the table choice, listTabelas and available credit computed here.
        if (!launched) {
            launched = true;
            listTabelas = new ArrayList<>();

            // How the cart table is chosen depends on the seller's tipoPreco. For 1, the client's
            // table is applied only while the cart is empty, so items already added keep their
            // table. For 5, the client's table is always applied and shown. 2 offers tables A to
            // D, 4 offers only the tables flagged in getTabelasUsadas, and 3 keeps the cart table
            // and shows its name.
            if (context.getVendedor().getTipoPreco() == 1) {
                if (context.carrinho.getProdutos().isEmpty()) {
                    context.carrinho.setTabela(context.carrinho.getCliente().getTabelaCliente());
                }
            } else if (context.getVendedor().getTipoPreco() == 5) {
                context.carrinho.setTabela(context.carrinho.getCliente().getTabelaCliente());
                setButtonTabelaName(Parametros.getTabela(context.carrinho.getTabela()));
            } else if (context.getVendedor().getTipoPreco() == 2) {
                listTabelas.add("Tabela A::0");
                listTabelas.add("Tabela B::1");
                listTabelas.add("Tabela C::2");
                listTabelas.add("Tabela D::3");
            } else if (context.getVendedor().getTipoPreco() == 4) {
                // Index n of getTabelasUsadas matches the number after "::" in the label it adds,
                // from 0 for A to 9 for J.
                if (context.getVendedor().getTabelasUsadas()[0]) // A
                    listTabelas.add("Tabela A::0");
                if (context.getVendedor().getTabelasUsadas()[1]) // B
                    listTabelas.add("Tabela B::1");
                if (context.getVendedor().getTabelasUsadas()[2]) // C
                    listTabelas.add("Tabela C::2");
                if (context.getVendedor().getTabelasUsadas()[3]) // D
                    listTabelas.add("Tabela D::3");
                if (context.getVendedor().getTabelasUsadas()[4]) // E
                    listTabelas.add("Tabela E::4");
                if (context.getVendedor().getTabelasUsadas()[5]) // F
                    listTabelas.add("Tabela F::5");
                if (context.getVendedor().getTabelasUsadas()[6]) // G
                    listTabelas.add("Tabela G::6");
                if (context.getVendedor().getTabelasUsadas()[7]) // H
                    listTabelas.add("Tabela H::7");
                if (context.getVendedor().getTabelasUsadas()[8]) // I
                    listTabelas.add("Tabela I::8");
                if (context.getVendedor().getTabelasUsadas()[9]) // J
                    listTabelas.add("Tabela J::9");
            } else if (context.getVendedor().getTipoPreco() == 3) {
                setButtonTabelaName(Parametros.getTabela(context.carrinho.getTabela()));
            }
            // For tipoPreco 4 the first flagged table becomes the cart table: with only flags 2
            // and 5 set, the list holds C and F and the cart starts on table 2.
            if (needDropdown(context.getVendedor().getTipoPreco())) { // dropdown
                // ativo
                if (context.getVendedor().getTipoPreco() == 4) { // Verificando se
                    // a tabela usada
                    // esta ativa
                    // somente para tipo preco 4
                    tabelas = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
                    for (int x : tabelas) {
                        if (context.carrinho.getVendedor().getTabelasUsadas()[x]) {
                            context.carrinho.setTabela(x);
                            setButtonTabelaName(Parametros.getTabela(x));
                            break;
                        }
                    }
                }
            }

            // Available credit is set from the seller's credit and the credit already used.
            // PedidoDAO computes the used credit from the distributor CNPJ, the seller CPF, the
            // credit date-time and this cart's id.
            PedidoDAO pdao = new PedidoDAO(context);
            context.carrinho.setCreditoDisponivel(
                    context.carrinho.getVendedor().getCredito(), pdao
                            .recuperaCreditoUtilizado(context.carrinho.getDistribuidor()
                                            .getCnpj(),
                                    context.carrinho.getVendedor()
                                            .getCpfVendedor(),
                                    context.carrinho
                                            .getVendedor()
                                            .getDatahoraCredito(),
                                    context.carrinho.getId()));
        }

        // The dropdown is bound to the freshly inflated button, so it is rebuilt on every
        // onCreateView, reusing listTabelas from the first launch.
        if (needDropdown(context.getVendedor().getTipoPreco())) {
            dd = new AndroidDropDown(context, listTabelas, button_show_dropdown);
            dd.setItemClick(new DDOICL());
        }

        // With an adapter from a previous view no reload happens: atualizarView rebuilds the
        // adapter from the kept product list using the current table and filter.
        if (adapter1 != null) {
            conteudoFragment.setVisibility(View.VISIBLE);
            loadingFragment.setVisibility(View.GONE);
            listView.setAdapter(adapter1);
            atualizarView();
        } else {
            // On a first build, or after an earlier load that produced no adapter, loading always
            // starts from the full product list.
            TYPE_LOAD = LOAD_ALL_PRODUCTS;
            startTransacao(this);
        }

        // Runs on every view build, so an item set in context.produtoCarrinho while this view was
        // away is added when it comes back.
        adicionaProduto();

        return view;
    }

    /**
     * Only tipoPreco 1, 3 and 5 go without a table dropdown; 2, 4 and any other value get one.
     */
    private boolean needDropdown(int tipoPreco) {// esse metodo serve para retornar se deve-se carregar o dropdown de acordo com o tipo_preco
        return !Arrays.asList(1, 3, 5).contains(tipoPreco);
    }

    /**
     * Returns an alert text when the product's controlled type needs a permit date that is invalid
     * or expired, or null when it may be sold. The check runs only for client documents of length
     * 14 and distributors with isVerificaValidadeAlvara. controlado 2 checks the agriculture
     * permit, 3 the Anvisa one and 4 both; any other value passes. A date fails if it has the same
     * time as the parsed "0000-00-00" or lies before now, so a date at midnight today already
     * fails at 10:00. Any exception ends the check with null.
     */
    public String produtoComControleVencido(Produto produto) {
        String msgValidade = null;
        try {
            Date atualDate = new Date();
            Date invalidDate = Parametros.dateFormatEN.parse("0000-00-00");

            // CNPJ = 14, CPF = 11
            if (context.carrinho.getCliente().getCnpjCpfCliente().length() == 14) {
                if (context.carrinho.getDistribuidor().isVerificaValidadeAlvara()) {
                    switch (produto.getControlado()) {
                        case 2:// MAPA
                            if (context.carrinho.getCliente().getValidadeAlvaraAgricultura().getTime() == invalidDate.getTime()
                                    || context.carrinho.getCliente().getValidadeAlvaraAgricultura().before(atualDate))
                                msgValidade = "Data de validade do alvará (MAPA) está vencida ou inválida.";
                            break;
                        case 3:// ANVISA
                            if (context.carrinho.getCliente().getValidadeAlvaraAnvisa().getTime() == invalidDate.getTime()
                                    || context.carrinho.getCliente().getValidadeAlvaraAnvisa().before(atualDate))
                                msgValidade = "Data de validade do alvará (ANVISA) está vencida ou inválida.";
                            break;
                        case 4:
                            if ((context.carrinho.getCliente().getValidadeAlvaraAnvisa().getTime() == invalidDate.getTime()
                                    || context.carrinho.getCliente().getValidadeAlvaraAnvisa().before(atualDate))
                                    || (context.carrinho.getCliente().getValidadeAlvaraAgricultura().getTime() == invalidDate.getTime()
                                    || context.carrinho.getCliente().getValidadeAlvaraAgricultura().before(atualDate)))
                                msgValidade = "Data de validade do alvará (ANVISA e/ou " +
                                        "MAPA) estão vencidas ou inválidas.";
                            break;
                    }

                }
            }
        } catch (Exception ignored) {
        }
        return msgValidade;
    }

    /**
     * With isBloqueiaProdutoSemRT, a missing CRMV, name or CPF of the technical responsible only
     * shows an alert, and the product is not opened. Otherwise a missing CPF, CRMV, name or RG
     * opens ResponsaveltecnicoView with the product and the current data, and onActivityResult
     * continues to visualizaProduto. Complete data opens the product at once.
     */
    public void checkControlado(Produto p) {
        if (context.carrinho.getDistribuidor().isBloqueiaProdutoSemRT()) {
            if (context.carrinho.getResponsavelTecnico().getCrmv().length() == 0
                    || context.carrinho.getResponsavelTecnico().getNome()
                    .length() == 0
                    || context.carrinho.getResponsavelTecnico().getCpf()
                    .length() == 0) {
                new CustomAlertDialog(context, "Atenção",
                        "Necessário informações do veterinário para vender este produto")
                        .show();
            } else
                visualizaProduto(p);
        } else {
            if (context.carrinho.getResponsavelTecnico().getCpf().length() == 0
                    || context.carrinho.getResponsavelTecnico().getCrmv()
                    .length() == 0
                    || context.carrinho.getResponsavelTecnico().getNome()
                    .length() == 0
                    || context.carrinho.getResponsavelTecnico().getRg()
                    .length() == 0) {
                // chama a tela de dados do veterinario
                intent = new Intent(context, ResponsaveltecnicoView.class);
                intent.putExtra("Produto", p);
                intent.putExtra(Responsaveltecnico.TAG, context.carrinho.getResponsavelTecnico());
                startActivityForResult(intent, REQUEST_RESPONSAVELTECNICO);
            } else
                visualizaProduto(p);
        }
    }

    /**
     * Picks ProdutoSelecionadoView2 when the distributor's tipoDigitacaoPedido is 3, else
     * ProdutoselecionadoView. It passes a null ProdutoCarrinho, the toggle state and the product.
     * Adding to the back stack means Back returns here and rebuilds this view, which runs
     * adicionaProduto.
     */
    public void visualizaProduto(Produto p) {
        if (context.carrinho.getDistribuidor().getTipoDigitacaoPedido() == 3) {
            fragment = new ProdutoSelecionadoView2();
        } else {
            fragment = new ProdutoselecionadoView();
        }
        bundle = new Bundle();
        bundle.putSerializable("ProdutoCarrinho", null);
        bundle.putBoolean("turnPromocao", buttonTogglePromocao.isChecked());
        bundle.putSerializable("Produto", p);
        fragment.setArguments(bundle);
        context.getSupportFragmentManager().beginTransaction()
                .replace(R.id.conteudo, fragment).addToBackStack(null).commit();
    }

    /**
     * Adiciona ao carrinho o item pendente em context.produtoCarrinho,
     * ajustando a tabela ativa quando necessario
     */
    public void adicionaProduto() {
        // Nothing is added when no item is pending, but the pending slot is cleared and the
        // counter refreshed in every case.
        if (context.produtoCarrinho != null) {
            context.carrinho.addProduto(context.produtoCarrinho);
            // Applies for tipoPreco 1 with descontoPesoValorMix 3, a client document of length 14
            // and client table 0. The cart then recomputes its table from its contents with
            // verificaTabela and, only when that differs from the current one, switches every item
            // to it and refreshes the list.
            if ((context.carrinho.getVendedor().getTipoPreco() == 1)
                    && (context.carrinho.getDistribuidor()
                    .getDescontoPesoValorMix() == 3)
                    && (context.carrinho.getCliente().getCnpjCpfCliente()
                    .length() == 14)
                    && (context.carrinho.getCliente().getTabelaCliente() == 0)) {

                int verificaTabela = context.carrinho.verificaTabela();
                if (context.carrinho.getTabela() != verificaTabela) {
                    context.carrinho.setTabela(verificaTabela);
                    context.carrinho.atualizaTabelaProdutos(verificaTabela);
                    atualizarView();
                }
            } else {
                // && binds tighter than ||, so this reads (mix 3 and tipoPreco 2) or (tipoPreco 4
                // and the item's table differs). With mix 3 and tipoPreco 2, the cart table is set
                // to the item's table and the list refreshed even when both are already 2.
                if (((context.carrinho.getDistribuidor()
                        .getDescontoPesoValorMix() == 3) && (context.carrinho
                        .getVendedor().getTipoPreco() == 2))
                        || (context.carrinho.getVendedor().getTipoPreco() == 4)
                        && (context.carrinho.getTabela() != context.produtoCarrinho
                        .getTabela())) {
                    context.carrinho.setTabela(context.produtoCarrinho
                            .getTabela());
                    atualizarView();
                }
            }
        }
        // Cleared so the same item is not added again on the next onCreateView.
        context.produtoCarrinho = null;
        counterCart.setText(context.carrinho.getProdutos().size() + " produto(s) no carrinho");
    }

    /**
     * Re-applies the filter, cart table and search text to the current adapter. Before the first
     * load there is no adapter, and the choice takes effect only when atualizarView builds one
     * with filtroListagemProduto.
     */
    private void updateFiltro() {
        if (adapter1 != null)
            adapter1.updateFilter(filtroListagemProduto, context.carrinho.getTabela(), search.getText().toString());
    }

    /**
     * O objetivo desse metodo é centralizar todas as chamadas para a tag responsavel pela atualizacao da tabela associada no dropdown
     *
     * @param tabela nome da tabela exibido no botao
     */
    private void setButtonTabelaName(String tabela) {
        button_show_dropdown.setText("Tabela " + tabela);
    }

    /**
     * Hides the list and shows the loading view while a load runs; atualizarView reverses this.
     */
    @Override
    public void preExecutar() {
        conteudoFragment.setVisibility(View.GONE);
        loadingFragment.setVisibility(View.VISIBLE);
    }

    /**
     * Reads TYPE_LOAD when the load runs, so callers set it before calling startTransacao.
     */
    @Override
    public void executar() throws Exception {
        try {
            produtoRN = new ProdutoRN(context);
            produtos = produtoRN.listar(
                    context.carrinho.getDistribuidor().getCnpj(),
                    TYPE_LOAD == LOAD_ALL_PRODUCTS ? null :
                            context.carrinho.getCliente().getCodigoCliente());
        } catch (Exception e) {
            // A failed load leaves produtos null, so atualizarView hides the spinner without
            // building a new adapter.
            produtos = null;
        }
    }

    /**
     * Does nothing once onDestroy has cleared running. A non-empty list replaces the adapter with
     * one built for the current table and filter. An empty or failed historic load shows an alert
     * and falls back to LOAD_ALL_PRODUCTS without reloading, so the list keeps its previous
     * adapter; an empty full load likewise leaves the old adapter.
     */
    @Override
    public void atualizarView() {
        if (running) {
            conteudoFragment.setVisibility(View.VISIBLE);
            loadingFragment.setVisibility(View.GONE);
            if (produtos != null && produtos.size() > 0) {
                adapter1 = new ProdutosAdapter(context, produtos,
                        context.carrinho.getTabela(), filtroListagemProduto);
                listView.setAdapter(adapter1);
            } else if (TYPE_LOAD == LOAD_HISTORIC_PRODUCTS) {
                new CustomAlertDialog(context, "Atenção", "Histórico do cliente não informado.").show();
                TYPE_LOAD = LOAD_ALL_PRODUCTS;
            }
        }
    }

    /**
     * Only REQUEST_RESPONSAVELTECNICO is handled, and a null result changes nothing and opens no
     * product. Otherwise the returned technical-responsible data replaces the cart's, and the
     * product in the result's "Produto" extra is opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // se o retorno foi da tela do Responsavel tecnico inclui os dados do
            // responsavel e inicia de fato o metodo visualizaproduto dotipo
            // expecificado
            case REQUEST_RESPONSAVELTECNICO: {
                if (data == null)
                    break;
                context.carrinho.setResponsavelTecnico((Responsaveltecnico) data
                        .getSerializableExtra(Responsaveltecnico.TAG));
                visualizaProduto((Produto) data
                        .getSerializableExtra("Produto"));
                break;
            }
        }
    }

    /**
     * Checks run in this order, and the first failure only shows an alert: expired permit, stock
     * block (getBloqueiaEstoque 1 and saldo 0 or less), product already in the cart by id, then
     * the product message. With no message, a product whose controlado is not 1 goes through
     * checkControlado, and one with 1 opens directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int posicao,
                            long id) {
        p = (Produto) parent.getAdapter().getItem(posicao);
        String messageControleVencido = produtoComControleVencido(p);
        if (messageControleVencido != null)
            new CustomAlertDialog(context, "Atenção", messageControleVencido).show();
        else {
            if (context.carrinho.getDistribuidor().getBloqueiaEstoque() == 1 && p.getSaldo() <= 0) {
                new CustomAlertDialog(context, "Atenção", "Produto indisponível: Saldo").show();
            } else {
                for (ProdutoCarrinho pc : context.carrinho.getProdutos())
                    if (pc.getProduto().getId() == p.getId()) {
                        new CustomAlertDialog(context, "Atenção", "Este produto já foi incluido no carrinho.").show();
                        return;
                    }
                // With a message, the dialog's Ok decides: a blocked product only closes the
                // dialog and is never opened; otherwise the same controlado routing as the
                // no-message path runs.
                if (!p.getMensagem().equals("") /** Verifica se possui mensagem! **/) {
                    message_prod = new CustomAlertDialog(context);
                    if (p.getBloqueiaProduto())
                        message_prod.setTitleDialog("Atenção");
                    else
                        message_prod.setTitleDialog("Mensagem do produto");
                    message_prod.setMessage(p.getMensagem());
                    message_prod.addButton("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (p.getBloqueiaProduto())
                                message_prod.dismiss();
                            else {
                                if (p.getControlado() != 1) {
                                    checkControlado(p);
                                    message_prod.dismiss();
                                } else {
                                    visualizaProduto(p);
                                    message_prod.dismiss();
                                }
                            }
                        }
                    });
                    message_prod.show();
                } else
                    /** Se não possuir mensagem, entra aqui! **/
                    if (p.getControlado() != 1)/** Verifica se ele é controlado ou não **/
                        checkControlado(p);
                    else
                        visualizaProduto(p);/**não é controlado, exibe o produto **/

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Narrows the current adapter through its search filter. While no adapter exists the text is
     * not applied here, though updateFiltro and DDOICL read it from the box later.
     */
    @Override
    public void afterTextChanged(Editable cs) {
        if (adapter1 != null)
            adapter1.updateFilterPorBusca().filter(cs);
    }

    /**
     * Opens CarrinhoView on the back stack only when the cart has items.
     */
    @Override
    public void onClick(View v) {
        if (v == visualizar_carrinho) {
            if (!context.carrinho.getProdutos().isEmpty()) {
                context
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.conteudo, new CarrinhoView())
                        .addToBackStack(null).commit();
            } else {
                new CustomAlertDialog(context, "Atenção",
                        "O carrinho está vazio. Insira produtos no carrinho para visualizá-lo.")
                        .show();
            }
        }
    }

    /**
     * Forwards the promotion toggle to the adapter; with no adapter the state stays on the button,
     * which visualizaProduto and onPause read.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == buttonTogglePromocao && adapter1 != null)
            adapter1.setTogglePromocao(isChecked);
    }

    /**
     * Handles a pick from the listing filter dropdown; the row's tag holds the filter code passed
     * to FiltroListagem.porCodigo.
     */
    class DropdownClickTipoFiltro implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int posicao, long id) {
            // A 10 ms fade-in on the tapped row as click feedback.
            fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(),android.R.anim.fade_in);
            fadeInAnimation.setDuration(10);
            v.startAnimation(fadeInAnimation);
            dropdownFiltro.getPopup().dismiss();
            dropdownFiltro.getbuttonShowDropDown().setText(((TextView) v).getText().toString());

            filtroListagemProduto = FiltroListagem.porCodigo(Integer.parseInt(v.getTag().toString()));

            // Switching to or away from the historic filter needs a new load because the product
            // set changes, and the search text is cleared first. Any other filter only re-filters
            // the loaded list in memory.
            if (filtroListagemProduto == FiltroListagem.HISTORICO) {
                search.setText("");
                TYPE_LOAD = LOAD_HISTORIC_PRODUCTS;
                startTransacao(ProdutosView.this);
            } else if (TYPE_LOAD == LOAD_HISTORIC_PRODUCTS) {
                search.setText("");
                TYPE_LOAD = LOAD_ALL_PRODUCTS;
                startTransacao(ProdutosView.this);
            }else
                updateFiltro();
        }

    }

    /**
     * Handles a pick from the price table dropdown; the row tag is parsed as the table index, used
     * both for the label and as the cart table.
     */
    class DDOICL implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int posicao, long id) {
            fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(),
                    android.R.anim.fade_in);
            fadeInAnimation.setDuration(10);
            v.startAnimation(fadeInAnimation);
            dd.getPopup().dismiss();
            dd.getbuttonShowDropDown().setText("Tabela "
                    + Parametros.getTabela(Integer
                    .parseInt(v.getTag().toString())));
            context.carrinho.setTabela(Integer.parseInt(v.getTag().toString()));
            // With an adapter, it receives the new table together with the current search text;
            // without one, atualizarView builds it from products already loaded, if any.
            if (adapter1 != null) {
                adapter1.setTabelaAtiva(context.carrinho.getTabela(), search.getText().toString());
            } else {
                atualizarView();
            }
        }
    }
}
