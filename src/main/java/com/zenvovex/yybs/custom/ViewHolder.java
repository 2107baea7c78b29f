/*
 * Holds one reminder row's views and its alarm fields, so the row does not have to look them up
 * again.
 */
package com.zenvovex.yybs.custom;

import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Map;

/**
 * The views and the bound alarm of one ReminderListAdapter row.
 */
class ViewHolder {
	TextView miaoView;
	TextView timeView;
	TextView weekView;
	TextView desView;
	TextView chongfuView;
	ToggleButton openButton;
	TextView typeText;
	TextView shengriText;
	/**
	 * The alarm data map that this row is bound to.
	 */
	Map<String, Object> item;
	String name;
	String pathname;
	String desZhendong;
	String music;
	String vol;
	String date;
	String year;
	String gong;
	String beijing;
	String qianzou;
	String houzou;
	String miao;
}
