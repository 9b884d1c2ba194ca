/*
 * Lists a client's visits, or every visit when no client is given, for one status, and lets the
 * user mark, delete, restore or add visits. The fragment passes itself to startTransacao as a
 * Transacao. Its preExecutar shows the loading panel, executar fetches the list through VisitaRN
 * and keeps any failure in erro, and atualizarView shows the content and builds the adapter. The
 * click handlers change visits through VisitaRN, rebuild the screen with atualizarView and,
 * through callUpdate, queue refreshes of other statuses on the parent VisitaTabView.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.VisitasAdapter;
import com.zenrelia.sfv.model.Cliente;
import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.widget.Objects;
import com.zenrelia.sfv.widget.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class VisitasView extends FragmentTransacao implements Transacao, View.OnClickListener {

	private ListView listView;
	private VisitasAdapter adapter;
	private List<Visita> visitas;
	/**
	 * Cleared in onDestroy so that a late atualizarView call stops before it touches views that
	 * have been released.
	 */
	private boolean running = true;
	private Button selecionar;
	private Button excluir;
	private Button restaurar;
	private Button novo;
	private LinearLayout no_results;
	private LinearLayout containButtons;
	private Cliente cliente;
	private Integer situacao;
	private Main context;
	private View view;
	private View loadingFragment;
	private View conteudoFragment;
	private Bundle bundle;
	private Fragment fragment;
	/**
	 * Holds the same Visita objects as visitas after a mark-all toggle; it is the list handed to
	 * salvarMarcacao.
	 */
	private List<Visita> visitasTmp;
	private ResponseMessage response;
	VisitaRN visitaRN;
	private CustomAlertDialog confirm;
	private TextView info;
	/**
	 * Set by executar and cleared by atualizarView right after its toast, so each failure is
	 * reported only once.
	 */
	private Exception erro;

	@Override
	public void onDestroy() {
		super.onDestroy();

		running = false;
		listView = null;
		adapter = null;
		visitas = null;
		selecionar = null;
		excluir = null;
		restaurar = null;
		novo = null;
		no_results = null;
		containButtons = null;
		cliente = null;
		situacao = null;
		context = null;
		view = null;
		loadingFragment = null;
		conteudoFragment = null;
		bundle = null;
		fragment = null;
		visitasTmp = null;
		response = null;
		confirm = null;
		info = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no container there is nothing to attach the layout to, so no view is built and no
		// load is started.
		if (container == null) {
			return null;
		}

		context = (Main) getActivity();

		view = inflater.inflate(R.layout.activity_visitas, container, false);

		conteudoFragment = view.findViewById(R.id.conteudoFragment);
		loadingFragment = view.findViewById(R.id.loadingFragment);

		// Pegando o Bundle passado
		cliente = (Cliente) getArguments().getSerializable("Cliente");
		// getArguments() must not be null here. When the "situacao" key is absent, the list
		// defaults to pending visits.
		situacao = getArguments().getInt("situacao", Visita.SITUACAO_PENDENTE);

		containButtons = (LinearLayout) view.findViewById(R.id.containButtons);
		info = (TextView) view.findViewById(R.id.info);
		no_results = (LinearLayout) view.findViewById(R.id.NoItens);

		listView = (ListView) view.findViewById(R.id.lista);

		// Botoes
		novo = (Button) view.findViewById(R.id.novo);
		novo.setOnClickListener(this);
		selecionar = (Button) view.findViewById(R.id.selecionar);
		selecionar.setOnClickListener(this);
		restaurar = (Button) view.findViewById(R.id.restaurar);
		restaurar.setOnClickListener(this);
		excluir = (Button) view.findViewById(R.id.excluir);
		excluir.setOnClickListener(this);

		Objects.editButton(context, novo, 4);
		Objects.editButton(context, excluir, 4);
		Objects.editButton(context, selecionar, 4);
		Objects.editButton(context, restaurar, 4);

		// A new visit needs a client to attach to, so the button is hidden in the all-clients
		// listing.
		if (cliente == null) {
			novo.setVisibility(View.GONE);
		}

		startTransacao(this);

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
			visitaRN = new VisitaRN(context);
			// A failure here is kept in erro; atualizarView reports it and shows an empty list.
			visitas = visitaRN.listar(cliente, context.getVendedor().getCnpjDistribuidor(), situacao, true);
		} catch (Exception e) {
			visitas = null;
			erro = e;
		}
	}

	@Override
	public void atualizarView() {
		try {
			if (running) {
				conteudoFragment.setVisibility(View.VISIBLE);
				loadingFragment.setVisibility(View.GONE);
				if (erro != null) {
					erro = null;
					ToastManager.show(context, "Não foi possível listar as visitas.", ToastManager.ERROR, Toast.LENGTH_LONG);
				}

				if (visitas != null && visitas.size() > 0) {
					adapter = new VisitasAdapter(context, visitas, selecionar);
					listView.setAdapter(adapter);
					int count_marcados = 0;
					for (Visita v : visitas) {
						if (v.isMarcada())
							count_marcados++;
					}
					selecionar.setText(count_marcados == visitas.size() ? "Desmarcar todos" : "Marcar todos");
					adapter.marcados = count_marcados == visitas.size() ? true : false;
					no_results.setVisibility(View.GONE);
					containButtons.setVisibility(View.VISIBLE);
					selecionar.setVisibility(View.VISIBLE);
					excluir.setVisibility(View.VISIBLE);

					// Pending visits show the info text and cannot be restored. Any other status
					// offers restaurar instead.
					if (situacao == Visita.SITUACAO_PENDENTE) {
						restaurar.setVisibility(View.GONE);
						info.setVisibility(View.VISIBLE);						
					} else {
						restaurar.setVisibility(View.VISIBLE);
						info.setVisibility(View.GONE);
					}

				} else {
					// An empty or failed list keeps the button row only when there is a client, so
					// that novo stays reachable while the list buttons are hidden.
					no_results.setVisibility(View.VISIBLE);
					info.setVisibility(View.GONE);
					if (cliente != null) {
						containButtons.setVisibility(View.VISIBLE);
						selecionar.setVisibility(View.GONE);
						excluir.setVisibility(View.GONE);
						restaurar.setVisibility(View.GONE);
					} else {
						containButtons.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v == novo) {
			bundle = new Bundle();
			bundle.putSerializable("Cliente", cliente);
			fragment = new NovavisitaView();
			fragment.setArguments(bundle);
			// Added to the back stack, so Back returns to this list.
			context.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, fragment).addToBackStack(null).commit();
		} else if (v == selecionar) {

			// This branch needs adapter and visitas to be set. The button is only visible after a
			// non-empty load, which sets both. The flag flips and is then applied to every visit.
			adapter.marcados = adapter.marcados ? false : true;
			visitasTmp = new ArrayList<Visita>();
			for (Visita v2 : visitas) {
				v2.setMarcada(adapter.marcados);
				visitasTmp.add(v2);
			}

			visitaRN = new VisitaRN(context);
			response = visitaRN.salvarMarcacao(visitasTmp);

			// Only a response key of 2 is reported. The key is also passed as the toast type.
			if (response.getKey() == 2) {
				ToastManager.show(context, response.getValue(), response.getKey(), Toast.LENGTH_LONG);
			}
			atualizarView();
			selecionar.setText(adapter.marcados ? "Desmarcar todos" : "Marcar todos");
		} else if (v == restaurar) {
			confirm = new CustomAlertDialog(context);
			confirm.setTitleDialog("Atenção");
			confirm.setMessage("Você realmente deseja recuperar os itens selecionados?");
			confirm.addButton("Sim", new View.OnClickListener() {

				@Override
				public void onClick(View v2) {
					visitaRN = new VisitaRN(context);
					// The whole loaded list is passed. A key of 0 is treated as success, and any
					// other key shows the returned message.
					response = visitaRN.recuperar(visitas);
					if (response.getKey() == 0) {
						atualizarView();
						// From SITUACAO_ENVIADA only the pending list is queued for a refresh.
						// From any other status, both the pending and the sent lists are queued.
						if (VisitasView.this.situacao == Visita.SITUACAO_ENVIADA) {
							VisitasView.this.callUpdate(Visita.SITUACAO_PENDENTE);
						} else {
							VisitasView.this.callUpdate(Visita.SITUACAO_PENDENTE);
							VisitasView.this.callUpdate(Visita.SITUACAO_ENVIADA);
						}
					} else {
						ToastManager.show(context, response.getValue(), response.getKey(), Toast.LENGTH_LONG);
					}
					confirm.dismiss();
				}
			});
			confirm.addButton("Não", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			confirm.show();
		} else if (v == excluir) {
			// The confirmation is only offered when at least one visit is marked.
			boolean existe_marcados = false;
			for (Visita v2 : visitas) {
				if (v2.isMarcada()) {
					existe_marcados = true;
					break;
				}
			}

			if (!existe_marcados) {
				ToastManager.show(context, "Selecione ao menos um registro para ser excluido.", ToastManager.WARNING, Toast.LENGTH_LONG);
			} else {
				confirm = new CustomAlertDialog(context);
				confirm.setTitleDialog("Atenção");
				confirm.setMessage("Você realmente deseja excluir os itens selecionados?");
				confirm.addButton("Sim", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// These locals shadow the fields of the same name. On success, the trash
						// status is queued for a refresh before this list is redrawn.
						VisitaRN visitaRN = new VisitaRN(context);
						ResponseMessage response = visitaRN.excluir(visitas);
						if (response.getKey() == 0) {
							VisitasView.this.callUpdate(Visita.SITUACAO_LIXEIRA);
							atualizarView();
						} else {
							ToastManager.show(context, response.getValue(), response.getKey(), Toast.LENGTH_LONG);
						}
						confirm.dismiss();
					}
				});
				confirm.addButton("Não", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirm.dismiss();
					}
				});
				confirm.show();
			}
		}
	}

	public Integer getSituacao() {
		return situacao;
	}

	/**
	 * Forwards the status plus one to the parent's addFila. For example, callUpdate(s) calls
	 * addFila(s + 1). The parent fragment must be a VisitaTabView or the cast throws.
	 */
	public void callUpdate(int situacao) {
		((VisitaTabView) getParentFragment()).addFila(situacao + 1);
	}
}
