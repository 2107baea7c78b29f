/*
 * Exercises the alarm service's triggers. These are accelerometer shakes, the lock-screen clock
 * shown on screen off, quick runs of screen off and on broadcasts counted as power-key taps, and
 * the widget button's broadcast. Each test starts AtTimePlayService through AlarmServiceTest
 * helpers and changes a setting on the shared CustomApplication. It calls deliver(service) where
 * the running service must act on that setting, then checks which announcement type played. Tests
 * that play end with awaitSessionsEnd.
 */
package com.zenvovex.yybs;

import static com.zenvovex.yybs.AlarmServiceTest.app;
import static com.zenvovex.yybs.AlarmServiceTest.deliver;
import static com.zenvovex.yybs.AlarmServiceTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.PowerManager;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.kuai.SuopingActivity;
import com.zenvovex.yybs.zhi.AlarmWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** J5 and J6: shake, lock-screen clock, power-key taps and the widget's button announce. */
public class TriggerTest extends AppTest {

    private final CustomApplication app = CustomApplication.instance;

    /**
     * The main looper is idled after the broadcast so the receiver runs before the test asserts.
     */
    private static void screen(String action) {
        app().sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private static Sensor accelerometer() {
        // A fake accelerometer is added to the sensor manager so that the service has a sensor to
        // listen to.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** The accelerometer reports values whose absolute sum is the given force. */
    private static void shake(Sensor sensor, float force) {
        // The axes get force/3, -force/3 and force/3, so their absolute values sum to force: 48
        // gives 16 + 16 + 16.
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{force / 3, -force / 3, force / 3}).build());
    }

    @Test
    public void shakePlaysType1WhenShakeIsOn() throws Exception {
        Sensor sensor = accelerometer();
        ServiceController<AtTimePlayService> service = startService();
        // With shake still off, even three strong hits play nothing.
        for (int i = 0; i < 3; i++) {
            shake(sensor, 48);
        }
        assertFalse(played(1));

        app.setYaoyaoOn(true);
        deliver(service);
        for (int i = 0; i < 3; i++) {
            shake(sensor, 48);
        }
        assertTrue(played(1));
        awaitSessionsEnd();
    }

    @Test
    public void shakeNeedsSensitivityHitsOverTheThreshold() throws Exception {
        Sensor sensor = accelerometer();
        app.setYaoyaoSensitivity(2);
        app.setYaoyaoOn(true);
        startService();

        // Sensitivity 2: the threshold is 6 * 2 + 29.4 = 41.4 on the summed axes, two hits in a row.
        shake(sensor, 41);
        shake(sensor, 41);
        // 41 stays below 41.4 and does not count; the first 42 is one hit, and the second makes
        // two in a row.
        shake(sensor, 42);
        assertFalse(played(1));
        shake(sensor, 42);
        assertTrue(played(1));
        awaitSessionsEnd();

        // With shake on the lock screen off, a shake while the screen is off plays nothing.
        app.setSuopingYao(true);
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        shake(sensor, 42);
        shake(sensor, 42);
        // The count for type 1's entry stays at the single earlier play.
        assertEquals(1, count("响铃了1"));
    }

    @Test
    public void screenOffShowsLockScreenClockWhoseTapAnnouncesType6() throws Exception {
        ServiceController<AtTimePlayService> service = startService();
        // With suoping off, a screen-off broadcast starts no activity.
        screen(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app()).getNextStartedActivity());

        app.setSuopingOn(true);
        deliver(service);
        screen(Intent.ACTION_SCREEN_OFF);
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(SuopingActivity.class.getName(), shown.getComponent().getClassName());

        // The clock is built from the intent the service started, and a tap on its layout
        // announces type 6.
        SuopingActivity clock = Robolectric.buildActivity(SuopingActivity.class, shown).setup().get();
        clock.findViewById(R.id.suopinglayout).performClick();
        assertTrue(played(6));
        awaitSessionsEnd();
    }

    @Test
    public void quickScreenTapsPlayType8WhenPowerTapsAreOn() throws Exception {
        ServiceController<AtTimePlayService> service = startService();
        app.setDianyuanPlay(true);
        deliver(service);
        // A screen-off broadcast alone does not finish a run; the screen-on broadcast that follows
        // completes it.
        screen(Intent.ACTION_SCREEN_OFF);
        assertFalse(played(8));
        screen(Intent.ACTION_SCREEN_ON);
        assertTrue(played(8));
        awaitSessionsEnd();
    }

    @Test
    public void powerTapsNeedTheSetCountInARow() throws Exception {
        app.setDianyuanNum("3");
        app.setDianyuanSen(0);
        app.setDianyuanPlay(true);
        startService();

        // Each off or on broadcast counts as one tap. With count 3, off and on make two, the sleep
        // breaks the run, and the next off starts again at one; on and off then reach three and
        // play.
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        // Sensitivity 0: a gap of 500 ms or more starts the run again.
        Thread.sleep(600);
        screen(Intent.ACTION_SCREEN_OFF);
        assertFalse(played(8));
        screen(Intent.ACTION_SCREEN_ON);
        screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(played(8));
        awaitSessionsEnd();
    }

    @Test
    public void widgetButtonPlaysType7() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        shadowOf(widgets).createWidget(AlarmWidgetProvider.class, R.layout.alarm_widget);
        // The widget's update built its button's broadcast; the host sends it on a tap.
        PendingIntent tap = PendingIntent.getBroadcast(app(), 0, new Intent(app(), AlarmWidgetProvider.class)
                .setAction("com.zenvovex.yybs.dianjibaoshi").setData(Uri.parse("id:" + R.id.shitingbutton)),
                PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE returns only the PendingIntent that the widget's update made; sending it
        // delivers the dianjibaoshi broadcast to the provider.
        tap.send();
        ShadowLooper.idleMainLooper();
        assertTrue(played(7));
        // A widget tap plays type 7 only, not the lock-screen type 6.
        assertFalse(played(6));
        awaitSessionsEnd();
    }
}
