/*
 * Shows the alarm entries stored as files in two directories and lets the user open, add or delete
 * them. Each file name carries the schedule: weekday flags or an "H" marker, then hour and minute,
 * and optionally a gap and a count. The file's lines hold the remaining settings. onStart calls
 * loadEntries, which parses every file into a map for the adapter. Weekly entries come first,
 * ordered by minute of day; "H" entries follow, ordered by their computed next time. Row clicks
 * pass the row's fields to AddTimeActivity, and a confirmed long click deletes the file, reloads
 * the alarms and rebuilds the list.
 */
package com.zenvovex.yybs.custom;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.AtTimePlayService;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.HelpActivity;
import com.zenvovex.yybs.tool.CalendarHelper;
import com.zenvovex.yybs.tool.ConfirmDialog;
import com.zenvovex.yybs.tool.DateRules;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.AdManager;
import com.zenvovex.yybs.unit.MyAdActivity;
import com.zenvovex.yybs.unit.OnFinishListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The list rows are the adapter's item maps, so loadEntries must refill them whenever the files on
 * disk change.
 */
public class CustomTimeActivity extends MyAdActivity implements OnClickListener {

	private ReminderListAdapter adapter;
	private ListView listView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_time_layout);

		// When the application refuses this build, the activity finishes, stops the playback
		// service and ends the process, so nothing below runs.
		if (!CustomApplication.isBuildAllowed(this)) {
			this.finish();
			stopService(new Intent(this, AtTimePlayService.class));
			System.exit(0);
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// On KitKat and later, both the status bar and the navigation bar are made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			Window window = getWindow();
			// 透明状态栏
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// 透明导航栏
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		ImageView imageView = (ImageView) findViewById(R.id.backview);
		// 返回
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView.setOnTouchListener(new TouchFeedbackListener(imageView));
		// 帮助
		ImageView helpview = (ImageView) findViewById(R.id.helpview);
		helpview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CustomTimeActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});

		helpview.setOnTouchListener(new TouchFeedbackListener(helpview));

		ImageView setview = (ImageView) findViewById(R.id.setimage);
		setview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The settings screen opens only from the onFinish callback that requestUnlock
				// invokes, not directly on click.
				AdManager.requestUnlock(CustomTimeActivity.this,
						new OnFinishListener() {

							@Override
							public void onFinish() {
								Intent intent = new Intent();
								intent.setClass(CustomTimeActivity.this,
										CustomSetActivity.class);
								startActivity(intent);

							}
						});

			}
		});

		setview.setOnTouchListener(new TouchFeedbackListener(setview));

		listView = (ListView) findViewById(R.id.nllistview);

		adapter = new ReminderListAdapter(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickHandler());
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is looked up by the row id cast to int rather than by position. A null
				// item still consumes the long click, with no dialog shown.
				final Map<String, Object> item = (Map<String, Object>) adapter
						.getItem((int) id);
				if (item == null)
					return true;

				new ConfirmDialog(CustomTimeActivity.this) {
					@Override
					protected void onConfirm() {
						// The order matters: the file is deleted first, then the alarms are
						// reloaded from disk, then the list is rebuilt, so the removed entry
						// disappears from the schedule and the screen.
						new File((String) item.get("pathname")).delete();
						((CustomApplication) CustomTimeActivity.this.getApplication())
								.reloadAlarms(true);
						loadEntries();
					}
				}.show();
				return true;
			}
		});

		// An empty listener, so a long press builds no context menu entries.
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				return;
			}
		});

		imageView.setOnTouchListener(new TouchFeedbackListener(imageView));
		findViewById(R.id.imageadd)
				.setOnTouchListener(
						new TouchFeedbackListener(findViewById(R.id.imageadd)));
		findViewById(R.id.imageadd).setOnClickListener(this);

	}

	/**
	 * Reads the ViewHolder that the adapter stored in the row's tag and forwards its fields as
	 * extras under the keys AddTimeActivity reads.
	 */
	private class ItemClickHandler implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ViewHolder holder = (ViewHolder) view.getTag();
			Intent intent = new Intent(CustomTimeActivity.this,
					AddTimeActivity.class);
			intent.putExtra("name", holder.name);
			intent.putExtra("path", holder.pathname);
			intent.putExtra("des", holder.desZhendong);
			intent.putExtra("music", holder.music);
			intent.putExtra("vol", holder.vol);
			intent.putExtra("date", holder.date);
			intent.putExtra("year", holder.year);
			intent.putExtra("gonggong", holder.gong);
			intent.putExtra("beijing", holder.beijing);
			intent.putExtra("qianzou", holder.qianzou);
			intent.putExtra("houzou", holder.houzou);
			intent.putExtra("miao", holder.miao);

			startActivity(intent);
		}

	}

	/**
	 * Rebuilds the adapter's items from scratch. Names that do not split on "-" into 3 or 6 parts
	 * are ignored. For example, "1111100-7-30" yields minute key 60*7+30 = 450. A six-part name
	 * adds the gap at index 3 and the count at index 4.
	 */
	private void loadEntries() {
		adapter.getItems().clear();

		Map<Integer, Map<String, File>> plainByMinute = new TreeMap<Integer, Map<String, File>>();
		Map<Integer, Map<String, File>> datedByMinute = new TreeMap<Integer, Map<String, File>>();
		String[] dirs = new String[2];
		dirs[0] = CustomApplication.closeDir();
		dirs[1] = CustomApplication.openDir();

		for (int i = 0; i < dirs.length; i++) {
			String dir = dirs[i];

			// listFiles gives null for a missing or unreadable directory, and that directory is
			// then skipped.
			File[] files = new File(dir).listFiles();
			if (files != null) {
				for (File file : files) {
					String parts[] = file.getName().split("-");
					if (parts.length != 3 && parts.length != 6)
						continue;
					Map<String, File> map;
					// A non-numeric hour or minute throws here; the stack trace is printed and
					// only that file is skipped.
					try {
						int key = 60 * Integer.valueOf(parts[1])
								+ Integer.valueOf(parts[2]);
						if (!parts[0].contains("H")) {// 常規
							map = plainByMinute.get(key);
							if (map == null) {
								// Within one minute, files are keyed by name in a TreeMap, so the
								// same minute in both directories keeps both files in name order.
								map = new TreeMap<String, File>();
								plainByMinute.put(key, map);
							}
							map.put(file.getName(), file);
						} else {
							map = datedByMinute.get(key);
							if (map == null) {
								map = new TreeMap<String, File>();
								datedByMinute.put(key, map);
							}
							map.put(file.getName(), file);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Insertion order is kept, so all weekly files come before all "H" files in the loop
		// below.
		Map<File, Integer> files = new LinkedHashMap<File, Integer>();
		Set<Entry<Integer, Map<String, File>>> entrySet = plainByMinute.entrySet();
		for (Entry<Integer, Map<String, File>> entry : entrySet) {
			Collection<File> collection = entry.getValue().values();
			File[] fs = collection.toArray(new File[0]);
			// Weekly files sharing a minute are added in reverse name order.
			for (int i = fs.length - 1; i >= 0; i--) {
				files.put(fs[i], entry.getKey());
			}
		}
		// Marks the files whose maps go into sorted instead of straight into the adapter.
		Set<File> datedFiles = new HashSet<File>();
		entrySet = datedByMinute.entrySet();
		for (Entry<Integer, Map<String, File>> entry : entrySet) {
			Collection<File> collection = entry.getValue().values();
			for (File file : collection) {
				files.put(file, entry.getKey());
				datedFiles.add(file);
			}
		}

		SortedMap<Long, Map<String, Object>> sorted = new TreeMap<Long, Map<String, Object>>();
		for (Entry<File, Integer> entry : files.entrySet()) {
			Map<String, Object> map;
			// Each entry gets a fresh calendar set to now, and this calendar is handed to the
			// next-time computations.
			GregorianCalendar calendar = new GregorianCalendar();
			Date now = new Date();
			calendar.setTime(now);

			BufferedReader bufferedReader = null;

			try {

				bufferedReader = new BufferedReader(new InputStreamReader(
						new FileInputStream(entry.getKey())));
				// Lines are read in a fixed order, and missing trailing lines read as null. A null
				// des throws at isEmpty below, and the outer catch then drops the whole entry.
				String des = bufferedReader.readLine();
				String music = bufferedReader.readLine();
				String vol = bufferedReader.readLine();
				String date = bufferedReader.readLine();
				String year = bufferedReader.readLine();
				String gong = bufferedReader.readLine();
				String beijing = bufferedReader.readLine();
				String qianzou = bufferedReader.readLine();
				String houzou = bufferedReader.readLine();
				String miao = bufferedReader.readLine();
				int sec = 0;
				try {
					if (miao != null) {
						// A non-numeric seconds line leaves sec at 0.
						sec = Integer.valueOf(miao);
					}
				} catch (Exception e) {
					// 不支持秒
				}
				String beizhu;
				if (!des.isEmpty())
					beizhu = des.substring(1);// 去掉 des 前面的 0 1
				else
					beizhu = "";
				// Formats the minute key as H:MM, e.g. 450 gives "7:30" and 425 gives "7:05".
				String time = entry.getValue() / 60 + ":"
						+ (entry.getValue() % 60 < 10 ? "0"
								+ entry.getValue() % 60
								: entry.getValue() % 60);

				String[] fname = entry.getKey().getName().split("-");// 按
																		// - 分割
				boolean isDated = fname[0].contains("H");
				boolean monday = true;
				boolean tuesday = true;
				boolean wednesday = true;
				boolean thursday = true;
				boolean friday = true;
				boolean saturday = true;
				boolean sunday = true;
				String week = "";
				if (!isDated) {
					// Each of the seven characters is a flag from Monday to Sunday, where "1"
					// means active. Any other length leaves all seven true, and the entry is then
					// shown as daily.
					if (fname[0].length() == 7) {
						monday = fname[0].substring(0, 1).equals("1");
						tuesday = fname[0].substring(1, 2).equals("1");
						wednesday = fname[0].substring(2, 3).equals("1");
						thursday = fname[0].substring(3, 4).equals("1");
						friday = fname[0].substring(4, 5).equals("1");
						saturday = fname[0].substring(5, 6).equals("1");
						sunday = fname[0].substring(6, 7).equals("1");
						if (monday)
							week += getResources().getString(
									R.string.zhouyi)
									+ ",";
						if (tuesday)
							week += getResources().getString(R.string.zhouer)
									+ ",";
						if (wednesday)
							week += getResources().getString(
									R.string.zhousan)
									+ ",";
						if (thursday)
							week += getResources().getString(R.string.zhousi)
									+ ",";
						if (friday)
							week += getResources().getString(R.string.zhouwu)
									+ ",";
						if (saturday)
							week += getResources().getString(
									R.string.zhouliu)
									+ ",";
						if (sunday)
							week += getResources().getString(R.string.zhouri)
									+ ",";
					}

				}

				// Drops the trailing comma, removes every copy of the zhou string from the joined
				// day names and puts a single copy in front.
				if (!week.isEmpty()) {
					String zhou = getResources().getString(R.string.zhou);
					week = week.substring(0, week.length() - 1);
					week = zhou + week.replaceAll(zhou, "");

				}
				// All seven flags true replaces the day list with the every-day label, including
				// when the name had no 7-character flag part.
				if (monday && tuesday && wednesday && thursday && friday
						&& saturday && sunday) {
					week = getResources().getString(R.string.meitianlabel);

				}

				// 3-part names carry no gap and count: they ring once, with gap 0.
				int repeatCount = fname.length == 6 ? Integer.valueOf(fname[4]) : 1;
				int repeatGap = fname.length == 6 ? Integer.valueOf(fname[3]) : 0;
				String chongfu = getResources().getString(
						R.string.chongfu2);

				String chongfu2 = "";
				String jiange = "";
				// A count of 1, or a 3-part name, shows no repeat. Otherwise the label shows count
				// minus one, plus the gap. For example, a count of 3 with gap 5 shows 2 repeats
				// with interval 5.
				if (fname.length != 6) {
					chongfu2 = getResources().getString(R.string.buchongfu);
				} else if (fname[4].equals("1")) {
					chongfu2 = getResources().getString(R.string.buchongfu);
				} else {
					chongfu2 = chongfu + ":" + String.valueOf(repeatCount - 1);
					jiange = getResources().getString(R.string.jiange2)
							+ ":" + fname[3];
				}
				map = new HashMap<String, Object>();

				// Maps for "H" files are filled in but added to the adapter only later, through
				// sorted.
				if (!datedFiles.contains(entry.getKey()))
					adapter.getItems().add(map);
				map.put("name", entry.getKey().getName());
				map.put("pathname", entry.getKey().getAbsolutePath());
				map.put("attime", time);
				map.put("week", week);
				map.put("beizhu", beizhu);
				map.put("music", music);
				map.put("vol", vol);
				map.put("date", date);
				map.put("year", year);
				map.put("gong", gong);
				map.put("beijing", beijing);
				map.put("qianzou", qianzou);
				map.put("houzou", houzou);
				map.put("miao", miao);
				map.put("deszhendong", des);

				// Enabled state comes only from the parent directory's name being "open".
				boolean openStatus = entry.getKey().getParentFile()
						.getName().equals("open");

				map.put("open", openStatus ? "1" : "0");
				// Converts to a 12-hour clock plus the w flag (0 before noon, 1 from noon). For
				// example, 13:xx gives h 1 and 12:xx gives h 12, while 0:xx keeps h 0.
				int h = entry.getValue() / 60;
				int m = entry.getValue() % 60;

				h %= 12;

				if (entry.getValue() / 60 == 12)
					h = 12;

				// An empty or absent date line means the entry follows the weekday flags. This
				// branch ends in continue, so the date handling below is skipped.
				if (date == null || date.isEmpty()) {
					map.put("h", h);
					map.put("m", m);
					map.put("s", sec);
					map.put("w", entry.getValue() / 60 < 12 ? 0 : 1);
					map.put("z1", monday);
					map.put("z2", tuesday);
					map.put("z3", wednesday);
					map.put("z4", thursday);
					map.put("z5", friday);

					map.put("z6", saturday);
					map.put("z7", sunday);

					map.put("c", repeatCount);
					map.put("j", repeatGap);
					try {
						// A missing episode count is treated as 0.
						Integer episodeCount = CustomApplication.instance
								.getEpisodeCount(entry.getKey()
										.getName());
						if (episodeCount == null)
							episodeCount = 0;

						String nextText = CustomApplication
								.computeNextAlarm(h, m, sec,
										entry.getValue() / 60 >= 12 ? 1 : 0,
										monday, tuesday, wednesday,
										thursday, friday, saturday, sunday,
										false, false, false, repeatCount, repeatGap, "", "",
										episodeCount, calendar);

						// The default text is the next-alarm text followed by the repeat summary.
						// A nonzero skipped count replaces it, and a closed entry overrides both.
						chongfu = nextText
								+ " | " + chongfu2 + "  " + jiange;

						// Skipped episodes rounded up to whole cycles, e.g. 5 skipped with repeatCount 2
						// gives 3. If repeatCount is 0 the division throws, and the catch leaves the map
						// without "chongfu".
						String skippedRounds = String
								.valueOf((episodeCount / repeatCount)
										+ (episodeCount % repeatCount == 0 ? 0 : 1));
						if (!skippedRounds.equals("0")) {
							chongfu = getResources().getString(
									R.string.yitiaoguo)
									+ skippedRounds
									+ getResources().getString(
											R.string.tiaoguoci)
									+ "  " + nextText;
						}
						if (!openStatus) {
							chongfu = getResources().getString(
									R.string.weikaiqi);
						}
						map.put("chongfu", chongfu);
						map.put("chongfu2", " | " + chongfu2 + "  " + jiange);
						// An "H" file without a date line is keyed by that calendar's millisecond
						// time.
						if (datedFiles.contains(entry.getKey())) {
							sorted.put(calendar.getTime().getTime(), map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				}

				String chongfu3 = "";
				String startMonth;
				String startDay;
				// 只有日期，没有月份
				boolean dayOnly;
				// "0" is the one-off case. A value with "-" is month-day, and a value without it
				// is a day only; "N" selects the lunar label, and "F" is replaced with the
				// daolabel text.
				if (!date.equals("0")) {
					String week2;
					if (date.contains("-")) {
						String[] split = date.split("-");
						startMonth = split[0];
						startDay = split[1];
						if (startMonth.contains("N")) {
							String lunarNames[] = CalendarHelper.lunarMonthDay(
									Integer.valueOf(startMonth.replace("N", "")),
									Integer.valueOf(startDay.replace("N", "")));
							week2 = getResources().getString(R.string.nongli)
									+ lunarNames[0]
									+ getResources().getString(
											R.string.yuelabel) + lunarNames[1];
						} else {
							week2 = getResources().getString(R.string.yangli2)
									+ startMonth
									+ getResources().getString(R.string.yuelabel)
									+ startDay + getResources().getString(R.string.rilabel);
						}
						map.put("week", week2);
					} else {
						if (date.contains("N")) {
							if (date.contains("F")) {
								String day = date.replace("F",
										getResources().getString(R.string.daolabel));
								day = day.replace("N", "");
								week2 = getResources().getString(R.string.nongli)
										+ day
										+ getResources().getString(R.string.tian2);
							} else {
								// Only the day part of the lunar month-day pair is shown, with
								// month 1 passed as the month.
								String yueri = CalendarHelper.lunarMonthDay(1,
										Integer.valueOf(date.replace("N", "")))[1];
								week2 = getResources().getString(R.string.nongli)
										+ yueri;
							}
						} else if (!date.contains("F")) {
							week2 = getResources().getString(R.string.yangli2)
									+ date + getResources().getString(R.string.rilabel);
						} else {
							week2 = getResources().getString(R.string.yangli2)
									+ date.replace("F",
											getResources().getString(R.string.daolabel))
									+ getResources().getString(R.string.tian2);
						}
						map.put("week", week2);
						startDay = date;
						startMonth = "1";
						dayOnly = true;
					}
					// dayOnly is set again from the presence of "-", whichever branch ran above.
					if (date.contains("-"))
						dayOnly = false;
					else
						dayOnly = true;
				} else {
					// A one-off entry stores all seven weekdays as true and a start of 1/1 for the
					// computation below.
					map.put("week",
							getResources().getString(R.string.xiangyiycigb));
					map.put("h", h);
					map.put("m", m);
					map.put("s", sec);
					map.put("w", entry.getValue() / 60 < 12 ? 0 : 1);
					map.put("z1", true);
					map.put("z2", true);
					map.put("z3", true);
					map.put("z4", true);
					map.put("z5", true);
					map.put("z6", true);
					map.put("z7", true);
					map.put("c", repeatCount);
					map.put("j", repeatGap);
					startMonth = "1";
					startDay = "1";
					dayOnly = false;
				}

				// Lunar dates go through DateRules with the current year, month -1 for a day-only
				// value, and the day stripped of "N" and "F". The hour is passed as 0 to 23, not
				// the 12-hour h. The first two strings of the result are joined as the next-time
				// text.
				if (date.contains("N")) {
					GregorianCalendar today = new GregorianCalendar();
					today.setTime(new Date());
					int thisYear = today.get(Calendar.YEAR);
					int month;
					if (dayOnly) {
						month = -1;
					} else {
						month = Integer.valueOf(startMonth.replace("N", ""));
					}
					String[] next = CustomApplication.computeNextDatesWith(
							DateRules.lunarDates(thisYear, month,
									Integer.valueOf(startDay.replace("N", "")
											.replace("F", "")),
									entry.getValue() / 60, m, sec, false,
									startDay.contains("F")), repeatGap, repeatCount, calendar);
					chongfu3 = next[0] + next[1];
				} else {
					chongfu3 = CustomApplication
							.computeNextAlarm(
									h,
									m,
									sec,
									entry.getValue() / 60 >= 12 ? 1 : 0,
									monday,
									tuesday,
									wednesday,
									thursday,
									friday,
									saturday,
									sunday,
									date.equals("0"),
									dayOnly,
									date.contains("-"),
									repeatCount,
									repeatGap,
									startMonth,
									startDay,
									0,
									calendar);
				}
				// For dated entries the repeat summary moves into the week label, and the enabled
				// state is not shown. Only the one-off branch replaces the text when the entry is
				// closed.
				if (!date.equals("0")) {
					map.put("week", map.get("week") + " | " + chongfu2 + "  " + jiange);
					map.put("chongfu", chongfu3);
					map.put("chongfu2", "");
				} else {//一次性需求
					chongfu3 += " | " + chongfu2 + "  " + jiange;

					if (!openStatus) {
						chongfu3 = getResources().getString(
								R.string.weikaiqi);
					}
					map.put("chongfu", chongfu3);
					map.put("chongfu2", " | " + chongfu2 + "  " + jiange);
				}
				if (datedFiles.contains(entry.getKey())) {
					// Entries due at the same moment each get their own key, one ms apart.
					long key = calendar.getTime().getTime();
					while (sorted.containsKey(key))
						key++;
					sorted.put(key, map);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Errors from closing the reader are ignored, so they never drop an entry that
				// already parsed.
				try {
					if (bufferedReader != null)
						bufferedReader.close();
				} catch (IOException e) {

				}
			}

		}

		// "H" entries are appended after every weekly entry, in ascending key order.
		Collection<Map<String, Object>> values = sorted.values();
		for (Map<String, Object> map : values) {
			adapter.getItems().add(map);
		}

		// The adapter is set again and notified, so the list redraws from the refilled items.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	/**
	 * The list is reloaded on every start, so changes made in AddTimeActivity or the settings
	 * screen appear when the user comes back.
	 */
	@Override
	protected void onStart() {
		AdManager.loadBanner(this,AdManager.getInterstitialAdId(),
				(LinearLayout) findViewById(R.id.hengfu1));
		CustomApplication.showJingyinTip();
		loadEntries();


		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
		CustomApplication.instance.noopSetup(this);

	}

	@Override
	public void onClick(View v) {
		// Opens the add screen without extras, unlike a row click, which passes the entry's
		// fields.
		if (v.getId() == R.id.imageadd) {
			Intent i = new Intent(CustomTimeActivity.this, 
					AddTimeActivity.class);
			startActivity(i);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		CustomApplication.instance.noopTeardown(this);
	}

}
