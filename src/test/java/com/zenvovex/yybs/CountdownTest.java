/*
 * Checks the countdown (type 4) flow. start() saves one countdown file and starts its ticking
 * sound, and armed() reads the alarm the app asked for. Each playDaojiTimer call stands in for the
 * service's waiting thread firing the alarm.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvovex.android.bx.R;

import org.junit.Test;

import java.io.File;
import java.util.Date;

/** J15: a countdown ticks, fires as type 4, re-arms until its end, and survives a restart. */
public class CountdownTest extends AlarmTest {

    /**
     * Fixed once per test instance, so every time below is an exact offset from it.
     */
    private final long now = System.currentTimeMillis();

    private void start(long first, int timer, long end) {
        clearSeededAlarms();
        // Saved under the name 00-00-30 with its first firing, its interval in seconds and its end
        // time.
        app.saveDaojiFile(CustomApplication.daojilistDir() + "00-00-30", "00-00-30", new Date(first), timer,
                new Date(end));
        app.playDaojiSound(false);
    }

    @Test
    public void countdownTicksFiresAndRearmsUntilItsEnd() throws Exception {
        // First firing at +30 s, a 30-s timer and the end at +60 s: one re-arm to +60 s, then the
        // end.
        start(now + 30000, 30, now + 60000);
        assertTrue(app.getRingPlayer().isPlaying());
        Intent armed = armed();
        assertEquals(4, armed.getIntExtra("type", 0));
        assertEquals(now + 30000, armed.getLongExtra("nexttime", 0));
        assertEquals(30, armed.getIntExtra("second", 0));

        // the service's waiting thread plays it when the time comes
        app.playDaojiTimer(app, 30);
        Intent screen = opened();
        assertEquals(4, screen.getIntExtra("type", 0));
        assertEquals(app.getString(R.string.daojishilabel) + "(30" + app.getString(R.string.miao) + ")\n\n",
                screen.getStringExtra("beizhu"));
        // 30 s after the first firing comes +60 s, which is the end itself, and it is still armed.
        assertEquals(now + 60000, armed().getLongExtra("nexttime", 0));
        assertTrue(app.getRingPlayer().isPlaying());
        awaitSessions(1);

        // its end is reached: the tick stops and the countdown is cleared
        app.playDaojiTimer(app, 30);
        assertEquals(4, opened().getIntExtra("type", 0));
        awaitSessions(2);
        assertNull(app.getRingPlayer());
        // Once the end is reached, the armed alarm is no longer a countdown.
        assertNotEquals(4, armed().getIntExtra("type", 0));
        assertEquals(0, new File(CustomApplication.daojiopenDir()).list().length);
    }

    @Test
    public void runningCountdownIsRestoredOnRestart() {
        start(now + 30000, 30, now + 90000);
        app.playDaojiSound(true);
        app = restart();
        assertTrue(app.getRingPlayer().isPlaying());
        assertEquals(4, armed().getIntExtra("type", 0));
        assertEquals(now + 30000, armed().getLongExtra("nexttime", 0));

        // one already over is not
        start(now - 60000, 30, now - 30000);
        app.playDaojiSound(true);
        app = restart();
        assertNull(app.getRingPlayer());
        assertNotEquals(4, armed().getIntExtra("type", 0));
        assertFalse(app.getSecondAlarmDate().getTime() > now);
    }
}
