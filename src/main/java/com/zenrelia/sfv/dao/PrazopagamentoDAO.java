/*
 * Reads and inserts payment-term rows in tbl_prazo_venda through a Conexao. Each row holds a
 * distributor cnpj, a payment form, a maximum value, a discount and ten prazo columns. listar
 * opens the connection itself and closes it in a finally block. salvar runs on whatever connection
 * state the caller has set up.
 */
package com.zenrelia.sfv.dao;

import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Carrinho;
import com.zenrelia.sfv.model.Prazopagamento;

import java.util.ArrayList;
import java.util.List;

public class PrazopagamentoDAO {

	/**
	 * Log tag for the errors from both methods.
	 */
	public String TAG = "PrazoPagamentoDao";
    
	//atributos
	Conexao conexao;
	
	//construtor
	public PrazopagamentoDAO(Conexao conexao){
		this.conexao = conexao;
	}
	
	
	/**
	 * Selects the terms that belong to the cart's distributor and the cart's portador, keeping
	 * only those whose valor_maximo is at most the cart's net subtotal, which is passed as text.
	 * An empty list means either no match or a caught failure.
	 */
	public List<Prazopagamento> listar(Carrinho c){
		// conectar runs outside the try, so a failure here reaches the caller unlogged, and the
		// finally block with desconectar does not run.
		conexao.conectar();
		
		Cursor cursor = null;
		List<Prazopagamento> prazos = new ArrayList<Prazopagamento>();
		
		try{
			String SQL = "SELECT * FROM tbl_prazo_venda WHERE cnpj_distribuidor = ? AND forma_de_pagamento = ? AND valor_maximo <= ?";
			// A cart without a distributor throws here; the error is logged like any other, and
			// the empty list is returned.
			String [] SQLParams = {c.getDistribuidor().getCnpj(), c.getPortador(), String.valueOf(c.getSubtotalValorLiquido())};
						   		    
			cursor = conexao.executeQuery(SQL, SQLParams);
			
			// A null cursor throws on getCount; the catch logs it and the empty list is returned.
			if (cursor.getCount() != 0){
				// An offset of 0 keeps the cursor before the first row, so the loop's first
				// moveToNext reads row one.
				cursor.move(0);
				while (cursor.moveToNext() ){
					Prazopagamento prazo_pagamento = new Prazopagamento();
					
					prazo_pagamento.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					prazo_pagamento.setCnpjDistribuidor(cursor.getString(cursor.getColumnIndex("cnpj_distribuidor")));
					prazo_pagamento.setCodigoPrazo(cursor.getString(cursor.getColumnIndex("codigo_prazo")));
					prazo_pagamento.setValorMaximo(cursor.getFloat(cursor.getColumnIndex("valor_maximo")));
					prazo_pagamento.setFormaPagamento(cursor.getInt(cursor.getColumnIndex("forma_de_pagamento")));
					prazo_pagamento.setDesconto(cursor.getFloat(cursor.getColumnIndex("desconto")));
					prazo_pagamento.setPrazo1(cursor.getInt(cursor.getColumnIndex("prazo1")));
					prazo_pagamento.setPrazo2(cursor.getInt(cursor.getColumnIndex("prazo2")));
					prazo_pagamento.setPrazo3(cursor.getInt(cursor.getColumnIndex("prazo3")));
					prazo_pagamento.setPrazo4(cursor.getInt(cursor.getColumnIndex("prazo4")));
					prazo_pagamento.setPrazo5(cursor.getInt(cursor.getColumnIndex("prazo5")));
					prazo_pagamento.setPrazo6(cursor.getInt(cursor.getColumnIndex("prazo6")));
					prazo_pagamento.setPrazo7(cursor.getInt(cursor.getColumnIndex("prazo7")));
					prazo_pagamento.setPrazo8(cursor.getInt(cursor.getColumnIndex("prazo8")));
					prazo_pagamento.setPrazo9(cursor.getInt(cursor.getColumnIndex("prazo9")));
					prazo_pagamento.setPrazo10(cursor.getInt(cursor.getColumnIndex("prazo10")));
					
					prazos.add(prazo_pagamento);	
				}
			}
		}catch (Exception e){
			Log.e(TAG, "Erro ao recuperar pedidos na funcao getPedidos(): " + e.getMessage());
		}finally{
			conexao.closeCursor(cursor);
			conexao.desconectar();
		}
		
		return prazos;
	}
	
	
	
	/**
	 * This method neither connects nor disconnects. Its result is false when executeUpdate returns
	 * false or throws.
	 */
	public boolean salvar(String cnpj_distribuidor,String codigo_prazo, String prazo1, String prazo2,
					  	 String prazo3, String prazo4, String prazo5,
					 	 String prazo6, String prazo7, String prazo8,
					 	 String prazo9, String prazo10,
					 	 String forma_pagamento, double valor_maximo, String desconto){
		
		boolean inseriuRegistro = true;
		
		try{
			
			String SQL = "INSERT INTO tbl_prazo_venda (cnpj_distribuidor,codigo_prazo,valor_maximo,forma_de_pagamento,desconto,prazo1,prazo2,prazo3,prazo4,prazo5,prazo6,prazo7,prazo8,prazo9,prazo10) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// The parameters follow the column order of the INSERT, not the method's parameter
			// order: valor_maximo goes third and forma_pagamento fourth, ahead of desconto and the
			// ten prazo values. valor_maximo is turned into text with String.valueOf, so 150
			// becomes "150.0".
			String [] SQLParams = {cnpj_distribuidor,codigo_prazo, String.valueOf(valor_maximo),forma_pagamento,desconto, prazo1, prazo2, prazo3, prazo4, prazo5, prazo6, prazo7, prazo8, prazo9, prazo10};
				
			inseriuRegistro = conexao.executeUpdate(SQL, SQLParams);
		} catch (Exception e) {
			inseriuRegistro = false;
			Log.e(TAG, "Erro ao inserir : " + e.getMessage());
		}

		return inseriuRegistro;	
	}
	
	
	
}
