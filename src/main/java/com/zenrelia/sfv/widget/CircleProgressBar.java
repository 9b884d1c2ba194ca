/*
 * Circular progress view: each draw paints a full light-grey ring, then a blue arc from the top
 * whose sweep follows the stored progress. setProgress clamps the value to 0 to 100 and requests a
 * redraw.
 */
package com.zenrelia.sfv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progresso circular de 0 a 100, desenhado como um arco a partir do topo.
 */
public class CircleProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float meio = paint.getStrokeWidth() / 2;
		// The oval is inset by half the stroke width so the stroke stays inside the view; a
		// non-square view draws an ellipse.
		oval.set(meio, meio, getWidth() - meio, getHeight() - meio);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#4787ed"));
		// -90 degrees is twelve o'clock and the sweep runs clockwise; the float division makes
		// progress 25 sweep exactly 90 degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
