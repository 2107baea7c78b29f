/*
 * Pins the date rules to known dates: the lunar date text from CalendarHelper, the 24 solar terms
 * SolarTerms finds across 2025, the lists DateRules builds, and the yearly alarms
 * CustomApplication arms from a rule file. Dates are built in local time with months shifted to
 * GregorianCalendar's 0-based form, and alarm times are compared as exact milliseconds.
 */
package com.zenvovex.yybs.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvovex.yybs.AppTest;
import com.zenvovex.yybs.CustomApplication;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** The date rules the calendar and the dated alarms rest on, for known dates. */
public class DateRulesTest extends AppTest {

    /**
     * m is 1-based. The five-field constructor clears seconds and milliseconds, so day(2025, 1,
     * 29, 8) is exactly 08:00:00.000 on 29 January 2025.
     */
    private static Date day(int y, int m, int d, int h) {
        return new GregorianCalendar(y, m - 1, d, h, 0).getTime();
    }

    @Test
    public void lunarDatesOfKnownDays() {
        // Lunar new year: the cell shows the month's name on its first day.
        CalendarHelper ny = new CalendarHelper(new GregorianCalendar(2025, 0, 29));
        assertEquals("乙巳年正月初一", ny.getLunarDateText());
        // Element 0 holds the month name on a lunar month's first day and the day name on other
        // days.
        assertEquals("正月", ny.getLunarDayParts()[0]);
        assertEquals("丙午年正月初一", new CalendarHelper(new GregorianCalendar(2026, 1, 17)).getLunarDateText());
        // The eve before is the last (29th) day of the twelfth month; the first month of 2025 has 30.
        assertEquals("甲辰年腊月廿九", new CalendarHelper(new GregorianCalendar(2025, 0, 28)).getLunarDateText());
        // 27 February 2025 is 29 days after the new year of 29 January, so it is day 30 of the
        // first month.
        assertEquals("三十", new CalendarHelper(new GregorianCalendar(2025, 1, 27)).getLunarDayParts()[0]);
        // 2025 has a leap sixth month from July 25.
        assertEquals("闰六月", new CalendarHelper(new GregorianCalendar(2025, 6, 25)).getLunarDayParts()[0]);
        assertArrayEquals(new String[] { "冬", "二十" }, CalendarHelper.lunarMonthDay(11, 20));
    }

    @Test
    public void solarTermsOf2025() {
        List<String> found = new ArrayList<String>();
        // Adding a day past 31 December moves the calendar into 2026 and ends the loop after 365
        // days.
        for (GregorianCalendar c = new GregorianCalendar(2025, 0, 1); c.get(GregorianCalendar.YEAR) == 2025;
                c.add(GregorianCalendar.DAY_OF_MONTH, 1)) {
            String term = SolarTerms.getTerm(c.getTime());
            if (term != null) {
                found.add((c.get(GregorianCalendar.MONTH) + 1) + "-" + c.get(GregorianCalendar.DAY_OF_MONTH) + term);
            }
        }
        assertEquals(Arrays.asList(("1-5小寒 1-20大寒 2-3立春 2-18雨水 3-5惊蛰 3-20春分 4-4清明 4-20谷雨 5-5立夏 5-21小满 "
                + "6-5芒种 6-21夏至 7-7小暑 7-22大暑 8-7立秋 8-23处暑 9-7白露 9-23秋分 10-8寒露 10-23霜降 11-7立冬 "
                + "11-22小雪 12-7大雪 12-21冬至").split(" ")), found);
    }

    @Test
    public void monthDaysCountFromTheEndAndLeapYears() {
        assertEquals(29, DateRules.dayList(2024, 2).size());
        assertEquals(28, DateRules.dayList(2025, 2).size());
        assertEquals(28, DateRules.dayList(2100, 2).size());
        // Lists run from the last day down: element 0 of February 2000 is 29, and element 29 of
        // April is day 1. 2100 has 28 days because a century year is leap only when divisible by
        // 400.
        assertEquals(29, (int) DateRules.dayList(2000, 2).get(0));
        assertEquals(1, (int) DateRules.dayList(2025, 4).get(29));

        // Yearly lunar first day of the first month, leap months left out of a named month.
        List<Date> newYears = DateRules.lunarDates(2025, 1, 1, 8, 0, 0, false, false);
        assertTrue(newYears.contains(day(2025, 1, 29, 8)));
        assertTrue(newYears.contains(day(2026, 2, 17, 8)));
        List<Date> sixth = DateRules.lunarDates(2025, 6, 1, 8, 0, 0, false, false);
        assertTrue(sixth.contains(day(2025, 6, 25, 8)));
        assertFalse(sixth.contains(day(2025, 7, 25, 8)));

        // Every month's last day ("1F"), the leap month included, ascending.
        List<Date> lastDays = DateRules.lunarDates(2025, -1, 1, 8, 0, 0, false, true);
        assertTrue(lastDays.contains(day(2025, 1, 28, 8)));
        assertTrue(lastDays.contains(day(2025, 2, 27, 8)));
        assertTrue(lastDays.contains(day(2025, 7, 24, 8)));
        assertTrue(lastDays.contains(day(2025, 8, 22, 8)));
        // Strictly ascending, so the months must come out sorted with no date listed twice.
        for (int i = 1; i < lastDays.size(); i++) {
            assertTrue(lastDays.get(i - 1).before(lastDays.get(i)));
        }

        // Solar "2F": the day before each month's last day.
        List<Date> solar = DateRules.solarDates(-1, 2, 9, 0, 0, true);
        assertEquals(36, solar.size());
        for (Date d : solar) {
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(d);
            assertEquals(c.getActualMaximum(GregorianCalendar.DAY_OF_MONTH) - 1, c.get(GregorianCalendar.DAY_OF_MONTH));
        }
    }

    /** PLAN §6: a yearly solar alarm is armed once in each year from last year to three years on. */
    @Test
    public void yearlySolarRuleIsArmedEveryYear() throws Exception {
        CustomApplication app = CustomApplication.instance;
        File f = write(CustomApplication.openDir() + "7Y15H-10-0-5-1-3", "1", "", "", "7-15", "", "0", "", "", "", "0");
        app.rebuildAlarmIndex(true, false);
        int y = new GregorianCalendar().get(GregorianCalendar.YEAR);
        List<Long> armed = new ArrayList<Long>();
        // Keys are collected in map order and compared with an ascending list, so dayAlarms must
        // iterate in ascending time.
        for (Map.Entry<Long, String> e : app.dayAlarms.entrySet()) {
            if (e.getValue().equals(f.getAbsolutePath())) {
                armed.add(e.getKey());
            }
        }
        List<Long> expected = new ArrayList<Long>();
        // k from -1 to 3 covers five years: with y at 2025, 15 July at 10:00 from 2024 through
        // 2028.
        for (int k = -1; k < 4; k++) {
            expected.add(day(y + k, 7, 15, 10).getTime());
        }
        assertEquals(expected, armed);
    }
}
