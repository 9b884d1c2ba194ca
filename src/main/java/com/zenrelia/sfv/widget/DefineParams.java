/*
 * Enlarges a view tree for denser screens. The constructor reads the display size and density,
 * picks a pixel increment escala, and walks the tree from parent. The increment is kept in static
 * fields that every static method reads, so they use the value from the last constructed instance,
 * or 0 before any instance exists. Explicit sizes grow by escala and text grows by half of it.
 */
package com.zenrelia.sfv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefineParams {

	public static float getDensity(Context c) {
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		return metrics.density;
	}

	/**
	 * Shared by all instances and static calls; each constructor overwrites it.
	 */
	static int escala = 0;
	static int GLOBAL_SCALE = 0;
	static int DEFAULT_SCALE = 0;

	static int ESCALA_LOW = 0;
	static int ESCALA_MEDIUM = 0;
	static int ESCALA_HIGHT = 10;
	static int ESCALA_XHIGHT = 20;
	static int ESCALA_XXHIGHT = 30;

	/**
	 * These work out to 10 and -10, and the two below to 0 and 0.
	 */
	static int TRANSITION_SCALE_UP = ESCALA_HIGHT;
	static int TRANSITION_SCALE_DOWN = ESCALA_HIGHT * -1;

	static int TRANSITION_SCALE_UP_BELOW_0 = ESCALA_LOW * -1;
	static int TRANSITION_SCALE_DOWN_BELOW_0 = ESCALA_LOW;

	int measuredwidth = 0;
	int measuredheight = 0;
	
	public DefineParams(Context c, View parent) {
		super();

		measuredwidth = 0;
		measuredheight = 0;
		Point size = new Point();
		WindowManager w = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

		// API level 11 and above reads the size through getSize. Older levels use the Display
		// width and height getters.
		if (Build.VERSION.SDK_INT >= 11) {
			w.getDefaultDisplay().getSize(size);
			measuredwidth = size.x;
			measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			measuredwidth = d.getWidth();
			measuredheight = d.getHeight();
		}

		float density = getDensity(c);

		// The density thresholds map as follows: below 2 gives 0, from 2 up to below 3 gives 10,
		// and 3 or more gives 20. For example, a density of 2.0 gives an escala of 10.
		escala = ESCALA_LOW;
		if (density >= 1) {
			escala = ESCALA_MEDIUM;
		}
		if (density >= 1.5) {
			escala = ESCALA_MEDIUM;
		}
		if (density >= 2) {
			escala = ESCALA_HIGHT;
		}
		if (density >= 3) {
			escala = ESCALA_XHIGHT;
		}
		GLOBAL_SCALE = escala;
		DEFAULT_SCALE = escala;

		verificaChild(parent, c);
	}

	/**
	 * A group with children grows once by escala, then each child is checked. A view can match
	 * several checks: a Button also gets the TextView text change, and an
	 * ImageButton is resized both as an ImageView and as an ImageButton.
	 */
	public static void verificaChild(View v1, Context c) {

		if (v1 instanceof RelativeLayout) {
			RelativeLayout vg = (RelativeLayout) v1;
			if (vg.getChildCount() > 0) {
				ViewGroup.LayoutParams params = vg.getLayoutParams();
				vg.setLayoutParams(getResizeParam(params));
				for (int i = 0; i < vg.getChildCount(); i++) {
					verificaChild(vg.getChildAt(i), c);
				}
			}
		}

		if (v1 instanceof LinearLayout) {
			LinearLayout vg = (LinearLayout) v1;
			if (vg.getChildCount() > 0) {
				ViewGroup.LayoutParams params = vg.getLayoutParams();
				vg.setLayoutParams(getResizeParam(params));
				for (int i = 0; i < vg.getChildCount(); i++) {
					verificaChild(vg.getChildAt(i), c);
				}
			}
		}

		if (v1 instanceof FrameLayout) {
			FrameLayout vg = (FrameLayout) v1;
			if (vg.getChildCount() > 0) {
				ViewGroup.LayoutParams params = vg.getLayoutParams();
				vg.setLayoutParams(getResizeParam(params));
				for (int i = 0; i < vg.getChildCount(); i++) {

					verificaChild(vg.getChildAt(i), c);
				}
			}
		}

		if (v1 instanceof ImageView) {
			ImageView vg = (ImageView) v1;

			ViewGroup.LayoutParams params = vg.getLayoutParams();
			vg.setLayoutParams(getResizeParam(params));
		}

		if (v1 instanceof TextView) {
			TextView vg = (TextView) v1;

			// getTextSize is in pixels and the float setTextSize takes sp, so the sum is divided
			// by density. For example, 32px at density 2 with escala 10 gives (32 + 5) / 2 = 18.5.
			vg.setTextSize(toDp((vg.getTextSize() + (escala / 2)), c));
		}

		if (v1 instanceof ImageButton) {
			ImageButton vg = (ImageButton) v1;

			ViewGroup.LayoutParams params = vg.getLayoutParams();
			vg.setLayoutParams(getResizeParam(params));

		}

		if (v1 instanceof Button) {
			Button vg = (Button) v1;

			ViewGroup.LayoutParams params = vg.getLayoutParams();
			vg.setLayoutParams(getResizeParam(params));

		}

		if (v1 instanceof EditText) {
			EditText vg = (EditText) v1;

			ViewGroup.LayoutParams params = vg.getLayoutParams();
			vg.setLayoutParams(getResizeParam(params));
		}
	}

	/**
	 * Only explicit sizes grow. WRAP_CONTENT and MATCH_PARENT (which FILL_PARENT equals) are left
	 * alone. For example, with escala 10 a width of 100 becomes 110. The params object is changed
	 * in place and must not be null.
	 */
	public static ViewGroup.LayoutParams getResizeParam(ViewGroup.LayoutParams params) {
		if (params.width != LinearLayout.LayoutParams.WRAP_CONTENT && params.width != LinearLayout.LayoutParams.MATCH_PARENT
				&& params.width != LinearLayout.LayoutParams.FILL_PARENT) {
			params.width = ((int) (params.width + escala));
		}

		if (params.height != LinearLayout.LayoutParams.WRAP_CONTENT && params.height != LinearLayout.LayoutParams.MATCH_PARENT
				&& params.height != LinearLayout.LayoutParams.FILL_PARENT) {
			params.height = ((int) (params.height + escala));
		}

		return params;
	}

	/**
	 * Adds the increment scaled by density. For example, px 4 with escala 10 at density 2 gives
	 * 24.
	 */
	public static float pxToDp(int px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px + (escala * metrics.density);
		return dp;
	}

	private static float toDp(float px, Context c) {
		float density = c.getResources().getDisplayMetrics().density;
		return (float) (px / density);
	}
}
