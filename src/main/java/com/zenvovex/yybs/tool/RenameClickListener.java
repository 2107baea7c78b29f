/*
 * Opens a rename dialog titled with R.string.rename and prefilled with the row's current file
 * name, passing itself so the dialog can reach the adapter and row holder.
 */
package com.zenvovex.yybs.tool;

import android.view.View;

import com.zenvovex.android.bx.R;

class RenameClickListener implements View.OnClickListener {
	final FileListAdapter adapter;
	final FileViewHolder holder;

	RenameClickListener(FileListAdapter adapter, FileViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		RenameDialog dialog = new RenameDialog(this, adapter.activity,
				adapter.activity.getResources().getString(R.string.rename),
				holder.fileName);
		dialog.show();
	}
}
