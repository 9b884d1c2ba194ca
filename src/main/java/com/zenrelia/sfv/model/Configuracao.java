/*
 * Holds app settings for product images (how they are shown, whether web images are saved locally,
 * and the local path) and a list of Desbloqueado entries. It is a Serializable holder: setters
 * store values as given and never check them against the VISUALIZA_IMAGEM constants.
 */
package com.zenrelia.sfv.model;

import com.zenrelia.sfv.util.Parametros;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Configuracao implements Serializable {
	
	private static final long serialVersionUID = 2928586866922074530L;
	
	public static String TAG = "Configuracao";
	
	//tipos de visualizacao de imagens de produtos
	public static int VISUALIZA_IMAGEM_UNDEFINED = 0;
	public static int VISUALIZA_IMAGEM_WEB = 1;
	public static int VISUALIZA_IMAGEM_LOCAL = 2;
	public static int VISUALIZA_IMAGEM_WEB_LOCAL = 3;
	
	/**
	 * The constructor sets this to VISUALIZA_IMAGEM_UNDEFINED (0); any int passed to
	 * setTipoVisualizaImagem is kept, even one outside 0 to 3.
	 */
	private int tipoVisualizaImagem;
	private int salvaImagemWebLocal;
	private String caminhoImagemLocal;
	private List<Desbloqueado> desbloqueados;
	
	/**
	 * The list starts empty, so getDesbloqueados returns non-null unless setDesbloqueados is later
	 * given null; the path starts as an empty string instead of null.
	 */
	public Configuracao() {
		super();
		tipoVisualizaImagem = VISUALIZA_IMAGEM_UNDEFINED;
		desbloqueados = new ArrayList<Desbloqueado>();
		salvaImagemWebLocal = Parametros.FALSE;
		caminhoImagemLocal = "";
	}
	
	public void setTipoVisualizaImagem(int tipo){
		tipoVisualizaImagem = tipo;
	}
	
	public int getTipoVisualizaImagem(){
		return tipoVisualizaImagem;
	}
	
	public void setSalvaImagemWebLocal(int bool){
		this.salvaImagemWebLocal = bool;
	}
	
	public int getSalvaImagemWebLocal(){
		return salvaImagemWebLocal;
	}
	
	public void setCaminhoImagemLocal(String caminhoImagemLocal){
		this.caminhoImagemLocal = caminhoImagemLocal;
	}
	
	public String getCaminhoImagemLocal(){
		return caminhoImagemLocal;
	}
	
	public void setDesbloqueados(List<Desbloqueado> desbloqueados){
		this.desbloqueados = desbloqueados;
	}
	
	/**
	 * Returns the held list reference itself, so callers that add to it change this configuration.
	 */
	public List<Desbloqueado> getDesbloqueados(){
		return desbloqueados;
	}
}
