/*
 * Tests for WeatherVoicePlayer, run through alarms fired by path. Each test writes the sound files
 * it needs and sets an option or an alarm file, then fires an alarm, a shake or a player it built
 * itself. It waits for the played-session count to reach a running total and checks the clips
 * played, their order, vibration and the volume and audio mode. The stream volume is set to 4
 * first, so every check that volume comes back to 4 shows the player restored it after playing.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.zenvovex.yybs.play.WeatherVoicePlayer;
import com.zenvovex.yybs.unit.AdManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.util.Calendar;

/** WeatherVoicePlayer speaks the display rows between its prelude, background and postlude. */
public class VoicePlayerTest extends AlarmTest {

    /**
     * Writes a file named name in the amrs folder under AdManager.getXiaohaoDir() and returns its
     * absolute path, so tests can point settings at real files.
     */
    private String sound(String name) {
        return write(AdManager.getXiaohaoDir() + "amrs/" + name).getAbsolutePath();
    }

    @Test
    public void hourlyAnnouncementSpeaksBetweenPreludeAndPostlude() throws Exception {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        String qz = sound("qz.mp3");
        String bj = sound("bj.mp3");
        String hz = sound("hz.mp3");
        // The qz, bj and hz paths are stored as the common sounds for the hourly announcement; the
        // player reads them when it is fired.
        CustomApplication.writeText(qz, app.zhengdianqzFile());
        CustomApplication.writeText(bj, app.zhengdianbjFile());
        CustomApplication.writeText(hz, app.zhengdianhzFile());

        // the spoken clips (h9m0.mp3, ...) are not shipped: each fails to open and is skipped,
        // and with no clip the background has nothing to go under
        fire(2, CustomApplication.zhengdianDir() + "9");
        // The session argument is a running total across the test, so the later calls below wait
        // for 2 and then 3.
        awaitSessions(1);
        assertPlayed(qz, hz);
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ownSoundRepeatsSlowModeAddsBackgroundAndVibrationFollowsTheType() throws Exception {
        String qz = sound("qz.mp3");
        String bj = sound("bj.mp3");
        String hz = sound("hz.mp3");
        String own = sound("own.mp3");
        // one clip at a time (yusu.opt): the background plays under the clips from the start
        write(app.yusuFile().getPath());
        CustomApplication.writeText(qz, app.zhengdianqzFile());
        CustomApplication.writeText(bj, app.zhengdianbjFile());
        CustomApplication.writeText(hz, app.zhengdianhzFile());
        // With yusu.opt present, bj is expected between qz and hz, unlike the first test, where
        // only qz and hz are asserted.
        fire(2, CustomApplication.zhengdianDir() + "9");
        awaitSessions(1);
        assertPlayed(qz, bj, hz);

        // an alarm's own sound replaces the clips and plays its number of times; its own
        // advanced sounds (line 6 "1") replace the common ones
        sources.clear();
        // The name ends in 3 and own is played three times below; the sixth line "1" makes the
        // player use this file's bj, qz, hz lines, so qz comes first and hz last.
        File f = write(CustomApplication.openDir() + "1111111-7-30-5-1-3", "1", own, "", "", "", "1",
                bj, qz, hz, "0");
        fire(3, f.getAbsolutePath());
        awaitSessions(2);
        assertPlayed(qz, own, own, own, hz);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // The vibration pattern is 500, 500, 1000 ms with repeat index 0, so it loops until it is
        // cancelled, and the test checks it was cancelled once playing ended.
        assertArrayEquals(new long[]{500, 500, 1000}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        assertTrue(vibrator.isCancelled());

        app.setYaoyaoOn(true);
        app.playYaoyaoAlarm(app);
        awaitSessions(3);
        // A shake alarm vibrates once for 500 ms instead of using the looping pattern.
        assertEquals(500, vibrator.getMilliseconds());
    }

    /**
     * Polls up to 500 times every 10 ms, about five seconds, until the first source is recorded.
     * It then reads the music volume and audio mode while the player holds them, waits for the
     * session to end and checks they went back to 4 and MODE_NORMAL.
     */
    private int[] volumeAndModeWhilePlaying(Runnable trigger, int session) throws Exception {
        sources.clear();
        trigger.run();
        for (int k = 0; k < 500 && sources.isEmpty(); k++) {
            Thread.sleep(10);
        }
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] seen = {am.getStreamVolume(AudioManager.STREAM_MUSIC), am.getMode()};
        awaitSessions(session);
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
        return seen;
    }

    @Test
    public void volumeFollowsHeadsetSpeakerAndRingerRules() throws Exception {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        String own = sound("own.mp3");
        // The third line "9" is this alarm's own volume, and the first call below sees 9 while it
        // plays.
        File f = write(CustomApplication.openDir() + "1111111-7-30-5-1-1", "0", own, "9", "", "", "1", "", "",
                "", "0");
        Runnable alarm = () -> fire(3, f.getAbsolutePath());
        int normal = AudioManager.MODE_NORMAL;
        assertArrayEquals(new int[]{9, normal}, volumeAndModeWhilePlaying(alarm, 1));
        // a shake takes the shake volume
        app.setYaoyaoOn(true);
        // The shake volume 5 takes over for the shake, and the alarm's own sound is stored as the
        // shake's qz file.
        app.writeYaoyinliang("5");
        CustomApplication.writeText(own, app.yaoqzFile());
        assertArrayEquals(new int[]{5, normal}, volumeAndModeWhilePlaying(() -> app.playYaoyaoAlarm(app), 2));

        // a wired headset takes a third of the volume, unless the headset rule is off
        am.setWiredHeadsetOn(true);
        // With a wired headset the volume drops to 9 / 3 = 3; turning off the headset rule
        // restores 9.
        assertArrayEquals(new int[]{3, normal}, volumeAndModeWhilePlaying(alarm, 3));
        app.setErjiEnabled(false);
        assertArrayEquals(new int[]{9, normal}, volumeAndModeWhilePlaying(alarm, 4));
        // the speaker rule plays aloud through the headset in communication mode
        app.setWaifang(true);
        assertArrayEquals(new int[]{9, AudioManager.MODE_IN_COMMUNICATION}, volumeAndModeWhilePlaying(alarm, 5));
        app.setWaifang(false);
        am.setWiredHeadsetOn(false);

        // with jingyinplay.opt an alarm only vibrates while the ringer is not normal
        write(app.jingyinplayFile().getPath());
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With the ringer silent and jingyinplay.opt present, the music volume reads 0 while the
        // alarm runs, yet the vibration pattern still plays.
        assertArrayEquals(new int[]{0, normal}, volumeAndModeWhilePlaying(alarm, 6));
        assertArrayEquals(new long[]{500, 500, 1000},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void sessionAskedBeforeThePlayerThreadWaitsStillPlays() throws Exception {
        String own = sound("own.mp3");
        WeatherVoicePlayer player = new WeatherVoicePlayer();
        // Covers a session requested right after start, before the player thread is waiting for
        // it: own is still played once.
        player.configure(3, app, new String[0][], false, 1, 5, 0, own, null, null, null, null);
        player.start();
        awaitSessions(1);
        assertPlayed(own);
    }

    @Test
    public void displayRowsSpeakTimeThenDateAndWeekdayInTheChosenOrder() {
        Calendar c;
        String[][] byDate;
        String[][] byWeekday;
        String[][] timeOnly;
        // All three row sets are built inside a loop that repeats while the minute changed during
        // the building, so the expected tokens below come from the same minute as the rows.
        do {
            c = Calendar.getInstance();
            byDate = CustomApplication.buildDisplayRows(false, false, true, true, false, false);
            app.setSortOrder(1);
            byWeekday = CustomApplication.buildDisplayRows(false, false, true, true, false, false);
            timeOnly = CustomApplication.buildDisplayRows(false, true, false, false, true, true);
            app.setSortOrder(0);
        } while (c.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));

        int h = c.get(Calendar.HOUR_OF_DAY);
        // The hour token uses a 12-hour clock: 15:07 gives h3m7, 12:05 gives h12m5 and 0:05 gives
        // h0m5.
        String token = "h" + (h == 12 ? 12 : h % 12) + "m" + c.get(Calendar.MINUTE);
        // A period of day follows the hour token unless the hour is 0 or 12: 15:07 adds xiawu,
        // 5:00 adds lingchen and 20:00 adds wanshang.
        String[] time = h % 12 == 0 ? new String[]{token}
                : new String[]{token, h < 6 ? "lingchen" : h < 12 ? "shangwu" : h < 18 ? "xiawu" : "wanshang"};
        String[] date = {"m" + (c.get(Calendar.MONTH) + 1) + "d" + c.get(Calendar.DAY_OF_MONTH)};
        // DAY_OF_WEEK runs from 1 for Sunday, so Monday (2) becomes (2 + 5) % 7 + 1 = zhou1 and
        // Sunday (1) becomes zhou7.
        String[] weekday = {"zhou" + ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1)};
        assertArrayEquals(new String[][]{time, date, weekday}, byDate);
        // Sort order 1 swaps date and weekday, while the time row always comes first.
        assertArrayEquals(new String[][]{time, weekday, date}, byWeekday);
        assertArrayEquals(new String[][]{time}, timeOnly);
    }
}
