/*
 * A preview dialog whose only way out is the stop button. setCancelable(false) blocks the back key
 * and outside taps, and the cancel button is hidden, so onCancelled runs only from a stop press.
 */
package com.zenvovex.yybs.dialog;

import android.app.Activity;
import android.view.View;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.ConfirmDialog2;

/**
 * Shown while a sound is previewed. Only its stop button closes it from the screen and calls
 * onCancelled; the owner cancels it when playing ends.
 */
public abstract class WaitDialog extends ConfirmDialog2 {
	public WaitDialog(Activity context) {
		super(context, context.getResources().getString(R.string.shiting),
				context.getResources().getString(R.string.bofangzhong));
		okButton.setText(R.string.tingzhi);
		cancelButton.setVisibility(View.GONE);
		setCancelable(false);
	}

	@Override
	protected void onConfirm() {
		onCancelled();
	}

	/**
	 * Left empty: no cancel path is reachable from the screen.
	 */
	@Override
	protected void onCancel() {
	}

	protected abstract void onCancelled();
}
