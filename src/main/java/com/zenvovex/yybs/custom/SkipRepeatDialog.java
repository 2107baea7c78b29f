/*
 * Gives the two outcomes for switching off a repeating reminder, through the two actions that
 * BaseActionDialog declares. turnOffAndMove repeats the once-reminder off path of
 * ReminderToggleListener. updateSkipSummary leaves the file where it is, records one more skip
 * under the file name and rewrites the repeat line. Both reach the row through the listener's
 * adapter and holder.
 */
package com.zenvovex.yybs.custom;

import android.app.Activity;
import android.graphics.Color;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;

import java.io.File;

class SkipRepeatDialog extends BaseActionDialog
{
	final ReminderToggleListener listener;
	/**
	 * Destination in the closed folder, as computed by the listener.
	 */
	final File file;
	/**
	 * File name, used both as the episode key and as the name passed to moveRecordFile.
	 */
	final String name;
	
	SkipRepeatDialog(ReminderToggleListener toggleListener, Activity activity, File target, String fileName)
	{
		super(activity);
		
		listener = toggleListener;
		file = target;
		name = fileName;
	}
	
	@Override
	protected void turnOffAndMove()
	{
		// Unchecks the button that the listener forced back on; moveRecordFile then also clears
		// the stored episode count.
		listener.holder.openButton.setChecked(false);
		listener.adapter.moveRecordFile(file, listener.holder, listener.holder.item, name);
		
		listener.holder.item.put("open", "0");
		
		String offText = listener.adapter.activity.getResources().getString(R.string.weikaiqi);
		listener.holder.item.put("chongfu", offText);
		
		listener.holder.chongfuView.setText(offText);
    	listener.holder.chongfuView.setTextColor(listener.adapter.textColor);
	}
	
	@Override
	protected void updateSkipSummary()
	{
		// Repeat count from key c, passed to addEpisode and computeAlarm and used as the divisor
		// below.
		Integer repeatCount = (Integer)listener.holder.item.get("c");
				
		// addEpisode runs before the count is read, so skipCount already includes this skip.
		CustomApplication.instance.addEpisode(name, repeatCount);
		
		Integer storedCount = CustomApplication.instance.getEpisodeCount(name);
		int skipCount = storedCount == null ? 0 : storedCount;
		
		String summary = CustomApplication.computeAlarm(
				(Integer) listener.holder.item.get("h"),
				(Integer) listener.holder.item.get("m"),
				(Integer) listener.holder.item.get("s"),
				(Integer) listener.holder.item.get("w"),
				(Boolean) listener.holder.item.get("z1"),
				(Boolean) listener.holder.item.get("z2"),
				(Boolean) listener.holder.item.get("z3"),
				(Boolean) listener.holder.item.get("z4"),
				(Boolean) listener.holder.item.get("z5"),
				(Boolean) listener.holder.item.get("z6"),
				(Boolean) listener.holder.item.get("z7"),
				false,
				false,
				false,
				repeatCount,
				(Integer)listener.holder.item.get("j"),
				"",
				"",
				skipCount);
		
		// Ceiling of skipCount / repeatCount; for example, skipCount 5 and repeatCount 2 give 3.
		// repeatCount must be non-null and non-zero.
		int skippedRounds = skipCount / repeatCount + (skipCount % repeatCount == 0 ? 0 : 1);
		
		// The skipped-round count sits between the yitiaoguo and tiaoguoci strings, ahead of the
		// computeAlarm text.
		summary = listener.adapter.activity.getResources().getString(R.string.yitiaoguo) + skippedRounds +
				listener.adapter.activity.getResources().getString(R.string.tiaoguoci) + " " + summary;
		
		listener.holder.item.put("chongfu", summary);

		listener.holder.chongfuView.setText(summary);
    	// Red matches getView's coloring for names with an episode count, so the row looks the
    	// same after it is bound again.
    	listener.holder.chongfuView.setTextColor(Color.RED);
	}
}
