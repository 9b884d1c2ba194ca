/*
 * Runs the login step that comes before synchronisation. onClick checks the network and starts
 * RequestLoginTask. The task hides the form, records the server time and the device time in Token,
 * and queries UsuarioWS with the typed credentials plus the distributor CNPJ and representative
 * CPF from the unlock data. It accepts exactly one matching user with access enabled.
 * onPostExecute then either restores the form with a dialog showing FLAG_MESSAGE, or opens
 * SincronizacaoView with that user. The running flag keeps a task that finishes late from touching
 * a destroyed fragment.
 */
package com.zenrelia.sfv.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.veltaren.utils.AndroidUtils;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Usuario;
import com.zenrelia.sfv.rn.SincronizacaoRN;
import com.zenrelia.sfv.util.TimerService;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.widget.CustomAlertDialog;
import com.zenrelia.sfv.ws.UsuarioWS;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoginSincronizacaoView extends Fragment implements OnClickListener {

    private EditText username, password;
    private TextView enunciado;
    private Button bt_login;
    private View view_loading;
    private Main context;
    private View view;
    private CustomAlertDialog myDialog;
    private boolean running = true;
    private InputMethodManager mgr;
    private static final String TAG = "LoginSincronizacao";
    /**
     * These three fields are written in doInBackground and read later in onPostExecute; u is the
     * user passed on to SincronizacaoView.
     */
    private String timestampServer;
    private List<Usuario> usuario;
    private Usuario u;

    public LoginSincronizacaoView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false; //para não lançar a caixa de aviso quando o usuario pressionar algum botão de voltar
        username = password = null;
        enunciado = null;
        bt_login = null;
        view_loading = null;
        context = null;
        view = null;
        myDialog = null;
        mgr = null;
        timestampServer = null;
        usuario = null;
        u = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.login_sincronizacao, container, false);

        context = (Main) getActivity();
        context.setHeader("Sincronizar", false, true, true, true, true);

        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        enunciado = (TextView) view.findViewById(R.id.enunciado);
        bt_login = (Button) view.findViewById(R.id.btLogin);
        view_loading = view.findViewById(R.id.view_loading);

        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Light.ttf");
        username.setTypeface(tf);
        password.setTypeface(tf);
        enunciado.setTypeface(tf);

        bt_login.setOnClickListener(this);
        // Prefills the username last stored by the Main activity, which the task updates after a
        // login as a different user.
        username.setText(context.getUsernameLogin());
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == bt_login) {
            boolean redeOk = AndroidUtils.isNetworkAvailable(context);
            if (redeOk) {
                // The task receives params[0] as the username and params[1] as the password,
                // exactly as typed.
                new RequestLoginTask().execute(username.getText()
                        .toString(), password.getText().toString());
            } else {
                myDialog = new CustomAlertDialog(context);
                myDialog.setContentView(R.layout.dialog);
                myDialog.addButton("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.setTitleDialog("Atenção");
                myDialog.setMessage("Conexão com a internet indisponível");
                myDialog.show();
            }
        }
    }

    class RequestLoginTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Set on every path that returns false and stays null on success; onPostExecute reads it
         * only on failure.
         */
        private String FLAG_MESSAGE = null;

        @Override
        protected void onPreExecute() {
            username.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            enunciado.setVisibility(View.GONE);
            bt_login.setVisibility(View.GONE);
            mgr = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the keyboard for both fields, since they are about to be hidden behind the
            // loader.
            mgr.hideSoftInputFromWindow(username.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(password.getWindowToken(), 0);
            view_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // A null server time ends the login here, before any credentials are sent.
                timestampServer = TimerService.getTimer();

                if (timestampServer == null) {
                    FLAG_MESSAGE = "Não foi possível validar sua conexão. Verifique sua conexão com a internet e tente novamente.";
                    return false;
                }

                Date date = new Date();
                // The device clock is converted to seconds, for example 1,700,000,000,123 ms
                // becomes 1,700,000,000, which fits the server value parsed below.
                long d1 = date.getTime() / 1000;

                // Non-numeric server text makes parseLong throw, and the generic catch turns that
                // into the connection-failure message.
                Token.setDHS(Long.parseLong(timestampServer));
                Token.setDHC(d1); //Pega a hora do aparelho no momento do login

                String name_user = String.valueOf(params[0]);
                String senha = String.valueOf(params[1]);

                String cnpj_distri = context.getDesbloqueioCnpjDistribuidor();
                String cpf_representante = context.getDesbloqueioCpfRepresentante();

                usuario = new UsuarioWS().getUsuario(context, name_user, senha, cnpj_distri, cpf_representante);
                // No users means wrong credentials and more than one is rejected as ambiguous, so
                // only a single result continues.
                if (usuario.size() == 0) {
                    FLAG_MESSAGE = "Usuario e/ou senha incorretos.";
                    return false;
                } else {
                    if (usuario.size() > 1) {
                        FLAG_MESSAGE = "O Aplicativa retornou mais de um conjunto de dados, tente novamente. Caso o problema persista, contate o seu distribuidor.";
                        return false;
                    } else {
                        u = usuario.get(0);

                        // Email and password are compared ignoring case, with the returned values
                        // uppercased in the pt-BR locale and the typed ones in the default locale.
                        // CNPJ and CPF must match the unlock data exactly.
                        if (u.getEmail().toUpperCase(new Locale("pt", "BR")).equals(name_user.toUpperCase())
                                && u.getSenha().toUpperCase(new Locale("pt", "BR")).equals(senha.toUpperCase())
                                && u.getCnpj().equals(cnpj_distri)
                                && u.getCpf().equals(cpf_representante)) {

                            // Only the access value "1" allows login; any other value produces the
                            // blocked-account message with the distributor's name and CNPJ.
                            if (u.getAcesso().equals("1")) {

                                //caso seja logado com outro usuario, grava o novo username
                                if (!context.getUsernameLogin().equals(u.getEmail())) {
                                    SincronizacaoRN sincronizacaoRN = new SincronizacaoRN(context);
                                    boolean ok = sincronizacaoRN.gravaUsername(u.getEmail());
                                    // The in-memory username changes only when writing it
                                    // succeeds; a failed write still lets the login through.
                                    if (ok) {
                                        context.setUsernameLogin(u.getEmail());
                                    }
                                }

                                return true;
                            } else {
                                FLAG_MESSAGE = "As contas vinculadas ao distribuidor "
                                        + u.getDistribuidor_rs()
                                        + "("
                                        + u.getCnpj()
                                        + ") foram bloqueadas.";
                                return false;
                            }
                        } else {
                            FLAG_MESSAGE = "O Aplicativa retornou um conjunto de dados inadequado, tente novamente. Caso o problema persista, contate o seu distribuidor.";
                            return false;
                        }
                    }
                }
            } catch (IOException e) {
                // Both catches log the exception and show the same connection message, so the user
                // sees the same text for every error.
                Log.e(TAG, e.getMessage(), e);
                FLAG_MESSAGE = "Falha ao se conectar. Verifique sua conexão com a internet e tente novamente.";
                return false;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                FLAG_MESSAGE = "Falha ao se conectar. Verifique sua conexão com a internet e tente novamente.";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // After onDestroy has set running to false, neither branch runs, so nothing touches
            // the nulled views or context.
            if (running && !ok) {
                username.setVisibility(View.VISIBLE);
                password.setVisibility(View.VISIBLE);
                enunciado.setVisibility(View.VISIBLE);
                bt_login.setVisibility(View.VISIBLE);
                view_loading.setVisibility(View.GONE);
                myDialog = new CustomAlertDialog(context);
                myDialog.setContentView(R.layout.dialog);
                myDialog.addButton("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.setTitleDialog("Atenção");
                myDialog.setMessage(FLAG_MESSAGE);
                myDialog.show();
            } else if (running) {
                Bundle bundle = new Bundle();
                // SincronizacaoView receives the validated user under the key "Usuario", and the
                // transaction is added to the back stack so back returns to this login.
                bundle.putSerializable("Usuario", u);
                Fragment fragment = new SincronizacaoView();
                fragment.setArguments(bundle);
                context.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.conteudo, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }
}
