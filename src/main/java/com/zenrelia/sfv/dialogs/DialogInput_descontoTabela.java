/*
 * Shows a dialog where the user edits a cart product's discount, either as a percentage checked
 * against a maximum read from the product's table (TIPO_DESCONTO 1) or as a net unit price checked
 * against a computed minimum (TIPO_DESCONTO 2). An optional credit field is also shown when credit
 * exists, the cart allows it and the seller's credit type is 1. The constructor reads the limits,
 * attaches ObservaDesconto watchers and seeds both fields. Each watcher turns typed digits into a
 * two-decimal amount and paints the field red when it breaks its limit. A toggle switches the
 * credit field between percentage and value entry, and callers read results through
 * getDescontoAplicado and getDescontoPorCreditoAplicado.
 */
package com.zenrelia.sfv.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.ProdutoCarrinho;
import com.zenrelia.sfv.util.Moeda;
import com.zenrelia.sfv.util.Round;
import com.zenrelia.sfv.view.Main;

public class DialogInput_descontoTabela extends Dialog implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Pricing mode codes passed unchanged to the ProdutoCarrinho price calls; TIPO_DESCONTO also
	 * picks the limit rule for the main field.
	 */
	private final int TIPO_DESCONTO;
	private final int TIPO_PRECO;
	private final int TIPO_CREDITO;
	private boolean isUpdating = false;
	private EditText ET_DESCONTO;
	private TextView TV_DESCONTO;
	private View viewDescontoCredito;
	private EditText inputDescontoCredito;
	private TextView labelDescontoCredito;
	private ToggleButton buttonAlteraTipoDesconto;

	private double desconto_maximo;
	/**
	 * Set only when TIPO_DESCONTO is 2; otherwise it stays 0.
	 */
	private double valor_minimo;
	/**
	 * All three credit values stay 0 when the credit field is hidden, which makes
	 * getDescontoPorCreditoAplicado return 0.
	 */
	private double creditoDisponivelEmPorcento;
	private double porcentagemDescontoCredito;
	private double valorDescontoCredito;
	/**
	 * Only one of these two watchers is attached to inputDescontoCredito at a time;
	 * onCheckedChanged swaps them.
	 */
	private ObservaDesconto twCreditoPorcentagem;
	private ObservaDesconto twCreditoValor;

	private Main context;
	private ProdutoCarrinho pc;
	
	public DialogInput_descontoTabela(Main context, int theme, String title, ProdutoCarrinho pc, int TIPO_DESCONTO, int TIPO_PRECO, int TIPO_CREDITO,boolean ocultaValorMensagem, float creditoDisponivel , float porcentagemCredito) {
		super(context, theme);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.dialog_input_desconto_tabela);
		this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.context =context;
		this.pc = pc;
		setTitleDialog(title);
		this.TIPO_DESCONTO = TIPO_DESCONTO;
		this.TIPO_PRECO = TIPO_PRECO;
		this.TIPO_CREDITO = TIPO_CREDITO;

		ET_DESCONTO = (EditText) findViewById(R.id.et_desconto);
		TV_DESCONTO = (TextView) findViewById(R.id.tv_desconto);

		viewDescontoCredito = findViewById(R.id.viewDescontoCredito);
		inputDescontoCredito = (EditText) findViewById(R.id.inputDescontoCredito);
		labelDescontoCredito = (TextView) findViewById(R.id.labelDescontoCredito);
		buttonAlteraTipoDesconto = (ToggleButton) findViewById(R.id.buttonAlteraTipoDesconto);
		buttonAlteraTipoDesconto.setOnCheckedChangeListener(this);

		// Parsed with parseDouble, so a non-numeric table entry throws NumberFormatException here.
		desconto_maximo = Double.parseDouble(this.pc.getProduto().getTabela(this.pc.getTabela(), 2));

		switch(this.TIPO_DESCONTO) {
			case 1:
				// The watcher is attached before setText, so the seeded value is formatted and
				// coloured on display.
				ET_DESCONTO.addTextChangedListener(new ObservaDesconto(this.TIPO_DESCONTO, desconto_maximo, ET_DESCONTO));
				ET_DESCONTO.setText(Moeda.mascaraDinheiro(this.pc.getDescontoTabela(), Moeda.PERCENTAGEM2));
				TV_DESCONTO.setText((ocultaValorMensagem ? "Informe o desconto para este produto" : "O desconto máximo para essa tabela é de "+Moeda.mascaraDinheiro(desconto_maximo,Moeda.PERCENTAGEM2)+"%"));
				break;
			case 2:
				final double UNITARIO_LIQUIDO = this.pc.getUnitarioLiquido(this.TIPO_PRECO, this.TIPO_DESCONTO, this.TIPO_CREDITO);
				valor_minimo = this.pc.operacaoDesconto(this.pc.getUnitarioBruto(),desconto_maximo);
				// Takes the quantity discount off the minimum and rounds to cents, e.g. 90 with a
				// 5 quantity discount gives 90 - 4.5 = 85.50.
				valor_minimo = Round.rDouble(valor_minimo - ((valor_minimo * pc.getProduto().getDescontoPorQuantidade(pc.getQuantidade())) / 100), 2 ) ;
				ET_DESCONTO.addTextChangedListener(new ObservaDesconto(this.TIPO_DESCONTO,valor_minimo, ET_DESCONTO));
				ET_DESCONTO.setText(Moeda.mascaraDinheiro( UNITARIO_LIQUIDO, Moeda.DINHEIRO_REAL));
				TV_DESCONTO.setText((ocultaValorMensagem ? "Informe o valor unitário do produto" : "O valor mínimo de venda é de "+Moeda.mascaraDinheiro(valor_minimo, Moeda.DINHEIRO_REAL)));
				break;
			default:
				break;
		}

		if (creditoDisponivel > 0 && context.carrinho.podeUsarCredito() && context.carrinho.getVendedor().getTipoCredito() == 1 ) {
			// Credit expressed as a share of the product total without credit, e.g. credit 20 on a
			// total of 200 gives 10.
			creditoDisponivelEmPorcento = (float) (creditoDisponivel / pc.getTotalLiquidoSemCredito(TIPO_PRECO,TIPO_DESCONTO) * 100);
			// Caps the usable percentage at porcentagemCredito: with 10 available,
			// porcentagemCredito 15 gives 10 and 5 gives 5.
			porcentagemDescontoCredito = (porcentagemCredito > creditoDisponivelEmPorcento) ?  creditoDisponivelEmPorcento : porcentagemCredito;
			// Money value of that percentage, e.g. 10% of 200 = 20.00.
			valorDescontoCredito = (Round.rDouble(((porcentagemDescontoCredito / 100) * this.pc.getTotalLiquidoSemCredito(TIPO_PRECO, TIPO_DESCONTO)),2));
			labelDescontoCredito.setText("Crédito disponível\n"+ Moeda.mascaraDinheiro(porcentagemDescontoCredito, Moeda.PERCENTAGEM2) + "% = " +Moeda.mascaraDinheiro(valorDescontoCredito, Moeda.DINHEIRO_REAL));

			// 1 = percentage, 2 = value
			twCreditoPorcentagem = new ObservaDesconto(1, porcentagemDescontoCredito, inputDescontoCredito);
			twCreditoValor = new ObservaDesconto(2, valorDescontoCredito, inputDescontoCredito);

			// Converts the stored credit value back to a percentage, e.g. stored 10 with 10% worth
			// 20 gives 5%; this text is set before the watcher is attached, so it is not
			// reformatted.
			inputDescontoCredito.setText(Moeda.mascaraDinheiro((pc.getDescontoCredito() == 0 ? 0 : (porcentagemDescontoCredito * pc.getDescontoCredito() / valorDescontoCredito)),Moeda.PERCENTAGEM2));
			inputDescontoCredito.addTextChangedListener(twCreditoPorcentagem);
		}else{
			creditoDisponivelEmPorcento = 0;
			porcentagemDescontoCredito = 0;
			valorDescontoCredito = 0;
			viewDescontoCredito.setVisibility(View.GONE);
		}
	}

    /**
     * Drops every non-digit and divides by 100, relying on the two-decimal mask, e.g. "12,50"
     * becomes 1250 and then 12.5; an empty field makes parseDouble throw.
     */
    public double getDescontoAplicado() {
        return  (Double.parseDouble(ET_DESCONTO.getText().toString().replaceAll("[^0-9]*","")) / 100 ) ;
    }

	/**
	 * Always yields a money value: in value mode (toggle checked) the field is read directly, and
	 * in percentage mode the entry is converted through calculaDescontoCreditoPorValor and rounded
	 * to cents; it yields 0 when credit is off for the seller or cart.
	 */
	public float getDescontoPorCreditoAplicado(){
		return (context.carrinho.getVendedor().getTipoCredito() == 0 ||
				creditoDisponivelEmPorcento == 0 || !context.carrinho.podeUsarCredito() ? 0 : buttonAlteraTipoDesconto.isChecked() ?  (Float.parseFloat(inputDescontoCredito.getText().toString().replaceAll("[^0-9]*","")) / 100) : Round.rFloat((float) calculaDescontoCreditoPorValor(),2));
	}
	
  	public void setTitleDialog(String title){
    	TextView t = ((TextView) findViewById(R.id.title));
    	// The typeface is loaded from assets again on every call.
    	Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto-Light.ttf");
    	t.setTypeface(tf);
    	t.setText(title);
    }
    /**
     * Each call appends one more button with weight 1, so the buttons share the bar's width
     * equally.
     */
    public void addButton(String name, View.OnClickListener action){
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    	Button bt = new Button(getContext());
    	bt.setText(name);
    	bt.setOnClickListener(action);
    	LinearLayout cb = (LinearLayout) findViewById(R.id.buttons);
    	cb.addView(bt, layoutParams);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The watcher is swapped before setText so that the converted text is formatted and
		// checked by the new mode's watcher, and the old one never sees it.
		if(buttonView == buttonAlteraTipoDesconto) {
			if (isChecked) {
				inputDescontoCredito.removeTextChangedListener(twCreditoPorcentagem);
				inputDescontoCredito.addTextChangedListener(twCreditoValor);
				// The conversion reads the field before it is replaced, so the old percentage
				// becomes the new value.
				inputDescontoCredito.setText(Moeda.mascaraDinheiro(calculaDescontoCreditoPorValor(), Moeda.DINHEIRO_REAL_2));
			} else {
				inputDescontoCredito.removeTextChangedListener(twCreditoValor);
				inputDescontoCredito.addTextChangedListener(twCreditoPorcentagem);
				inputDescontoCredito.setText(Moeda.mascaraDinheiro(calculaDescontoCreditoPorPorcentagem(), Moeda.PERCENTAGEM2));
			}
		}
	}

	/**
	 * Scales a typed percentage to money in proportion, e.g. "5,00" with 10% worth 20 gives 20 * 5
	 * / 10 = 10; an empty or zero entry returns 0.
	 */
	private double calculaDescontoCreditoPorValor(){
		String descontoCredito = inputDescontoCredito.getText().toString().replaceAll("[^0-9]*", "");
		return (descontoCredito.length() == 0 || Float.parseFloat(descontoCredito) == 0 ? 0 : (valorDescontoCredito  * (Float.parseFloat(descontoCredito) / 100)) / porcentagemDescontoCredito);
	}

	/**
	 * Inverse of calculaDescontoCreditoPorValor, e.g. "10,00" with 20 worth 10% gives 10 * 10 / 20
	 * = 5.
	 */
	private double calculaDescontoCreditoPorPorcentagem(){
		String descontoCredito = inputDescontoCredito.getText().toString().replaceAll("[^0-9]*", "");
		return (descontoCredito.length() == 0 || Float.parseFloat(descontoCredito) == 0 ? 0 : (porcentagemDescontoCredito  * (Float.parseFloat(descontoCredito) / 100)) / valorDescontoCredito);
	}

	/**
	 * Reformats one EditText on every edit and colours it against limite, which is a maximum for
	 * percentages and credit entries and a minimum for the type-2 main field.
	 */
	class ObservaDesconto implements TextWatcher{

		private int tipoDesconto;
		private double limite;
		private EditText input;
		/**
		 * Per-watcher flag that skips the nested callback caused by this watcher's own setText.
		 */
		private boolean isUpdating;

		public ObservaDesconto(int tipoDesconto, double limite, EditText input) {
			this.tipoDesconto = tipoDesconto;
			this.limite = limite;
			this.input = input;
			isUpdating = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String current = s.toString().replaceAll("[^0-9]*", "");
			// setText below calls afterTextChanged again right away; this skips that echo and
			// clears the flag for the next real edit.
			if (isUpdating) {
				isUpdating = false;
				return;
			}

			// Keeps at most six digits, so the largest entry is 9999.99, e.g. "1234567" becomes
			// "123456" and then 1234.56.
			if (current.length() > 6) {
				current = current.substring(0, 6);
			}

			double DESCONTO = !current.equals("") ? Float.parseFloat(current) : 0;
			DESCONTO = DESCONTO / 100;
			// Type 1 formats as a percentage and any other type as money.
			current = Moeda.mascaraDinheiro(DESCONTO, (tipoDesconto == 1 ? Moeda.PERCENTAGEM2 : Moeda.DINHEIRO_REAL_2));
			int length = current.length();

			// The credit watchers always use the maximum rule. The main field follows the
			// dialog's TIPO_DESCONTO, not this watcher's tipoDesconto.
			if(DialogInput_descontoTabela.this.TIPO_DESCONTO == 1 || input == inputDescontoCredito){
				// Re-reads the formatted text as digits over 100, the same rule
				// getDescontoAplicado uses.
				double valor_digitado = Double.parseDouble(current.replaceAll("[^0-9]*", "")) / 100;
				if(valor_digitado > limite) input.setTextColor(Color.RED); else input.setTextColor(Color.BLACK) ;
			} else {
				// A price below the computed minimum turns red.
				if(DESCONTO < limite) input.setTextColor(Color.RED); else input.setTextColor(Color.BLACK) ;
			}

			isUpdating = true;
			input.setText(current);
			// Places the cursor at the end so typed digits keep shifting in from the right.
			input.setSelection(length);
		}

		/**
		 * Reruns formatting and colouring on the field's current text, unless the isUpdating flag
		 * is set.
		 */
		public void fireTextChanged(){
			afterTextChanged(input.getText());
		}
	}
}
