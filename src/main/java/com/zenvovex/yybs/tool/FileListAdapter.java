/*
 * Feeds a list with file rows, each a map holding "filename" and "pathname", and shows a radio
 * button plus delete and rename buttons on each row. Each inflated view keeps a FileViewHolder as
 * its tag. getView rebinds the holder's position and names on every call, and the click listeners
 * read them when tapped. The delete and rename dialogs edit items and fileInfos in place and then
 * call notifyDataSetChanged.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseAdapter {
	/**
	 * Each map must hold "filename" and "pathname" entries; getView calls toString on both, so a
	 * missing key throws.
	 */
	protected List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
	protected Map<String, Map<String, Object>> fileInfos;
	protected LayoutInflater inflater;
	Activity activity;
	/**
	 * -1 leaves every radio button unchecked, since no row position equals it.
	 */
	private int selectedPosition = -1;
	
	public FileListAdapter(Activity context) {
		super();
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Both collections are kept by reference, so later changes made by the delete and rename
	 * dialogs act on the caller's own list and map.
	 */
	public void setData(List<Map<String, Object>> items, Map<String, Map<String, Object>> fileInfos) {
		this.items = items;
		this.fileInfos = fileInfos;
	}
	
	/**
	 * This only stores the value; radio buttons change on the next getView pass, such as one after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder holder;
		// Listeners are attached once per inflated view and capture the holder rather than a
		// position, so they follow whatever row the reused view shows.
		if (convertView == null) {
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.file_select_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.filename);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.fileradio);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delbutton);
			holder.renameButton = (ImageView) convertView.findViewById(R.id.renamebutton);
			holder.deleteButton.setOnTouchListener(new TouchFeedbackListener(holder.deleteButton));
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder));
			holder.renameButton.setOnTouchListener(new TouchFeedbackListener(holder.renameButton));
			holder.renameButton.setOnClickListener(new RenameClickListener(this, holder));
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}
		holder.position = position;
		holder.fileName = this.items.get(position).get("filename").toString();
		holder.pathName = this.items.get(position).get("pathname").toString();
		holder.nameView.setText(holder.fileName);
		// only files inside the app's own directory may be deleted or renamed
		if (holder.pathName
				.startsWith(CustomApplication.amrsDir())) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.renameButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.INVISIBLE);
			holder.renameButton.setVisibility(View.INVISIBLE);
		}
		holder.radioButton.setChecked(selectedPosition == position);
		return convertView;
	}

	
}
