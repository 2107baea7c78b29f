/*
 * Turns alarm repeat rules into candidate solar Dates over a three-year span. solarDates walks the
 * twelve solar months of last, this and next year. lunarDates walks every lunar month of three
 * lunar years. Both pass each month's first day and length to at(), which places the wanted day
 * and time of day in that month. dayList lists a solar month's days in descending order.
 */
package com.zenvovex.yybs.tool;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Expands the monthly and yearly rules of custom alarms into solar dates. A plain day past the
 * month's end rolls into the next month, as Calendar.set does in computeNextAlarm; a day counted
 * from the end ("F", 1 = the last day) stops at the month's first day, as dayList is clamped.
 */
public class DateRules {
	// A lunar year's extended year in ChineseCalendar is the solar year it starts in plus 2637.
	private static final int EXTENDED_YEAR_OFFSET = 2637;

	/** The days of a solar month (1..12), from the last to the first. */
	public static List<Integer> dayList(int year, int month) {
		// month is 1-based here and converted for GregorianCalendar; year 2024 with month 2 gives
		// length 29 and the list 29, 28, ..., 1.
		int length = new GregorianCalendar(year, month - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		List<Integer> days = new ArrayList<Integer>();
		for (int d = length; d >= 1; d--) {
			days.add(d);
		}
		return days;
	}

	/**
	 * The solar dates, ascending, of a lunar day in the lunar years year-1 to year+1: in lunarMonth
	 * (1..12, leap months left out), or in every month including leap months when lunarMonth is
	 * -1. Every caller passes false as flag, which is not read.
	 */
	public static List<Date> lunarDates(int year, int lunarMonth, int day, int hour, int minute, int second,
			boolean flag, boolean fromEnd) {
		List<Date> dates = new ArrayList<Date>();
		// Lunar year y is the one that starts in solar year y, so the span covers dates on both
		// sides of a lunar new year.
		for (int y = year - 1; y <= year + 1; y++) {
			ChineseCalendar cc = new ChineseCalendar();
			// clear() unsets every field, so the hours default to zero and cc.getTime() gives the
			// start of the lunar month's first day in the default zone.
			cc.clear();
			cc.set(ChineseCalendar.EXTENDED_YEAR, y + EXTENDED_YEAR_OFFSET);
			cc.set(ChineseCalendar.MONTH, 0);
			cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
			// Adding the month's length lands on the next month's first day. The loop ends once
			// that day belongs to the next lunar year, so each regular and leap month of year y is
			// visited once.
			while (cc.get(ChineseCalendar.EXTENDED_YEAR) == y + EXTENDED_YEAR_OFFSET) {
				int length = cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
				boolean leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
				// With -1 leap months are included; otherwise a leap month never matches, even
				// when it carries the wanted number.
				if (lunarMonth == -1 || (!leap && cc.get(ChineseCalendar.MONTH) + 1 == lunarMonth)) {
					GregorianCalendar first = new GregorianCalendar();
					first.setTime(cc.getTime());
					// The first day is passed as its solar day minus one, so at() counts from the
					// first of that solar month: a lunar month starting on solar day 15 with day 3
					// gives 1 + 14 + 2 = solar day 17.
					dates.add(at(first.get(GregorianCalendar.YEAR), first.get(GregorianCalendar.MONTH),
							first.get(GregorianCalendar.DAY_OF_MONTH) - 1, length, day, hour, minute, second, fromEnd));
				}
				cc.add(ChineseCalendar.DAY_OF_MONTH, length);
			}
		}
		return dates;
	}

	/**
	 * The solar dates, ascending, of a day in month (1..12), or in every month when month is -1,
	 * over last year, this year and next year.
	 */
	public static List<Date> solarDates(int month, int day, int hour, int minute, int second, boolean fromEnd) {
		List<Date> dates = new ArrayList<Date>();
		// The span is tied to the current year, not to any argument.
		int year = new GregorianCalendar().get(GregorianCalendar.YEAR);
		for (int y = year - 1; y <= year + 1; y++) {
			for (int m = 0; m < 12; m++) {
				if (month == -1 || month - 1 == m) {
					int length = new GregorianCalendar(y, m, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
					dates.add(at(y, m, 0, length, day, hour, minute, second, fromEnd));
				}
			}
		}
		return dates;
	}

	/** The day-th day (or day-th from the end) of a month of length days that starts offset days after y-m-1. */
	private static Date at(int y, int m, int offset, int length, int day, int hour, int minute, int second,
			boolean fromEnd) {
		// From the end, day 1 is index length - 1, the last day, and a day beyond the month's
		// length clamps to index 0, the first day. Counted forward there is no clamp: day 31 in a
		// 30-day month gives index 30, which the lenient GregorianCalendar rolls to the next
		// month's first day.
		int index = fromEnd ? Math.max(length - day, 0) : day - 1;
		return new GregorianCalendar(y, m, 1 + offset + index, hour, minute, second).getTime();
	}
}
