/*
 * Reuses the ConfirmDialog2 layout as a prompt: the message view is hidden and the input field is
 * shown and filled in.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;
import android.view.View;

/**
 * A title and a one-line input that starts with the given text; OK hands over to onConfirm,
 * which reads getInputText().
 */
public abstract class InputDialog2 extends ConfirmDialog2 {
	public InputDialog2(Activity context, String title, String text) {
		super(context, title, "");
		textView.setVisibility(View.GONE);
		inputView.setVisibility(View.VISIBLE);
		inputView.setText(text);
		// Puts the cursor after the filled-in text so that typing appends to it.
		inputView.setSelection(inputView.getText().length());
	}

	public String getInputText() {
		return inputView.getText().toString();
	}
}
