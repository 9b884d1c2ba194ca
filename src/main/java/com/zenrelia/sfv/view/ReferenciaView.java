/*
 * Shows one Referencia's figures on a single page: the representative, the target, the amount
 * achieved, the amount still missing, the discount, client counts, the period, and a
 * reached-or-missing percentage label. onCreateView binds each TextView, applies a condensed
 * Roboto font from the assets, reads the Referencia from saved state or else from the arguments,
 * and passes itself to startTransacao. The Transacao callbacks split the work: preExecutar shows
 * the loading view, executar does nothing, and atualizarView switches back to the content and
 * fills the fields. The running flag, cleared in onDestroy, keeps atualizarView from touching
 * views after destruction.
 */
package com.zenrelia.sfv.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Referencia;
import com.zenrelia.sfv.util.FragmentTransacao;
import com.zenrelia.sfv.util.Moeda;

import java.text.DecimalFormat;

public class ReferenciaView extends FragmentTransacao implements Transacao {
	private Main context;
	private TextView representante;
	private TextView valor_referencia;
	private TextView venda;
	private TextView diferenca;
	private TextView desconto;
	private TextView clientes;
	private TextView clientesAtendidos;
	private TextView novosClientes;
	private TextView periodo;
	private Referencia referencia;
	private View loadingFragment, conteudoFragment;
	private View view;
	private Typeface tf;
	private TextView labelFalta;
	private DecimalFormat df;

	/**
	 * Starts true and only onDestroy turns it false; atualizarView checks it before using any view
	 * reference.
	 */
	private boolean running = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		referencia = null;
		representante = null;
		valor_referencia = null;
		venda = null;
		diferenca = null;
		desconto = null;
		clientes = null;
		clientesAtendidos = null;
		novosClientes = null;
		periodo = null;
		context = null;
		view = null;
		loadingFragment = null;
		conteudoFragment = null;
		tf = null;
		df = null;
		labelFalta = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written even when null; onCreateView treats a null saved entry as absent and falls back
		// to the arguments.
		outState.putSerializable("Referencia", referencia);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is built, no Referencia is
		// read and no transaction starts.
		if (container == null)
			return null;
		context = (Main) getActivity();
		view = (LinearLayout) inflater.inflate(R.layout.metas, container, false);
		loadingFragment = view.findViewById(R.id.loadingFragment);
		conteudoFragment = view.findViewById(R.id.conteudoFragment);
		representante = (TextView) view.findViewById(R.id.valor_representante);
		valor_referencia = (TextView) view.findViewById(R.id.valor_referencia);
		venda = (TextView) view.findViewById(R.id.valor_venda);
		diferenca = (TextView) view.findViewById(R.id.valor_diferenca);
		desconto = (TextView) view.findViewById(R.id.valor_desconto);
		clientes = (TextView) view.findViewById(R.id.valor_clientes);
		clientesAtendidos = (TextView) view
				.findViewById(R.id.valor_clientes_atendidos);
		novosClientes = (TextView) view.findViewById(R.id.valor_clientes_novos);
		periodo = (TextView) view.findViewById(R.id.valor_periodo);
		labelFalta = (TextView) view.findViewById(R.id.title_diferenca);
		tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoCondensed-Regular.ttf");
		representante.setTypeface(tf);
		valor_referencia.setTypeface(tf);
		venda.setTypeface(tf);
		diferenca.setTypeface(tf);
		desconto.setTypeface(tf);
		clientes.setTypeface(tf);
		clientesAtendidos.setTypeface(tf);
		novosClientes.setTypeface(tf);
		periodo.setTypeface(tf);
		if (savedInstanceState != null
				&& savedInstanceState.getSerializable("Referencia") != null)
			referencia = (Referencia) savedInstanceState
					.getSerializable("Referencia");
		else
			referencia = (Referencia) this.getArguments().getSerializable(
					"Referencia");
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
	}

	@Override
	public void atualizarView() {
		if (running) {
			loadingFragment.setVisibility(View.GONE);
			conteudoFragment.setVisibility(View.VISIBLE);
			if (referencia != null) {
				// Tipo 1 formats values with Moeda.DINHEIRO_REAL and any other tipo uses Moeda.KG;
				// the chosen format applies to the target, achieved and missing amounts.
				df = referencia.getTipoValor() == 1 ? Moeda.DINHEIRO_REAL
						: Moeda.KG;
				representante.setText(referencia.getNomeRepresentante());
				valor_referencia.setText(Moeda.mascaraDinheiro(
						referencia.getMeta(), df));
				venda.setText(Moeda.mascaraDinheiro(referencia.getRealizado(),
						df));
				// The amount still missing is meta minus realizado. When realizado exceeds meta,
				// zero in the same unit is shown instead of a negative value.
				diferenca
						.setText(referencia.getMeta()
								- referencia.getRealizado() >= 0 ? Moeda
								.mascaraDinheiro(referencia.getMeta()
										- referencia.getRealizado(), df)
								: Moeda.mascaraDinheiro(0, df));
				// The discount ignores the tipo and is always formatted with Moeda.PERCENTAGEM.
				desconto.setText(Moeda.mascaraDinheiro(referencia.getDesconto(),
						Moeda.PERCENTAGEM));
				clientes.setText(referencia.getQtdCliente());
				clientesAtendidos.setText(referencia.getClientesAtendidos());
				novosClientes.setText(referencia.getNovosClientes());
				periodo.setText(referencia.getPeriodo1() + " a "
						+ referencia.getPeriodo2());
				// The achieved percentage is capped at 100, so exceeding the target still reads
				// "Atingido 100%"; a computed 75 gives dif 75 and the label "Faltando 25%".
				int dif = referencia.getRealizado() / referencia.getMeta()
						* 100 >= 100 ? 100 : (int) (referencia.getRealizado()
						/ referencia.getMeta() * 100);
				labelFalta.setText(dif >= 100 ? "Atingido " + 100 + "%"
						: "Faltando " + (100 - dif) + "%");
			}
		}
	}
}
