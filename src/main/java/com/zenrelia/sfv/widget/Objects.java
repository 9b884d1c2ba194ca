/*
 * Static styling helpers: editButton maps one of six BUTTON_* codes to a text color, a background
 * drawable and a shadow colour, and editEditText gives an edit box its drawable, padding and gray
 * text. Neither helper uses its Context argument.
 */
package com.zenrelia.sfv.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;

import com.zenrelia.sfv.R;

public class Objects {

    public static final int BUTTON_GREEN = 1;
    public static final int BUTTON_YELLOW = 2;
    public static final int BUTTON_RED = 3;
    public static final int BUTTON_SILVER = 4;
    public static final int BUTTON_BLUE = 5;
    public static final int BUTTON_DARK_SILVER = 6;

    /**
     * Text and shadow colors used by the helpers below; white here is (225, 225, 225), not pure
     * white.
     */
    private static int darkGray = Color.rgb(68, 68, 68);
    private static int white = Color.rgb(225, 225, 225);
    private static int marrom = Color.rgb(117, 80, 43);
    private static int gray= Color.rgb(58, 58, 58);
    private static int shadowYellow= Color.rgb(248, 234, 53);
    private static int shadowRed= Color.rgb(97, 29, 16);
    private static int shadowGreen= Color.rgb(49, 73, 0);
    private static int shadowBlue= Color.rgb(47, 91, 183);

    /**
     * A code outside 1–6 matches no case and leaves the button unchanged. Radius and both offsets
     * are 1, so the shadow sits one unit below and right of the text. BUTTON_SILVER and
     * BUTTON_DARK_SILVER differ only in their background drawable.
     */
    @SuppressWarnings("deprecation")
    public static void editButton(Context context, Button bt, int color){
        switch (color) {
            case BUTTON_GREEN:
                bt.setTextColor(white);
                bt.setBackgroundResource(R.drawable.bt_green);
                bt.setShadowLayer(1.0F, 1.0F, 1.0F, shadowGreen);
                break;

            case BUTTON_YELLOW:
                bt.setTextColor(marrom);
                bt.setBackgroundResource(R.drawable.bt_yellow);
                bt.setShadowLayer(1.0F, 1.0F, 1.0F, shadowYellow);
                break;

            case BUTTON_RED:
                bt.setTextColor(white);
                bt.setBackgroundResource(R.drawable.bt_red);
                bt.setShadowLayer(1.0F, 1.0F, 1.0F, shadowRed);
                break;

            case BUTTON_SILVER:
                bt.setTextColor(darkGray);
                bt.setBackgroundResource(R.drawable.bt_normal);
                bt.setShadowLayer(1.0F, 1.0F, 1.0F, white);
                break;

            case BUTTON_BLUE:
                bt.setTextColor(white);
                bt.setBackgroundResource(R.drawable.bt_blue);
                bt.setShadowLayer(1.0F, 1.0F, 1.0F, shadowBlue);
                break;

            case BUTTON_DARK_SILVER:
                bt.setTextColor(darkGray);
                bt.setBackgroundResource(R.drawable.bt_silver);
                bt.setShadowLayer(1.0F, 1.0F, 1.0F, white);
                break;
        }
    }

    /**
     * Padding is set after the background because setting a background resource can replace
     * padding with the drawable's own. The 10 px per side then overrides both.
     */
    public static void editEditText(Context context, EditText box){
        box.setBackgroundResource(R.drawable.edit_text);
        box.setPadding(10, 10, 10, 10);
        box.setTextColor(gray);
    }
}
