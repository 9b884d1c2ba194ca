/*
 * Manages tbl_lib_system entries that pair a distributor CNPJ with a seller CPF, and clears that
 * distributor's local data when its entry is deleted. Every method connects and disconnects the
 * caller's Conexao itself. Failures come back as an empty or partial list or a false result, never
 * as an exception.
 */
package com.zenrelia.sfv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Desbloqueado;

import java.util.ArrayList;
import java.util.List;

public class DesbloqueadoDAO {

    Conexao conexao;
    private String TAG = "DesbloqueadoDAO";

    public DesbloqueadoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Returns every tbl_lib_system row in cursor order. On an exception the rows read so far are
     * returned, and finally still closes the cursor and connection.
     */
    public List<Desbloqueado> lista() {
        List<Desbloqueado> lista = new ArrayList<Desbloqueado>();
        Cursor c = null;

        try {
            conexao.conectar();
            String sql = "SELECT * FROM tbl_lib_system";
            String[] args = new String[]{};
            c = conexao.executeQuery(sql, args);
            if (c != null && c.getCount() > 0) {
                // move(0) leaves the cursor before the first row, so moveToNext starts at row one.
                c.move(0);
                while (c.moveToNext()) {
                    Desbloqueado desbloqueado = new Desbloqueado();
                    desbloqueado.setCodigo(c.getString(c.getColumnIndex("_id")));
                    desbloqueado.setCnpjDistribuidor(c.getString(c.getColumnIndex("cnpj_distribuidor")));
                    desbloqueado.setCpfRepresentante(c.getString(c.getColumnIndex("cpf_vendedor")));
                    lista.add(desbloqueado);
                }
            }
        } catch (Exception e) {
            return lista;
        } finally {
            conexao.closeCursor(c);
            conexao.desconectar();
        }

        return lista;
    }

    /**
     * Deletes the entry by its _id, then every row tied to its CNPJ across the tables below, all
     * inside one transaction. The deletes' own return values are not checked. Only an exception
     * makes the result false, and in that case setTransactionSuccessful is skipped before
     * endTransaction runs.
     */
    public boolean excluir(Desbloqueado desbloqueado) {
        boolean sucesso = true;

        try {
            conexao.conectar();
            conexao.startTransaction();

            String sql;
            // A null codigo becomes the text "null" here, which matches no numeric _id.
            String _id = String.valueOf(desbloqueado.getCodigo());
            String args[];

            // Only this one entry is removed by _id. The data deletes that follow go by CNPJ, so
            // they also clear data shared with any other entry for the same distributor.
            conexao.delete("tbl_lib_system", "_id = ?", new String[]{_id});

            // This one-element argument array is reused for every delete below.
            args = new String[]{desbloqueado.getCnpjDistribuidor()};

            sql = "DELETE FROM tbl_fabricantes WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_basedados_cliente WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_basedados_distribuidor WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_basedados_vendedor WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_desconto_vendas WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_prazo_venda WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            // Some tables name the column cnpj_distri instead of cnpj_distribuidor, and each
            // statement uses its own table's name.
            sql = "DELETE FROM tbl_quantidade_desconto WHERE cnpj_distri = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_produtos WHERE cnpj_distri = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_titulos WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_metas_vendedor WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_metas WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_historico_pedido WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_itens_historico_pedido WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_motivo_visita WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_registro_visita WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_acesso WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_novo_cliente WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_pedidos WHERE cnpj_distri = ?";
            conexao.executeUpdate(sql, args);

            sql = "DELETE FROM tbl_itens_pedido WHERE cnpj_distribuidor = ?";
            conexao.executeUpdate(sql, args);

            // Reached only when none of the deletes above threw.
            conexao.setTransactionSuccessful();
        } catch (Exception e) {
            sucesso = false;
        } finally {
            conexao.endTransaction();
            conexao.desconectar();
        }

        return sucesso;
    }

    /**
     * Inserts only cnpj_distribuidor and cpf_vendedor, leaving _id unset. Returns true once insert
     * returns without throwing, since insert's own result is not checked.
     */
    public boolean salvar(Desbloqueado desbloqueado) {
        boolean sucesso = false;

        try {
            conexao.conectar();

            ContentValues args = new ContentValues();
            args.put("cnpj_distribuidor", desbloqueado.getCnpjDistribuidor());
            args.put("cpf_vendedor", desbloqueado.getCpfRepresentante());

            conexao.insert("tbl_lib_system", args);

            sucesso = true;
        } catch (Exception e) {
            sucesso = false;
        } finally {
            conexao.desconectar();
        }

        return sucesso;
    }

}
