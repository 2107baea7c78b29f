/*
 * Turns InputDialog2's single input into a multi-line box. setSingleLine(false) lets the text wrap
 * and take line breaks, and minLines keeps it three lines tall even when empty.
 */
package com.zenvovex.yybs.ai;

import android.app.Activity;
import android.text.InputType;

import com.zenvovex.yybs.tool.InputDialog2;

/**
 * InputDialog2 with a multi-line input, for notes.
 */
public abstract class TextEditDialog extends InputDialog2 {
	public TextEditDialog(Activity context, String title, String text) {
		super(context, title, text);
		inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		inputView.setSingleLine(false);
		inputView.setMinLines(3);
	}
}
