/*
 * Converts one solar day into its lunar date with ICU's ChineseCalendar and renders it as Chinese
 * text. The constructor and compute() copy the cycle year, month, day and leap flag into the
 * public fields. getLunarDayParts and getLunarDateText only format those fields, so compute() has
 * to run again after the held GregorianCalendar moves to another day. lunarMonthDay is a static
 * formatter that needs no instance.
 */
package com.zenvovex.yybs.tool;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * The lunar (Chinese calendar) date of a solar day, from android.icu's ChineseCalendar.
 */
public class CalendarHelper {
	// Month names without the "月" that callers append after them.
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	/**
	 * Tens part of a day name, indexed by (day - 1) / 10: days 1..10 take 初, 11..19 take 十, 21..29
	 * take 廿.
	 */
	private static final String TENS = "初十廿";
	/**
	 * Unit part of a day name, indexed by day % 10, so index 0 is 十 and day 10 reads 初十.
	 */
	private static final String UNITS = "十一二三四五六七八九";
	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

	private final GregorianCalendar solar;

	/** Position of the year in the 60-year cycle, 1 (甲子) to 60. */
	public int cycleYear;
	/** Lunar month 1..12 and day 1..30; leapMonth marks a leap (闰) month. */
	public int lunarMonth;
	public int lunarDay;
	public boolean leapMonth;

	public CalendarHelper(GregorianCalendar cal) {
		// The calendar object itself is kept, so compute() reads whatever day it holds at the time
		// of the call.
		solar = cal;
		compute();
	}

	/** Reads the lunar date again from the solar calendar's current day. */
	public void compute() {
		// Noon of the same day in the default zone, so the day never shifts at a zone edge.
		GregorianCalendar noon = new GregorianCalendar(solar.get(GregorianCalendar.YEAR),
				solar.get(GregorianCalendar.MONTH), solar.get(GregorianCalendar.DAY_OF_MONTH), 12, 0);
		ChineseCalendar cc = new ChineseCalendar(noon.getTime());
		cycleYear = cc.get(ChineseCalendar.YEAR);
		// ICU months are 0-based, hence the +1; a leap month carries the number of the month
		// before it and differs only in IS_LEAP_MONTH.
		lunarMonth = cc.get(ChineseCalendar.MONTH) + 1;
		lunarDay = cc.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/** E.g. "乙巳年闰六月初一". */
	public String getLunarDateText() {
		String[] md = getLunarDayParts();
		// Stem and branch both come from the cycle position: cycleYear 42 gives 41 % 10 = 1, which
		// is 乙, and 41 % 12 = 5, which is 巳, so the text starts 乙巳年.
		return STEMS.charAt((cycleYear - 1) % 10) + "" + BRANCHES.charAt((cycleYear - 1) % 12) + "年" + md[1] + md[2];
	}

	/**
	 * {cell text, month name, day name}: the cell shows the day ("初五"), or the month ("闰六月")
	 * on its first day.
	 */
	public String[] getLunarDayParts() {
		String[] md = lunarMonthDay(lunarMonth, lunarDay);
		String month = (leapMonth ? "闰" : "") + md[0] + "月";
		return new String[] { lunarDay == 1 ? month : md[1], month, md[1] };
	}

	/** {month name without "月", day name}; a value out of range is shown as its number. */
	public static String[] lunarMonthDay(int month, int day) {
		String m = month >= 1 && month <= 12 ? MONTHS[month - 1] : String.valueOf(month);
		String d = String.valueOf(day);
		if (day >= 1 && day <= 30) {
			// Days 20 and 30 are written out because the formula would produce 十十 and 廿十; day 15
			// gives TENS[1] + UNITS[5] = 十五, and day 21 gives 廿一.
			d = day == 20 ? "二十" : day == 30 ? "三十" : TENS.charAt((day - 1) / 10) + "" + UNITS.charAt(day % 10);
		}
		return new String[] { m, d };
	}
}
