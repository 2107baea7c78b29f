/*
 * Handles taps on a row's toggle button by moving the record's file between the open and closed
 * folders and updating the record and its repeat line. The button is held on until a path turns it
 * off. Turning on moves the file at once, and so does turning off a reminder whose date is "0".
 * Turning off any other reminder opens SkipRepeatDialog, which then settles the result.
 */
package com.zenvovex.yybs.custom;

import android.view.View;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;

import java.io.File;

class ReminderToggleListener implements android.view.View.OnClickListener
{
	final ReminderListAdapter adapter;
	final ViewHolder holder;
	

	ReminderToggleListener(ReminderListAdapter listAdapter, ViewHolder rowHolder)
	{
		adapter = listAdapter;
		holder = rowHolder;
	}
	
	@Override
	public void onClick(View v)
	{
		// The ToggleButton has already flipped, so checked is the state the user asked for. The
		// button is forced back on so that only the off paths below, or SkipRepeatDialog, can turn
		// it off.
		boolean checked = holder.openButton.isChecked();
		
		if (!holder.openButton.isChecked())
		{
			holder.openButton.setChecked(true);
		}

		String resName = new File(holder.pathname).getName();
		// The target is the chosen folder string followed by the file name. When it equals the
		// current path the file is already in place and nothing changes.
		File target = new File((checked ? CustomApplication.openDir() : CustomApplication.closeDir()) + resName);

		if (!target.getAbsolutePath().equals(holder.pathname))
		{
			if (!checked)	// turn off
			{	
				if (holder.date == null || !holder.date.equals("0"))	// annual and monthly events
				{
					new SkipRepeatDialog(this, adapter.activity, target, resName).show();
				}
				else	// once reminder
				{	
					holder.openButton.setChecked(false);
					adapter.moveRecordFile(target, holder, holder.item, resName);
					
					holder.item.put("open", "0");
					
			    	String offText = adapter.activity.getResources().getString(R.string.weikaiqi);
					holder.item.put("chongfu", offText);
					holder.chongfuView.setText(offText);
					holder.chongfuView.setTextColor(adapter.textColor);
				}
			}
			else	// turn on
			{	
				adapter.moveRecordFile(target, holder, holder.item, resName);
				
				holder.item.put("open", "1");
				
				String repeatText = (String) holder.item.get("chongfu2");
				
				// Next-time text is built from the record's h, m, s, w, z1 to z7, c and j values,
				// which must be Integer and Boolean objects, with a skip count of 0.
				String nextText = CustomApplication.computeAlarm((Integer) holder.item.get("h"),
						(Integer) holder.item.get("m"),
						(Integer) holder.item.get("s"),
						(Integer) holder.item.get("w"),
						(Boolean) holder.item.get("z1"),
						(Boolean) holder.item.get("z2"),
						(Boolean) holder.item.get("z3"),
						(Boolean) holder.item.get("z4"),
						(Boolean) holder.item.get("z5"),
						(Boolean) holder.item.get("z6"),
						(Boolean) holder.item.get("z7"),
						false,
						false,
						false,
						(Integer)holder.item.get("c"),
						(Integer)holder.item.get("j"),
						"",
						"",
						0);
				
				holder.item.put("chongfu", nextText + repeatText);
				holder.chongfuView.setText(nextText + repeatText);
				holder.chongfuView.setTextColor(adapter.textColor);
			}
		}
	}
	
}
