/*
 * Stores and lists visit reasons in tbl_motivo_visita for one distributor. The constructor fixes
 * the distributor CNPJ that listar filters on, while salvar takes the CNPJ as an argument instead
 * of using that field. seleciona_data is written as the text "1" or "0" and read back as a boolean
 * by comparing it with "1".
 */
package com.zenrelia.sfv.dao;

import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Motivovisita;

import java.util.ArrayList;
import java.util.List;

public class MotivovisitaDAO {

    private Conexao conexao;
    private String TAG = "MotivovisitaDAO";
    /**
     * Filter value for listar only; salvar ignores it.
     */
    private String cnpjDistribuidor;

    public MotivovisitaDAO(Conexao conexao, String cnpjDistribuidor) {
        this.cnpjDistribuidor = cnpjDistribuidor;
        this.conexao = conexao;
    }

    public boolean salvar(String cnpj_distribuidor,
                          String codigo_visita,
                          String descricao,
                          String selecionaData) {
        try {

            String sql = "INSERT INTO " +
                    "tbl_motivo_visita " +
                    "(cnpj_distribuidor," +
                    "codigo_visita," +
                    "motivo_visita," +
                    "seleciona_data) " +
                    "VALUES " +
                    "(?,?,?,?)";
            String[] parametros = new String[]{
                    cnpj_distribuidor,
                    codigo_visita,
                    descricao,
                    (selecionaData.equals("1")) ? "1" : "0"
            };

            return conexao.executeUpdate(sql, parametros);

        } catch (Exception e) {
            Log.e(TAG, "Erro ao inserir a registro : " + e.getMessage());
            return false;
        }
    }

    public List<Motivovisita> listar() {
        List<Motivovisita> lista = new ArrayList<>();
        // Opened before the try, so a failure here skips the finally block.
        conexao.conectar();
        Cursor c = null;
        try {
            String sql = "SELECT * FROM tbl_motivo_visita WHERE cnpj_distribuidor = ? ORDER BY motivo_visita ASC";
            String[] parametros = new String[]{cnpjDistribuidor};
            c = conexao.executeQuery(sql, parametros);

            if (c.getCount() != 0) {
                c.move(0);
                while (c.moveToNext()) {
                    Motivovisita mv = new Motivovisita();
                    mv.setId(c.getLong(c.getColumnIndex("_id")));
                    mv.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
                    mv.setCodigo(c.getString(c.getColumnIndex("codigo_visita")));
                    mv.setMotivo(c.getString(c.getColumnIndex("motivo_visita")));
                    // A null seleciona_data makes equals throw, which ends the loop and leaves
                    // only the rows read so far in the list.
                    mv.setSelecionaData(c.getString(c.getColumnIndex("seleciona_data")).equals("1"));
                    lista.add(mv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            conexao.closeCursor(c);
            conexao.desconectar();
        }
        return lista;
    }
}
