/*
 * Shows a message whose only action, confirm, does nothing; RenameDialog uses it to report a name
 * clash.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;

class RenameResultDialog extends MessageDialog  {
	RenameResultDialog(RenameDialog dialog, Activity context, String title, String text) {
		super(context, title, text);
	}

	@Override
	protected void onConfirm() {
		
	}
}
