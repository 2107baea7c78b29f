/*
 * Adds a constructor that takes a view; the fade behaviour is all inherited from
 * FeedbackTouchListener.
 */
package com.zenvovex.yybs.tool;

import android.view.View;

/**
 * The pressed look of FeedbackTouchListener for the view it is set on.
 */
public class TouchFeedbackListener extends FeedbackTouchListener {
	public TouchFeedbackListener(View view) {
	}
}
