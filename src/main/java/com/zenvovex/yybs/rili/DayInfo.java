/*
 * Data for one calendar day, filled by CalendarAdapter.fillDay: labels, lookup key, date, alarm
 * and today flags, and accessibility text.
 */
package com.zenvovex.yybs.rili;

import java.util.Date;

public class DayInfo {
    public String dayLabel;
    public int dayOfMonth;
    public String label;
    public String detailText;
    public String key;
    public Date date;
    public boolean hasAlarm = false;
    public boolean isToday = false;
    public String customLabel = "";
    public String tipText = "";
}
