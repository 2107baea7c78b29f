/*
 * Gives alarm tests a fixed view of what the app did. A MediaInfo provider installed before each
 * test logs every data source the player opens. armed() and opened() drain the intents the app
 * queued, while fire() and awaitSessions() stand in for the alarm system and for the passage of
 * time. Subclasses reach the app through the app field set in recordSounds.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the tests of what fires and how it speaks: every sound the player opens is recorded (by
 * its path, or its file descriptor for an asset), and the alarm that the app arms is read from its
 * request to AtTimePlayService.
 */
public abstract class AlarmTest extends AppTest {

    /**
     * Synchronized because the player's own threads add to it while the test thread reads it.
     */
    final List<DataSource> sources = Collections.synchronizedList(new ArrayList<DataSource>());
    CustomApplication app;
    private Intent armed;

    @Before
    public void recordSounds() {
        app = CustomApplication.instance;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            // Each sound lasts 500 ms of looper time.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    /** Removes the first run's hours and sample alarms, so only a test's own alarms are armed. */
    void clearSeededAlarms() {
        for (String dir : new String[]{CustomApplication.openDir(), CustomApplication.zhengdianDir()}) {
            for (File f : new File(dir).listFiles()) {
                f.delete();
            }
        }
        // Reloading makes the app re-arm from what is left.
        app.reloadAlarms(true);
    }

    /** The latest alarm the app armed (type, file, nexttime, second). */
    Intent armed() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // Only requests with resettime set carry an alarm. The last one is kept in the field,
            // so a later call with nothing new queued returns the same intent.
            if (i.getBooleanExtra("resettime", false)) {
                armed = i;
            }
        }
        return armed;
    }

    /** The broadcast that the alarm armed by AtTimePlayService sends when its time comes. */
    void fire(int type, String file) {
        app.sendBroadcast(new Intent("com.zenvovex.yybs.powerattimeaction.s")
                .setClass(app, PowerAlarmreceiver.class)
                .putExtra("mohu", true).putExtra("type", type).putExtra("file", file));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock until the player has ended its n-th session. */
    void awaitSessions(int n) throws Exception {
        // At most 300 rounds of 200 ms, so up to 60 s of looper time; the short real sleep lets
        // the player thread log its end.
        for (int k = 0; k < 300 && count("end") < n; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertTrue("session " + n + " ended", count("end") >= n);
        // One more idle runs whatever the ended session posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm screen the last firing opened, or null when it played nothing. */
    Intent opened() {
        Intent last = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            last = i;
        }
        return last;
    }

    /** The sounds the player opened are these files, in this order. */
    void assertPlayed(String... paths) {
        List<DataSource> expected = new ArrayList<DataSource>();
        for (String path : paths) {
            expected.add(DataSource.toDataSource(path));
        }
        assertEquals(expected, sources);
    }
}
