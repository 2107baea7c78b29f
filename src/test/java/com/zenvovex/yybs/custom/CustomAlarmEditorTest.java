/*
 * Tests the custom alarm list, the editor and the custom settings through their screens. Each
 * alarm is a file whose name holds the weekday mask, the time and three more fields. The file sits
 * in the open folder when the alarm is on and in the close folder when it is off. Helpers find a
 * list row by file name, open the editor from a row or from the add button, and return picked
 * files to a screen. Most tests edit through the screens, then check the saved file or reopen it
 * and read each field back.
 */
package com.zenvovex.yybs.custom;

import static com.zenvovex.yybs.EditorUi.answer;
import static com.zenvovex.yybs.EditorUi.click;
import static com.zenvovex.yybs.EditorUi.idle;
import static com.zenvovex.yybs.EditorUi.next;
import static com.zenvovex.yybs.EditorUi.open;
import static com.zenvovex.yybs.EditorUi.pick;
import static com.zenvovex.yybs.EditorUi.press;
import static com.zenvovex.yybs.EditorUi.str;
import static com.zenvovex.yybs.EditorUi.v;
import static com.zenvovex.yybs.EditorUi.vals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.AppTest;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.tool.CalendarHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** J3: the custom alarms list (CustomTimeActivity), its editor (AddTimeActivity) and settings. */
public class CustomAlarmEditorTest extends AppTest {

    /**
     * Moving a file between these two folders is what turns an alarm on or off, so tests check
     * existence in one or the other.
     */
    private static final String OPEN = CustomApplication.openDir(), CLOSE = CustomApplication.closeDir();

    /**
     * Weekday toggles in Monday-first order, matching the first part of a file name: after
     * toggling indexes 1, 3, 4, 5 and 6, "1010000" is saved.
     */
    private static final int[] WEEK = { R.id.week1text, R.id.week2text, R.id.week3text, R.id.week4text,
            R.id.week5text, R.id.week6text, R.id.week7text };

    private static ActivityController<CustomTimeActivity> openList() {
        ActivityController<CustomTimeActivity> c = Robolectric.buildActivity(CustomTimeActivity.class).setup();
        // Idling runs the tasks posted during setup, so the adapter is filled before the test
        // reads it.
        idle();
        return c;
    }

    /** The row of the alarm file named name, bound as the list binds it; its position is its tag. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
                // Binds a fresh row view with no view to reuse, and tags it with its position so
                // callers can pass the position to item clicks; throws if no row has that name.
                View row = list.getAdapter().getView(i, null, list);
                row.setTag(R.id.timeview, i);
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static AddTimeActivity tap(ListView list, String name) {
        View row = row(list, name);
        int i = (Integer) row.getTag(R.id.timeview);
        list.performItemClick(row, i, i);
        // next() returns the editor that the row click started.
        return next((Activity) list.getContext());
    }

    /** A new alarm from the list's add button, at the given 12-hour time. */
    private static AddTimeActivity newAlarm(CustomTimeActivity list, int pm, int hour, int minute) {
        AddTimeActivity editor = open(list, R.id.imageadd);
        pick(editor, R.id.wutext, pm);
        pick(editor, R.id.hourtext, hour);
        pick(editor, R.id.minutetext, minute);
        return editor;
    }

    /** Hands a chosen file back to the screen that opened a picker for it. */
    private static void choose(Activity a, String file) {
        // Replies to the last activity the screen started, with RESULT_OK and the path in the file
        // extra, as a file picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("file", file));
    }

    private static List<String> lines(String path) throws Exception {
        return Files.readAllLines(new File(path).toPath());
    }

    @Test
    public void listTapToEditSwitchOnAndLongPressToDelete() throws Exception {
        ActivityController<CustomTimeActivity> controller = openList();
        ListView list = v(controller.get(), R.id.nllistview);
        // Five alarm files are listed at the start, spread over the open and close folders.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(Arrays.asList("6:05", str(R.string.weikaiqi), false),
                vals(row(list, "1111100-6-5-5-121-3"), R.id.timeview, R.id.chongfuview, R.id.openbutton));
        assertEquals(str(R.string.meinian), vals(row(list, "1Y29H-10-0-5-1-3"), R.id.typetext).get(0));

