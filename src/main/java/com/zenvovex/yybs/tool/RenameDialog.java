/*
 * Renames the row's file inside CustomApplication.amrsDir() to the typed name. A name already used
 * by another file is refused with a message. The shared row map changes only when the rename on
 * disk succeeds.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;

import java.io.File;
import java.util.Map;

class RenameDialog extends InputDialog2 {
	final RenameClickListener listener;
	RenameDialog(RenameClickListener listener, Activity activity, String title, String text) {
		super(activity, title, text);
		this.listener = listener;
		
	}

	@Override
	protected void onConfirm() {
		// Trimming and then stripping line breaks turns input such as " a\nb.amr " into "ab.amr"
		// before it becomes the file name.
		String newName = getInputText().trim()
				.replaceAll("\n", "").replaceAll("\r", "");
		File newFile = new File(
				CustomApplication.amrsDir() + newName);
		// Typing the unchanged name is let through, so keeping a file's own name is not reported
		// as a clash.
		if (newFile.exists()
				&& !newName.equals(listener.holder.fileName)) {
			RenameResultDialog clashDialog = new RenameResultDialog(
					this,
					listener.adapter.activity,
					listener.adapter.activity
							.getResources()
							.getString(R.string.tishi),
					listener.adapter.activity
							.getResources()
							.getString(R.string.yicunzai));
			clashDialog.show();
		} else if (!newName.isEmpty()
				&& listener
						.holder.pathName
						.startsWith(CustomApplication
								.amrsDir())) {
			// The shared item map is edited in place, so the list shows the new name after
			// notifyDataSetChanged; a failed rename leaves it as it was.
			Map<String, Object> item = listener.adapter.items
					.get(listener.holder.position);
			if (new File(listener.holder.pathName)
					.renameTo(newFile)) {
				item.put("pathname", newFile.getAbsolutePath());
				item.put("filename", newName);
				listener.holder.nameView.setText(newName);
				listener.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCancel() {

	}
}
