/*
 * Turns a press-and-hold on a view into repeated clicks. ACTION_DOWN clicks at once and schedules
 * the shared runnable, which reschedules itself every normalInterval ms and clicks downView each
 * time. ACTION_UP or ACTION_CANCEL removes the pending run and clears the pressed state. The
 * Handler is built without a Looper, so it binds to the creating thread, normally the UI thread.
 */
package com.zenrelia.sfv.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Repete o clique enquanto a view estiver pressionada: um clique ao tocar, outro após
 * initialInterval ms e depois um a cada normalInterval ms, até soltar.
 */
public class RepeatListener implements View.OnTouchListener {

	private final Handler handler = new Handler();
	private final int initialInterval;
	private final int normalInterval;
	private final View.OnClickListener clickListener;
	private View downView;

	private final Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(downView);
		}
	};

	public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Removing any pending run first keeps a second down event from starting a second,
			// parallel repeat chain.
			handler.removeCallbacks(handlerRunnable);
			handler.postDelayed(handlerRunnable, initialInterval);
			downView = view;
			view.setPressed(true);
			clickListener.onClick(view);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(handlerRunnable);
			view.setPressed(false);
			downView = null;
			return true;
		}
		return false;
	}
}
