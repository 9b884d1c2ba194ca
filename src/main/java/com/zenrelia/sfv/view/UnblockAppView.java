/*
 * Unlock screen that collects a distributor CNPJ, a representative CPF and a code, sends them
 * through DesbloqueadoRN on a background task, and opens Main when the response key is 0. onCreate
 * binds a simplified header and attaches input masks. If the launching intent carries a
 * Desbloqueado extra, onCreate also fills the fields and starts the unlock at once. Both that path
 * and the accept button strip non-digits from the two documents. They then pass the strings to
 * DesbloquearUsuarioTask in the order cnpj, cpf, code, which is the order doInBackground reads.
 * Cancel returns to InitAppView and finishes this activity.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.rn.DesbloqueadoRN;
import com.zenrelia.sfv.util.Mask;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.widget.Footer;
import com.zenrelia.sfv.widget.ToastManager;

/**
 * Cria a view de desbloquear o usuario
 *
 */
public class UnblockAppView extends Activity implements View.OnClickListener{
    private static final String TAG = "UnblockAppView";

    private EditText cnpj, cpf, senha_box;
    private InputMethodManager mgr;

    private Button accept, cancel;
    private View conteudoFragment, loadingFragment;

    private Intent intent;

    private ImageButton buttonSearch;
    private ImageButton buttonShowMenu;
    private TextView title;
    private RelativeLayout simpleHeader;

    private Desbloqueado desbloqueio;
    private DesbloqueadoRN desbloqueioRN;

    public static boolean termos_aceitos = false;

    /**
     * The empty body consumes the back key, so the user leaves this screen only through cancel or
     * a successful unlock.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        mgr = null;
        cnpj = null;
        cpf = null;
        senha_box = null;

        accept = null;
        cancel = null;
        intent = null;

        buttonSearch = null;
        buttonShowMenu = null;

        simpleHeader = null;
        title = null;

        desbloqueioRN = null;
        desbloqueio = null;

        conteudoFragment = null;
        loadingFragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_app_container);

        simpleHeader = (RelativeLayout)findViewById(R.id.simpleHeader);

        title = (TextView)simpleHeader.findViewById(R.id.title);
        title.setText("Desbloquear");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        buttonSearch = (ImageButton)simpleHeader.findViewById(R.id.btSearch);
        buttonSearch.setVisibility(View.GONE);

        buttonShowMenu = (ImageButton)simpleHeader.findViewById(R.id.btMenu);
        buttonShowMenu.setVisibility(View.GONE);

        new Footer(this, (RelativeLayout)findViewById(R.id.footer));

        conteudoFragment = findViewById(R.id.body);
        loadingFragment = findViewById(R.id.loadingFragment);

        accept = (Button)findViewById(R.id.accept);
        cancel = (Button)findViewById(R.id.cancel);

        cnpj = (EditText)findViewById(R.id.cnpj_distribuidor);
        cnpj.addTextChangedListener(Mask.insert("##.###.###/####-##",cnpj));

        cpf = (EditText)findViewById(R.id.cpf_representante);
        cpf.addTextChangedListener(Mask.insert("###.###.###-##",cpf));

        senha_box = (EditText)findViewById(R.id.senha_desbloqueio);
        // The code field is later sent as typed, while the two document fields go through
        // replaceAll("[^0-9]*","") first.
        senha_box.addTextChangedListener(Mask.insert("#####",senha_box));

        accept.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Realiza o desbloqueio ao receber os dados pela intent
        Bundle extra = getIntent().getExtras();
        // containsKey guards a missing extra, and the null check below guards an extra present
        // with a null value.
        if (extra != null && extra.containsKey("desbloqueado")){
            Desbloqueado desbloqueado = (Desbloqueado)extra.getSerializable("desbloqueado");

            if (desbloqueado != null){
                cnpj.setText(desbloqueado.getCnpjDistribuidor());
                cpf.setText(desbloqueado.getCpfRepresentante());
                senha_box.setText(String.valueOf(desbloqueado.getCodigo()));

                // The values are read back from the fields after setText, so they get the same
                // stripping as in onClick; for example "123.456.789-01" becomes "12345678901".
                new DesbloquearUsuarioTask().execute(new String[]{
                        cnpj.getText().toString().replaceAll("[^0-9]*",""),
                        cpf.getText().toString().replaceAll("[^0-9]*",""),
                        senha_box.getText().toString()});
            }
        }
    }

    @Override
    public void onClick(View v) {
        // DESBLOQUEAR
        if (v == accept){
            new DesbloquearUsuarioTask().execute(new String[]{
                    cnpj.getText().toString().replaceAll("[^0-9]*",""),
                    cpf.getText().toString().replaceAll("[^0-9]*",""),
                    senha_box.getText().toString()});
        }
        // CANCELAR
        else if (v == cancel){
            // NEW_TASK with CLEAR_TOP clears activities above an existing InitAppView, and
            // NO_HISTORY keeps it out of the back stack once left; finish() removes this screen.
            intent = new Intent(this,InitAppView.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Being an inner class, the task reads and writes the activity's fields directly, and its pre
     * and post steps toggle the same loading and content views.
     */
    class DesbloquearUsuarioTask extends AsyncTask<String,Void,ResponseMessage>{
        @Override
        protected void onPreExecute(){
            // Força a exibição do progress
            loadingFragment.setVisibility(View.VISIBLE);
            conteudoFragment.setVisibility(View.GONE);

            // Esconde teclado
            mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(cnpj.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(cpf.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(senha_box.getWindowToken(), 0);
        }

        @Override
        protected ResponseMessage doInBackground(String... str) {
            ResponseMessage response;

            try {
                // desbloqueioRN and desbloqueio are activity fields assigned on the background
                // thread. The Desbloqueado carries only the two document numbers, and the code
                // goes to desbloquear as a separate argument.
                desbloqueioRN = new DesbloqueadoRN(UnblockAppView.this);

                desbloqueio = new Desbloqueado();
                desbloqueio.setCnpjDistribuidor(str[0]);
                desbloqueio.setCpfRepresentante(str[1]);

                response = desbloqueioRN.desbloquear(UnblockAppView.this,desbloqueio,str[2]);
            } catch(Exception e){
                Log.e(TAG,e.getMessage(),e);
                response = new ResponseMessage().put(2,"Falha ao se conectar. Verifique sua conex\u00e3o com a internet e tente novamente.");
            }

            return response;
        }

        @Override
        protected void onPostExecute(ResponseMessage callback) {
            // Retorna o progress bar e o conteudo
            conteudoFragment.setVisibility(View.VISIBLE);
            loadingFragment.setVisibility(View.GONE);

            // ToastManager gets both the text and the key for every response, success or failure.
            ToastManager.show(UnblockAppView.this,callback.getValue(),callback.getKey(),Toast.LENGTH_LONG);

            // Desbloqueio realizado com sucesso
            // Redireciona para a HOME
            if (callback.getKey() == 0){
                cnpj.setText("");
                cpf.setText("");
                senha_box.setText("");

                intent = new Intent(UnblockAppView.this, Main.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(intent);
                finish();
            }
        }
    }
}
