/*
 * Shows a list of new-client records for one situation code taken from the fragment arguments, and
 * lets the user mark or unmark all of them, delete them or recover them. onCreateView either
 * reuses a list still held from earlier or hands loading to startTransacao, with this fragment's
 * preExecutar, executar and atualizarView as the Transacao steps. The novosclientes list is shared
 * by the adapter and every button handler. After a delete or recover succeeds, callUpdate asks the
 * parent tab fragment to queue refreshes of other situations, and the list is reloaded. Tapping a
 * row opens the detail fragment on the back stack.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.NovoclienteAdapter;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.rn.NovoclienteRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.Objects;
import com.zenrelia.sfv.widget.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class NovosclientesView extends FragmentTransacao implements Transacao, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Parsed from the "situacao" argument and passed to listar. A value of 0 hides the recover
	 * button, and any other value hides the info text. It also decides which tabs are refreshed
	 * after a recover.
	 */
	private int																				SITUACAO;
	private Main																			context;
	private View																			view;
	private View																			conteudoFragment;
	private View																			loadingFragment;
	private View																			notfountitems;
	private LinearLayout																	containButtons;
	private TextView																		informacao;
	private ListView																		lista;
	/**
	 * Survives view recreation, because only onDestroy clears it, so onCreateView can skip
	 * reloading when it already holds items.
	 */
	private List<Novocliente>																novosclientes;
	/**
	 * Rebuilt on every mark-all click and passed to salvarMarcacao.
	 */
	private List<Novocliente>																novosclientes_tmp;
	private NovoclienteAdapter																adapter;
	private Button																			excluir;
	private Button																			recuperar;
	private Button																			selecionar;
	private NovoclienteRN																	novoclienteRN;
	private ResponseMessage																	rs;
	private CustomAlertDialog																confirm;
	private Novocliente																		novocliente;
	private Bundle																			bundle;
	/**
	 * Cleared in onDestroy. atualizarView does nothing while it is false,
	 * so the views nulled in onDestroy are not touched.
	 */
	private boolean																			running	= true;
	private String																			erro;
	private Fragment																		fragment;
	private FragmentTransaction																transaction;

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		novosclientes = null;
		lista = null;
		adapter = null;
		excluir = null;
		recuperar = null;
		selecionar = null;
		informacao = null;
		notfountitems = null;
		containButtons = null;
		context = null;
		view = null;
		conteudoFragment = null;
		loadingFragment = null;
		novoclienteRN = null;
		novosclientes_tmp = null;
		rs = null;
		confirm = null;
		novocliente = null;
		bundle = null;
		fragment = null;
		transaction = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container nothing is inflated and no load is started.
		if (container == null) {
			return null;
		}

		// The arguments must hold "situacao" as a numeric string. Missing arguments give a
		// NullPointerException, and a missing or non-numeric value gives a NumberFormatException.
		SITUACAO = Integer.parseInt(getArguments().getString("situacao"));

		// The cast requires the host activity to be Main. getVendedor and
		// getSupportFragmentManager are reached through it.
		context = (Main) getActivity();
		view = inflater.inflate(R.layout.novosclientes, container, false);
		conteudoFragment = view.findViewById(R.id.conteudoFragment);
		loadingFragment = view.findViewById(R.id.loadingFragment);

		notfountitems = view.findViewById(R.id.noitens);

		containButtons = (LinearLayout) view.findViewById(R.id.containButtons);
		informacao = (TextView) view.findViewById(R.id.info);

		lista = (ListView) view.findViewById(R.id.lista);
		lista.setOnItemClickListener(this);

		excluir = (Button) view.findViewById(R.id.excluir);
		Objects.editButton(context, excluir, 4);
		excluir.setOnClickListener(this);

		selecionar = (Button) view.findViewById(R.id.selecionar);
		Objects.editButton(context, selecionar, 4);
		selecionar.setOnClickListener(this);

		recuperar = (Button) view.findViewById(R.id.recuperar);
		Objects.editButton(context, recuperar, 4);
		recuperar.setOnClickListener(this);

		// For example, situation 0 keeps the info text and hides recuperar, while situation 1 or 2
		// hides the info text and keeps recuperar.
		if (SITUACAO != 0) {
			informacao.setVisibility(View.GONE);
		} else {
			recuperar.setVisibility(View.GONE);
		}

		// Happens when the view is rebuilt while the fragment lives, such as coming back from the
		// detail screen pushed in onItemClick. The button label is then read from the new
		// adapter's marcados flag.
		if (novosclientes != null && novosclientes.size() > 0) {
			conteudoFragment.setVisibility(View.VISIBLE);
			loadingFragment.setVisibility(View.GONE);
			adapter = new NovoclienteAdapter(context, novosclientes, selecionar);
			lista.setAdapter(adapter);
			selecionar.setText(adapter.marcados ? "Desmarcar todos" : "Marcar todos");
		} else {
			startTransacao(this);
		}

		return view;
	}

	@Override
	public void preExecutar() {
		conteudoFragment.setVisibility(View.GONE);
		loadingFragment.setVisibility(View.VISIBLE);
	}

	@Override
	public void executar() throws Exception {
		try {
			// Any failure while listing is kept in erro, so atualizarView shows it and then the
			// empty list state.
			novoclienteRN = new NovoclienteRN(new Conexao(context));
			// Lists by the seller's distributor CNPJ and this fragment's situation.
			novosclientes = novoclienteRN.listar(context.getVendedor().getCnpjDistribuidor(), SITUACAO, true);
		} catch (Exception e) {
			// A null list sends atualizarView to its empty branch after the error toast.
			novosclientes = null;
			erro = "N\u00e3o foi poss\u00edvel carregar os clientes.";
		}
	}

	@Override
	public void atualizarView() {
		if (running) {
			// The message is shown once and then cleared, so a later refresh does not repeat it.
			if (erro != null) {
				Toast.makeText(context, erro, Toast.LENGTH_LONG).show();
				erro = null;
			}
			conteudoFragment.setVisibility(View.VISIBLE);
			loadingFragment.setVisibility(View.GONE);
			// Verifica se a lista está vazia
			if (novosclientes != null && novosclientes.size() > 0) {

				adapter = new NovoclienteAdapter(context, novosclientes, selecionar);
				lista.setAdapter(adapter);

				// Verifica quantos itens estao marcados e atualiza a view
				int count_marcados = 0;
				for (Novocliente novocliente : novosclientes) {
					if (novocliente.isMarcado()) {
						count_marcados++;
					}
				}
				selecionar.setText(count_marcados == novosclientes.size() ? "Desmarcar todos" : "Marcar todos");
				adapter.marcados = count_marcados == novosclientes.size();
				containButtons.setVisibility(View.VISIBLE);
				notfountitems.setVisibility(View.GONE);
			} else {
				// With no items, both the action buttons and the info text are hidden and only the
				// no-items view shows.
				containButtons.setVisibility(View.GONE);
				informacao.setVisibility(View.GONE);
				notfountitems.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == selecionar) {

			// Flips the shared flag and copies it onto every item, so one click marks all or
			// unmarks all.
			adapter.marcados = !adapter.marcados;

			novosclientes_tmp = new ArrayList<Novocliente>();

			for (Novocliente novocliente : novosclientes) {
				novocliente.setMarcado(adapter.marcados);
				novosclientes_tmp.add(novocliente);
			}

			novoclienteRN = new NovoclienteRN(new Conexao(context));
			rs = novoclienteRN.salvarMarcacao(novosclientes_tmp);

			// Only a response with key 2 produces a toast. The in-memory marks stay changed
			// whatever the key.
			if (rs.getKey() == 2) {
				ToastManager.show(context, rs.getValue(), rs.getKey(), Toast.LENGTH_LONG);
			}

			// atualizarView builds a new adapter and recounts the marks, then the label is set
			// again from the flag.
			atualizarView();
			selecionar.setText(adapter.marcados ? "Desmarcar todos" : "Marcar todos");
		}

		if (v == excluir) {
			// Stops at the first marked item. If none is marked, a warning is shown instead of the
			// dialog.
			boolean existe_marcados = false;
			for (Novocliente novocliente : novosclientes) {
				if (novocliente.isMarcado()) {
					existe_marcados = true;
					break;
				}
			}
			if (existe_marcados) {
				confirm = new CustomAlertDialog(context);
				confirm.setTitleDialog("Aten\u00e7\u00e3o");
				confirm.setMessage("Voc\u00ea realmente deseja excluir os itens selecionados?");
				confirm.addButton("Sim", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Conexao conexao = new Conexao(context);
						NovoclienteRN novosclientesRN = new NovoclienteRN(conexao);
						// The full list is handed over, not only the marked items.
						ResponseMessage response = novosclientesRN.excluir(novosclientes);
						// Key 0 queues a refresh of the situation 2 tab and reloads this list. Any
						// other key is shown as a toast.
						if (response.getKey() == 0) {
							callUpdate(2);
							startTransacao(NovosclientesView.this);
						} else {
							ToastManager.show(context, response.getValue(), response.getKey(), Toast.LENGTH_LONG);
						}
						confirm.dismiss();
					}
				});
				confirm.addButton("N\u00e3o", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirm.dismiss();
					}
				});
				confirm.show();
			} else {
				ToastManager.show(context, "Selecione ao menos um registro para ser excluido.", ToastManager.WARNING,
						Toast.LENGTH_LONG);
			}
		}

		if (v == recuperar) {
			confirm = new CustomAlertDialog(context);
			confirm.setTitleDialog("Aten\u00e7\u00e3o");
			confirm.setMessage("Voc\u00ea realmente deseja recuperar os itens selecionados?");
			confirm.addButton("Sim", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					novoclienteRN = new NovoclienteRN(new Conexao(context));
					rs = novoclienteRN.recuperar(novosclientes);
					if (rs.getKey() == 0) {
						startTransacao(NovosclientesView.this);
						// Recover is only visible when the situation is not 0. From situation 1
						// only tab 0 is refreshed, and from situation 2 both tabs 0 and 1 are
						// refreshed.
						if (SITUACAO == 1) {
							callUpdate(0);
						} else {
							callUpdate(0);
							callUpdate(1);
						}
					} else {
						ToastManager.show(context, rs.getValue(), rs.getKey(), Toast.LENGTH_LONG);
					}
					confirm.dismiss();
				}
			});
			confirm.addButton("N\u00e3o", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			confirm.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
		// The item comes from the list's adapter at the tapped position and is sent to the detail
		// fragment under the "Novocliente" key.
		novocliente = (Novocliente) parent.getAdapter().getItem(posicao);
		bundle = new Bundle();
		bundle.putSerializable("Novocliente", novocliente);
		fragment = new NovoclienteView();
		fragment.setArguments(bundle);
		transaction = context.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.conteudo, fragment);
		// Because of the back stack, Back returns here, and the view is rebuilt from the kept
		// list.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public Integer getSituacao() {
		return SITUACAO;
	}

	/**
	 * The parent fragment must be a NovosclientesTabBean, or the cast throws ClassCastException.
	 */
	public void callUpdate(int situacao) {
		((NovosclientesTabBean) getParentFragment()).addFila(situacao);
	}
}
