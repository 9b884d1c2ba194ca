/*
 * Shows the details of one product inside a Fragment hosted by the Main activity. The product and
 * its price-table index arrive as fragment arguments, and onCreateView fills the labels. It hides
 * the message, description, barcode and discount-tier sections when they have no data, and draws
 * the barcode as an EAN-13 image. The product picture comes from a local folder, a download, or
 * both, depending on the configuration. Tapping the picture opens it in a dialog, and the reload
 * button starts the download again without a local file.
 */
package com.zenrelia.sfv.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.dialogs.DialogImagemproduto;
import com.zenrelia.sfv.model.Configuracao;
import com.zenrelia.sfv.model.Produto;
import com.zenrelia.sfv.util.Codigodebarra;
import com.zenrelia.sfv.util.Criptografia;
import com.zenrelia.sfv.util.ImageDownloader;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Parametros;
import com.zenrelia.sfv.widget.CircleProgressBar;
import com.zenrelia.sfv.widget.ImageViewLoading;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;

/**
 * ProdutoinfoView
 * Tela de informação dos produtos.
 */
public class ProdutoinfoView extends Fragment implements View.OnClickListener{
	
	/**
	 * Host activity cast to Main; it supplies the header, the configuration and the distributor
	 * CNPJ used in the image URL, and is only set inside onCreateView.
	 */
	private Main context;
	private View view;
	private Produto produto;
	/**
	 * Price-table index read from the "tabela" argument and passed as the first argument of every
	 * produto.getTabela call.
	 */
	private Integer tabela;
	
	private View containerMensagem;
	private View containerDesconto;
	private View containerDescricao;
	private View containerCodigodebarra;
	
	private ImageView imageviewCodigodebarra;
	private ImageView imageviewProduto;
	
	private TextView textviewCodigo;
	private TextView textviewValor;
	private TextView textviewPromocao;
	private TextView textviewPeso;
	private TextView textviewSaldo;
	private TextView textviewUnidade;
	private TextView textviewEmbalagem;
	private TextView textviewDesconto;
	private TextView textviewBonificacao;
	private TextView textviewValidade;
	private TextView textviewMensagem;
	private TextView textviewFaixa1;
	private TextView textviewFaixa2;
	private TextView textviewFaixa3;
	private TextView textviewFaixa4;
	private TextView textviewFaixa5;
	private TextView textviewFaixa6;
	private TextView textviewDescontofaixa1;
	private TextView textviewDescontofaixa2;
	private TextView textviewDescontofaixa3;
	private TextView textviewDescontofaixa4;
	private TextView textviewDescontofaixa5;
	private TextView textviewDescontofaixa6;
	private TextView textviewDescricao;
	private TextView textviewCodigodebarra;
	
	private CircleProgressBar progress;
	private ImageViewLoading loading;
	private TextView labelPercentProgress;
	private ImageButton buttonReload;
	
