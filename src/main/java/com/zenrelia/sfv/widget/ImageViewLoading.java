/*
 * A spinner image that starts R.anim.rotate as soon as it is inflated; hide stops the rotation and
 * removes the view from layout, while show restarts the rotation and makes it visible again.
 */
package com.zenrelia.sfv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenrelia.sfv.R;

public class ImageViewLoading extends ImageView {

    private Animation rotate;
    public ImageViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);

        rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);

        this.setBackgroundResource(R.drawable.spinner);
        this.startAnimation(rotate);
    }

    public void hide(){
        clearAnimation();
        setVisibility(View.GONE);
    }

    public void show(){
        startAnimation(rotate);
        setVisibility(View.VISIBLE);
    }
}
