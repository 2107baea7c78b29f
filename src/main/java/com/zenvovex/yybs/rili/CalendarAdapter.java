/*
 * Builds one month as a fixed grid of 6 rows by 7 columns for a BaseAdapter. rebuild() fills dates
 * with leading nulls, then one Date per day, then trailing nulls up to 42 cells. It calls fillDay
 * for each day, which creates a DayInfo keyed by AddRiliTimeActivity.formatDate and stores it in
 * items. getView looks that key up again for every non-null cell, so rebuild must run before the
 * grid is drawn. The selected day lives both in selectedDay and in the static
 * CalendarViewHolder.selectedDayNumber, and restoreSelectedDay brings the two into line.
 */
package com.zenvovex.yybs.rili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.tool.CalendarHelper;
import com.zenvovex.yybs.tool.SolarTerms;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Grid size is 7 columns by 6 rows, 42 cells, which fits any month: at most 6 leading blanks
     * plus 31 days is 37.
     */
    static final int DAYS_PER_WEEK = 7;
    static final int WEEK_ROWS = 6;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEKDAY_NAME = new String[]{
            "Domingo",
            "Segunda",
            "Terça",
            "Quarta",
            "Quinta",
            "Sexta",
            "Sábado"};
    /**
     * One entry per grid cell; null marks a blank cell before the first day or after the last.
     */
    public List<Date> dates = new ArrayList<>();
    /**
     * One DayInfo per day of the shown month, keyed by AddRiliTimeActivity.formatDate of its date.
     */
    public Map<String, DayInfo> items = new HashMap<>();
    /**
     * Holder of the cell drawn with the selection mark, set in getView.
     */
    public CalendarViewHolder selectedHolder;
    /**
     * Day of month (1-based) that gets the selection mark; 0 means none chosen yet.
     */
    public int selectedDay = 0;
    public Context context;
    /**
     * Any date in the displayed month; its year and month drive getDaysInMonth, and its own
     * weekday sets the number of leading blanks in rebuild.
     */
    public Date month;

    protected LayoutInflater inflater = null;

    public CalendarAdapter(Context context, Date monthDate) {
        this.context = context;
        month = monthDate;
    }

    /**
     * Gregorian month length for the year of month, with February following the leap rule: 2024
     * gives 29, 1900 gives 28 (divisible by 100 but not by 400) and 2000 gives 29.
     */
    private int getDaysInMonth() {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(month);
        int m = cal.get(GregorianCalendar.MONTH) + 1;
        int y = cal.get(GregorianCalendar.YEAR);
        int daysInMonth = 0;
        if (m == 1) {
            daysInMonth = 31;
        } else if (m == 3) {
            daysInMonth = 31;
        } else if (m == 5) {
            daysInMonth = 31;
        } else if (m == 7) {
            daysInMonth = 31;
        } else if (m == 8) {
            daysInMonth = 31;
        } else if (m == 10) {
            daysInMonth = 31;
        } else if (m == 12) {
            daysInMonth = 31;
        } else if (m == 4) {
            daysInMonth = 30;
        } else if (m == 6) {
            daysInMonth = 30;
        } else if (m == 9) {
            daysInMonth = 30;
        } else if (m == 11) {
            daysInMonth = 30;
        } else if (m == 2) {
            if (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) {
                daysInMonth = 29;
            } else {
                daysInMonth = 28;
            }
        }

        return daysInMonth;
    }

    /**
     * Creates a new DayInfo for the date in cal and puts it into items, replacing any older entry
     * with the same key; refreshDay relies on this replacement.
     */
    private void fillDay(final GregorianCalendar cal) {
        DayInfo info = new DayInfo();
        info.dayLabel = String.valueOf(cal.get(GregorianCalendar.DAY_OF_MONTH));
        info.dayOfMonth = cal.get(GregorianCalendar.DAY_OF_MONTH);
        CalendarHelper helper = new CalendarHelper(cal);

        // Label priority: the day number, replaced by a solar term if the date has one, replaced
        // in turn by a non-empty custom label.
        info.label = info.dayLabel;
        String solarterm = SolarTerms.getTerm(cal.getTime());
        if (solarterm != null) {
            info.label = solarterm;
        }
        info.customLabel = CustomApplication.readCustomLabel(cal.getTime());
        if (!info.customLabel.isEmpty()) {
            info.label = info.customLabel;
        }

        info.date = cal.getTime();
        info.key = AddRiliTimeActivity.formatDate(
                cal.getTime());
        items.put(info.key, info);

        //是否有闹铃
        String dir = CustomApplication.riliDir() + info.key;
        // A day counts as having an alarm only if its directory under riliDir exists and holds at
        // least one entry.
        File f = new File(dir);
        if (f.exists() &&
                f.listFiles() != null &&
                f.listFiles().length != 0)
            info.hasAlarm = true;
        // detailText starts empty and gets the today marker as a prefix only when the key matches
        // today's formatted date.
        info.detailText = "";
        //今天
        if (AddRiliTimeActivity.formatDate(new Date()).equals(info.key)) {
            info.isToday = true;
            info.detailText = "(" + context.getResources().getString(R.string.jintian) + ")";
        }
        info.detailText += String.valueOf(cal.get(GregorianCalendar.MONTH) + 1) +
                "/" + cal.get(GregorianCalendar.DAY_OF_MONTH) + "  " + context.getResources().getString(R.string.nongli) + helper.getLunarDateText();

        //周几
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
        info.detailText += "  " + WEEKDAY_NAME[week];


        items.put(AddRiliTimeActivity.formatDate(cal.getTime()), info); //先放一下
        // tipText becomes the cell's content description: the lunar date, the first lunar day
        // part, then the custom label or, when there is none, the solar term, and last the alarm
        // state.
        info.tipText = helper.getLunarDateText() + "," + helper.getLunarDayParts()[0];
        if (info.customLabel.length() != 0) {
            info.tipText += "," + context.getResources().getString(R.string.des_zidingyiyangli) + " " + info.customLabel;
        } else {
            if (solarterm != null) {
                info.tipText += "," + solarterm;
            }
        }
        if (info.hasAlarm) {
            info.tipText += "," + context.getResources().getString(R.string.des_younaozhong);
        } else {
            info.tipText += "," + context.getResources().getString(R.string.des_wunaozhong);
        }
    }

    /**
     * Formats month with its day replaced by selectedDay, in the same key format that items uses.
     */
    public String getSelectedDateString() {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(month);
        cal.set(Calendar.DAY_OF_MONTH, selectedDay);
        return AddRiliTimeActivity.formatDate(cal.getTime());
    }

    /**
     * Looks up the selected day's DayInfo and returns null if no entry has that key, for example
     * before rebuild has run.
     */
    public DayInfo getSelectedDayInfo() {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(month);
        cal.set(Calendar.DAY_OF_MONTH, selectedDay);
        return items.get(AddRiliTimeActivity.formatDate(cal.getTime()));
    }


    /**
     * Replaces dates and items with new collections, so references taken earlier keep pointing at
     * the previous month's data.
     */
    public void rebuild() {
        dates = new ArrayList<Date>();
        items = new HashMap<String, DayInfo>();
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(month);

        // Number of blank cells before the first day is the weekday of month minus 1; for example,
        // a Wednesday (4) gives 3 blanks.
        int leadingBlanks = cal.get(GregorianCalendar.DAY_OF_WEEK) - 1;

        int daysInMonth = getDaysInMonth();

        for (int i = 0; i < leadingBlanks; i++) {
            dates.add(null);
        }

        for (int i = 0; i < daysInMonth; i++) {
            // Reusing one calendar keeps the year, month and time of day of month for every date
            // in the loop.
            cal.set(GregorianCalendar.DAY_OF_MONTH, i + 1);
            dates.add(cal.getTime());
            fillDay(cal);
        }

        int extraDays = 0;

        // Pads the list up to 42 cells; for example, 3 blanks plus 30 days leaves 9 trailing
        // nulls.
        extraDays = DAYS_PER_WEEK * WEEK_ROWS - dates.size();
        for (int i = 0; i < extraDays; i++) {
            dates.add(null);
        }
    }

    /**
     * Takes the day to mark from the static selectedDayNumber, so the choice carries over between
     * months. A value of 0 becomes today's day of month. A value past this month's end is clamped,
     * so 31 becomes 30 in a 30-day month. The grid is then redrawn.
     */
    public void restoreSelectedDay() {
        selectedDay = CalendarViewHolder.selectedDayNumber;
        if (selectedDay == 0) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(new Date());
            selectedDay = cal.get(GregorianCalendar.DAY_OF_MONTH);
            CalendarViewHolder.selectedDayNumber = selectedDay;
        }

        int daysInMonth = getDaysInMonth();
        if (CalendarViewHolder.selectedDayNumber > daysInMonth) {
            CalendarViewHolder.selectedDayNumber = daysInMonth;
        }
        selectedDay = CalendarViewHolder.selectedDayNumber;
        notifyDataSetChanged();

    }

    /**
     * Rebuilds one day's DayInfo after its data changed; dateStr must already be a key in items,
     * because the stored date is read first.
     */
    public void refreshDay(String dateStr) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(items.get(dateStr).date);
        fillDay(cal);
    }

    /**
     * Always 42, so the grid keeps six full rows whatever the month.
     */
    @Override
    public int getCount() {
        return DAYS_PER_WEEK * WEEK_ROWS;
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarViewHolder holder;

        // New cells get a holder whose child views are cached in the tag; recycled cells reuse it,
        // so every view state below must be set again on each call.
        if (convertView == null) {

            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            holder = new CalendarViewHolder();
            convertView = inflater.inflate(R.layout.rili_grid_item, null);

            holder.dayText = convertView
                    .findViewById(R.id.yanglitext);
            holder.subText = convertView
                    .findViewById(R.id.yanglitext2);
            holder.todayMark = convertView.findViewById(R.id.todayimage);
            holder.selectMark = convertView.findViewById(R.id.selectimage);
            holder.alarmMark = convertView.findViewById(R.id.naolingimage);

            holder.todayMark.setAlpha(0.3f);
            convertView.setTag(holder);
        } else {
            holder = (CalendarViewHolder) convertView.getTag();
        }

        Date date = dates.get(position);
        // For a blank cell, clear the text and marks and hide the cell from accessibility
        // services.
        if (date == null) {
            //空的
            holder.dayText.setText("");
            holder.subText.setText("");
            holder.todayMark.setVisibility(View.INVISIBLE);
            holder.selectMark.setVisibility(View.INVISIBLE);
            holder.alarmMark.setVisibility(View.INVISIBLE);
            convertView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            String key = AddRiliTimeActivity.formatDate(date);
            DayInfo info = items.get(key);
            holder.info = info;

            holder.dayText
                    .setText(info.dayLabel);
            // Alpha is reset because a recycled cell may still carry the dimmed value from a
            // labelled day.
            holder.dayText.setAlpha(1f);

            holder.day = info.dayOfMonth;
            holder.dateKey = info.key;
            holder.subText.setText("");

            // A custom label is applied after the solar term, so it wins when both exist; either
            // one dims the day number.
            String solarTerm = SolarTerms.getTerm(info.date);
            if (solarTerm != null) {
                holder.dayText.setAlpha(0.1f);
                holder.subText.setText(solarTerm);
            }
            if (!info.customLabel.isEmpty()) {
                holder.dayText.setAlpha(0.1f);
                holder.subText.setText(info.customLabel);
            }

            //调整字体大小
            float labelLength = holder.subText.getText().toString().length();
            // Text longer than 4 characters shrinks in proportion, e.g. 6 characters gives 4/6*18
            // = 12. labelLength is a float, so the division is not integer division.
            if (labelLength > 4) {
                holder.subText
                        .setTextSize((4 / labelLength) * 18); //字体缩小
            } else {
                holder.subText
                        .setTextSize(18);
            }

            if (info.hasAlarm) {
                holder.alarmMark.setVisibility(View.VISIBLE);
            } else {
                holder.alarmMark.setVisibility(View.INVISIBLE);
            }
            if (info.isToday) {
                holder.todayMark.setVisibility(View.VISIBLE);
            } else {
                holder.todayMark.setVisibility(View.INVISIBLE);
            }
            holder.selectMark.setVisibility(View.INVISIBLE);

            //选中日期
            if (selectedDay == holder.day) {
                // selectedHolder ends up as the last holder drawn for the selected day.
                holder.selectMark.setVisibility(View.VISIBLE);
                selectedHolder = holder;
            }

            convertView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            // The spoken description of the cell comes from the tipText built in fillDay.
            convertView.setContentDescription(info.tipText);
        }


        return convertView;
    }
}
