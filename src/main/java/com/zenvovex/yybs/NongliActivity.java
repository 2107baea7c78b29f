/*
 * Runs the home screen: a month grid built by CalendarAdapter, a text with the selected day's
 * details, and a list of that day's reminders read from files. month is the only state the buttons
 * change. rebuildGrid pushes it into the adapter, restores the selected day and calls
 * showSelectedDay. showSelectedDay fills riliNames and riliAdapter together, so a list position
 * maps to a file name. Grid taps change the static selected day number and long presses edit a day
 * label. List taps and the add button open AddRiliTimeActivity with the selected day's date
 * string.
 */
package com.zenvovex.yybs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.custom.CustomTimeActivity;
import com.zenvovex.yybs.kuai.YaoyaoSetActivity;
import com.zenvovex.yybs.rili.AddRiliTimeActivity;
import com.zenvovex.yybs.rili.CalendarAdapter;
import com.zenvovex.yybs.rili.CalendarViewHolder;
import com.zenvovex.yybs.rili.DayInfo;
import com.zenvovex.yybs.tool.InputDialog2;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.AdManager;
import com.zenvovex.yybs.unit.MyAdActivity;
import com.zenvovex.yybs.unit.MyAdFragmentActivity;
import com.zenvovex.yybs.zhengdian.ZhengdianSetActivity;
import com.zenvovex.yybs.zhi.AlarmActivity;
import com.zenvovex.yybs.zhi.DeviceKeyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The main screen: a month calendar, the selected day's details and its reminders, and the
 * buttons to the other screens.
 */
public class NongliActivity extends MyAdFragmentActivity implements OnClickListener {

	/** First day of the month shown; CalendarAdapter lines the cells up from it. */
	private GregorianCalendar month;
	/**
	 * Holds the cells (dates, items) and the selected-day logic; rebuildGrid replaces its month
	 * field before each rebuild.
	 */
	private CalendarAdapter adapter;
	private TextView monthText;
	private TextView detailText;
	/**
	 * Shows one line per reminder, added in the same order as riliNames, so one position indexes
	 * both.
	 */
	private ArrayAdapter<String> riliAdapter;
	/** File names (HH-mm-ss) of the selected day's reminders, in the order riliAdapter shows. */
	private final List<String> riliNames = new ArrayList<String>();

	/** True when the key stored on this device is valid (a bought licence). */
	public static boolean isLicensed(Context context) {
		return DeviceKeyManager.isStoredKeyValid(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongli_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		CustomApplication.instance.setScreenSize(point);
		MyAdActivity.requestStoragePermission(this);
		AdManager.loadFragmentBanner(this, AdManager.getNativeAdId(),
				(LinearLayout) findViewById(R.id.hengfu1));
		AdManager.unregisterAlarmListener(getApplicationContext(), this);

		month = new GregorianCalendar();
		// Day 1 keeps add(MONTH) on the first of each month, so moving across months never needs a
		// day to be clamped.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		adapter = new CalendarAdapter(this, month.getTime());

		monthText = (TextView) findViewById(R.id.nlmonthtext);
		detailText = (TextView) findViewById(R.id.nldetailtext);

		GridView gridView = (GridView) findViewById(R.id.nlgridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cells without a date (null in adapter.dates) ignore taps.
				if (adapter.dates.get(position) == null) {
					return;
				}
				// The day number is kept static in CalendarViewHolder, so it survives month
				// changes; restoreSelectedDay applies it to the adapter before the details are
				// redrawn.
				CalendarViewHolder.selectedDayNumber = ((CalendarViewHolder) view.getTag()).day;
				adapter.restoreSelectedDay();
				showSelectedDay();
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Date date = adapter.dates.get(position);
				if (date == null) {
					// Returning false for an empty cell leaves the press unconsumed; returning
					// true below consumes it, so no ordinary click follows the long press.
					return false;
				}
				editCustomLabel(date);
				return true;
			}
		});

		riliAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.nlrililistview);
		listView.setAdapter(riliAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NongliActivity.this, AddRiliTimeActivity.class);
				intent.putExtra("dirtime", adapter.getSelectedDateString());
				// position indexes riliNames because showSelectedDay fills it and riliAdapter in
				// the same order; the next screen gets both the day's date string and the
				// reminder's file name.
				intent.putExtra("name", riliNames.get(position));
				startActivity(intent);
			}
		});

		// All nine buttons share onClick and get touch feedback; each id must exist in the layout,
		// or findViewById returns null and the listener call throws.
		for (int id : new int[] { R.id.nlprevbutton, R.id.nlnextbutton, R.id.nladdbutton,
				R.id.nlcustombutton, R.id.nlzhengdianbutton, R.id.nlyaoyaobutton,
				R.id.nljingyinbutton, R.id.nlsetbutton, R.id.nlalarmbutton }) {
			View view = findViewById(id);
			view.setOnClickListener(this);
			view.setOnTouchListener(new TouchFeedbackListener(view));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilt on every start, so reminders and labels changed in other screens show.
		rebuildGrid();
		CustomApplication.showZhengdianWarning();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.nlprevbutton || id == R.id.nlnextbutton) {
			// prev subtracts one month and next adds one; GregorianCalendar carries the year, so
			// month 0 minus one becomes month 11 of the previous year.
			month.add(GregorianCalendar.MONTH, id == R.id.nlprevbutton ? -1 : 1);
			rebuildGrid();
		} else if (id == R.id.nladdbutton) {
			Intent intent = new Intent(this, AddRiliTimeActivity.class);
			// Only the date is passed here, with no name extra, unlike a list tap, which also
			// passes the reminder's file name.
			intent.putExtra("dirtime", adapter.getSelectedDateString());
			startActivity(intent);
		} else if (id == R.id.nlcustombutton) {
			startActivity(new Intent(this, CustomTimeActivity.class));
		} else if (id == R.id.nlzhengdianbutton) {
			startActivity(new Intent(this, ZhengdianSetActivity.class));
		} else if (id == R.id.nlyaoyaobutton) {
			startActivity(new Intent(this, YaoyaoSetActivity.class));
		} else if (id == R.id.nljingyinbutton) {
			startActivity(new Intent(this, JingyinActivity.class));
		} else if (id == R.id.nlsetbutton) {
			startActivity(new Intent(this, SetActivity.class));
		} else if (id == R.id.nlalarmbutton) {
			startActivity(new Intent(this, AlarmActivity.class));
		}
	}

	private void rebuildGrid() {
		// rebuild reads the adapter's month, so it must be set first.
		adapter.month = month.getTime();
		adapter.rebuild();
		// Keeps the chosen day number across months, clamped to this month's length.
		adapter.restoreSelectedDay();
		// MONTH is zero-based, hence the +1: month 0 of a year shows as 1/<year>.
		monthText.setText((month.get(GregorianCalendar.MONTH) + 1) + "/"
				+ month.get(GregorianCalendar.YEAR));
		showSelectedDay();
	}

	/** Shows the selected day's details and lists its reminders from riliDir()/<day key>. */
	private void showSelectedDay() {
		DayInfo info = adapter.getSelectedDayInfo();
		detailText.setText(info.detailText);

		riliNames.clear();
		// File.list returns null when the directory is absent or cannot be read; the list then
		// stays empty.
		String[] names = new File(CustomApplication.riliDir() + info.key).list();
		if (names != null) {
			riliNames.addAll(Arrays.asList(names));
		}
		// The names are zero-padded HH-mm-ss, so they sort by time.
		Collections.sort(riliNames);

		riliAdapter.clear();
		for (String name : riliNames) {
			// Fields 0, 1 and 2 of the settings are joined with colons, and field 4 follows after
			// two spaces; each list must hold at least five entries.
			List<String> settings = AddRiliTimeActivity.readAlarmSettings(info.key, name);
			riliAdapter.add(settings.get(0) + ":" + settings.get(1) + ":" + settings.get(2)
					+ "  " + settings.get(4));
		}
	}

	/** A blank label removes the day's own label. */
	private void editCustomLabel(final Date date) {
		// formatDate gives the same key that adapter.items uses, so the dialog opens with the
		// day's current label.
		final String key = AddRiliTimeActivity.formatDate(date);
		new InputDialog2(this, getResources().getString(R.string.nl_biaoqian),
				adapter.items.get(key).customLabel) {

			@Override
			protected void onConfirm() {
				// Only this day's item is refreshed, then the grid is redrawn so the new label
				// shows.
				CustomApplication.saveCustomLabel(getInputText(), date);
				adapter.refreshDay(key);
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onCancel() {
			}
		}.show();
	}
}
