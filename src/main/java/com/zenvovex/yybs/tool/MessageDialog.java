/*
 * A notice built on ConfirmDialog2 with the cancel button hidden, so OK, and thus onConfirm, is
 * the only button that can be tapped.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;
import android.view.View;

/**
 * A title, a message and one OK button.
 */
public abstract class MessageDialog extends ConfirmDialog2 {
	public MessageDialog(Activity context, String title, String text) {
		super(context, title, text);
		cancelButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCancel() {
	}
}
