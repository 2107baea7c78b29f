/*
 * Opens a confirmation dialog for deleting a row's file. It hands itself to the dialog so that, on
 * confirm, the dialog can reach the adapter and the row holder.
 */
package com.zenvovex.yybs.tool;

import android.view.View;

import com.zenvovex.android.bx.R;

class DeleteClickListener implements View.OnClickListener {
	final FileListAdapter adapter;
	final FileViewHolder holder;

	DeleteClickListener(FileListAdapter adapter, FileViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// holder.fileName is read at tap time, so the message names the row that the recycled
		// holder currently shows.
		DeleteConfirmDialog dialog = new DeleteConfirmDialog(
				this, adapter.activity,
				adapter.activity.getResources().getString(R.string.tishi),
				v.getContext().getResources()
						.getString(R.string.quedingyaoshanchu)
						+ holder.fileName
						+ v.getContext().getResources()
								.getString(R.string.mawen));
		dialog.show();
	}
}
