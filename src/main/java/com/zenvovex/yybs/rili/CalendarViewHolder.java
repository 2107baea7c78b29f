/*
 * Caches the views of one calendar cell with its day and DayInfo; the static selectedDayNumber
 * keeps the chosen day across months.
 */
package com.zenvovex.yybs.rili;

import android.widget.ImageView;
import android.widget.TextView;

public class CalendarViewHolder {
    public int day = 0;
    public TextView dayText;
    public TextView subText;
    public ImageView todayMark;
    public ImageView selectMark;
    public ImageView alarmMark;
    public String dateKey;
    public DayInfo info;
    public static int selectedDayNumber;
}
