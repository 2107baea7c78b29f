/*
 * Maps ConfirmDialog2's three buttons onto two abstract actions supplied by subclasses. The ok and
 * other buttons are relabelled, and the other button is made visible.
 */
package com.zenvovex.yybs.custom;

import android.app.Activity;
import android.view.View;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.ConfirmDialog2;

/**
 * Offers, for a repeating alarm being switched off, to turn it off or to skip its next time; a
 * cancel leaves it as it was.
 */
abstract class BaseActionDialog extends ConfirmDialog2 {
	BaseActionDialog(Activity context) {
		super(context, context.getResources().getString(R.string.tishi),
				context.getResources().getString(R.string.guanbihuotiaoguo));
		okButton.setText(R.string.guanbi);
		otherButton.setText(R.string.tiaoguoxiaci);
		otherButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onConfirm() {
		turnOffAndMove();
	}

	@Override
	protected void onOther() {
		updateSkipSummary();
	}

	@Override
	protected void onCancel() {
	}

	/**
	 * Runs on the ok button, relabelled to turn the alarm off.
	 */
	protected abstract void turnOffAndMove();

	/**
	 * Runs on the other button, relabelled to skip the next time.
	 */
	protected abstract void updateSkipSummary();
}