        // A tap opens the editor with that alarm; a new minute is saved where the alarm was.
        AddTimeActivity editor = tap(list, "1111100-6-5-5-121-3");
        assertEquals(CLOSE + "1111100-6-5-5-121-3", editor.getIntent().getStringExtra("path"));
        assertEquals(Arrays.asList(true, true, true, true, true, false, false), vals(editor, WEEK));
        // The stored count field is one above the count shown: the name's 121 shows as "120", and
        // in the weekly test an answer of "2" is saved as 3.
        assertEquals(Arrays.asList(0, 6, 5, "120", "Acordar", str(R.string.weikaiqi)), vals(editor, R.id.wutext,
                R.id.hourtext, R.id.minutetext, R.id.numsetbutton, R.id.beizhutext, R.id.attimetext));
        pick(editor, R.id.minutetext, 10);
        click(editor, R.id.okbutton);
        // Only the minute part of the name changes, and the file stays in close/, since the alarm
        // is still off.
        assertEquals(Arrays.asList("1111100-6-10-5-121-3", "1111111-6-15-60-15-3"),
                Arrays.asList(new File(CLOSE).list()).stream().sorted().toList());

        // Back in the list the switch turns it on: the file moves to open/.
        controller.pause().stop().start().resume();
        idle();
        View row = row(list, "1111100-6-10-5-121-3");
        click(row, R.id.openbutton);
        assertTrue(new File(OPEN + "1111100-6-10-5-121-3").exists());
        assertTrue(((String) vals(row, R.id.chongfuview).get(0)).startsWith(str(R.string.haiyou)));

