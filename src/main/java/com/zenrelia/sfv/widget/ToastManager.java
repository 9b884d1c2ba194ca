/*
 * Shows a centered custom toast whose text, left icon and background depend on a type code. show
 * inflates the toast layout and fills its text view. It then picks an icon and a background
 * drawable by type and hands the view to a new Toast with the given duration.
 */
package com.zenrelia.sfv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;

public class ToastManager {
    public static final int INFORMATION = 0;
    public static final int WARNING =1;
    public static final int ERROR =2;

    /**
     * Any toastType other than WARNING or ERROR, including unknown values, falls to the default
     * branch and looks like INFORMATION.
     */
    public static void show(Context context, String message, int toastType, int toastDuration){
        LinearLayout llRoot;
        TextView tv;

        LayoutInflater inflater = (LayoutInflater) (context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.toast_layout, null);

        tv = (TextView) layout.findViewById(R.id.content);
        tv.setText(message);

        llRoot = (LinearLayout) layout.findViewById(R.id.container);

        Drawable image = null;
        int background = 0;
        switch (toastType){
            case WARNING:
                image = context.getResources().getDrawable(R.drawable.toast_warning);
                background = R.drawable.toast_background_yellow;
                break;
            case ERROR:
                image = context.getResources().getDrawable(R.drawable.toast_error);
                background = R.drawable.toast_background_red;
                break;
            case INFORMATION:
            default:
                image = context.getResources().getDrawable(R.drawable.toast_informacao);
                background = R.drawable.toast_background_blue;
                break;
        }

        // The icon sits at the text's left at its intrinsic size, while the colored background
        // goes on the container rather than the text.
        tv.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        llRoot.setBackgroundResource(background);

        // cria o Toast e define alguns atributos
        Toast toast = new Toast((context));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(toastDuration);
        toast.setView(layout);
        toast.show();
    }



}
