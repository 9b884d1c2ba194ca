/*
 * Shows the terms-of-use acceptance screen that comes before the unlock screen. When started with
 * a "desbloqueado" extra, it marks the terms accepted, forwards that object to UnblockAppView and
 * finishes. Otherwise it shows the statement with a coloured span, and tapping the statement opens
 * TermosDeUsoView. Accept sets the flag and opens UnblockAppView with the same flags, while cancel
 * clears the flag and ends the process.
 */
package com.zenrelia.sfv.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelia.sfv.R;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.widget.Footer;

public class InitAppView extends Activity {

    private TextView wellcome, enunciado;
    private Button accept, cancel;
    private Typeface tf;
    private SpannableString text;
    private Intent intent;
    /**
     * The field is static, so it is shared across the whole process without an instance and starts
     * as false in each new process.
     */
    public static boolean termos_aceitos = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            wellcome = enunciado = null;
            accept = cancel = null;
            tf = null;
            text = null;
            intent = null;
        } catch (Exception e) {
        }
    }

    /**
     * The empty body makes back presses do nothing, so the user has to choose accept or cancel.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init_app);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("desbloqueado")) {
                termos_aceitos = true;
                intent = new Intent(InitAppView.this, UnblockAppView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); //Executar em pilha nova, removendo as activities acima
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); //Nao manter essa Activity no historico

                //Recebendo Extra (parametros)
                Desbloqueado desbloqueado = (Desbloqueado) extras.getSerializable("desbloqueado");
                // The unlock data received here is passed on unchanged under the same key.
                intent.putExtra("desbloqueado", desbloqueado);

                startActivity(intent);
                // finish() does not stop this method, so the layout setup below still runs before
                // the activity closes.
                finish();
            }
        }

        new Footer(this,
                (RelativeLayout) findViewById(R.id.footer));

        wellcome = (TextView) findViewById(R.id.wellcome);
        enunciado = (TextView) findViewById(R.id.enunciado);
        accept = (Button) findViewById(R.id.accept);
        cancel = (Button) findViewById(R.id.cancel);

        tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSansLight.ttf");
        wellcome.setTypeface(tf);
        enunciado.setTypeface(tf);

        text = new SpannableString(enunciado.getText());
        // Colours characters 49 to 62 of the layout text, because the end index is exclusive. A
        // text shorter than 63 characters makes setSpan throw an IndexOutOfBoundsException.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#4787ed")), 49,
                63, 0);

        enunciado.setText(text, TextView.BufferType.SPANNABLE);

        enunciado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(InitAppView.this, TermosDeUsoView.class);
                startActivity(intent);
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termos_aceitos = true;
                intent = new Intent(InitAppView.this, UnblockAppView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); //Executar em pilha nova, removendo as activities acima
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); //Nao manter essa Activity no historico
                startActivity(intent);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termos_aceitos = false;
                // Ends the whole process, which also discards the static flag just set.
                System.exit(0);
            }
        });
    }
}
