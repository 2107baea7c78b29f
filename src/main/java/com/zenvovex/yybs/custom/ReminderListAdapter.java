/*
 * Binds a list of reminder records, each a map keyed by strings, to rows of the list item layout,
 * reusing row views through ViewHolder. The first construction builds a shared table from a
 * month-and-day key to one of twelve resource strings, which getView uses to label birthday rows.
 * getView picks between a toggle button and a type or birthday label based on the record's date
 * and year. It colors the repeat line red when the application holds an episode count for the
 * record's name. ReminderToggleListener and SkipRepeatDialog call moveRecordFile to relocate a
 * record's file and reload alarms, and they reuse textColor as the default grey.
 */
package com.zenvovex.yybs.custom;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.unit.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderListAdapter extends BaseAdapter
{
	Activity activity;
	/**
	 * Default grey for the repeat line; ReminderToggleListener and SkipRepeatDialog also read it
	 * when resetting the line.
	 */
	int textColor = Color.rgb(0x66, 0x66, 0x66);
	protected LayoutInflater inflater;
	
	/**
	 * Backing records, changed directly by callers. Each record must hold the keys that getView
	 * reads with toString.
	 */
	public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Shared by all instances and filled once, using the strings of the first activity passed in;
	 * later adapters reuse those strings.
	 */
	static public Map<Integer, String> zodiacNames;
	
	public ReminderListAdapter(Activity parent)
	{
		if (zodiacNames == null)
		{
			String shuiping = parent.getResources().getString(R.string.shu_shuiping),
	    			shuangyu = parent.getResources().getString(R.string.shu_shuangyu),
	    			baiyang = parent.getResources().getString(R.string.shu_baiyang),
	    			jinniu = parent.getResources().getString(R.string.shu_jinniu),
	    			shuangzi = parent.getResources().getString(R.string.shu_shuangzi),
	    			juxie = parent.getResources().getString(R.string.shu_juxie),
	    			shizi = parent.getResources().getString(R.string.shu_shizi),
	    			chunv = parent.getResources().getString(R.string.shu_chunv),
	    			tianping = parent.getResources().getString(R.string.shu_tianping),
	    			tianxie = parent.getResources().getString(R.string.shu_tianxie),
	    			sheshou = parent.getResources().getString(R.string.shu_sheshou),
	    			moxie = parent.getResources().getString(R.string.shu_moxie);
	
	    	zodiacNames = new HashMap<Integer, String>();
	    			    			
	    	// Fills months 1 to 12 with days 1 to 31, 372 keys in all, including impossible dates
	    	// such as 2-30; every pair matches one branch. The key month * 31 + day is unique for
	    	// days 1 to 31, so 3-21 gives 114 and 12-31 gives 403.
	    	for (int i = 1; i <= 12; ++i)	
	    	{
	    		for (int j = 1; j <= 31; ++j)
	    		{
	    			if ((i == 1 && j >= 20) || (i == 2 && j <= 18))
	    			{
	    				zodiacNames.put(i * 31 + j, shuiping);
	    			}
	    			else if ((i == 2 && j >= 19) || (i == 3 && j <= 20))
	    			{
	    				zodiacNames.put(i * 31 + j, shuangyu);
	    			}
	    			else if ((i == 3 && j >= 21) || (i == 4 && j <= 19))
	    			{
	    				zodiacNames.put(i * 31 + j, baiyang);
	    			}
	    			else if ((i == 4 && j >= 20) || (i == 5 && j <= 20))
	    			{	
	    				zodiacNames.put(i * 31 + j, jinniu);
	    			}
	    			else if ((i == 5 && j >= 21) || (i == 6 && j <= 21))
	    			{	
	    				zodiacNames.put(i * 31 + j, shuangzi);
	    			}
	    			else if ((i == 6 && j >= 22) || (i == 7 && j <= 22))
	    			{	
	    				zodiacNames.put(i * 31 + j, juxie);
	    			}
	    			else if ((i == 7 && j >= 23) || (i == 8 && j <= 22))
	    			{	
	    				zodiacNames.put(i * 31 + j, shizi);
	    			}
	    			else if ((i == 8 && j >= 23) || (i == 9 && j <= 22))
	    			{	
	    				zodiacNames.put(i * 31 + j, chunv);
	    			}
	    			else if ((i == 9 && j >= 23) || (i == 10 && j <= 23))
	    			{	
	    				zodiacNames.put(i * 31 + j, tianping);
	    			}
	    			else if ((i == 10 && j >= 24) || (i == 11 && j <= 22))
	    			{	
	    				zodiacNames.put(i * 31 + j, tianxie);
	    			}
	    			else if ((i == 11 && j >= 23) || (i == 12 && j <= 21))
	    			{	
	    				zodiacNames.put(i * 31 + j, sheshou);
	    			}
	    			else if ((i == 12 && j >= 22) || (i == 1 && j <= 19))
	    			{	
	    				zodiacNames.put(i * 31 + j, moxie);
	    			}
		    	}
	    	}
		}
		
		activity = parent;
		inflater = LayoutInflater.from(parent);
	}

	public List<Map<String, Object>> getItems()
	{
		return items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row id is the position itself, so ids shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		
		// A new row gets its own holder and one toggle listener that keeps that holder.
		// holder.item is replaced on each bind, so clicks act on whichever record the row
		// currently shows.
		if (convertView == null)
		{
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.naoling_list_item, null);
			holder.miaoView = (TextView) convertView.findViewById(R.id.miaoview);
			holder.timeView = (TextView) convertView.findViewById(R.id.timeview);
			holder.weekView = (TextView) convertView.findViewById(R.id.weekview);
			holder.desView = (TextView) convertView.findViewById(R.id.desview);
			holder.chongfuView = (TextView) convertView.findViewById(R.id.chongfuview);
			holder.openButton = (ToggleButton) convertView.findViewById(R.id.openbutton);
			holder.typeText = (TextView) convertView.findViewById(R.id.typetext);
			holder.shengriText = (TextView) convertView.findViewById(R.id.shengritext);
			
			holder.openButton.setOnClickListener(new ReminderToggleListener(this, holder));
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.item = items.get(position);
		// These keys are read with toString and must be present; the values cast to String may be
		// absent.
		String attime = holder.item.get("attime").toString();
		String week = holder.item.get("week").toString();
		String des = holder.item.get("beizhu").toString();
		holder.music = (String) holder.item.get("music");
		String zhendong = holder.item.get("deszhendong").toString();
		String open = holder.item.get("open").toString();
		String miao = (String) holder.item.get("miao");
		String miaoDisplay;
		
		// Null, "0" or "00" show nothing. A one-digit value is zero-padded, so "5" becomes "05"
		// followed by the miao string.
		if (miao == null || miao.equals("0") || miao.equals("00"))
		{
			miaoDisplay = "";
		}
		else
		{
			miaoDisplay = miao.length() == 1 ? "0" + miao : miao;
			miaoDisplay += activity.getResources().getString(R.string.miao);
		}

		holder.pathname = holder.item.get("pathname").toString();
		holder.name = holder.item.get("name").toString();

		holder.timeView.setText(attime);
		holder.miaoView.setText(miaoDisplay);
		holder.weekView.setText(week);
		holder.desZhendong = zhendong;
		
		// An empty note collapses the view to zero height rather than hiding it, so the view stays
		// in the layout.
		if (!des.isEmpty())
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.desView.getLayoutParams();
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.desView.setLayoutParams(params);
		}
		else
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.desView.getLayoutParams();
			params.height = 0;
			holder.desView.setLayoutParams(params);
		}
		holder.desView.setText(des);

		
		String chongfuDes = (String)holder.item.get("chongfu");
		
		// The repeat line collapses the same way when it is null or empty.
		if (chongfuDes == null || chongfuDes.isEmpty())
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.chongfuView.getLayoutParams();
			params.height = 0;
			holder.chongfuView.setLayoutParams(params);
		}
		else
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.chongfuView.getLayoutParams();
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.chongfuView.setLayoutParams(params);
		}
		
		holder.chongfuView.setText(chongfuDes);
		
		holder.openButton.setChecked(open.equals("1"));
		holder.vol = (String) holder.item.get("vol");
		holder.date = (String) holder.item.get("date");
		holder.year = (String) holder.item.get("year");
		holder.gong = (String) holder.item.get("gong");
		holder.beijing = (String) holder.item.get("beijing");
		holder.qianzou = (String) holder.item.get("qianzou");
		holder.houzou = (String) holder.item.get("houzou");
		holder.miao = (String) holder.item.get("miao");
		
		// The date decides the row type. Null, empty or "0" shows the toggle button. Any other
		// value hides the button and shows a label: a "-" in the date selects the yearly layout,
		// and no "-" selects the meiyue text.
		if (holder.date != null && !holder.date.isEmpty())
		{
			if (!holder.date.equals("0"))
			{
				if (holder.date.contains("-"))
				{
					if (holder.year != null && !holder.year.isEmpty())
					{
						 // display birthday
						 holder.typeText.setVisibility(View.INVISIBLE);
						 holder.shengriText.setVisibility(View.VISIBLE);
						 
						 // The date is split as month-day for the table key, so "3-21" looks up
						 // 114. Age counts calendar years only: the current year minus the stored
						 // year.
						 int nowYear = new GregorianCalendar().get(Calendar.YEAR);
						 
						 String[] monthDay = holder.date.split("-");
						 
						 String lab = holder.year + "\n" + zodiacNames.get(Integer.valueOf(monthDay[0]) * 31 + Integer.valueOf(monthDay[1])) +
								 	  "\n" + String.valueOf(nowYear - Integer.valueOf(holder.year)) + activity.getResources().getString(R.string.zhousui);
						 
						 holder.shengriText.setText(lab);
					}
					else
					{
						 holder.shengriText.setVisibility(View.INVISIBLE);
						 holder.typeText.setVisibility(View.VISIBLE);
						 holder.typeText.setText(activity.getResources().getString(R.string.meinian));
					}
				}
				else
				{
					holder.shengriText.setVisibility(View.INVISIBLE);
					holder.typeText.setVisibility(View.VISIBLE);
					holder.typeText.setText(activity.getResources().getString(R.string.meiyue));
				}
				
				holder.openButton.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.shengriText.setVisibility(View.INVISIBLE);
				holder.typeText.setVisibility(View.INVISIBLE);
				holder.openButton.setVisibility(View.VISIBLE);
				
			}
		}
		else
		{
			holder.shengriText.setVisibility(View.INVISIBLE);
			holder.typeText.setVisibility(View.INVISIBLE);
			holder.openButton.setVisibility(View.VISIBLE);
			
		}
		
		// A non-null count marks a name with a stored episode count, which SkipRepeatDialog adds;
		// moveRecordFile removes it, so the line returns to grey on the next bind.
		Integer episodeCount = CustomApplication.instance.getEpisodeCount(holder.name);
    	
    	if (episodeCount != null)
    	{
    		holder.chongfuView.setTextColor(Color.RED);
    	}
    	else
    	{
    		holder.chongfuView.setTextColor(textColor);
    	}

		return convertView;
	}
	
	/**
	 * Copies the record's file to newPath, points the holder and record at the new path, deletes
	 * the old file, reloads alarms and drops the episode count for name. Any exception is
	 * swallowed. If the copy fails, the later steps are skipped and the holder and record keep the
	 * old path.
	 */
	final void moveRecordFile(File newPath, ViewHolder holder, Map<String, Object> item, String name)
	{
		// Parent folders are created first so the copy has a directory to write into.
		newPath.getParentFile().mkdirs();
		
		try
		{
			File oldPath = new File(holder.pathname);
			
			AdManager.copyFile(oldPath, newPath);
			
			holder.pathname = newPath.getAbsolutePath();
			
    		oldPath.delete();
    		
			item.put("pathname", holder.pathname);
			
			((CustomApplication) activity.getApplication()).reloadAlarms(true);
    		
    		CustomApplication.instance.removeEpisode(name);
		}
		catch (Exception ex)
		{
		}
	}
}
