/*
 * When confirmed, deletes the row's file and removes the row from the adapter's list and from
 * fileInfos, but only for paths under CustomApplication.amrsDir(); cancel does nothing.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;

import com.zenvovex.yybs.CustomApplication;

import java.io.File;

class DeleteConfirmDialog extends ConfirmDialog2 {
	final DeleteClickListener listener;
	DeleteConfirmDialog(DeleteClickListener listener, Activity context, String title, String text) {
		super(context, title, text);
		this.listener = listener;
		
	}

	@Override
	protected void onConfirm() {
		if (listener.holder.pathName
				.startsWith(CustomApplication.amrsDir())) {
			new File(listener.holder.pathName).delete();
			// holder.position is the index set by the latest getView call for this row.
			listener.adapter.items.remove(listener.holder.position);
			listener.adapter.fileInfos.remove(listener.holder.pathName);
			listener.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCancel() {

	}
}
