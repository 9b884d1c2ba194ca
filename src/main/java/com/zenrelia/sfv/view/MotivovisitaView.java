/*
 * Activity for picking a visit reason. It reads cnpjDistribuidor from its starting Intent, loads
 * that distributor's reasons through MotivovisitaDAO in executar, and shows them, or the nodata
 * text, in atualizarView. Tapping an item returns it under the MotivoVisita extra with RESULT_OK.
 * Cancel finishes without setting a result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.zenrelia.sfv.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.veltaren.transacao.Transacao;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.adapter.MotivovisitaAdapter;
import com.zenrelia.sfv.dao.MotivovisitaDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Motivovisita;
import com.zenrelia.sfv.util.AndroidActivity;

import java.util.List;

public class MotivovisitaView extends AndroidActivity implements Transacao, AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private MotivovisitaAdapter adapter;
    private List<Motivovisita> motivos;
    private Button cancelar;
    private String cnpjDistribuidor;

    Intent intent;
    MotivovisitaDAO motivovisitaDAO;
    Motivovisita mv;
    /**
     * Cleared in onDestroy, which stops atualizarView from touching views.
     */
    private boolean running = true;
    private TextView nodata;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listView = null;
        adapter = null;
        motivos = null;
        cancelar = null;
        motivovisitaDAO = null;
        mv = null;
        intent = null;
        running = false;
        nodata = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motivos_visita);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nodata = (TextView) findViewById(R.id.nodata);
        listView = (ListView) findViewById(R.id.lista);
        listView.setOnItemClickListener(this);
        cancelar = (Button) findViewById(R.id.cancelar);
        cancelar.setOnClickListener(this);

        // Read before startTransacao because executar passes it to the DAO; getStringExtra gives
        // null if the extra was not supplied.
        cnpjDistribuidor = this.getIntent().getStringExtra("cnpjDistribuidor");
        startTransacao(this);
    }

    @Override
    public void preExecutar() {
    }

    @Override
    public void executar() throws Exception {
        // Any failure building the DAO or listing is caught and turned into a null list, which
        // atualizarView shows as the nodata state instead of an error.
        try {
            motivovisitaDAO = new MotivovisitaDAO(new Conexao(this), cnpjDistribuidor);
            motivos = motivovisitaDAO.listar();
        } catch (Exception ex) {
            motivos = null;
        }
    }

    @Override
    public void atualizarView() {
        if (running) {
            // Null and empty lists are treated alike: nodata is shown and the list is hidden.
            if (motivos != null && motivos.size() > 0) {
                nodata.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter = new MotivovisitaAdapter(this, motivos);
                listView.setAdapter(adapter);
            } else {
                nodata.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.cancelar) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int posicao, long id) {
        // The item is taken from the adapter at the tapped position, so it matches what was
        // displayed; the activity finishes right after setting the result.
        mv = (Motivovisita) av.getAdapter().getItem(posicao);
        intent = new Intent();
        intent.putExtra("MotivoVisita", mv);
        setResult(RESULT_OK, intent);
        finish();
    }
}
