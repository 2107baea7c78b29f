/*
 * Each test writes alarm files into the app's directories, fires them or reloads the schedule, and
 * then checks the screen that opened or the alarm armed next. Firing is covered for hourly
 * announcements, custom alarms with skips and a final repeat, and calendar reminders. Scheduling
 * is covered by letting every alarm kind compete to be the earliest. Muting is covered for full
 * silence and for the today and time-window modes, which still let reminders and countdowns play.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.icu.util.ChineseCalendar;
import android.widget.RadioButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.play.OpenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** J2, J3 and J4 firing, J7 muting: what fires, which alarm is armed next, and what is muted. */
public class AlarmRulesTest extends AlarmTest {

    /**
     * Zeroes every field from MILLISECOND down to truncate, which works because MILLISECOND (14),
     * SECOND (13) and MINUTE (12) are consecutive: truncate MINUTE zeroes the milliseconds,
     * seconds and minutes, giving the top of an hour.
     */
    private static Calendar at(long ms, int truncate) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(ms);
        for (int field = Calendar.MILLISECOND; field >= truncate; field--) {
            c.set(field, 0);
        }
        return c;
    }

    /**
     * The -1 defaults make a missing type or nexttime extra fail the check instead of passing as
     * zero.
     */
    private void assertArmed(int type, String file, long time) {
        Intent i = armed();
        assertEquals(type, i.getIntExtra("type", -1));
        assertEquals(file, i.getStringExtra("file"));
        assertEquals(time, i.getLongExtra("nexttime", -1));
    }

    private static String reminder(Calendar c, String count, String gap) {
        // Creates a calendar reminder due at c with the note Reuniao, passes count and gap
        // straight through, and returns its path.
        return reminderAt(c.getTimeInMillis(), "1", "Reuniao", "", "", gap, count, "1").getAbsolutePath();
    }

    @Test
    public void hourlyAnnouncementPlaysForTheSeededHours() throws Exception {
        String[] hours = new File(CustomApplication.zhengdianDir()).list();
        // Numeric comparator, because a string sort would put 10 before 8.
        Arrays.sort(hours, (a, b) -> Integer.valueOf(a) - Integer.valueOf(b));
        assertArrayEquals("8 9 10 11 12 13 14 15 16 17 18 19 20".split(" "), hours);

        fire(2, CustomApplication.zhengdianDir() + "9");
        Intent screen = opened();
        assertEquals(OpenActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(2, screen.getIntExtra("type", 0));
        assertEquals(app.getString(R.string.zhengdianbaoshi), screen.getStringExtra("beizhu"));
        awaitSessions(1);

        // With hourly announcements off, firing an hour must open no screen.
        app.setZhengdianEnabled(false);
        fire(2, CustomApplication.zhengdianDir() + "10");
        assertNull(opened());
    }

    @Test
    public void customAlarmPlaysItsNoteAndStaysOn() throws Exception {
        File f = write(CustomApplication.openDir() + "1111111-7-30-5-1-2", "1Tomar remedio", "", "9", "", "",
                "1", "", "", "", "0");
        fire(3, f.getAbsolutePath());
        Intent screen = opened();
        assertEquals(3, screen.getIntExtra("type", 0));
        // The leading digit of the first line is not part of the note; the note follows the alarm
        // title after a blank line.
        assertEquals(app.getString(R.string.zidingyinaozhong) + "\n\nTomar remedio", screen.getStringExtra("beizhu"));
        // The third content line, 9, comes back as the vol extra.
        assertEquals(9, screen.getIntExtra("vol", 0));
        assertEquals(2, screen.getIntExtra("customnum", 0));
        assertTrue(screen.getBooleanExtra("zhendong", false));
        awaitSessions(1);
        // A repeating alarm file survives its firing.
        assertTrue(f.exists());
    }

    @Test
    public void calendarReminderPlaysAndItsNextRepeatIsArmed() throws Exception {
        clearSeededAlarms();
        // Due two seconds ahead, with the milliseconds zeroed so that the stored time matches
        // exactly.
        Calendar first = at(System.currentTimeMillis() + 2000, Calendar.MILLISECOND);
        // Count 2 with gap 1: after the first playback, the second repeat is expected 60000 ms
        // later.
        String path = reminder(first, "2", "1");
        app.reloadAlarms(true);
        assertArmed(5, path, first.getTimeInMillis());

        // Waits until the due time has passed before firing.
        while (System.currentTimeMillis() <= first.getTimeInMillis()) {
            Thread.sleep(50);
        }
        fire(5, path);
        Intent screen = opened();
        assertEquals(5, screen.getIntExtra("type", 0));
        assertEquals(app.getString(R.string.addrili2) + "\n\nReuniao", screen.getStringExtra("beizhu"));
        assertArmed(5, path, first.getTimeInMillis() + 60000);
        awaitSessions(1);
    }

    @Test
    public void nextAlarmIsTheEarliestOfEveryKind() {
        clearSeededAlarms();
        long now = System.currentTimeMillis();

        // Each block below adds an alarm due earlier than the one before and reloads, so the armed
        // alarm must change every time. The hourly one is due within two hours, the weekly one at
        // +40 min, monthly at +30, lunar at +20, the reminder at +10 and the countdown at +5.
        Calendar hour = at(now + 7200000, Calendar.MINUTE);
        write(CustomApplication.zhengdianDir() + hour.get(Calendar.HOUR_OF_DAY));
        app.reloadAlarms(true);
        assertArmed(2, CustomApplication.zhengdianDir() + hour.get(Calendar.HOUR_OF_DAY), hour.getTimeInMillis());
        app.setZhengdianEnabled(false);
        app.refreshAlarms();
        // With the only alarm switched off, the test expects type 0, no file and time 0.
        assertArmed(0, null, 0);
        app.setZhengdianEnabled(true);

        // weekly: only the target's weekday, Monday first; the tenth line adds seconds
        Calendar weekly = at(now + 2400000, Calendar.SECOND);
        char[] days = "0000000".toCharArray();
        // Maps DAY_OF_WEEK, where Sunday is 1, to a Monday-first index: Monday (2) gives 0 and
        // Sunday (1) gives 6.
        days[(weekly.get(Calendar.DAY_OF_WEEK) + 5) % 7] = '1';
        String name = new String(days) + "-" + weekly.get(Calendar.HOUR_OF_DAY) + "-" + weekly.get(Calendar.MINUTE);
        File f = write(CustomApplication.openDir() + name + "-5-1-3", "0", "", "", "", "", "1", "", "", "", "7");
        app.reloadAlarms(true);
        assertArmed(3, f.getAbsolutePath(), weekly.getTimeInMillis() + 7000);

        // monthly, counted from the month's end ("1F" is the last day)
        Calendar monthly = at(now + 1800000, Calendar.SECOND);
        // Position counted from the month's end: day 28 of a 31-day month gives 31 - 28 + 1 = 4,
        // written as 4F.
        int fromEnd = monthly.getActualMaximum(Calendar.DAY_OF_MONTH) - monthly.get(Calendar.DAY_OF_MONTH) + 1;
        f = write(CustomApplication.openDir() + fromEnd + "FH-" + monthly.get(Calendar.HOUR_OF_DAY) + "-"
                + monthly.get(Calendar.MINUTE) + "-5-1-3", "0", "", "", "", "", "1", "", "", "", "0");
        app.reloadAlarms(true);
        assertArmed(3, f.getAbsolutePath(), monthly.getTimeInMillis());

        // monthly on a lunar day ("N")
        Calendar lunar = at(now + 1200000, Calendar.SECOND);
        ChineseCalendar cc = new ChineseCalendar(lunar.getTime());
        // Uses the lunar day of the target date, so the rule matches today.
        f = write(CustomApplication.openDir() + "N" + cc.get(ChineseCalendar.DAY_OF_MONTH) + "H-"
                + lunar.get(Calendar.HOUR_OF_DAY) + "-" + lunar.get(Calendar.MINUTE) + "-5-1-3",
                "0", "", "", "", "", "1", "", "", "", "0");
        app.reloadAlarms(true);
        assertArmed(3, f.getAbsolutePath(), lunar.getTimeInMillis());

        Calendar rili = at(now + 600000, Calendar.MILLISECOND);
        String path = reminder(rili, "1", "5");
        app.reloadAlarms(true);
        assertArmed(5, path, rili.getTimeInMillis());

        Date countdown = new Date(now + 300000);
        app.saveDaojiFile(CustomApplication.daojilistDir() + "00-05-00", "00-05-00", countdown, 300,
                countdown);
        // A countdown is armed through zeroAlarmFile, and its length travels in the second extra.
        assertArmed(4, app.zeroAlarmFile().getAbsolutePath(), countdown.getTime());
        assertEquals(300, armed().getIntExtra("second", 0));
    }

    @Test
    public void oneTimeAlarmUsesUpItsSkipsThenMovesToCloseAfterItsLastRepeat() throws Exception {
        String name = "1111111-7-30-1-2-1";
        File f = write(CustomApplication.openDir() + name, "0Uma vez", "", "", "0", "", "1", "", "", "", "0");
        app.reloadAlarms(true);
        // One skip is recorded for this alarm, so the first firing should use it up silently.
        app.addEpisode(name, 1);

        fire(3, f.getAbsolutePath());
        assertNull(opened());
        // Once used, the skip marker is gone and the alarm file is kept.
        assertFalse(new File(CustomApplication.tiaoguoDir() + name).exists());
        assertTrue(f.exists());

        fire(3, f.getAbsolutePath());
        assertEquals(3, opened().getIntExtra("type", 0));
        awaitSessions(1);
        assertTrue(f.exists());

        // The last repeat: after it plays, the file moves to closeDir and leaves both alarm maps.
        fire(3, f.getAbsolutePath());
        assertEquals(3, opened().getIntExtra("type", 0));
        awaitSessions(2);
        assertFalse(f.exists());
        assertTrue(new File(CustomApplication.closeDir() + name).exists());
        assertFalse(app.dayAlarms.containsValue(f.getAbsolutePath()) || app.fileAlarms.containsValue(f.getAbsolutePath()));
    }

    @Test
    public void silentModesMuteAnnouncementsButNotRemindersOrCountdowns() throws Exception {
        JingyinActivity screen = Robolectric.buildActivity(JingyinActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.quanjingyinradio)).setChecked(true);
        screen.finish();
        // Checking the radio stores mode 1 in the app.
        assertEquals(1, app.getJingyinMode());

        String hourly = CustomApplication.zhengdianDir() + "9";
        fire(2, hourly);
        fire(3, write(CustomApplication.openDir() + "1111111-7-30-5-1-3", "0").getAbsolutePath());
        app.setYaoyaoOn(true);
        app.playYaoyaoAlarm(app);
        assertNull(opened());
        // Each muted playback is counted: three here, and five after the two muted hourly fires
        // below.
        assertEquals(3, count("限"));

        // Reminders still play in full-silence mode.
        fire(5, reminder(at(System.currentTimeMillis() + 60000, Calendar.MILLISECOND), "1", "5"));
        assertEquals(5, opened().getIntExtra("type", 0));
        awaitSessions(1);

        long now = System.currentTimeMillis();
        Date later = new Date(now + 60000);
        app.saveDaojiFile(CustomApplication.daojilistDir() + "00-01-00", "00-01-00", later, 60, later);
        app.playDaojiTimer(app, 60);
        assertEquals(4, opened().getIntExtra("type", 0));
        awaitSessions(2);

        // today: muted until the next midnight; a window: muted inside it only; none: plays
        app.savePlayState("2", "1", later, new Date(0), new Date(0));
        fire(2, hourly);
        assertNull(opened());
        // The window from a minute ago to a minute ahead contains now, so the announcement is
        // muted.
        app.savePlayState("3", "1", new Date(0), new Date(now - 60000), later);
        fire(2, hourly);
        assertNull(opened());
        assertEquals(5, count("限"));
        // A window that ended a minute ago no longer mutes.
        app.savePlayState("3", "1", new Date(0), new Date(now - 120000), new Date(now - 60000));
        fire(2, hourly);
        assertEquals(2, opened().getIntExtra("type", 0));
        awaitSessions(3);
        // Mode 0 plays even with a mute end time set.
        app.savePlayState("0", "1", later, new Date(0), later);
        fire(2, hourly);
        assertEquals(2, opened().getIntExtra("type", 0));
        awaitSessions(4);
    }
}
