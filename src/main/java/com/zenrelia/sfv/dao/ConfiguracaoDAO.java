/*
 * Loads and stores the settings row of tbl_configuracoes: image view type, local-save flag and
 * local image path. Both methods connect the DAO's own Conexao and disconnect it in finally.
 * gravaConfiguracao keeps the table at a single row, which is what the LIMIT 1 read in
 * recuperaConfiguracao depends on.
 */
package com.zenrelia.sfv.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Configuracao;

public class ConfiguracaoDAO {

    private final String TAG = "ConfiguracaoDAO";
    private Conexao conexao;
    /**
     * Kept for the DAO's lifetime. recuperaConfiguracao fills and returns this same object each
     * time, so callers share it, and an empty table returns whatever it already held (initially a
     * fresh Configuracao).
     */
    private Configuracao config;

    public ConfiguracaoDAO(Context context) {
        this.conexao = new Conexao(context);
        this.config = new Configuracao();
    }

    /**
     * Reads only the first row. On an exception it logs and still returns the current config
     * object.
     */
    public Configuracao recuperaConfiguracao() {
        Cursor cursor = null;
        String sql;

        try {
            this.conexao.conectar();

            sql = "SELECT * FROM tbl_configuracoes LIMIT 1";

            cursor = this.conexao.executeQuery(sql, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.config.setCaminhoImagemLocal(cursor.getString(cursor.getColumnIndex("path_img_local")));
                this.config.setSalvaImagemWebLocal(cursor.getInt(cursor.getColumnIndex("save_img_local")));
                this.config.setTipoVisualizaImagem(cursor.getInt(cursor.getColumnIndex("type_view_img")));
            }
        } catch (Exception e) {
            Log.e(TAG, "Nao foi possivel recuperar as configuracoes. Erro: " + e.getMessage());
        } finally {
            this.conexao.closeCursor(cursor);
            this.conexao.desconectar();
        }

        return this.config;
    }

    /**
     * Inserts one row and, once it is written, deletes every other row, so at most one row
     * remains. sucesso becomes false when the insert fails or on an exception; the delete's result
     * is not checked.
     */
    public boolean gravaConfiguracao(Configuracao configuracao) {
        boolean sucesso = true;
        String sql;
        String[] parametros;

        try {
            this.conexao.conectar();

            sql = "INSERT INTO tbl_configuracoes (type_view_img,save_img_local,path_img_local) VALUES (?,?,?)";
            // Values are bound in the column order of the INSERT, with the two ints turned into
            // text.
            parametros = new String[3];
            parametros[0] = String.valueOf(configuracao.getTipoVisualizaImagem());
            parametros[1] = String.valueOf(configuracao.getSalvaImagemWebLocal());
            parametros[2] = configuracao.getCaminhoImagemLocal();

            sucesso = this.conexao.executeUpdate(sql, parametros);
            if (sucesso) {
                // last_insert_rowid() refers to the most recent insert on this connection, so the
                // delete must run here, right after the insert and before desconectar.
                sql = "DELETE FROM tbl_configuracoes WHERE rowid <> last_insert_rowid()";
                parametros = new String[0];
                this.conexao.executeUpdate(sql, parametros);
            }
        } catch (Exception e) {
            sucesso = false;
            Log.e(TAG, "Nao foi possivel salvar as configuracoes. Erro: " + e.getMessage());
        } finally {
            this.conexao.desconectar();
        }

        return sucesso;
    }

}
