package com.zenvovex.yybs.custom;

import android.app.Activity;
import android.graphics.Color;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;

import java.io.File;

/**
 * Shown when a repeating reminder is switched off. turnOffAndMove disables it; updateSkipSummary
 * records a skipped occurrence and leaves it on.
 */
class SkipRepeatDialog extends BaseActionDialog
{
	final ReminderToggleListener listener;
	final File file;
	final String name;
	
	SkipRepeatDialog(ReminderToggleListener l, Activity c, File f, String n)
	{
		super(c);
		
		listener = l;
		file = f;
		name = n;
	}
	
	@Override
	protected void turnOffAndMove()
	{
		// Same steps as the one-time branch in ReminderToggleListener. Keep the two in step.
		listener.holder.openButton.setChecked(false);
		listener.adapter.moveRecordFile(file, listener.holder, listener.holder.item, name);
		
		listener.holder.item.put("open", "0");
		
		String tt = listener.adapter.activity.getResources().getString(R.string.weikaiqi);
		listener.holder.item.put("chongfu", tt);
		
		listener.holder.chongfuView.setText(tt);
    	listener.holder.chongfuView.setTextColor(listener.adapter.textColor);
	}
	
	@Override
	protected void updateSkipSummary()
	{
		Integer cd = (Integer)listener.holder.item.get("c");
				
		// addEpisode runs before the count is read, so ttr already includes this skip.
		CustomApplication.instance.addEpisode(name, cd);
		
		Integer tt = CustomApplication.instance.getEpisodeCount(name);
		int ttr = tt == null ? 0 : tt;
		
		String cs = CustomApplication.computeAlarm(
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
				cd,
				(Integer)listener.holder.item.get("j"),
				"",
				"",
				ttr);
		
		// Ceiling of ttr / cd; for example, ttr 5 and cd 2 give 3. cd must be non-null and
		// non-zero.
		int tc = ttr / cd + (ttr % cd == 0 ? 0 : 1);
		
		cs = listener.adapter.activity.getResources().getString(R.string.yitiaoguo) + tc +
				listener.adapter.activity.getResources().getString(R.string.tiaoguoci) + " " + cs;
		
		listener.holder.item.put("chongfu", cs);

		listener.holder.chongfuView.setText(cs);
    	// Red marks skipped rows. moveRecordFile clears the episode through removeEpisode.
    	listener.holder.chongfuView.setTextColor(Color.RED);
	}
}
