/*
 * Sends login and new-user validation requests through WebserviceHelper and turns its String
 * replies into Usuario objects or a Boolean. For login, the password is encrypted with MCrypt and
 * hex-encoded, then sent with the app version and a token. An Integer reply from the helper is
 * treated differently by each method: login maps it to null, while validation passes it back to
 * the caller.
 */
package com.zenrelia.sfv.ws;

import android.content.Context;

import com.zenrelia.sfv.model.Usuario;
import com.zenrelia.sfv.util.MCrypt;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.util.WebserviceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsuarioWS {

	/**
	 * Returns null when the helper returns null or an Integer. Any other case returns a list,
	 * which is empty when the reply has another type or when something throws.
	 */
	public List<Usuario> getUsuario(Context context, String username, String password, String cnpjDistri, String cpfRepresentante) throws IOException{
		List<Usuario> retorno=null;
		List<Usuario> usuario= new ArrayList<Usuario>();
		try {
			MCrypt mcrypt = new MCrypt();
			BasicNameValuePair p[] = new BasicNameValuePair[7];
			p[0] = new BasicNameValuePair("action", "LOGIN_USUARIO");
			p[1] = new BasicNameValuePair("username", username);
			p[2] = new BasicNameValuePair("password", MCrypt.bytesToHex(mcrypt.encrypt(password)));
			p[3] = new BasicNameValuePair("cnpj_distribuidor",cnpjDistri);
			p[4] = new BasicNameValuePair("cpf_representante",cpfRepresentante);
			p[5] = new BasicNameValuePair("appVersion", Parametros.VERSION_APPLICATION);
			p[6] = new BasicNameValuePair("token",Token.geraToken());
			Object retornoObject = new WebserviceHelper().execute(p);
			// Checks the exact runtime class, so only a plain Integer or String is recognised.
			if (retornoObject == null || retornoObject.getClass().equals(Integer.class)) {
				return retorno;
			}
			else if (retornoObject.getClass().equals(String.class)) {
				usuario=parserJSON((String) retornoObject);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		retorno=usuario;
		return retorno;
	}
	
	/**
	 * The result is a Boolean from the JSON reply, an Integer passed straight through from the
	 * helper, or null.
	 */
	public Object validaNovoUsuario(String cnpj, String cpf){
		
		try {
			BasicNameValuePair p[] = new BasicNameValuePair[4];
			p[0] = new BasicNameValuePair("action", "VALIDA_NOVO_USUARIO");
			p[1] = new BasicNameValuePair("token",Token.geraToken());
			p[2] = new BasicNameValuePair("cnpj", cnpj);
			p[3] = new BasicNameValuePair("cpf", cpf);
			Object retornoObject = new WebserviceHelper().execute(p);
			if (retornoObject == null) {
				return null;
			}else if (retornoObject.getClass().equals(String.class)) {
				return parserValidaUsuarioJSON((String) retornoObject);
			} else if (retornoObject.getClass().equals(Integer.class)) {
				return retornoObject;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private Boolean parserValidaUsuarioJSON(String responseJson){
		JSONObject jObj;
		try {
			// A bare "false" reply gives null, not Boolean.FALSE. Only the "callback" field can
			// yield false, and a missing field or invalid JSON also gives null.
			if(!responseJson.equals("false")){
            jObj = new JSONObject(responseJson);
        	return jObj.getBoolean("callback");
			}else
				return null;
			
		} catch (JSONException e) {
			return null;
		} catch (Exception e){
			return null;
		}	
	}
	/**
	 * Every element must have all eight keys. A missing key throws and ends the loop, but the
	 * users already added are kept. If the third element lacks "acesso", for example, two users
	 * come back. Note that "username" fills the email and "lastapp_versao" fills the app version.
	 */
	private List<Usuario> parserJSON(String responseJson) {
        JSONObject representante;
        JSONArray response;
        List<Usuario> usuarios= new ArrayList<Usuario>();
        try {
            	response=new JSONArray(responseJson);
            for (int i = 0; i < response.length(); i++) {
                representante = response.getJSONObject(i);
                Usuario usuario = new Usuario();
                usuario.setNome(representante.getString("nome"));
                usuario.setCpf(representante.getString("cpf"));
                usuario.setDistribuidor_rs(representante.getString("distribuidor_rs"));  
                usuario.setCnpj(representante.getString("cnpj"));
                usuario.setEmail(representante.getString("username"));
                usuario.setSenha(representante.getString("senha"));
                usuario.setAppVersion(representante.getString("lastapp_versao"));
                usuario.setAcesso(representante.getString("acesso"));
                usuarios.add(usuario);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
        	e.printStackTrace();
        }	
        return usuarios;
    }
}
