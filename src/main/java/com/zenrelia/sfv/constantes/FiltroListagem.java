/*
 * Listing filters, each pairing a display label with an integer code. porCodigo turns a stored
 * code back into a constant, and asList renders the choices as "label::code" strings that a picker
 * can split.
 */
package com.zenrelia.sfv.constantes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum FiltroListagem {

    TODOS("Todos", 0),
    PROMOCAO("Promoção", 1),
    BONIFICACAO("Bonificação", 2),
    DESCONTO_POR_TABELA("Desconto Tabela", 3),
    DESCONTO_POR_QUANTIDADE("Desconto Quantidade", 4),
    HISTORICO("Histórico", 5);

    private String nome;
    private int codigo;

    private FiltroListagem(String nome, int codigo) {
        this.nome = nome;
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public int getCodigo() {
        return codigo;
    }

    public static FiltroListagem porCodigo(int codigo) {

        for (FiltroListagem listagem : FiltroListagem.values()) {
            if (listagem.getCodigo() == codigo) {
                return listagem;
            }
        }

        return TODOS;
    }

    public static List<String> asList(FiltroListagem... ignora) {
        List<String> itens = new ArrayList<>();
        List<FiltroListagem> listIgnora = new ArrayList<>(Arrays.asList(ignora));
        for (FiltroListagem fl : FiltroListagem.values()) {
            if (!listIgnora.contains(fl)) {
                itens.add(fl.getNome() + "::" + fl.getCodigo());
            }
        }
        return itens;
    }

    /**
     * Returns the label rather than the constant name, so adapters that call toString show the
     * readable text.
     */
    @Override
    public String toString() {
        return nome;
    }
}
