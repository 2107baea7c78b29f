/*
 * Exercises AtTimePlayService end to end under Robolectric. Reminder files are written, the app is
 * told to reload them, and the service intents it queued are handed over to a service built with
 * ServiceController. Tests then read the armed alarm from the shadow AlarmManager and either fire
 * its saved intent or let the service's waiting thread fire it. What played is judged by counting
 * lines in the app's log. The static helpers are shared with AlarmScreenTest, and startService
 * must run after reloadAlarms or a play call so the queue holds the intents to deliver.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.unit.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Date;

/** J9: the service arms the earliest alarm, the receiver or the waiting thread plays it; notification; calls. */
public class AlarmServiceTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A calendar reminder played once at the given second, with its note and sound. */
    static File onceAt(long at, String note, String sound) {
        return reminderAt(at, "0", note, sound, "", "5", "1", "1");
    }

    /** Leaves the calendar reminders as the only alarms: hourly announcement off, sample alarms gone. */
    static void onlyReminders() {
        CustomApplication.instance.setZhengdianEnabled(false);
        // Only openDir is emptied; the reminders written under riliDir stay.
        for (File f : new File(CustomApplication.openDir()).listFiles()) {
            f.delete();
        }
    }

    /** A reminder whose sound plays for 5 s of looper time, so the session lasts until the looper runs. */
    static File longReminderAt(long at) throws Exception {
        // From here on every MediaPlayer reports 5000 ms of sound and no preparation delay. The
        // looper clock only moves when a test advances it, so the sound keeps playing until it is
        // stopped.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        return onceAt(at, "Consulta", write(AdManager.getXiaohaoDir() + "tone.mp3").getPath());
    }

    /** The last service intent the app built (the earlier ones are dropped). */
    static Intent lastStartedService() {
        Intent last = null;
        // Each getNextStartedService call removes the intent from the queue, so this also discards
        // the earlier ones.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Starts the service and hands it the intents the app sent it, as the host does. */
    static ServiceController<AtTimePlayService> startService() {
        // The first queued intent is the one the service is created with. The service is recorded
        // so that AppTest.wipeData cancels its alarms after the test.
        ServiceController<AtTimePlayService> service = Robolectric.buildService(AtTimePlayService.class,
                shadowOf(app()).getNextStartedService()).create();
        services.add(service.get());
        deliver(service);
        return service;
    }

    /** Hands the service the intents the app sent it since, in order. */
    static void deliver(ServiceController<AtTimePlayService> service) {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            // Every intent gets flags 0 and the same start id 2.
            service.withIntent(i).startCommand(0, 2);
        }
    }

    static View notificationView() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id 4233 the app posts it under. Its RemoteViews are
        // inflated into a throwaway FrameLayout so its buttons can be clicked.
        return shadowOf(nm).getNotification(4233).contentView.apply(app(), new FrameLayout(app()));
    }

    static String notificationTitle() {
        return ((TextView) notificationView().findViewById(R.id.tongzhititle)).getText().toString();
    }

    @Test
    public void appArmsTheEarliestAlarmAndTheReceiverPlaysIt() throws Exception {
        onlyReminders();
        // Truncates now to a whole second and adds 3 s, so the time survives the H-m-s file name;
        // for example 1000123456 ms becomes 1000126000 ms.
        long at = (System.currentTimeMillis() / 1000 + 3) * 1000;
        onceAt(at, "", "");
        CustomApplication.instance.reloadAlarms(true);
        // Created after reloadAlarms, so the service is handed the reload request and arms the
        // alarm from it.
        startService();

        ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // The PendingIntent's saved intent is exactly what the receiver gets when the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PowerAlarmreceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(5, fired.getIntExtra("type", 0));
        assertTrue(notificationTitle().endsWith(CustomApplication.clockFormat.format(new Date(at))));

        // Fires the alarm by hand; idling the main looper lets the receiver run before the log is
        // read.
        app().sendBroadcast(fired);
        ShadowLooper.idleMainLooper();
        assertTrue(played(5));
        awaitSessionsEnd();
    }

    @Test
    public void waitingThreadPlaysOnTimeAndTheNextAlarmIsArmed() throws Exception {
        // Without mohu mode (its file present at start) the service arms a repeating alarm and
        // the waiting thread.
        CustomApplication.mohuFile().createNewFile();
        // initAppState reads the mohu file, so the file must exist before this call.
        CustomApplication.instance.initAppState();
        onlyReminders();
        long at = (System.currentTimeMillis() / 1000 + 3) * 1000;
        onceAt(at, "", "");
        // A second reminder one minute later, which must become the next armed time once the first
        // has played.
        onceAt(at + 60000, "", "");
        CustomApplication.instance.reloadAlarms(true);
        startService();

        ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // With mohu off, the alarm repeats every 300000 ms (5 minutes) instead of firing once.
        assertEquals(300000, alarm.getIntervalMs());
        app().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        // The receiver answers the repeating alarm by sending the service an intent with repeat
        // set.
        assertTrue(lastStartedService().getBooleanExtra("repeat", false));

        assertTrue(await(() -> played(5)));
        // The waiting thread, not the broadcast, played the reminder, and not before its time.
        assertTrue(System.currentTimeMillis() >= at);
        awaitSessionsEnd();

        Intent next = lastStartedService();
        assertNotNull(next);
        // After the session, the app asks the service for the following reminder's time.
        assertEquals(at + 60000, next.getLongExtra("nexttime", 0));
    }

    @Test
    public void notificationStopsPlayingAndTogglesSilence() throws Exception {
        startService();
        CustomApplication.instance.playRiliAlarm(app(), longReminderAt(System.currentTimeMillis() + 60000));
        assertTrue(await(() -> CustomApplication.instance.isPlayerActive()));

        notificationView().findViewById(R.id.stopalarm).performClick();
        assertTrue(await(() -> !CustomApplication.instance.isPlayerActive()));

        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // tongzhitiaoguo toggles jingyin mode: the first click sets mode 1 and vibrates for 200
        // ms, and the second sets it back to 0.
        notificationView().findViewById(R.id.tongzhitiaoguo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, CustomApplication.instance.getJingyinMode());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        notificationView().findViewById(R.id.tongzhitiaoguo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, CustomApplication.instance.getJingyinMode());
    }

    @Test
    public void callStopsPlayingAndBlocksItUntilIdle() throws Exception {
        startService();
        File reminder = longReminderAt(System.currentTimeMillis() + 60000);
        CustomApplication.instance.playRiliAlarm(app(), reminder);
        assertTrue(await(() -> CustomApplication.instance.isPlayerActive()));

        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call stops the running session.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(await(() -> !CustomApplication.instance.isPlayerActive()));
        awaitSessionsEnd();
        // While the phone is off-hook a new reminder is refused, so the log still holds only the
        // first 响铃了5 line.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        CustomApplication.instance.playRiliAlarm(app(), reminder);
        assertEquals(1, count("响铃了5"));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Back to idle, the same reminder plays again and a second line is logged.
        CustomApplication.instance.playRiliAlarm(app(), reminder);
        assertEquals(2, count("响铃了5"));
        // A stop that lands before the player has started its sound is not seen by it: repeat it.
        assertTrue(await(() -> {
            CustomApplication.instance.stopPlayer();
            return count("end") >= 2;
        }));
        awaitSessionsEnd();
    }

    @Test
    public void destroyedServiceReleasesItsOwnAndHandsTheAlarmToItsRestart() throws Exception {
        // Mohu mode off (its file present at start), so a waiting thread is armed; the keep-alive
        // player (xiaoqiang) and shake are on.
        CustomApplication.mohuFile().createNewFile();
        new File(CustomApplication.xiaoqiangPath()).createNewFile();
        CustomApplication.instance.initAppState();
        CustomApplication.instance.setYaoyaoOn(true);
        onlyReminders();
        long at = (System.currentTimeMillis() / 1000 + 60) * 1000;
        onceAt(at, "", "");
        CustomApplication.instance.reloadAlarms(true);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ServiceController<AtTimePlayService> service = startService();
        // Both fields are read before destroy, so their state can be checked after the service has
        // let them go.
        MediaPlayer silent = ReflectionHelpers.getField(service.get(), "silentPlayer");
        Thread waiting = ReflectionHelpers.getField(service.get(), "scheduledTask");
        assertTrue(shadowOf(sensors).hasListener(service.get()));

        service.destroy();
        // END is the state a MediaPlayer reaches once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(silent).getState());
        // The join is bounded, so the assertion below fails instead of hanging if the thread never
        // ends.
        waiting.join(2000);
        assertFalse(waiting.isAlive());
        assertFalse(shadowOf(sensors).hasListener(service.get()));
        // Not silenced: the service restarts itself and the new instance is handed the alarm.
        assertEquals(at, lastStartedService().getLongExtra("nexttime", 0));
    }
}
