/*
 * Drives the calendar reminder editor under Robolectric and checks the results on disk and in the
 * application's alarm map. The first test picks next month's 15th on the main screen, fills every
 * editor field and saves. It then checks the saved file's lines and the three one-off alarms, and
 * that reopening the entry from the day list shows the same values. The second test writes entries
 * for a past day straight to disk and opens them by intent.
 */
package com.zenvovex.yybs.rili;

import static com.zenvovex.yybs.EditorUi.answer;
import static com.zenvovex.yybs.EditorUi.click;
import static com.zenvovex.yybs.EditorUi.idle;
import static com.zenvovex.yybs.EditorUi.next;
import static com.zenvovex.yybs.EditorUi.open;
import static com.zenvovex.yybs.EditorUi.pick;
import static com.zenvovex.yybs.EditorUi.str;
import static com.zenvovex.yybs.EditorUi.v;
import static com.zenvovex.yybs.EditorUi.vals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.AppTest;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.NongliActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;

/** J2: calendar reminders added and edited from the main screen (AddRiliTimeActivity). */
public class RiliEditorTest extends AppTest {

    /**
     * Read in this order at the reopen check, where the expected list pairs with it index by
     * index, so a field added here needs its value at the same place there.
     */
    private static final int[] FIELDS = { R.id.wutext, R.id.hourtext, R.id.minutetext, R.id.secondtext,
            R.id.beizhutext, R.id.zhendongbutton, R.id.duliylbutton, R.id.voibutton, R.id.numsetbutton,
            R.id.jiangesetbutton, R.id.xunhuansetbutton };

    /** A note in the app's language: letters that GBK lacks must survive the file. */
    private static final String NOTE = "Consulta às 9h, não esqueça";

    @Test
    public void addReminderFromMainScreenAndReopenIt() throws Exception {
        ActivityController<NongliActivity> controller = Robolectric.buildActivity(NongliActivity.class).setup();
        NongliActivity main = controller.get();
        // Moves the calendar one month on, which is why the expected dirtime below adds a month to
        // today.
        click(main, R.id.nlnextbutton);
        GridView grid = v(main, R.id.nlgridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((CalendarViewHolder) grid.getChildAt(i).getTag()).day == 15) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        AddRiliTimeActivity editor = open(main, R.id.nladdbutton);
        GregorianCalendar day = new GregorianCalendar();
        day.set(GregorianCalendar.DAY_OF_MONTH, 15);
        day.add(GregorianCalendar.MONTH, 1);
        // The month is 1-based and nothing is zero-padded: run on 2025-12-03, day becomes
        // 2026-01-15 after the add, and dirtime is "2026-1-15".
        String dirtime = day.get(GregorianCalendar.YEAR) + "-" + (day.get(GregorianCalendar.MONTH) + 1) + "-15";
        assertEquals(dirtime, editor.getIntent().getStringExtra("dirtime"));

        // 11:30:15 pm, a note, no vibration, own volume 4, 2 more times 10 minutes apart, length 4.
        pick(editor, R.id.wutext, 1);
        // With wutext at 1, the 12-hour value 11 is saved as hour 23, which gives the 23-30-15
        // file name checked below.
        pick(editor, R.id.hourtext, 11);
        pick(editor, R.id.minutetext, 30);
        pick(editor, R.id.secondtext, 15);
        click(editor, R.id.beizhulayout);
        answer(NOTE);
        click(editor, R.id.zhendongbutton);
        ((SeekBar) v(editor, R.id.voibutton)).setProgress(4);
        click(editor, R.id.numsetbutton);
        answer("2");
        click(editor, R.id.jiangesetbutton);
        answer("10");
        click(editor, R.id.xunhuansetbutton);
        answer("4");
        String when = (String) vals(editor, R.id.attimetext).get(0);
        assertTrue(when, when.contains(String.format("(%02d-15 ", day.get(GregorianCalendar.MONTH) + 1)));
        click(editor, R.id.okbutton);

        // riliDir() is joined without a separator, so it must end in one; the file is named by the
        // 24-hour time.
        File saved = new File(CustomApplication.riliDir() + dirtime + "/23-30-15");
        // The count entered as 2 is stored as 3 and shows as "2" again on reopen. The file is read
        // as UTF-8, so the note's accented letters must come back unchanged.
        assertEquals(Arrays.asList("0", NOTE, "", "4", "10", "3", "4"),
                Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8));
        day.set(GregorianCalendar.HOUR_OF_DAY, 23);
        day.set(GregorianCalendar.MINUTE, 30);
        day.set(GregorianCalendar.SECOND, 15);
        day.set(GregorianCalendar.MILLISECOND, 0);
        // The keys are exact epoch milliseconds, hence the cleared milliseconds: 23:30:15,
        // 23:40:15 and 23:50:15 on that day, each mapping to the saved file's path.
        for (int i = 0; i < 3; i++, day.add(GregorianCalendar.MINUTE, 10)) {
            assertEquals(saved.getAbsolutePath(), CustomApplication.instance.oneOffAlarms.get(day.getTimeInMillis()));
        }

        // Back on the main screen the day lists it; a tap opens it with the same values.
        controller.pause().stop().start().resume();
        idle();
        ListView list = v(main, R.id.nlrililistview);
        assertEquals("23:30:15  " + NOTE, list.getAdapter().getItem(0));
        // No view is passed, so the item click handler must work from the position alone.
        list.performItemClick(null, 0, 0);
        editor = next(main);
        assertEquals(Arrays.asList(1, 11, 30, 15, NOTE, false, true, 4, "2", "10", "4"), vals(editor, FIELDS));
        click(editor, R.id.okbutton);
        // Saving unchanged leaves the day folder with its one file, so an edit overwrites the file
        // and does not add a copy.
        assertEquals(Arrays.asList("23-30-15"), Arrays.asList(saved.getParentFile().list()));
        // selectedDayNumber is static and outlives this test; resetting it keeps later tests from
        // starting with a day selected.
        CalendarViewHolder.selectedDayNumber = 0;
    }

    /** Midnight and noon on the 1..12 picker, and a day already gone. */
    @Test
    public void twelveHourPickerAndPastDay() throws Exception {
        String dir = CustomApplication.riliDir() + "2020-3-5/";
        for (String name : new String[] { "00-05-00", "12-05-00" }) {
            write(dir + name, "1", "", "", "", "5", "1", "3");
            Intent intent = new Intent().putExtra("dirtime", "2020-3-5").putExtra("name", name);
            AddRiliTimeActivity editor = open(AddRiliTimeActivity.class, intent);
            // On the 1..12 picker both times show hour 12: 00:05 gives wutext 0 and 12:05 gives 1.
            // A day already gone shows the yiguoqi string in place of the time summary.
            assertEquals(Arrays.asList(name.startsWith("12") ? 1 : 0, 12, str(R.string.yiguoqi)),
                    vals(editor, R.id.wutext, R.id.hourtext, R.id.attimetext));
            click(editor, R.id.okbutton);
            assertTrue(new File(dir + name).exists());
        }
    }
}
