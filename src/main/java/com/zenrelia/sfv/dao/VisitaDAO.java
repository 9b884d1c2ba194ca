/*
 * Reads and writes visit records in tbl_registro_visita through a shared Conexao, and every method
 * calls desconectar in a finally block. salvarMarcacao, forceExcluir, excluir and recuperar run
 * their writes between startTransaction and endTransaction. They call setTransactionSuccessful
 * only after every statement has run. salvar inserts or updates a single visit without a
 * transaction. listar and listarData copy the same columns into new Visita objects and return an
 * empty list when nothing is found or an error is caught.
 */
package com.zenrelia.sfv.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Visita;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitaDAO {

    private String TAG= "VisitaDAO";
    private Conexao conexao;

    public VisitaDAO(Conexao conexao){
        this.conexao = conexao;
    }

    /**
     * Writes only the marcado column (1 for marked, 0 otherwise) of each visit's row, matched by
     * _id. An empty list runs no statement and returns true. ret is set true before conectar, so
     * an exception from any step, including conectar, yields false.
     */
    public boolean salvarMarcacao(List<Visita> visitas){
        boolean ret = false;

        try {
            ret = true;

            conexao.conectar();
            conexao.startTransaction();

            for(Visita v : visitas) {
                ContentValues dados = new ContentValues();
                dados.put("marcado"        , v.isMarcada() ? 1 : 0);

                // The id is bound as text. For example, id 15 is passed as "15" for the "_id = ?"
                // placeholder.
                conexao.update("tbl_registro_visita", dados, "_id = ?", new String[]{String.valueOf(v.getId())});
            }
            conexao.setTransactionSuccessful();
        } catch (Exception e) {
            ret = false;
            Log.e(TAG, "Nao foi possivel salvar marcar/desmarcar as visitas. Erro: " + e.getMessage());
        } finally {
            conexao.endTransaction();
            conexao.desconectar();
        }

        return ret;
    }

    /**
     * Removes one row by _id whatever its situacao. This differs from excluir, which deletes only
     * visits whose situacao is SITUACAO_EXCLUSAO.
     */
    public boolean forceExcluir(long visitaId){
        boolean ret = false;
        try{
            ret = true;
            conexao.conectar();
            conexao.startTransaction();
            conexao.delete("tbl_registro_visita", "_id = ?", new String[]{String.valueOf(visitaId)});
            conexao.setTransactionSuccessful();
        } catch (Exception e) {
            ret = false;
            Log.e(TAG, "Nao foi possivel excluir as visitas selecionadas. Erro: " + e.getMessage());
        } finally {
            conexao.endTransaction();
            conexao.desconectar();
        }
        return ret;
    }

    /**
     * The caller must set each visit's situacao, pre_situacao and marcado before the call; this
     * method only persists them. For example, with three visits where one has SITUACAO_EXCLUSAO,
     * one row is deleted and two are updated inside the same transaction.
     */
    public boolean excluir(List<Visita> visitas){
        boolean ret = false;

        try {
            ret = true;

            conexao.conectar();
            conexao.startTransaction();

            for(Visita v : visitas) {
                if (v.getSituacao() == Visita.SITUACAO_EXCLUSAO) {
                    conexao.delete("tbl_registro_visita", "_id = ?", new String[]{String.valueOf(v.getId())});
                } else {
                    ContentValues dados = new ContentValues();
                    // Non-deleted visits keep their row, and the three state columns are
                    // overwritten with the object's current values.
                    dados.put("pre_situacao", v.getPreSituacao());
                    dados.put("situacao", v.getSituacao());
                    dados.put("marcado", v.isMarcada() ? 1 : 0);

                    conexao.update("tbl_registro_visita", dados, "_id = ?", new String[]{String.valueOf(v.getId())});
                }

            }
            conexao.setTransactionSuccessful();
        } catch (Exception e) {
            ret = false;
            Log.e(TAG, "Nao foi possivel excluir as visitas selecionadas. Erro: " + e.getMessage());
        } finally {
            conexao.endTransaction();
            conexao.desconectar();
        }

        return ret;
    }

    /**
     * Copies pre_situacao, situacao and marcado from each object to its row, like the update
     * branch of excluir, but never deletes a row. The states to restore must already be set on the
     * objects.
     */
    public boolean recuperar(List<Visita> visitas){
        boolean ret = false;

        try {
            ret = true;

            conexao.conectar();
            conexao.startTransaction();

            for(Visita v : visitas) {
                ContentValues dados = new ContentValues();
                dados.put("pre_situacao"   , v.getPreSituacao());
                dados.put("situacao"       , v.getSituacao());
                dados.put("marcado"        , v.isMarcada() ? 1 : 0);

                conexao.update("tbl_registro_visita", dados, "_id = ?", new String[]{String.valueOf(v.getId())});
            }
            conexao.setTransactionSuccessful();
        } catch (Exception e) {
            ret = false;
            Log.e(TAG, "Nao foi possivel recuperar as visitas marcados. Erro: " + e.getMessage());
        } finally {
            conexao.endTransaction();
            conexao.desconectar();
        }

        return ret;
    }

    /**
     * Inserts when the id is null or 0, otherwise updates the row with that _id. The generated id
     * is copied back into visita, so a second call with the same object updates that row. No
     * transaction is used. Errors are printed, not logged, and return false.
     */
    public boolean salvar(Visita visita) {
        boolean ret = false;

        try{
            ret = true;

            conexao.conectar();

            // Keys are column names. Boolean flags are stored as 1 or 0. hora_retorno receives
            // horarioPreferencial, and listar reads that column back into the same field. The id
            // is not put here, so an update never changes _id.
            ContentValues dados = new ContentValues();
            dados.put("cnpj_distribuidor"        , visita.getCnpjDistribuidor());
            dados.put("cnpj_cpf_cliente"         , visita.getCnpjCpfCliente());
            dados.put("razao_social_cliente"     , visita.getRazaoSocialCliente());
            dados.put("cpf_representante"        , visita.getCpfRepresentate());
            dados.put("data_visita"              , visita.getDataVisita());
            dados.put("hora_visita"              , visita.getHoraVisita());
            dados.put("data_retorno"             , visita.getDataRetorno());
            dados.put("cod_visita"               , visita.getCodVisita());
            dados.put("motivo_visita"            , visita.getMotivoVisita());
            dados.put("observacao"               , visita.getObservacao());
            dados.put("situacao"                 , visita.getSituacao());
            dados.put("pre_situacao"             , visita.getPreSituacao());
            dados.put("marcado"                  , visita.isMarcada()? 1 : 0);
            dados.put("hora_retorno"             , visita.getHorarioPreferencial());
            dados.put("semana_1"                 , visita.isVisitaSemana1() ? 1 : 0);
            dados.put("semana_2"                 , visita.isVisitaSemana2() ? 1 : 0);
            dados.put("semana_3"                 , visita.isVisitaSemana3() ? 1 : 0);
            dados.put("semana_4"                 , visita.isVisitaSemana4() ? 1 : 0);
            dados.put("semana_5"                 , visita.isVisitaSemana5() ? 1 : 0);
            dados.put("datahora_update"          , visita.getVisitaDataUpdate());
            dados.put("lat_visita"               , visita.getLatVisita());
            dados.put("lng_visita"               , visita.getLngVisita());

            Integer id = visita.getId();
            if(id == null || id == 0){
                // The value returned by insert becomes the object's id through intValue, so later
                // calls with this object take the update branch.
                visita.setId(conexao.insert("tbl_registro_visita", dados).intValue());
            } else {
                conexao.update("tbl_registro_visita", dados, "_id = ?", new String[]{String.valueOf(id)});
            }
        }catch (Exception e){
            ret = false;
            e.printStackTrace();
        } finally {
            conexao.desconectar();
        }

        return ret;
    }

    /**
     * Filters by distributor and situacao, and also by client when cnpjCpfCliente is not null.
     * When exibirDoneOne is false, " AND marcado == 0" is added so marked visits are left out.
     * Rows are ordered by data_retorno, then hora_retorno. conectar runs before the try, so an
     * exception from it reaches the caller.
     */
    public List<Visita> listar(String cnpjCpfCliente, String cnpjDistribuidor, int situacao, boolean exibirDoneOne){
        List<Visita> lista = new ArrayList<Visita>();
        conexao.conectar();
        Cursor c = null;
        try {

            String query = "";
            String params[];
            if (cnpjCpfCliente != null) {
                // situacao is bound as its decimal text. For example, 2 is passed as "2" and
                // compared with the situacao column.
                query = "SELECT * FROM tbl_registro_visita WHERE cnpj_cpf_cliente = ? AND cnpj_distribuidor = ? AND situacao = ?" + (exibirDoneOne? "" : " AND marcado == 0") + " ORDER BY data_retorno, hora_retorno ASC";
                params = new String[]{cnpjCpfCliente, cnpjDistribuidor, String.valueOf(situacao)};
            } else {
                query = "SELECT * FROM tbl_registro_visita WHERE cnpj_distribuidor = ? AND situacao = ?" + (exibirDoneOne? "" : " AND marcado == 0") + " ORDER BY data_retorno, hora_retorno ASC";
                params = new String[]{cnpjDistribuidor, String.valueOf(situacao)};
            }

            c = conexao.executeQuery(query, params);

            if(c.getCount() != 0){
                // move(0) shifts the position by zero. The cursor stays before the first row, and
                // the first moveToNext lands on row 0, so no row is skipped.
                c.move(0);
                while(c.moveToNext()){
                    Visita v = new Visita();

                    v.setId(c.getInt(c.getColumnIndex("_id")));
                    v.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
                    v.setCnpjCpfCliente(c.getString(c.getColumnIndex("cnpj_cpf_cliente")));
                    v.setRazaoSocialCliente(c.getString(c.getColumnIndex("razao_social_cliente")));
                    v.setCpfRepresentate(c.getString(c.getColumnIndex("cpf_representante")));
                    v.setDataVisita(c.getString(c.getColumnIndex("data_visita")));
                    v.setHoraVisita(c.getString(c.getColumnIndex("hora_visita")));
                    v.setDataRetorno(c.getString(c.getColumnIndex("data_retorno")));
                    v.setCodVisita(c.getString(c.getColumnIndex("cod_visita")));
                    v.setMotivoVisita(c.getString(c.getColumnIndex("motivo_visita")));
                    v.setObservacao(c.getString(c.getColumnIndex("observacao")));
                    v.setSituacao(c.getInt(c.getColumnIndex("situacao")));
                    v.setPreSituacao(c.getInt(c.getColumnIndex("pre_situacao")));
                    v.setMarcada(c.getInt(c.getColumnIndex("marcado")) == 1);
                    v.setHorarioPreferencial(c.getString(c.getColumnIndex("hora_retorno")));
                    v.setVisitaSemana1(c.getInt(c.getColumnIndex("semana_1")) == 1);
                    v.setVisitaSemana2(c.getInt(c.getColumnIndex("semana_2")) == 1);
                    v.setVisitaSemana3(c.getInt(c.getColumnIndex("semana_3")) == 1);
                    v.setVisitaSemana4(c.getInt(c.getColumnIndex("semana_4")) == 1);
                    v.setVisitaSemana5(c.getInt(c.getColumnIndex("semana_5")) == 1);
                    v.setVisitaDataUpdate(c.getString(c.getColumnIndex("datahora_update")));

                    // Coordinates are re-stored as text of the parsed double. For example, "10"
                    // becomes "10.0" and "-23.5" stays "-23.5". A NULL column makes parseDouble
                    // throw. If lat fails, both stay 0 and become "0.0". If lng fails after lat
                    // parsed, lat is reset to 0 and lng is still 0.
                    double lat = 0D;    double lng = 0D;
                    try {
                        lat = Double.parseDouble(c.getString(c.getColumnIndex("lat_visita")));
                        lng = Double.parseDouble(c.getString(c.getColumnIndex("lng_visita")));
                    } catch (Exception e) {
                        lat = 0D;
                    }

                    v.setLatVisita(String.valueOf(lat));
                    v.setLngVisita(String.valueOf(lng));

                    lista.add(v);
                }
            }
        } catch (Exception ex) {
        } finally {
            // c is null if executeQuery threw, and closeCursor receives it as it is. Any exception
            // in the try is caught, and the rows collected so far are returned.
            conexao.desconectar();
            conexao.closeCursor(c);
        }

        return lista;
    }

    /**
     * Returns every visit of the distributor whatever its situacao or marcado value. Rows are
     * ordered by data_retorno, hora_retorno and then razao_social_cliente. The row mapping matches
     * listar field for field, so a new column must be added in both methods.
     */
    public List<Visita> listarData(String cnpjDistribuidor, Date dia) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        List<Visita> lista = new ArrayList<Visita>();
        conexao.conectar();
        Cursor c = null;
        try {

            String query = "SELECT * FROM tbl_registro_visita WHERE cnpj_distribuidor = ? ORDER BY data_retorno, hora_retorno, razao_social_cliente ASC";
            String params[] = new String[]{cnpjDistribuidor};

            c = conexao.executeQuery(query, params);

            if(c.getCount() != 0){
                c.move(0);
                while(c.moveToNext()){
                    Visita v = new Visita();

                    v.setId(c.getInt(c.getColumnIndex("_id")));
                    v.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
                    v.setCnpjCpfCliente(c.getString(c.getColumnIndex("cnpj_cpf_cliente")));
                    v.setRazaoSocialCliente(c.getString(c.getColumnIndex("razao_social_cliente")));
                    v.setCpfRepresentate(c.getString(c.getColumnIndex("cpf_representante")));
                    v.setDataVisita(c.getString(c.getColumnIndex("data_visita")));
                    v.setHoraVisita(c.getString(c.getColumnIndex("hora_visita")));
                    v.setDataRetorno(c.getString(c.getColumnIndex("data_retorno")));
                    v.setCodVisita(c.getString(c.getColumnIndex("cod_visita")));
                    v.setMotivoVisita(c.getString(c.getColumnIndex("motivo_visita")));
                    v.setObservacao(c.getString(c.getColumnIndex("observacao")));
                    v.setSituacao(c.getInt(c.getColumnIndex("situacao")));
                    v.setPreSituacao(c.getInt(c.getColumnIndex("pre_situacao")));
                    v.setMarcada(c.getInt(c.getColumnIndex("marcado")) == 1);
                    v.setHorarioPreferencial(c.getString(c.getColumnIndex("hora_retorno")));
                    v.setVisitaSemana1(c.getInt(c.getColumnIndex("semana_1")) == 1);
                    v.setVisitaSemana2(c.getInt(c.getColumnIndex("semana_2")) == 1);
                    v.setVisitaSemana3(c.getInt(c.getColumnIndex("semana_3")) == 1);
                    v.setVisitaSemana4(c.getInt(c.getColumnIndex("semana_4")) == 1);
                    v.setVisitaSemana5(c.getInt(c.getColumnIndex("semana_5")) == 1);
                    v.setVisitaDataUpdate(c.getString(c.getColumnIndex("datahora_update")));

                    // Same coordinate handling as listar: an unparsable or NULL latitude makes
                    // both values "0.0".
                    double lat = 0D;    double lng = 0D;
                    try {
                        lat = Double.parseDouble(c.getString(c.getColumnIndex("lat_visita")));
                        lng = Double.parseDouble(c.getString(c.getColumnIndex("lng_visita")));
                    } catch (Exception e) {
                        lat = 0D;
                    }

                    v.setLatVisita(String.valueOf(lat));
                    v.setLngVisita(String.valueOf(lng));

                    lista.add(v);
                }
            }
        } catch (Exception ex) {
        } finally {
            // Runs whether or not the query succeeded. The list is returned, empty if no row
            // matched or the query failed.
            conexao.desconectar();
            conexao.closeCursor(c);
        }
        return lista;
    }
}
