/*
 * Halves a view's alpha on ACTION_DOWN and sets it back to full on ACTION_UP or ACTION_CANCEL.
 * Moves and other actions leave the alpha as it is.
 */
package com.zenvovex.yybs.tool;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the touched view a pressed look while the finger is down. It returns false, so the view's
 * own click and long-click handling still run.
 */
public class FeedbackTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		return false;
	}
}
