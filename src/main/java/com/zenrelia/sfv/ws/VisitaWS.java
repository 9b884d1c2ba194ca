/*
 * Sends one Visita to the server as a JSON string under the TRANSMITE_VISITA action, and marks it
 * as sent locally when the server confirms. transmiteVisitas stores the Context in a field before
 * the request, because setStateChangeVisita reads that field to build VisitaRN. An Integer reply
 * becomes the returned status, a confirmed reply gives 300, and any other outcome leaves 301.
 */
package com.zenrelia.sfv.ws;

import android.content.Context;
import android.util.Log;

import com.zenrelia.sfv.model.Visita;
import com.zenrelia.sfv.rn.VisitaRN;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.util.WebserviceHelper;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitaWS {

	/**
	 * Overwritten by each transmiteVisitas call and read later by setStateChangeVisita, so calls
	 * sharing one instance share this value.
	 */
	private Context context;
	private String TAG="VisitaWS";
	
	public int transmiteVisitas(Context context, Visita visita) throws IOException{
		int status = 301;
		this.context=context;
		try {
			JSONObject jsonVisita = new JSONObject();
			jsonVisita.put("id", visita.getId());
			jsonVisita.put("cnpjDistribuidor", visita.getCnpjDistribuidor());
			jsonVisita.put("codigoCliente", visita.getCnpjCpfCliente());
			jsonVisita.put("codigoRepresentante", visita.getCpfRepresentate());
			jsonVisita.put("dataVisita", visita.getDataVisita());
			jsonVisita.put("horaVisita", visita.getHoraVisita());
			jsonVisita.put("dataRetorno", visita.getDataRetorno());
			// The "horaRetorno" key carries the preferred time, not a return-time getter.
			jsonVisita.put("horaRetorno", visita.getHorarioPreferencial());
			jsonVisita.put("codigoVisita", visita.getCodVisita());
			jsonVisita.put("observacao", visita.getObservacao());
			// The five week flags go out as the strings "1" or "0", not as JSON booleans.
			jsonVisita.put("semana1", (visita.isVisitaSemana1())?"1":"0");
			jsonVisita.put("semana2", (visita.isVisitaSemana2())?"1":"0");
			jsonVisita.put("semana3", (visita.isVisitaSemana3())?"1":"0");
			jsonVisita.put("semana4", (visita.isVisitaSemana4())?"1":"0");
			jsonVisita.put("semana5", (visita.isVisitaSemana5())?"1":"0");
			jsonVisita.put("lat_visita", visita.getLatVisita());
			jsonVisita.put("lng_visita", visita.getLngVisita());
			jsonVisita.put("data_atualizacao", visita.getVisitaDataUpdate());
	
	
			BasicNameValuePair p[] = new BasicNameValuePair[3];
			p[0] = new BasicNameValuePair("token",Token.geraToken()); 
			p[1] = new BasicNameValuePair("action", "TRANSMITE_VISITA");
			p[2] = new BasicNameValuePair("visita", jsonVisita.toString());
			
			Object response = new WebserviceHelper().execute(p);
			
			// A null reply, or one of any other type, leaves the status at 301.
			if (response != null) {
				if (response.getClass().equals(Integer.class)) {
					status=(Integer) response;
				}
				else if (response.getClass().equals(String.class)) {
					status=setStateChangeVisita((String) response, visita);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			e.printStackTrace();
		}

		return status;
	}
	
	/**
	 * Gives 300 only when "response" is true and setEnviado completes. A false value, a missing
	 * key, invalid JSON or an exception from setEnviado all give 301.
	 */
	private int setStateChangeVisita(String responseJson, Visita visita){
		JSONObject jObj;
		int status= 301;
		try {
			jObj = new JSONObject(responseJson);
			Boolean retorno=jObj.getBoolean("response");
				if(retorno){
					VisitaRN visitaRN= new VisitaRN(context);
					visitaRN.setEnviado(visita);
					status=300;	
				}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}	
		return status;
	}




}
