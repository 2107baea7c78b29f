/*
 * Tells whether a solar term begins on a given calendar day. It finds the sun's apparent longitude
 * at the start and end of that day at UTC+8 and checks whether a 15-degree boundary lies between
 * the two values. julianDay supplies the time scale and sunLongitude the position.
 */
package com.zenvovex.yybs.tool;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The 24 solar terms (节气): the days on which the sun's apparent ecliptic longitude reaches a
 * multiple of 15 degrees, counted in China Standard Time (UTC+8). The longitude comes from the
 * low-precision solar formula (Meeus, Astronomical Algorithms, ch. 25), good to about 0.01 degree.
 */
public class SolarTerms {
	// From longitude 0 (春分) on, every 15 degrees.
	private static final String[] TERMS = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
			"立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水",
			"惊蛰" };

	/** The name of the term falling on date's day (that day's number read in China), else null. */
	public static String getTerm(Date date) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// Julian day of that day's 00:00 at UTC+8, i.e. 16:00 UT of the day before.
		double start = julianDay(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH) + 1,
				cal.get(GregorianCalendar.DAY_OF_MONTH)) - 0.5 - 8 / 24.0;
		double from = sunLongitude(start);
		double to = sunLongitude(start + 1);
		// Handles the day that crosses 0 degrees: from 359.8 and to 0.8 becomes 360.8, so the
		// indices 23 and 24 differ, and 24 % 24 picks 春分.
		if (to < from) {
			to += 360;
		}
		int index = (int) Math.floor(to / 15);
		// From 14.6 and to 15.6 give indices 0 and 1, so 清明 begins that day; equal indices mean no
		// boundary was crossed.
		return index == (int) Math.floor(from / 15) ? null : TERMS[index % 24];
	}

	/** Julian day at 12:00 UT of a Gregorian date. */
	private static double julianDay(int y, int m, int d) {
		// January and February count as months 13 and 14 of the year before. For 2000-01-01 this
		// gives y 1999, m 13 and a 19, and then 2452653 + 428 + 1 + 2 - 19 + 4 - 1524 = 2451545,
		// the noon of that day.
		if (m <= 2) {
			y--;
			m += 12;
		}
		int a = y / 100;
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + 2 - a + a / 4 - 1524;
	}

	/** The sun's apparent longitude in degrees, 0..360. */
	private static double sunLongitude(double jd) {
		// t is measured in Julian centuries from the 2451545.0 epoch, which julianDay gives for
		// 2000-01-01 at noon.
		double t = (jd - 2451545.0) / 36525;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lon = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
		// Java's % keeps the sign, so 360 is added before the second % to map negative values into
		// 0..360.
		return ((lon % 360) + 360) % 360;
	}
}
