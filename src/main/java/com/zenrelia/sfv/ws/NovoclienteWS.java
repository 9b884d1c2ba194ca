/*
 * Sends one locally recorded new customer to the web service and, once the server confirms, marks
 * that record as sent in the local database. transmiteClientes serializes the customer plus the
 * representative's CPF into JSON. It posts that JSON with a token and the TRANSMITE_CLIENTE action
 * and maps the reply to an int code. setStateChangeNovocliente handles a text reply and opens its
 * database connection with the context that transmiteClientes stored, so it only works after that
 * call.
 */
package com.zenrelia.sfv.ws;

import android.content.Context;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Novocliente;
import com.zenrelia.sfv.rn.NovoclienteRN;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.util.WebserviceHelper;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NovoclienteWS {

    private Context context;
    private String TAG = "NovoclienteWS";

    public int transmiteClientes(Context context, String cpfRepresentante, Novocliente novocliente) throws IOException {
        this.context = context;
        // 301 is the result whenever no confirmation is reached: a null reply, a reply of any
        // other type, or any exception while building, sending or parsing.
        int resultado = 301;

        try {
            JSONObject jsonNovocliente = new JSONObject();
            jsonNovocliente.put("id", novocliente.getId());
            jsonNovocliente.put("cnpjDistribuidor", novocliente.getCnpjDistribuidor());
            jsonNovocliente.put("cpfRepresentante", cpfRepresentante);
            jsonNovocliente.put("cnpjCpf", novocliente.getCnpjCpf());
            jsonNovocliente.put("contato", novocliente.getContato());
            jsonNovocliente.put("razaoSocial", novocliente.getRazaoSocial());
            jsonNovocliente.put("nomeFantasia", novocliente.getNomeFantasia());
            jsonNovocliente.put("inscricaoEstadual", novocliente.getInscricaoEstadual());
            jsonNovocliente.put("endereco", novocliente.getEndereco());
            jsonNovocliente.put("numero", novocliente.getNumero());
            jsonNovocliente.put("bairro", novocliente.getBairro());
            jsonNovocliente.put("cidade", novocliente.getCidade());
            jsonNovocliente.put("estado", novocliente.getEstado());
            jsonNovocliente.put("cep", novocliente.getCep());
            jsonNovocliente.put("telefone", novocliente.getTelefone());
            jsonNovocliente.put("celular", novocliente.getCelular());
            jsonNovocliente.put("email", novocliente.getEmail());

            BasicNameValuePair[] parametros = new BasicNameValuePair[]{
                    new BasicNameValuePair("token", Token.geraToken()),
                    new BasicNameValuePair("action", "TRANSMITE_CLIENTE"),
                    new BasicNameValuePair("novocliente", jsonNovocliente.toString())
            };

            Object requestResult = new WebserviceHelper().execute(parametros);

            if (requestResult != null) {
                // An Integer reply is passed straight back as the code, and the local record stays
                // unmarked.
                if (requestResult.getClass().equals(Integer.class)) {
                    resultado = (Integer) requestResult;
                } else if (requestResult.getClass().equals(String.class)) {
                    String json = (String) requestResult;
                    resultado = setStateChangeNovocliente(json, novocliente);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return resultado;
    }

    private int setStateChangeNovocliente(String json, Novocliente novocliente) {
        int resultado = 301;

        try {
            JSONObject jsonResult = new JSONObject(json);

            // A missing or non-boolean "response" key throws JSONException, which is caught below,
            // so the result stays 301. Only true marks the record with setEnviado and yields 300.
            if (jsonResult.getBoolean("response")) {
                NovoclienteRN novoclienteRN = new NovoclienteRN(new Conexao(context));
                novoclienteRN.setEnviado(novocliente);
                resultado = 300;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

}
