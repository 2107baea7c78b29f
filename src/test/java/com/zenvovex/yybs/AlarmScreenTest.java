/*
 * Drives a reminder alarm through OpenActivity twice: the first session is ended with the screen's
 * stop button, and the second is left to run out its 5-second sound. The service, the reminder
 * file and the timed sound come from AlarmServiceTest's static helpers. play() is the shared
 * entry: it checks which screen the app started and then waits for the player.
 */
package com.zenvovex.yybs;

import static com.zenvovex.yybs.AlarmServiceTest.app;
import static com.zenvovex.yybs.AlarmServiceTest.longReminderAt;
import static com.zenvovex.yybs.AlarmServiceTest.startService;
import static com.zenvovex.yybs.EditorUi.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.play.OpenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

/** While an alarm with its screen plays, OpenActivity shows its note; stop ends it; it closes at the end. */
public class AlarmScreenTest extends AppTest {

    /**
     * Opens the activity with the very intent the app started, so the screen sees the same extras,
     * and returns only once the player is active.
     */
    private static OpenActivity play(File reminder) throws InterruptedException {
        CustomApplication.instance.playRiliAlarm(app(), reminder);
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), shown.getComponent().getClassName());
        OpenActivity screen = open(OpenActivity.class, shown);
        assertTrue(await(() -> CustomApplication.instance.isPlayerActive()));
        return screen;
    }

    @Test
    public void alarmScreenShowsNoteStopsAndClosesWhenPlayingEnds() throws Exception {
        startService();
        File reminder = longReminderAt(System.currentTimeMillis() + 60000);

        OpenActivity screen = play(reminder);
        assertTrue(((TextView) screen.findViewById(R.id.beizhutext)).getText().toString().endsWith("Consulta"));
        screen.findViewById(R.id.stopbutton).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(await(() -> !CustomApplication.instance.isPlayerActive()));
        Intent late = new Intent(app(), OpenActivity.class).putExtra("beizhu", "Consulta");
        // A screen launched after the session has ended finishes itself during setup.
        assertTrue(Robolectric.buildActivity(OpenActivity.class, late).setup().get().isFinishing());

        OpenActivity again = play(reminder);
        // Advancing the looper clock by 5 s matches the 5000 ms length that longReminderAt gave
        // the sound, so the sound ends on its own.
        shadowOf(again.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(await(again::isFinishing));
        assertTrue(!CustomApplication.instance.isPlayerActive());
    }
}
