/*
 * Holder that a FileListAdapter row keeps, so the adapter can reach the row's views and know which
 * file and position the row shows.
 */
package com.zenvovex.yybs.tool;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * The views and the bound file of one FileListAdapter row.
 */
class FileViewHolder {
	TextView nameView;
	RadioButton radioButton;
	ImageView deleteButton;
	ImageView renameButton;
	int position;
	String fileName;
	String pathName;
}