	/**
	 * Releases the fragment's references to the activity, product and views once the fragment is
	 * destroyed.
	 */
	public void onDestroy(){
		super.onDestroy();
		context = null;
		view = null;
		produto = null;
		tabela = null;
		containerMensagem = null;
		containerDesconto = null;
		containerDescricao = null;
		containerCodigodebarra = null;
		imageviewCodigodebarra = null;
		textviewCodigo = null;
		textviewValor = null;
		textviewPromocao = null;
		textviewPeso = null;
		textviewSaldo = null;
		textviewUnidade = null;
		textviewEmbalagem = null;
		textviewDesconto = null;
		textviewBonificacao = null;
		textviewValidade = null;
		textviewMensagem = null;
		textviewFaixa1 = null;
		textviewFaixa2 = null;
		textviewFaixa3 = null;
		textviewFaixa5 = null;
		textviewFaixa6 = null;
		textviewDescontofaixa1 = null;
		textviewDescontofaixa2 = null;
		textviewDescontofaixa3 = null;
		textviewDescontofaixa4 = null;
		textviewDescontofaixa5 = null;
		textviewDescontofaixa6 = null;
		textviewDescricao = null;
		textviewCodigodebarra = null;
		progress = null;
		buttonReload = null;
		loading = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container no view is built, so every field below stays unset for this
		// instance.
		if (container == null) return null;
		// Both arguments are read without checks, so the fragment must be created with a Bundle
		// holding an int "tabela" and a Serializable "Produto".
		this.tabela = getArguments().getInt("tabela");
		this.produto = (Produto)getArguments().getSerializable("Produto");
		view = inflater.inflate(R.layout.infoproduto, container, false);
		
		context = ((Main)getActivity());		
		context.setHeader(produto.getNome(), false, true, true, true, true);
		
		containerMensagem = view.findViewById(R.id.containerMensagem);
		containerDesconto = view.findViewById(R.id.containerDesconto);
		containerDescricao = view.findViewById(R.id.containerDescricao);
		containerCodigodebarra = view.findViewById(R.id.containerCodigodebarra);
		
		textviewCodigo = (TextView) view.findViewById(R.id.textviewCodigo);
		textviewValor = (TextView) view.findViewById(R.id.textviewValor);
		textviewPromocao = (TextView) view.findViewById(R.id.textviewPromocao);
		textviewPeso = (TextView) view.findViewById(R.id.textviewPeso);
		textviewSaldo = (TextView) view.findViewById(R.id.textviewSaldo);
		textviewUnidade = (TextView) view.findViewById(R.id.textviewUnidade);
		textviewEmbalagem = (TextView) view.findViewById(R.id.textviewEmbalagem);
		textviewDesconto = (TextView) view.findViewById(R.id.textviewDesconto);
		textviewBonificacao = (TextView) view.findViewById(R.id.textviewBonificacao);
		textviewValidade = (TextView) view.findViewById(R.id.textviewValidade);
		textviewMensagem = (TextView) view.findViewById(R.id.textviewMensagem);
		
		textviewFaixa1 = (TextView) view.findViewById(R.id.textviewFaixa1);
		textviewFaixa2 = (TextView) view.findViewById(R.id.textviewFaixa2);
		textviewFaixa3 = (TextView) view.findViewById(R.id.textviewFaixa3);
		textviewFaixa4 = (TextView) view.findViewById(R.id.textviewFaixa4);
		textviewFaixa5 = (TextView) view.findViewById(R.id.textviewFaixa5);
		textviewFaixa6 = (TextView) view.findViewById(R.id.textviewFaixa6);
		
		textviewDescontofaixa1 = (TextView) view.findViewById(R.id.textviewDescontofaixa1);
		textviewDescontofaixa2 = (TextView) view.findViewById(R.id.textviewDescontofaixa2);
		textviewDescontofaixa3 = (TextView) view.findViewById(R.id.textviewDescontofaixa3);
		textviewDescontofaixa4 = (TextView) view.findViewById(R.id.textviewDescontofaixa4);
		textviewDescontofaixa5 = (TextView) view.findViewById(R.id.textviewDescontofaixa5);
		textviewDescontofaixa6 = (TextView) view.findViewById(R.id.textviewDescontofaixa6);
		
		textviewDescricao = (TextView) view.findViewById(R.id.textviewDescricao);
		textviewCodigodebarra = (TextView) view.findViewById(R.id.textviewCodigodebarra);
		imageviewCodigodebarra = (ImageView) view.findViewById(R.id.imageviewCodigodebarra);
		imageviewProduto = (ImageView) view.findViewById(R.id.imageviewProduto);
		progress = (CircleProgressBar) view.findViewById(R.id.progressbar);
		loading = (ImageViewLoading) view.findViewById(R.id.loading);
		labelPercentProgress = (TextView) view.findViewById(R.id.labelPercentProgress);
		buttonReload = (ImageButton) view.findViewById(R.id.buttonReload);
		buttonReload.setOnClickListener(this);
		
		textviewCodigo.setText(produto.getCodigo());
		// Column 0 of the table is the normal price and column 1 the promotional price; each is
		// stored as text and must parse as a double, or NumberFormatException aborts the view
		// creation.
		textviewValor.setText(Moeda.mascaraDinheiro(Double.parseDouble(produto.getTabela(tabela, 0)), Moeda.DINHEIRO_REAL));
		textviewPromocao.setText(Moeda.mascaraDinheiro(Double.parseDouble(produto.getTabela(tabela, 1)), Moeda.DINHEIRO_REAL));
		textviewPeso.setText(Moeda.mascaraDinheiro(produto.getPeso(), Moeda.KG));
		textviewSaldo.setText(String.valueOf(produto.getSaldo()));
		textviewUnidade.setText(produto.getUnidade());
		textviewEmbalagem.setText(produto.getEmbalagem());
		// The discount column is shown as given, with a percent sign appended, for example "5"
		// becomes "5%".
		textviewDesconto.setText(produto.getTabela(tabela, Produto.TABELA_DESCONTO) + "%");
		textviewBonificacao.setText(produto.getBonificacao1() + " / "  +produto.getBonificacao2());
		try {
			// A validity equal to the date parsed from "0000-00-00" means no date and is shown as
			// "--"; any other date uses the short format. A ParseException is only logged and
			// leaves the label as laid out.
			textviewValidade.setText(produto.getValidade().getTime() == Parametros.dateFormatEN.parse("0000-00-00").getTime() ? "--" : Parametros.dateFormatSmallPT.format(produto.getValidade()));
		} catch (ParseException e) { e.printStackTrace(); }
		
		// A null or empty message hides the whole message container rather than leaving an empty
		// label.
		if (produto.getMensagem() == null || (produto.getMensagem().toString().length() == 0)) {
			containerMensagem.setVisibility(View.GONE);
		} else {
			textviewMensagem.setText( produto.getMensagem().toString() );
		}
		
		if (produto.getDescricao() == null || (produto.getDescricao().toString().length() == 0)) {
			containerDescricao.setVisibility(View.GONE);
		} else {
			// The description stores line breaks as "</br>", which are turned into the platform
			// line separator so the TextView wraps at the same points.
			textviewDescricao.setText( produto.getDescricao().replace("</br>", System.getProperty("line.separator")) );
		}
		
		if (produto.getCodigoBarra() == null || (produto.getCodigoBarra().toString().length() == 0)) {
			containerCodigodebarra.setVisibility(View.GONE);
		} else {
			// generateBarcode returns null when the code cannot be encoded, in which case the
			// image keeps its layout default while the digits are still shown below it.
			Bitmap barcode = generateBarcode(produto.getCodigoBarra().toString());
			if (barcode != null) imageviewCodigodebarra.setImageBitmap(barcode);
			textviewCodigodebarra.setText( produto.getCodigoBarra().toString() );
		}
		
		// Each tier value must parse as an integer; zero hides both the tier and its discount
		// label. The same rule repeats for tiers B to F.
		if (Integer.parseInt(produto.getFaixaA()) == 0) {
			textviewFaixa1.setVisibility(View.GONE);
			textviewDescontofaixa1.setVisibility(View.GONE);
		} else {
			textviewFaixa1.setText( produto.getFaixaA() );
			textviewDescontofaixa1.setText( produto.getDescontoA() );
		}
		
		if (Integer.parseInt(produto.getFaixaB()) == 0) {
			textviewFaixa2.setVisibility(View.GONE);
			textviewDescontofaixa2.setVisibility(View.GONE);
		} else {
			textviewFaixa2.setText( produto.getFaixaB() );
			textviewDescontofaixa2.setText( produto.getDescontoB() );
		}
		
		if (Integer.parseInt(produto.getFaixaC()) == 0) {
			textviewFaixa3.setVisibility(View.GONE);
			textviewDescontofaixa3.setVisibility(View.GONE);
		} else {
			textviewFaixa3.setText( produto.getFaixaC() );
			textviewDescontofaixa3.setText( produto.getDescontoC() );
		}
		
		if (Integer.parseInt(produto.getFaixaD()) == 0) {
			textviewFaixa4.setVisibility(View.GONE);
			textviewDescontofaixa4.setVisibility(View.GONE);
		} else {
			textviewFaixa4.setText( produto.getFaixaD() );
			textviewDescontofaixa4.setText( produto.getDescontoD() );
		}
		
		if (Integer.parseInt(produto.getFaixaE()) == 0) {
			textviewFaixa5.setVisibility(View.GONE);
			textviewDescontofaixa5.setVisibility(View.GONE);
		} else {
			textviewFaixa5.setText( produto.getFaixaE() );
			textviewDescontofaixa5.setText( produto.getDescontoE() );
		}
		
		if (Integer.parseInt(produto.getFaixaF()) == 0) {
			textviewFaixa6.setVisibility(View.GONE);
			textviewDescontofaixa6.setVisibility(View.GONE);
		} else {
			textviewFaixa6.setText( produto.getFaixaF() );
			textviewDescontofaixa6.setText( produto.getDescontoF() );
		}
		
		// The discount container is hidden only when all six tiers were hidden above, so a single
		// non-zero tier keeps it visible.
		if( textviewFaixa1.getVisibility() == View.GONE &&
			textviewFaixa2.getVisibility() == View.GONE &&
			textviewFaixa3.getVisibility() == View.GONE &&
			textviewFaixa4.getVisibility() == View.GONE &&
			textviewFaixa5.getVisibility() == View.GONE &&
			textviewFaixa6.getVisibility() == View.GONE) {
			containerDesconto.setVisibility(View.GONE);
		}
		
		imageviewProduto.setOnClickListener(this);
		// The two web modes first show the local file, or the placeholder, and then start the
		// download with that file handed to ImageDownloader. The local mode shows only the file.
		// Any other mode sets no image here.
		if (context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_WEB_LOCAL) {
			File imageProd = getImageproduto();
			imageviewProduto.setImageBitmap( fileToBitmap(imageProd) );
			loadImage(imageProd);
		} else if (context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_WEB) {
			File imageProd = getImageproduto();
			imageviewProduto.setImageBitmap( fileToBitmap(imageProd) );
			loadImage(imageProd);
		} else if (context.getConfiguracao().getTipoVisualizaImagem() == Configuracao.VISUALIZA_IMAGEM_LOCAL) {
			imageviewProduto.setImageBitmap( fileToBitmap( getImageproduto() ) );
		}
		
		return view;
	}
	
