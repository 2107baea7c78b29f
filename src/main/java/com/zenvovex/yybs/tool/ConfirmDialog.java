/*
 * A delete prompt: it is a ConfirmDialog2 with fixed title and message strings and an empty cancel
 * action, so subclasses only supply onConfirm.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;

import com.zenvovex.android.bx.R;

/**
 * Asks before deleting; only a confirmation runs the subclass's onConfirm.
 */
public abstract class ConfirmDialog extends ConfirmDialog2 {
	public ConfirmDialog(Activity context) {
		super(context, context.getResources().getString(R.string.tishi),
				context.getResources().getString(R.string.quedingshanchu));
	}

	@Override
	protected void onCancel() {
	}
}