        // A long press asks, then deletes.
        View monthly = row(list, "5H-9-35-5-1-3");
        int at = (Integer) monthly.getTag(R.id.timeview);
        list.getOnItemLongClickListener().onItemLongClick(list, monthly, at, list.getAdapter().getItemId(at));
        press(R.id.okbutton);
        assertFalse(new File(OPEN + "5H-9-35-5-1-3").exists());
        // The long press deletes the file only after the confirm dialog's OK, and the list shrinks
        // from 5 to 4 rows.
        assertEquals(4, list.getAdapter().getCount());
    }

    /** A three-part name (rule-hour-minute) is listed, and so are two entries due at the same moment. */
    @Test
    public void everyEntryIsListed() throws Exception {
        // A name with only three parts, and no gap, count or last field, must still be listed
        // without an error.
        write(OPEN + "1111111-7-0", "1", "", "", "", "", "0", "", "", "", "0");
        write(OPEN + "N1Y1H-8-0-5-1-3", "1", "", "", "N1-1", "", "0", "", "", "", "0");
        write(OPEN + "N1Y1H-8-0-5-1-4", "1", "", "", "N1-1", "", "0", "", "", "", "0");
        ListView list = v(openList().get(), R.id.nllistview);
        // Three new files on top of the five already there make 8 rows. The two N1Y1H entries
        // differ only in their last field, and both must get their own row.
        assertEquals(8, list.getAdapter().getCount());
        assertTrue(((String) vals(row(list, "1111111-7-0"), R.id.chongfuview).get(0)).contains(str(R.string.buchongfu)));
        row(list, "N1Y1H-8-0-5-1-3");
        row(list, "N1Y1H-8-0-5-1-4");
    }

    /** A preview whose sound cannot be loaded (custom sound checked, no file chosen) still ends. */
    @Test
    public void failedPreviewEnds() throws Exception {
        AudioManager am = (AudioManager) CustomApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        AddTimeActivity editor = open(openList().get(), R.id.imageadd);
        // Checks the custom-sound option without choosing a file, so the preview's sound cannot be
        // loaded.
        click(editor, R.id.music2);
        click(editor, R.id.shitingbutton);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The preview's wait dialog must close on its own, and the music volume must return to 4.
        assertTrue(await(() -> !wait.isShowing()));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Switching off a repeating alarm offers skipping its next day or turning it off; a one-time one just turns off. */
    @Test
    public void switchingOffSkipsOrTurnsOff() throws Exception {
        String daily = "1111111-7-0-5-2-3";
        write(OPEN + daily, "1", "", "", "", "", "0", "", "", "", "0");
        write(OPEN + "1111111-8-0-5-1-3", "1", "", "", "0", "", "0", "", "", "", "0");
        ListView list = v(openList().get(), R.id.nllistview);
        View row = row(list, daily);
        for (int skips = 1; skips <= 2; skips++) {
            click(row, R.id.openbutton);
            press(R.id.otherbutton);
            assertEquals(true, vals(row, R.id.openbutton).get(0));
            assertTrue(new File(OPEN + daily).exists());
            // Each skip adds 2 to the episode count, so it reads 2 after the first skip and 4
            // after the second, and the row reports the number of skips.
            assertEquals(Integer.valueOf(2 * skips), CustomApplication.instance.getEpisodeCount(daily));
            assertTrue(((String) vals(row, R.id.chongfuview).get(0))
                    .startsWith(str(R.string.yitiaoguo) + skips + str(R.string.tiaoguoci)));
        }
        click(row, R.id.openbutton);
        press(R.id.okbutton);
        assertTrue(new File(CLOSE + daily).exists());
        // Turning off moves the file to close/ and clears its episode count to null.
        assertNull(CustomApplication.instance.getEpisodeCount(daily));
        assertEquals(Arrays.asList(false, str(R.string.weikaiqi)), vals(row, R.id.openbutton, R.id.chongfuview));

        Dialog last = ShadowDialog.getLatestDialog();
        click(row(list, "1111111-8-0-5-1-3"), R.id.openbutton);
        // The fourth line "0" marks a one-time alarm: switching it off shows no new dialog and
        // moves it to close/ at once.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertTrue(new File(CLOSE + "1111111-8-0-5-1-3").exists());
    }

    /**
     * Every field of a weekly alarm. The gap, the count, the date and the advanced sounds first ask
     * to watch an ad; the stand-in's ad fails and the code's fallback opens the option.
     */
    @Test
    public void weeklyAlarmKeepsEveryField() throws Exception {
        // pm 1 with hour 2 is saved as hour 14.
        AddTimeActivity editor = newAlarm(openList().get(), 1, 2, 5);
        for (int i : new int[] { 1, 3, 4, 5, 6 }) {
            click(editor, WEEK[i]);
        }
        pick(editor, R.id.secondtext, 30);
        click(editor, R.id.jiangesetbutton);
        // The OK here accepts the ad prompt before the answer dialog for the gap appears; the
        // count and the advanced sounds ask the same way.
        press(R.id.okbutton);
        answer("10");
        click(editor, R.id.numsetbutton);
        press(R.id.okbutton);
        answer("2");
        click(editor, R.id.xunhuansetbutton);
        answer("4");
        click(editor, R.id.zhendongbutton);
        click(editor, R.id.beizhulayout);
        answer("Nota");
        // The note is spoken to a file that becomes the sound.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The note reaches the sound through text-to-speech. The test runs init, checks the text
        // sent to the file and then reports the utterance done, after which the custom-sound
        // option is checked.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Nota", shadowOf(tts).getLastSynthesizeToFileText());
        shadowOf(tts).getUtteranceProgressListener().onDone("");
        idle();
        assertEquals(true, vals(editor, R.id.music2).get(0));
        ((SeekBar) v(editor, R.id.voibutton)).setProgress(4);
        click(editor, R.id.music2);
        // Clicking music2 again opens the file picker, and the chosen file replaces the spoken
        // note as the sound.
        choose(editor, "/sdcard/som.mp3");
        click(editor, R.id.gaojiview);
        press(R.id.okbutton);
        Intent advanced = shadowOf(editor).getNextStartedActivity();
        GaojiSetActivity gaoji = Robolectric.buildActivity(GaojiSetActivity.class, advanced).setup().get();
        // Turning off the common sounds and picking a background makes the advanced screen return
        // its own settings to the editor.
        click(gaoji, R.id.gonggongbutton);
        click(gaoji, R.id.gbeijingbutton);
        choose(gaoji, "/sdcard/fundo.mp3");
        click(gaoji, R.id.backview);
        shadowOf(editor).receiveResult(advanced, shadowOf(gaoji).getResultCode(), shadowOf(gaoji).getResultIntent());
        click(editor, R.id.okbutton);

        // Name fields: mask 1010000, hour 14, minute 5, gap 10, count answered 2 stored as 3, and
        // xunhuan 4.
        String name = "1010000-14-5-10-3-4";
        // The saved lines hold the vibration flag "0" joined to the note, the sound, the volume 4,
        // two empty lines, "1" for the alarm's own advanced sounds, the background, two empty
        // lines and the seconds 30.
        assertEquals(Arrays.asList("0Nota", "/sdcard/som.mp3", "4", "", "", "1", "/sdcard/fundo.mp3", "", "", "30"),
                lines(OPEN + name));
        editor = tap(v(openList().get(), R.id.nllistview), name);
        assertEquals(Arrays.asList(true, false, true, 1, 2, 5, 30, "10", "2", "4", "Nota", false, true, true, 4),
                vals(editor, R.id.week1text, R.id.week2text, R.id.week3text, R.id.wutext, R.id.hourtext,
                        R.id.minutetext, R.id.secondtext, R.id.jiangesetbutton, R.id.numsetbutton,
                        R.id.xunhuansetbutton, R.id.beizhutext, R.id.zhendongbutton, R.id.music2,
                        R.id.duliylbutton, R.id.voibutton));
        click(editor, R.id.gaojiview);
        press(R.id.okbutton);
        advanced = shadowOf(editor).getNextStartedActivity();
        // Reopening the advanced screen passes back the stored choice: common sounds off and the
        // same background.
        assertFalse(advanced.getBooleanExtra("gonggong", true));
        assertEquals("/sdcard/fundo.mp3", advanced.getStringExtra("beijing"));
    }

    /** One-time at 12 am, monthly on the 2nd day from the end, birthday at 12 pm, lunar new year. */
    @Test
    public void dateRulesSavedAndReadBack() throws Exception {
        CustomTimeActivity list = openList().get();
        // 12 am is saved as hour 0, and the editor shows it again as 12 with pm 0.
        AddTimeActivity editor = newAlarm(list, 0, 12, 0);
        click(editor, R.id.yicitext);
        click(editor, R.id.okbutton);

        editor = newAlarm(list, 0, 9, 0);
        click(editor, R.id.yueyicitext);
        click(editor, R.id.datesetbutton);
        press(R.id.okbutton);
        // In the date dialog the minutetext picker holds the day; with the reverse-count box
        // checked, 2 counts from the month's end and is saved as F2.
        pick(ShadowDialog.getLatestDialog(), R.id.minutetext, 2);
        press(R.id.daoshucheckbox);
        press(R.id.okbutton);
        click(editor, R.id.okbutton);

        editor = newAlarm(list, 1, 12, 0);
        click(editor, R.id.nianyicitext);
        click(editor, R.id.datesetbutton);
        press(R.id.okbutton);
        Dialog birthday = ShadowDialog.getLatestDialog();
        // In the birthday dialog hourtext is the month and minutetext the day, saved as "2-19" on
        // the fourth line, with the year 1990 on the fifth.
        pick(birthday, R.id.hourtext, 2);
        pick(birthday, R.id.minutetext, 19);
        press(R.id.shengricheckbox);
        pick(birthday, R.id.niantext, 1990);
        press(R.id.okbutton);
        click(editor, R.id.okbutton);

        String[] names = { "1111111-0-0-5-1-3", "F2H-9-0-5-1-3", "2Y19H-12-0-5-1-3" };
        assertEquals(Arrays.asList("0", "F2", "2-19", "1990"), Arrays.asList(lines(OPEN + names[0]).get(3),
                lines(OPEN + names[1]).get(3), lines(OPEN + names[2]).get(3), lines(OPEN + names[2]).get(4)));
        write(OPEN + "N1Y1H-8-0-5-1-3", "1", "", "", "N1-1", "", "0", "", "", "", "0");
        ListView listView = v(openList().get(), R.id.nllistview);
        assertEquals(str(R.string.meiyue), vals(row(listView, names[1]), R.id.typetext).get(0));
        // The row shows the birth year, a string resource and the age in the current year, for
        // example 35 when run in a year 35 after 1990.
        int age = new GregorianCalendar().get(GregorianCalendar.YEAR) - 1990;
        assertEquals("1990\n" + str(R.string.shu_shuangyu) + "\n" + age + str(R.string.zhousui),
                vals(row(listView, names[2]), R.id.shengritext).get(0));

        // The lunar rule shows the next lunar new year at 8:00, "(MM-dd weekday)", within a year.
        List<Object> lunar = vals(row(listView, "N1Y1H-8-0-5-1-3"), R.id.weekview, R.id.chongfuview);
        assertTrue(((String) lunar.get(0)).startsWith(str(R.string.nongli) + "正" + str(R.string.yuelabel) + "初一"));
        String shown = (String) lunar.get(1);
        int p = shown.lastIndexOf('(');
        GregorianCalendar next = new GregorianCalendar();
        // The date is read from the text just after the last "(", as two-digit month and day, for
        // example "(02-10" gives February 10 at 8:00. A time already past moves to the next year.
        next.set(next.get(GregorianCalendar.YEAR), Integer.parseInt(shown.substring(p + 1, p + 3)) - 1,
                Integer.parseInt(shown.substring(p + 4, p + 6)), 8, 0, 0);
        if (next.getTimeInMillis() < System.currentTimeMillis()) {
            next.add(GregorianCalendar.YEAR, 1);
        }
        CalendarHelper newYear = new CalendarHelper(next);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(newYear.lunarMonth, newYear.lunarDay));
        // A lunar year is at most 385 days, so the next lunar new year must fall within that many
        // days from now.
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() < 385L * 24 * 3600 * 1000);

        assertEquals(Arrays.asList(true, 0, 12), vals(tap(listView, names[0]), R.id.yicitext, R.id.wutext, R.id.hourtext));
        assertEquals(Arrays.asList(true, str(R.string.daolabel) + "2" + str(R.string.tian2)),
                vals(tap(listView, names[1]), R.id.yueyicitext, R.id.datesetbutton));
        assertEquals(Arrays.asList(true, 1, 12), vals(tap(listView, names[2]), R.id.nianyicitext, R.id.wutext, R.id.hourtext));
    }

    @Test
    public void customSettingsPersist() {
        CustomTimeActivity list = openList().get();
        click(list, R.id.setimage);
        press(R.id.okbutton);
        Intent intent = shadowOf(list).getNextStartedActivity();
        CustomSetActivity settings = Robolectric.buildActivity(CustomSetActivity.class, intent).setup().get();
        click(settings, R.id.xingqitextc);
        click(settings, R.id.cautoliangbutton);

        CustomApplication.instance.rebuildAlarmIndex(true, false);
        // Reloading the index makes the flags come from storage, not memory: the weekday option is
        // off and the solar option on.
        assertArrayEquals(new Boolean[] { false, true }, CustomApplication.instance.getCustomFlags());
        assertFalse(CustomApplication.instance.isCAutoVolume());
        settings = Robolectric.buildActivity(CustomSetActivity.class, intent).setup().get();
        assertEquals(Arrays.asList(false, true, false),
                vals(settings, R.id.xingqitextc, R.id.yanglitextc, R.id.cautoliangbutton));
    }
}