	/**
	 * Looks for the product picture in the configured local folder by file-name prefix. It returns
	 * null when external storage is unreadable, the path is empty, or the path is not a readable
	 * directory. Because the match is a prefix, code "12" matches both "12.jpg" and "123.jpg", and
	 * the last name in the order returned by list() wins.
	 */
	public File getImageproduto() {
		File img = null;
		File root = Environment.getExternalStorageDirectory();
		if (root.canRead()){
			if (context.getConfiguracao().getCaminhoImagemLocal().length() > 0) {
				File f = new File(context.getConfiguracao().getCaminhoImagemLocal());
				if (f != null) {
					if (f.isDirectory()) {
						if(f.canRead()) {
							String[] allFiles = f.list(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String name) {
									return (name.startsWith(produto.getCodigo()));
								}
							});
							for (String file : allFiles) {
								img = new File(f.getAbsolutePath() + "/" + file);
							}
						}
					}
				}
			}
		}
		return img;
	}
	
	/**
	 * Decodes the placeholder first and replaces it only when the file exists and decodes, so a
	 * null or unreadable file still yields a picture.
	 */
	public Bitmap fileToBitmap(File f) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
		Bitmap decoded = f != null ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
		if (decoded != null) bmp = decoded;
		return bmp;
	}
	
	/**
	 * Encodes the data as a 400 by 100 EAN-13 bitmap; a WriterException, such as data that does
	 * not fit EAN-13, is logged and null is returned.
	 */
	public Bitmap generateBarcode(String barcode_data){
		Bitmap bitmap = null;
		try {
			bitmap = Codigodebarra.encodeAsBitmap(barcode_data, BarcodeFormat.EAN_13, 400, 100);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	public void onClick(View v) {
		// The cast holds because the picture is always set through setImageBitmap, which installs
		// a BitmapDrawable; the dialog gets the bitmap currently displayed, placeholder included.
		if(v == imageviewProduto){
			new DialogImagemproduto(context, ((BitmapDrawable)imageviewProduto.getDrawable()).getBitmap(), produto.getCodigo()).show();
		} else if(v == buttonReload){
			// Reload passes no local file, so the downloader works from the network only.
			loadImage(null);
		}
	}
	
	public void loadImage(File imgLocal) {
		// The URL is the download base, then the Base64 of the distributor CNPJ, then the Base64
		// of the product code plus ".jpg", each joined by "/".
		String url = Parametros.URL_DOWNLOAD_IMAGE + "/" + Criptografia.base64Encoder(context.getDesbloqueioCnpjDistribuidor()) + "/" + Criptografia.base64Encoder(produto.getCodigo()) + ".jpg";
		// Removes any carriage returns or line feeds the Base64 encoding may add, which would
		// otherwise split the URL.
		url = url.replaceAll("\\r|\\n", "");
		ImageDownloader imageDownloader = new ImageDownloader(context, imageviewProduto, progress, loading, labelPercentProgress, buttonReload, imgLocal);
		// The downloader receives the URL and the name "<code>.jpg" and updates the picture,
		// progress views and reload button passed to its constructor.
		imageDownloader.execute(new String[] { url, produto.getCodigo() + ".jpg" });
	}
}
