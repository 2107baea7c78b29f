/*
 * Runs as a foreground service that arms the next alarm and starts playback when its time comes.
 * onStartCommand reads extras in a fixed order: "resettime" goes to resetAlarm, which cancels what
 * is armed, stores the new time in nextTime and the app's snoozeTime, and then either arms only a
 * system alarm or also starts a ScheduledTask thread that waits for nextTime and calls the app's
 * play method for the alarm type. Intents with "repeat" take a wake lock and wake that thread once
 * the alarm is under 10 minutes away. Other extras switch the accelerometer listener, the
 * screen-event monitor and a looping silent player, and each can trigger playback.
 */
package com.zenvovex.yybs;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.kuai.SuopingActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AtTimePlayService extends Service implements SensorEventListener {
    private CustomApplication app;
    private ForegroundCompat helper;
    /**
     * One-shot broadcast for the alarm at nextTime; non-null only while armed, and cleared by
     * cancelAlarms.
     */
    private PendingIntent exactAlarmIntent = null;
    /**
     * Five-minute repeating broadcast. scheduleAlarm creates it only while it is null, and
     * cancelAlarms clears it only while the app's mohuEnabled is true, so otherwise it survives
     * alarm resets.
     */
    private PendingIntent repeatAlarmIntent = null;
    /**
     * Set true just before updateScreenMonitor, which clears it at its end; while true, the screen
     * callbacks neither count an event nor open SuopingActivity.
     */
    private boolean ignoreScreenEvent = false;
    private MediaPlayer silentPlayer;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd-HHmmss");
    /**
     * Run of screen on/off events counted by countTap, with the time of the last one.
     */
    private int tapCount = 0;
    private long lastTapTime = 0;
    private ScheduledTask scheduledTask;
    /**
     * Absolute wall-clock time in ms of the pending alarm, or 0 when none; ScheduledTask rereads
     * it on every loop pass.
     */
    private long nextTime = 0;
    private ScreenStateMonitor screenMonitor;
    /**
     * Taken from the "second" extra and passed to playDaojiTimer when a type 4 task fires.
     */
    private int seconds = 0;
    /**
     * Shake run state for onSensorChanged; lastShakeTime 0 means no run is open.
     */
    private long lastShakeTime = 0;
    private int shakeCount = 0;
    /**
     * Set to this only while it is registered with the sensor manager, so its null check tells
     * whether to register or unregister.
     */
    private SensorEventListener sensorListener = null;
    private CallStateListener callStateListener = null;

    /**
     * One-shot waiting thread: it sleeps until nextTime, then plays the file or timer chosen by
     * type, unless cancel() stopped it first.
     */
    private class ScheduledTask extends Thread {
        private int type;
        private String path;
        private boolean stopped = false;
        private Object lock = new Object();

        public ScheduledTask(int type, String path) {
            this.type = type;
            this.path = path;
        }

        /**
         * Cuts the current wait short so run() recomputes the time left from nextTime;
         * onStartCommand calls it for "repeat" intents.
         */
        public void wake() {
            synchronized (this.lock) {
                CustomApplication.appendLog("notfiy");
                this.lock.notifyAll();
            }
        }

        /**
         * Setting stopped before the notify means the woken loop exits and no playback happens.
         */
        public void cancel() {
            synchronized (this.lock) {
                this.stopped = true;
                this.lock.notifyAll();
            }
        }

        @Override
        public void run() {
            // This first value is only logged; the loop recomputes it.
            long remaining = AtTimePlayService.this.nextTime - System.currentTimeMillis();
            CustomApplication.appendLog("wstart" + remaining);
            // Example: nextTime 90 s away and snoozeMillis 60000 gives a 60 s wait, then a 30 s
            // wait, then remaining is at most 0 and the loop ends.
            while (!this.stopped) {
                remaining = AtTimePlayService.this.nextTime - System.currentTimeMillis();
                if (remaining <= 0) {
                    CustomApplication.appendLog("wend");
                    break;
                }
                synchronized (this.lock) {
                    try {
                        // Capping the wait at snoozeMillis means a moved nextTime or a clock
                        // change is noticed within one interval. If snoozeMillis is 0, wait(0)
                        // blocks until wake() or cancel().
                        if (remaining > CustomApplication.instance.snoozeMillis) {
                            remaining = CustomApplication.instance.snoozeMillis;
                        }
                        // wait releases the lock while sleeping; an interrupt is ignored, and the
                        // loop simply checks the time again.
                        this.lock.wait(remaining);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // stopped tells a cancelled task apart from one that reached its time.
            if (this.stopped) {
                CustomApplication.appendLog("\u505c");
            } else {
                this.stopped = false;
                // With a null path no type plays, including type 4, whose timer uses seconds
                // rather than the path.
                if (this.path != null) {
                    // Type 2 passes only the file name, types 3 and 5 the File, type 4 the
                    // seconds; any other type plays nothing.
                    if (this.type == 2) {
                        CustomApplication.instance.playZhengdianAlarm(AtTimePlayService.this, new File(this.path).getName());
                    } else if (this.type == 3) {
                        CustomApplication.instance.playFileAlarm(AtTimePlayService.this, new File(this.path));
                    } else if (this.type == 4) {
                        CustomApplication.instance.playDaojiTimer(AtTimePlayService.this, AtTimePlayService.this.seconds);
                    } else if (this.type == 5) {
                        CustomApplication.instance.playRiliAlarm(AtTimePlayService.this, new File(this.path));
                    }
                }
            }
            this.stopped = false;
        }
    }

    /**
     * Drives the app-wide static playDisabled flag and stops any current playback when a call
     * rings or is answered.
     */
    private class CallStateListener extends PhoneStateListener {
        private CallStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Playback stays disabled from ringing until the phone is idle again.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    CustomApplication.playDisabled = false;
                    return;
                case TelephonyManager.CALL_STATE_RINGING:
                    CustomApplication.playDisabled = true;
                    CustomApplication.instance.stopPlayer();
                    return;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    CustomApplication.playDisabled = true;
                    CustomApplication.instance.stopPlayer();
                    return;
                // Other states leave playDisabled as it is.
                default:
                    return;
            }
        }
    }

    /**
     * Called first in resetAlarm so a new alarm never runs beside the previous exact alarm or
     * waiting thread.
     */
    private void cancelAlarms() {
        if (this.exactAlarmIntent != null) {
            ((AlarmManager) getSystemService("alarm")).cancel(this.exactAlarmIntent);
            this.exactAlarmIntent = null;
        }
        if (CustomApplication.instance.mohuEnabled) {
            if (this.repeatAlarmIntent != null) {
                ((AlarmManager) getSystemService("alarm")).cancel(this.repeatAlarmIntent);
                this.repeatAlarmIntent = null;
            }
        }
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel();
            this.scheduledTask = null;
        }
    }

    /**
     * Builds the ongoing notification, stores it in the app's notification field, posts it under
     * id 4233 and makes the service foreground with the same id, so a single notification serves
     * both; onDestroy stops foreground with 4233 as well.
     */
    private void showNotification() {
        Intent intent = new Intent(this, NongliActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activity = PendingIntent.getActivity(this, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        String string;
        if (Build.VERSION.SDK_INT >= 26) {
            string = "chanel_yybs_123456";
            // The channel has no sound, so the ongoing notification stays silent.
            NotificationChannel notificationChannel = new NotificationChannel(string, "chanel_yybs_123456_name", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(string);
        } else {
            builder.setSound(null);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        string = getResources().getString(R.string.app_name);
        builder.setTicker(string);
        builder.setContentTitle(string);
        builder.setContentText(getResources().getString(R.string.tongzhi));
        builder.setContentIntent(activity);
        CustomApplication.instance.notification = builder.getNotification();
        // The plain assignment replaces any flags the builder set.
        CustomApplication.instance.notification.flags = Notification.FLAG_ONGOING_EVENT;
        CustomApplication.instance.notification.flags |= Notification.FLAG_NO_CLEAR;
        CustomApplication.instance.notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        CustomApplication.instance.notification.contentView = new RemoteViews(getPackageName(), R.layout.tongzhilan);
        // Request codes 0 and 1 keep the two button broadcasts apart.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent("tongzhilan_stop"), PendingIntent.FLAG_IMMUTABLE);
        CustomApplication.instance.notification.contentView.setOnClickPendingIntent(R.id.stopalarm, broadcast);
        broadcast = PendingIntent.getBroadcast(this, 1, new Intent("tongzhilan_tiaoguo"), PendingIntent.FLAG_IMMUTABLE);
        CustomApplication.instance.notification.contentView.setOnClickPendingIntent(R.id.tongzhitiaoguo, broadcast);
        // The button shows jingyin1 only while getJingyinMode() is 0, and jingyin2 for any other
        // mode.
        int iconId = R.drawable.jingyin1;
        if (CustomApplication.instance.getJingyinMode() != 0) {
            iconId = R.drawable.jingyin2;
        }
        CustomApplication.instance.notification.contentView.setImageViewResource(R.id.tongzhitiaoguo, iconId);
        notificationManager.notify(4233, CustomApplication.instance.notification);
        this.helper.startForeground(this, 4233, CustomApplication.instance.notification);
        CustomApplication.instance.updateNotification(false, true);
    }

    /**
     * Keeps accelerometer registration in step with isYaoyaoOn; repeated calls with the same
     * setting change nothing.
     */
    private void updateShakeListener() {
        if (CustomApplication.instance.isYaoyaoOn()) {
            if (this.sensorListener == null) {
                this.sensorListener = this;
                SensorManager sensorManager = (SensorManager) getSystemService("sensor");
                // The null check prevents a second registration.
                sensorManager.registerListener(this.sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                CustomApplication.appendLog("\u5f00\u6447");
            }
        } else if (this.sensorListener != null) {
            ((SensorManager) getSystemService("sensor")).unregisterListener(this.sensorListener);
            this.sensorListener = null;
            CustomApplication.appendLog("\u5173\u6447");
        }
    }

    /**
     * The wake lock is released only when isCompatible() is true.
     */
    private void releaseWakeLockIfNeeded() {
        if (CustomApplication.instance.isCompatible()) {
            CustomApplication.instance.releaseWakeLock();
        }
    }

    /**
     * time is an absolute wall-clock time in ms. A value of 0 cancels everything and arms nothing
     * new.
     */
    private void resetAlarm(long time, int type, String file) {
        // Cancelling first also runs for time 0, which is how a zero time clears everything.
        cancelAlarms();
        updateMediaPlayer();
        this.nextTime = time;
        // snoozeTime is shared with onStartCommand, whose "repeat" handling measures the time left
        // against it.
        CustomApplication.instance.snoozeTime = time;
        if (time != 0) {
            // With isMohuEnabled() and any type other than 4, only a system alarm is armed and the
            // wake lock is dropped; type 4 and the other mode also start the waiting thread.
            if (CustomApplication.instance.isMohuEnabled() && type != 4) {
                releaseWakeLockIfNeeded();
                CustomApplication.appendLog("\u975e");
                scheduleAlarm(this.nextTime, file, type);
            } else {
                // Example: an alarm 5 minutes away gives 300000 < 600000, so the wake lock is
                // taken; at 30 minutes it is released, but the thread still starts.
                if (CustomApplication.instance.snoozeTime - System.currentTimeMillis() < 600000) {
                    if (CustomApplication.instance.snoozeTime > 0) {
                        CustomApplication.instance.acquireWakeLock();
                    }
                } else {
                    releaseWakeLockIfNeeded();
                }
                CustomApplication.appendLog("\u51c6");
                scheduleAlarm(this.nextTime, file, type);
                startScheduledTask(type, file);
            }
        }
        // Logged even when time is 0, which formats the epoch.
        CustomApplication.appendLog("n:" + this.dateFormat.format(new Date(this.nextTime)) + " " + Build.VERSION.SDK_INT);
        CustomApplication.instance.updateNotification(false, true);
    }

    /**
     * Cancelling any earlier task first means this method leaves at most one waiting thread.
     */
    private void startScheduledTask(int type, String file) {
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel();
            this.scheduledTask = null;
        }
        this.scheduledTask = new ScheduledTask(type, file);
        this.scheduledTask.start();
    }

    /**
     * The monitor exists while isSuopingOn() or isDianyuanPlay() holds. Screen on and off both
     * count toward countTap, and screen off also opens SuopingActivity when isSuopingOn().
     */
    private void updateScreenMonitor() {
        if (CustomApplication.instance.isSuopingOn() || CustomApplication.instance.isDianyuanPlay()) {
            if (this.screenMonitor == null) {
                this.screenMonitor = new ScreenStateMonitor(this);
                this.screenMonitor.start(new ScreenStateMonitor.ScreenListener() {
                    @Override
                    public void onScreenOff() {
                        if (!AtTimePlayService.this.ignoreScreenEvent) {
                            AtTimePlayService.this.countTap();
                            if (CustomApplication.instance.isSuopingOn()) {
                                Intent intent = new Intent(AtTimePlayService.this, SuopingActivity.class);
                                intent.addCategory("android.intent.category.LAUNCHER");
                                // NEW_TASK is needed to start an activity from a service.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                AtTimePlayService.this.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onScreenOn() {
                        if (!AtTimePlayService.this.ignoreScreenEvent) {
                            AtTimePlayService.this.countTap();
                        }
                    }

                    @Override
                    public void onUserPresent() {
                    }
                });
            }
        } else if (this.screenMonitor != null) {
            this.screenMonitor.stop();
            this.screenMonitor = null;
        }
        // Cleared here so later screen events count again.
        this.ignoreScreenEvent = false;
    }

    /**
     * While an alarm is active, a looping zero-volume asset plays with a partial wake lock on the
     * music stream. Errors are swallowed. If setup fails after silentPlayer is
     * assigned, it stays non-null and is not retried until the alarm goes inactive.
     */
    private void updateMediaPlayer() {
        try {
            if (CustomApplication.instance.isAlarmActive()) {
                if (this.silentPlayer == null) {
                    CustomApplication.appendLog("\u5f3a\u5f00");
                    this.silentPlayer = new MediaPlayer();
                    this.silentPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
                    AssetFileDescriptor descriptor = getAssets().openFd("yuyin/wusheng.mp3");
                    this.silentPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    // The descriptor can be closed once setDataSource has taken its file
                    // descriptor.
                    descriptor.close();
                    this.silentPlayer.setVolume(0.0f, 0.0f);
                    this.silentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    this.silentPlayer.setLooping(true);
                    this.silentPlayer.prepare();
                    this.silentPlayer.start();
                }
            } else if (this.silentPlayer != null) {
                CustomApplication.appendLog("\u5f3a\u5173");
                this.silentPlayer.stop();
                this.silentPlayer.release();
                this.silentPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks one of two alarms with its own mohuEnabled check. Callers set nextTime before calling,
     * since the "nexttime" extra reads the field rather than time.
     */
    @SuppressLint({"NewApi"})
    private void scheduleAlarm(long time, String file, int type) {
        Intent intent;
        if (!CustomApplication.instance.mohuEnabled || type == 4) {
            // Already armed means no change: a later call leaves the first schedule and its
            // extras, including nexttime, in place.
            if (this.repeatAlarmIntent == null) {
                intent = new Intent(this, PowerAlarmreceiver.class);
                intent.putExtra("file", file);
                intent.putExtra("type", type);
                intent.putExtra("nexttime", this.nextTime);
                intent.putExtra("mohu", CustomApplication.instance.isMohuEnabled());
                intent.setAction("com.zenvovex.yybs.powerattimeaction.r");
                // Request codes 8765 and 8755 keep the two alarms apart.
                this.repeatAlarmIntent = PendingIntent.getBroadcast(this, 8765, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                ((AlarmManager) getSystemService("alarm")).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 300000, this.repeatAlarmIntent);
            }
        } else {
            // FLAG_CANCEL_CURRENT on code 8755 replaces any earlier exact alarm and its extras
            // with this one.
            intent = new Intent(this, PowerAlarmreceiver.class);
            intent.putExtra("file", file);
            intent.putExtra("type", type);
            intent.putExtra("nexttime", this.nextTime);
            intent.putExtra("mohu", CustomApplication.instance.isMohuEnabled());
            intent.setAction("com.zenvovex.yybs.powerattimeaction.s");
            this.exactAlarmIntent = PendingIntent.getBroadcast(this, 8755, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            // API 22 and up use setAlarmClock with the same broadcast as its show intent, 19 to 21
            // use setExact, and older versions use set; all take wall-clock time.
            if (Build.VERSION.SDK_INT > 21) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, this.exactAlarmIntent), this.exactAlarmIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, this.exactAlarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, this.exactAlarmIntent);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before updateScreenMonitor, which clears it again at its end.
        this.ignoreScreenEvent = true;
        updateScreenMonitor();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        // Call-state listening needs READ_PHONE_STATE. Without it, calls never set playDisabled.
        if (getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            try {
                this.callStateListener = new CallStateListener();
                telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        this.app = (CustomApplication) getApplication();
        // helper must be initialised before showNotification, which uses it to start foreground.
        this.helper = new ForegroundCompat();
        this.helper.init(this);
        showNotification();
        updateShakeListener();
        // Asks the app to refresh alarms once this service is running.
        CustomApplication.instance.refreshAlarms();
    }

    @Override
    public void onDestroy() {
        if (this.screenMonitor != null) {
            this.screenMonitor.stop();
            this.screenMonitor = null;
        }
        // When isJingyinActive() is false, the service restarts itself instead of tearing down.
        // The system alarms and foreground state are left in place; this instance's waiting
        // thread ends with it, so the app hands the new instance the next alarm.
        if (CustomApplication.instance.isJingyinActive()) {
            cancelAlarms();
            this.helper.stopForeground(this, 4233);
        } else {
            if (this.scheduledTask != null) {
                this.scheduledTask.cancel();
            }
            startService(new Intent(this, AtTimePlayService.class));
            CustomApplication.instance.scheduleAlarms(true);
        }
        // The listener was registered as this, so it is unregistered as this.
        if (this.sensorListener != null) {
            ((SensorManager) getSystemService("sensor")).unregisterListener(this);
        }
        if (this.silentPlayer != null) {
            this.silentPlayer.release();
        }
        if (this.callStateListener != null) {
            ((TelephonyManager) getSystemService("phone")).listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Counts screen events that follow each other within getDianyuanSen()*100 + 500 ms, with a
     * minimum count of 2. Example: sensitivity 5 gives 1000 ms, and with count 3, events at 0, 800
     * and 1600 ms reach 3 and play; a gap of 1000 ms or more restarts at 1.
     */
    private void countTap() {
        if (CustomApplication.instance.isDianyuanPlay()) {
            int dianyuanSen = CustomApplication.instance.getDianyuanSen() * 100;
            long currentTimeMillis = System.currentTimeMillis();
            // The first event after a trigger counts as 1 whatever the gap.
            if (this.tapCount == 0) {
                this.tapCount++;
            } else if (currentTimeMillis - this.lastTapTime < ((long) (dianyuanSen + 500))) {
                this.tapCount++;
            } else {
                this.tapCount = 1;
            }
            this.lastTapTime = currentTimeMillis;
            dianyuanSen = CustomApplication.instance.getDianyuanCount();
            if (dianyuanSen < 2) {
                dianyuanSen = 2;
            }
            if (this.tapCount >= dianyuanSen) {
                // Reset before playing, so the next run starts fresh.
                this.tapCount = 0;
                CustomApplication.instance.playFallbackAlarm(this);
            }
        }
    }

    /**
     * Extras are checked in order and several may arrive in one intent; "resettime" comes first so
     * "repeat" sees the new snoozeTime. A missing "nexttime" gives 0, which only cancels.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String str;
            if (intent.getBooleanExtra("resettime", false)) {
                long longExtra = intent.getLongExtra("nexttime", 0);
                int intExtra = intent.getIntExtra("type", 0);
                str = intent.getStringExtra("file");
                this.seconds = intent.getIntExtra("second", 0);
                resetAlarm(longExtra, intExtra, str);
            }
            if (intent.getBooleanExtra("repeat", false)) {
                // Same 10-minute rule as resetAlarm; waking the thread lets it recheck the time
                // left against nextTime.
                if (CustomApplication.instance.snoozeTime - System.currentTimeMillis() < 600000) {
                    if (CustomApplication.instance.snoozeTime > 0) {
                        CustomApplication.instance.acquireWakeLock();
                    }
                    if (this.scheduledTask != null) {
                        this.scheduledTask.wake();
                    }
                } else if (CustomApplication.instance.isCompatible()) {
                    CustomApplication.instance.releaseWakeLock();
                }
            }
            // Any non-null value of "xiaoqiang" rechecks the silent player.
            if (intent.getStringExtra("xiaoqiang") != null) {
                updateMediaPlayer();
            }
            if (intent.getBooleanExtra("yaoyaochange", false)) {
                updateShakeListener();
            }
            if (intent.getBooleanExtra("suoping", false)) {
                this.ignoreScreenEvent = true;
                updateScreenMonitor();
            }
            if (intent.getBooleanExtra("dianyuanplay", false)) {
                this.ignoreScreenEvent = true;
                updateScreenMonitor();
            }
        }
        // START_STICKY restarts the service with a null intent, which the null check above
        // handles.
        return START_STICKY;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Runs only if hasSuopingYao() is false or the screen is on.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (!CustomApplication.instance.hasSuopingYao() || ((PowerManager) getSystemService("power")).isScreenOn()) {
            int type = sensorEvent.sensor.getType();
            float[] values = sensorEvent.values;
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // The sum of the absolute axis readings, in m/s².
                float force = (Math.abs(values[0]) + Math.abs(values[1])) + Math.abs(values[2]);
                long currentTimeMillis = System.currentTimeMillis();
                int yaoyaoSensitivity = this.app.getYaoyaoSensitivity();
                // Threshold is 6 × sensitivity + 29.4; sensitivity 3 needs 47.4. Readings below it
                // change nothing.
                if (force >= (3.0f * ((float) yaoyaoSensitivity)) * 2.0f + 29.400002f) {
                    // Strong readings under 500 ms apart add to the run, and sensitivity 3 needs
                    // three of them to play. A strong reading after a longer gap resets the run
                    // without being counted itself.
                    if (this.lastShakeTime == 0 || ((double) (currentTimeMillis - this.lastShakeTime)) < 500.0d) {
                        this.lastShakeTime = currentTimeMillis;
                        this.shakeCount++;
                        if (this.shakeCount >= yaoyaoSensitivity) {
                            this.app.playYaoyaoAlarm(this);
                            this.shakeCount = 0;
                            this.lastShakeTime = 0;
                            return;
                        }
                        return;
                    }
                    this.shakeCount = 0;
                    this.lastShakeTime = 0;
                }
            }
        }
    }
}
