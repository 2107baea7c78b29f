/*
 * Keeps the app's alarm, countdown and reminder settings as small text and marker files under the
 * directory returned by AdManager.getXiaohaoDir(), caches them in fields and decides which alarm
 * fires next. onCreate sets the static instance, moves legacy storage, loads localized unit and
 * weekday strings, then initAppState seeds default folders and reads saved state.
 * rebuildAlarmIndex scans the rili, open and zhengdian folders into week-minute sets and
 * absolute-time maps, and scheduleAlarms picks the earliest entry and passes it to
 * AtTimePlayService through startDaojiService. When an alarm fires, the play methods read that
 * alarm's configuration and go through playAlarm, which applies the jingyin muting rules before
 * startPlayer configures a WeatherVoicePlayer thread. Many static helpers reach the live object
 * through instance, so they depend on onCreate having run first.
 */
package com.zenvovex.yybs;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.play.OpenActivity;
import com.zenvovex.yybs.play.WeatherVoicePlayer;
import com.zenvovex.yybs.rili.AddRiliTimeActivity;
import com.zenvovex.yybs.tool.CalendarHelper;
import com.zenvovex.yybs.tool.DateRules;
import com.zenvovex.yybs.unit.AdManager;
import com.zenvovex.yybs.zhi.Adfadmin;
import com.zenvovex.yybs.zhi.AlarmWidgetProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class CustomApplication extends Application {

    /**
     * Set at the start of onCreate. Static helpers such as showJingyinTip, luyinPath,
     * buildDisplayRows and initOnce dereference it, so calling them before onCreate throws a
     * NullPointerException.
     */
    public static CustomApplication instance;
    /**
     * Guards initOnce. onCreate calls initAppState directly and does not set this flag, so the
     * first initOnce call after start runs initAppState a second time.
     */
    private static boolean initialized = false;

    /**
     * Used only by appendLog to stamp each log line as hour, minute and second. appendLog is
     * synchronized, so calls to this shared formatter do not overlap.
     */
    public static SimpleDateFormat timeStampFormat =
            new SimpleDateFormat("HHmmss");
    /**
     * When true, playAlarm returns before it creates a player or checks any muting rule, so no
     * alarm type can sound.
     */
    public static boolean playDisabled = false;

    /**
     * Paths here are built by plain string concatenation, so the base directory text is used
     * exactly as AdManager returns it and each folder name carries its own trailing slash for
     * later joins.
     */
    public static String daojiDir() {
        return AdManager.getXiaohaoDir() + "daoji/";
    }

    /**
     * onCreate sets this to true when the app_name resource contains the literal "闹钟" and to false
     * otherwise.
     */
    public static boolean isAlarmAppName = true;

    /**
     * Returns "" rather than null when the file is missing, unreadable or empty. Many settings in
     * this class rely on that: callers test isEmpty and fall back to a default, as loadSortOrder
     * and loadPlayState do.
     */
    public static String readFirstLine(File f) {

        String line = "";

        try {
            // The inner finally closes the reader even when readLine throws; that exception then
            // reaches the outer catch and the result stays "".
            BufferedReader input = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f)));
            try {
                line = input.readLine();
            } finally {
                try {
                    input.close();
                } catch (IOException ignored) {

                }
            }

        } catch (IOException ignored) {

        }

        // readLine returns null for an empty file, and mapping that to "" lets every caller call
        // isEmpty or trim without a null check.
        if (line == null) {
            return "";
        }

        return line;

    }

    /**
     * Returns one value per line for the first seven lines, substituting for each missing line the
     * same default that createDefaultDaoji and createDefaultOpen write. A file holding only "1"
     * gives ["1", "naoling.mp3", "10", "5", "dida1.mp3", "1", "0"]. If the file cannot be opened
     * the catch leaves the list empty, and the padding below turns that into ["1", "", "", ""],
     * which is why playDaojiTimer checks the array length before reading index 5.
     */
    private String[] readOpenConfig(String path) {

        List<String> list = new ArrayList<String>();

        BufferedReader input = null;

        try {

            File f = new File(path);
            // Creating the parent folder does not create the file, so a missing file still fails
            // in the FileInputStream below and takes the failed-open path.
            f.getParentFile().mkdirs();

            input = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f)));

            String line = input.readLine();

            // playDaojiTimer treats the first character of this value as the flag it passes as
            // zhendong and the remaining characters as label text, so the default "1" means the
            // flag is on and there is no label.
            list.add(line == null ? "1" : line);

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("naoling.mp3");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("10");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("5");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("dida1.mp3");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("1");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("0");
            }

        } catch (Exception ignored) {

        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {

                }
            }
        }

        // Reached with an empty list only when opening or the first read failed, so the first
        // value still gets its "1" default.
        if (list.isEmpty()) {
            list.add("1");
        }

        // After a successful open the list already holds seven entries and this loop does nothing;
        // only the failed-open path, with one entry, is padded to four.
        int missing = 4 - list.size();
        for (int i = 0; i < missing; i++) {
            list.add("");
        }

        return list.toArray(new String[0]);
    }

    public static String suoyinliangPath() {
        return AdManager.getXiaohaoDir() + "suoyinliang.opt";
    }

    /**
     * Returns every line in order without line terminators. A missing file gives an empty array,
     * and an error part way through returns the lines read before it.
     */
    public static String[] readAllLines(File f) {

        List<String> list = new ArrayList<String>();

        try {
            BufferedReader input = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f)));
            try {
                String line = null;
                while ((line = input.readLine()) != null) {
                    list.add(line);
                }
            } finally {
                try {
                    input.close();
                } catch (IOException ignored) {

                }
            }

        } catch (IOException ignored) {

        }

        return list.toArray(new String[0]);
    }

    public static String daojijingyinPath() {
        return AdManager.getXiaohaoDir() + "daojijingyin.opt";
    }

    public static String suopingPath() {
        return AdManager.getXiaohaoDir() + "suoping.opt";
    }

    /**
     * True below API level 29 (Q); migrateStorage moves the old external data tree into the base
     * directory only on these versions.
     */
    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Shows the toast only for jingyin mode 1; the time-bounded modes 2 and 3 and mode 0 show
     * nothing.
     */
    public static void showJingyinTip() {
        if (instance.getJingyinMode() == 1) {
            Toast.makeText(instance,
                    instance.getResources().getString(R.string.jingyintishi),
                    Toast.LENGTH_LONG).show();
        }
    }

    public static String daojilistDir() {
        return AdManager.getXiaohaoDir() + "daojilist/";
    }

    /**
     * Shows at most one toast: the zhengdian warning when that feature is off, otherwise whatever
     * showJingyinTip decides.
     */
    public static void showZhengdianWarning(){
        if(!instance.isZhengdianEnabled()){
            Toast.makeText(instance, instance.getResources()
                            .getString(R.string.zhengdianjinggao),
                    Toast.LENGTH_LONG).show();
        }else{
            showJingyinTip();
        }
    }

    public static String daojiopenDir() {
        return AdManager.getXiaohaoDir() + "daojiopen/";
    }

    /**
     * Runs initAppState on the first call only. Because onCreate does not go through here, the
     * first call repeats the work onCreate already did.
     */
    public static void initOnce() {
        if (!initialized) {
            instance.initAppState();
            initialized = true;
        }
    }

    public static String tiaoguoDir() {
        return AdManager.getXiaohaoDir() + "tiaoguo/";
    }

    public static String daojitimeDir() {
        return AdManager.getXiaohaoDir() + "daojitime/";
    }

    /**
     * Compares the running package name with one fixed literal; isBuildAllowed uses the result to
     * require a marker file for that package.
     */
    public static boolean isHuaweiBuild(Context ctx) {
        return ctx.getPackageName()
                .equals("com.zenvovex.android.pro.huawei");
    }

    public static String dianyuannumPath() {
        return AdManager.getXiaohaoDir() + "dianyuannum.opt";
    }

    public static String volPath() {
        return AdManager.getXiaohaoDir() + "vol.opt";
    }

    /**
     * Converts rili entries stored as a plain file with a three-part dash name into a folder of
     * the same name holding one file named hour-minute-00. Hour and minute come from entries 4 and
     * 5 of readRecordSettings and are zero-padded, so "7" and "5" give a file named "07-05-00".
     * The new file keeps entries 0 to 3 and 6 to 8, seven lines in all.
     */
    private void migrateRiliFiles() {
        File f = new File(riliDir());
        File[] fs = f.listFiles();
        if (fs == null) {
            return;
        }
        for (File f1 : fs) {
            // The isFile test skips names that are already folders, so entries migrated on an
            // earlier start are left alone and this can run at every initAppState.
            if (f1.isFile() && f1.getName().split("-").length == 3) {
                List<String> todos = AddRiliTimeActivity
                        .readRecordSettings(f1.getName());

                // readRecordSettings must return at least nine entries, since indexes 0 to 8 are
                // read here outside any catch.
                String shours = todos.get(4);

                if (shours.length() == 1) {
                    shours = "0" + shours;
                }

                String sminutes = todos.get(5);

                if (sminutes.length() == 1) {
                    sminutes = "0" + sminutes;
                }

                File newFile = new File(f1.getAbsolutePath() + "/" + shours
                        + "-" + sminutes + "-" + "00");

                // The old file has to be deleted before mkdirs, because the new folder takes the
                // old file's exact path.
                f1.delete();
                newFile.getParentFile().mkdirs();
                try {
                    newFile.createNewFile();
                    writeLines(new String[]{
                                    todos.get(0), todos.get(1), todos.get(2),
                                    todos.get(3), todos.get(6), todos.get(7),
                                    todos.get(8),},
                            newFile);
                } catch (IOException ignored) {

                }

            }
        }
    }

    public static String dianyuanPath() {
        return AdManager.getXiaohaoDir() + "dianyuan.opt";
    }

    /**
     * Keeps the field and the daojitime/0-0 file in step: the file gets two lines, the epoch
     * milliseconds and the seconds value, and refreshAlarms then reschedules with the new time.
     * mkdir creates only the last folder level, so the base directory must already exist.
     */
    private void saveNextAlarm(Date time, int second) {
        nextAlarmDate = time;
        File firstFile = firstDaojiFile();
        firstFile.getParentFile().mkdir();
        writeLines(
                new String[]{String.valueOf(nextAlarmDate.getTime()), String.valueOf(second)},
                firstFile);
        refreshAlarms();
    }

    public static File waifangFile() {
        return new File(AdManager.getXiaohaoDir() + "waifang.opt");
    }

    public static String xiaoqiangPath() {
        return AdManager.getXiaohaoDir() + "xiaoqiang.opt";
    }

    /**
     * Writes daojitime/0-1 first and then lets saveNextAlarm write 0-0 and call refreshAlarms, so
     * scheduling runs only after both stored times are updated.
     */
    private void saveAlarmPair(Date time, int second, Date secondTime) {
        secondAlarmDate = secondTime;
        File secondFile = secondDaojiFile();
        writeText(String.valueOf(secondAlarmDate.getTime()), secondFile);
        saveNextAlarm(time, second);
    }

    /**
     * Keeps one label file per day under customylabel, named with dateFormat as yyyy-MM-dd. A name
     * that is empty after trim deletes the file, so readCustomLabel then returns "".
     */
    public static void saveCustomLabel(String name, Date date) {
        File f = new File(AdManager.getXiaohaoDir() + "customylabel/"
                + dateFormat.format(date));
        f.getParentFile().mkdir();
        if (name.trim().isEmpty()) {
            f.delete();
        } else {
            writeText(name, f);
        }
    }

    public static String yautoliangPath() {
        return AdManager.getXiaohaoDir() + "yautoliang.opt";
    }

    /**
     * Replaces the whole file with text and adds no newline. The parent directory must already
     * exist. Errors are ignored.
     */
    public static void writeText(String text, File f) {
        try {

            f.createNewFile();

            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(f)));
            bw.write(text);
            bw.close();

        } catch (IOException e) {

        }
    }

    /**
     * Used by luyinPath to give new recordings a name stamped down to the second, for example
     * "20240131-081500" after the luyinhead prefix.
     */
    public static SimpleDateFormat fileTimeFormat = new SimpleDateFormat(
            "yyyyMMdd-HHmmss");

    public static String dianyuansenPath() {
        return AdManager.getXiaohaoDir() + "dianyuansen.opt";
    }

    // 把时间格式化为剩余时间
    public static String formatRemaining(Date time) {
        // Returns null when the time is not in the future; computeNextAlarm and
        // computeNextDatesWith use that null as their "already passed" test. For 1 day 2 hours 5
        // minutes 30 seconds ahead: 93930 seconds, 1565 minutes, day 1, hours 1565/60 % 24 = 2,
        // minutes 1565 % 60 = 5, giving remainPrefix + " 1 " + dayUnit + " 2 " + hourUnit + " 5 "
        // + minuteUnit. The unit strings are set in onCreate and are empty before it.
        String dstr = null;
        long nowTime = System.currentTimeMillis();
        if (time.getTime() > nowTime) {
            // Leftover seconds below a minute are dropped by integer division, so 5 minutes 59
            // seconds shows as 5 minutes.
            long time_remain = (time.getTime() - nowTime);
            long second = time_remain / 1000;
            long minutes = second / 60;
            long day = minutes / 24 / 60;
            long hours = minutes / 60 % 24;
            minutes = minutes % 60;
            dstr = "";
            if (day != 0) {
                dstr += day + " " + dayUnit;
            }
            // Hours are shown whenever days are, even when zero, so exactly 1 day 5 minutes reads
            // as 1 day 0 hours 5 minutes.
            if (hours != 0 || day != 0) {
                dstr += " " + hours + " " + hourUnit;
            }
            if (hours != 0 || day != 0 || minutes != 0) {
                dstr += " " + minutes + " " + minuteUnit;
            } else {
                // With less than one whole minute left, exactMinuteText replaces everything built
                // so far and still gets remainPrefix added below.
                dstr = exactMinuteText;
            }
            if (dstr != null && !dstr.isEmpty()) {
                dstr = remainPrefix + " " + dstr;
            }

        }
        return dstr;
    }

    /**
     * Every line, the last included, is followed by a line separator. createNewFile needs the
     * parent folder to exist; if it does not, the IOException is ignored and nothing is written.
     */
    public static void writeLines(String[] lines, File f) {
        try {
            f.createNewFile();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    f)));
            for (String line : lines) {
                bw.write(line);
                bw.newLine();
            }
            bw.close();

        } catch (IOException ignored) {

        }
    }

    /**
     * Base64-encodes the text bytes with DEFAULT flags, then turns each Base64 character into
     * unpadded hex of ((c << 1) + check >> 1) + check, where addition binds tighter than the
     * shift. With check 2, 'A' (65) gives (130 + 2) >> 1 = 66, plus 2 is 68, hex "44". Because the
     * pieces are not padded, different characters can give hex pieces of different lengths.
     */
    public static String encodeHex(Context ctx, String text) {
        String text2 = Base64.encodeToString(
                text.getBytes(), Base64.DEFAULT);
        int check = Adfadmin.checksum(text);
        String result = "";
        for (char c : text2.toCharArray()) {

            result += Integer
                    .toHexString(((c << 1) + check >> 1) + check);
        }
        return result;
    }

    public static String yaoyinliangPath() {
        return AdManager.getXiaohaoDir() + "yaoyinliang.opt";
    }

    public static String yaoyaoPath() {
        return AdManager.getXiaohaoDir() + "yaoyao.opt";
    }

    public static String needdyplayPath() {
        return AdManager.getXiaohaoDir() + "needdyplay.opt";
    }

    public static String yaoyaosenPath() {
        return AdManager.getXiaohaoDir() + "yaoyaosen.opt";
    }

    /**
     * An empty or missing playsort file means order 0. Text that is not an integer makes valueOf
     * throw, and initAppState does not catch it.
     */
    private void loadSortOrder() {
        String sortText = readFirstLine(this.playsortFile());
        if (sortText.isEmpty()) {
            sortText = "0";
        }
        this.sortOrder = Integer.valueOf(sortText);
    }

    public static String powerstopPath() {
        return AdManager.getXiaohaoDir() + "powerstop.opt";
    }

    /**
     * Rebuilds episodeCounts from the tiaoguo folder, one entry per file, keyed by file name with
     * the integer from the first line. addEpisode and decrementEpisode keep these files in step
     * with the map.
     */
    private void loadEpisodeCounts() {
        File f = new File(tiaoguoDir());
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String countText = readFirstLine(file);
            // Each file must hold an integer on its first line; readFirstLine gives "" for an
            // empty file and valueOf would then throw out of initAppState.
            episodeCounts.put(file.getName(), Integer.valueOf(countText));

        }
    }

    // 布尔数组写入文件
    private void writeBooleanFlags(Boolean[] flags, String filePath) {
        // Writes one character per element with no separator, so {true, false, true} becomes
        // "101"; readBooleanFlags reads the same form back. A null element fails while the text is
        // built, before the file is opened, so the old file stays as it was.
        try {
            String flagText = "";
            for (Boolean b : flags) {
                flagText += b ? "1" : "0";
            }
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(filePath))));
            bw.write(flagText);
            bw.close();
        } catch (Exception ignored) {

        }

    }

    public static String yuyinPath() {
        return AdManager.getXiaohaoDir() + "yuyin.opt";
    }

    public static String needsuopingPath() {
        return AdManager.getXiaohaoDir() + "needsuoping.opt";
    }

    public static String zautoliangPath() {
        return AdManager.getXiaohaoDir() + "zautoliang.opt";
    }

    /**
     * Writes the same seven defaults that readOpenConfig falls back to, with no line separator
     * after the last value. The daoji folder must already exist; initAppState creates it just
     * before calling this.
     */
    private void createDefaultDaoji(String name) {
        File f = new File(CustomApplication.daojiDir() + name);
        try {
            f.createNewFile();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(f)));
            bw.write("1");
            bw.newLine();
            bw.write("naoling.mp3");
            bw.newLine();
            bw.write("10");
            bw.newLine();
            bw.write("5");
            bw.newLine();
            bw.write("dida1.mp3");
            bw.newLine();
            bw.write("1");
            bw.newLine();
            bw.write("0");
            bw.flush();
            bw.close();
        } catch (IOException ignored) {

        }

    }

    public static String needyaoyaoPath() {
        return AdManager.getXiaohaoDir() + "needyaoyao.opt";
    }

    public static String zhengdianDir() {
        return AdManager.getXiaohaoDir() + "zhengdian/";
    }

    public static String zdmusicDir() {
        return AdManager.getXiaohaoDir() + "zdmusic/";
    }

    public static String needzhengdianPath() {
        return AdManager.getXiaohaoDir() + "needzhengdian.opt";
    }

    public static String needzhengdianzdPath() {
        return AdManager.getXiaohaoDir() + "needzhengdianzd.opt";
    }

    public static String zhengdianPath() {
        return AdManager.getXiaohaoDir() + "zhengdian.opt";
    }

    /**
     * Moves a tree: each file is copied and then its source deleted (a file whose copy failed is
     * kept), subdirectories are handled recursively, and the source directory is removed last if
     * it is then empty. targetDirPath must end with "/".
     */
    private void moveTree(File srcF, String targetDirPath) {

        new File(targetDirPath).mkdirs();

        File[] files = srcF.listFiles();

        if (files != null) {

            for (File f : files) {
                if (f.isDirectory()) {
                    moveTree(f, targetDirPath + f.getName() + "/");
                } else if (f.isFile()) {
                    File targetF = new File(targetDirPath + f.getName());
                    try {
                        AdManager.copyFile(f, targetF);
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        srcF.delete();

    }

    public static String needzhuodianPath() {
        return AdManager.getXiaohaoDir() + "needzhuodian.opt";
    }

    /**
     * Static and synchronized so lines from different threads do not interleave. Once log.log
     * passes 32 * 1024 = 32768 bytes it replaces log1.log, so at most two log files exist. Each
     * line is prefixed "0-" when no wake lock object exists, "1-" when it is held and "2-" when it
     * exists but is not held; for example "1-143005-" followed by the message.
     */
    public static synchronized void appendLog(String message) {
        try {
            File f = new File(AdManager.getXiaohaoDir()
                    + "log.log");
            if (f.length() > 32 * 1024) {
                new File(AdManager.getXiaohaoDir()
                        + "log1.log")
                        .delete();
                f.renameTo(new File(
                        AdManager.getXiaohaoDir()
                                + "log1.log"));
            }

            String time = timeStampFormat.format(new Date());

            if (instance != null) {

                if (instance.alarmWakeLock == null) {
                    time = "0-" + time;
                } else {
                    time = (instance.alarmWakeLock.isHeld() ? "1-"
                            : "2-")
                            + time;
                }

            }
            BufferedWriter bw = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f, true)));
            bw.write(time + "-" + message);
            bw.newLine();
            bw.close();

        } catch (Exception ignored) {

        }
    }

    /**
     * With a tag the path is just the amrs folder plus the tag. Without one the name is the
     * luyinhead resource string plus fileTimeFormat of now. mkdir creates only the amrs level, so
     * the base directory must exist.
     */
    public static String luyinPath(String tag) {

        new File(amrsDir()).mkdir();

        if (tag != null) {
            return amrsDir() + tag;
        } else {
            String time = fileTimeFormat.format(new Date());
            return amrsDir()
                    + instance.getResources()
                    .getString(R.string.luyinhead)
                    + time;
        }

    }

    /**
     * Copies one asset to the same relative path under the base directory, writing the bytes
     * returned by a single read into a 1024-byte buffer. Any failure, such as a missing asset, is
     * ignored and the copy is skipped.
     */
    private void copyAsset(String path) {
        try {
            InputStream is = getAssets().open(path);

            byte[] buffer = new byte[1024];

            int size = is.read(buffer);

            is.close();

            File file = new File(AdManager.getXiaohaoDir()
                    + path);
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);

            fos.write(buffer, 0, size);

            fos.close();
        } catch (Exception ignored) {

        }
    }

    public static String zhengnumPath() {
        return AdManager.getXiaohaoDir() + "zhengnum.opt";
    }

    public static File mohuFile() {
        return new File(AdManager.getXiaohaoDir() + "mohu.opt");
    }

    /**
     * Writes the same seven default lines as createDefaultDaoji, but into the daojilist folder
     * under the given name; initAppState calls it once per preset name when that folder is first
     * created.
     */
    private void createDefaultOpen(String name) {
        BufferedWriter bw;
        try {

            File daojiopenF = new File(daojilistDir() + name);

            daojiopenF.createNewFile();

            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    daojiopenF)));

            bw.write("1");
            bw.newLine();
            bw.write("naoling.mp3");// 音乐
            bw.newLine();
            bw.write("10");
            bw.newLine();
            bw.write("5");
            bw.newLine();
            bw.write("dida1.mp3");
            bw.newLine();
            bw.write("1");
            bw.newLine();
            bw.write("0");
            bw.flush();
            bw.close();
        } catch (IOException ignored) {

        }
    }

    // 显示条目
    public static String[][] buildDisplayRows(boolean isShort,
                                              boolean shownongli, boolean showxingqi, boolean showyangli,
                                              boolean showjieri, boolean showzhenyue) {

        // The short form returns a single row of seven strings with only slots 2 and 3 filled: the
        // date as month/day, such as "1/31", and the Portuguese weekday name from weekNames. Sort
        // order 0 puts the date first, any other order the weekday first.
        if (isShort) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(new Date());

            String tmpstr = (cal.get(GregorianCalendar.MONTH) + 1) + "/"
                    + (cal.get(GregorianCalendar.DAY_OF_MONTH));
            String zzstr = weekNames.get(cal.get(GregorianCalendar.DAY_OF_WEEK));

            if (instance.getSortOrder() == 0) {
                return new String[][]{
                        new String[]{"", "", tmpstr, zzstr, "", "", ""},};
            } else {
                return new String[][]{
                        new String[]{"", "", zzstr, tmpstr, "", "", ""},};
            }

        }

        GregorianCalendar cal = new GregorianCalendar();

        cal.setTime(new Date());

        int month = cal.get(GregorianCalendar.MONTH);//0-11
        int day = cal.get(GregorianCalendar.DAY_OF_MONTH);//1-31
        int hour = cal.get(GregorianCalendar.HOUR_OF_DAY);//0-23
        int minute = cal.get(GregorianCalendar.MINUTE);//0-59
        int weekday = cal.get(GregorianCalendar.DAY_OF_WEEK);//1-7

        int displayMonth = month + 1;
        // Converts Calendar's Sunday-first numbering to Monday = 1 through Sunday = 7: Sunday (1)
        // becomes 8 - 1 = 7 and Monday (2) becomes 1.
        int displayWeekDay = (weekday == 1 ? 8 : weekday) - 1;
        // Hours 0 and 12 match no branch below and keep this default, but their period token is
        // not added at all, so the default never shows for them.
        String daytimeStr = "shangwu";//上午
        if (hour > 5 && hour < 12) {
            daytimeStr = "shangwu";
        } else if (hour > 12 && hour < 18) {
            daytimeStr = "xiawu";//下午
        } else if (hour > 17 && hour < 24) {
            daytimeStr = "wanshang";//晚上
        } else if (hour > 0 && hour < 6) {
            daytimeStr = "lingchen";//凌晨
        }

        List<String> arr1 = new ArrayList<String>();

        // The time token uses a 12-hour clock without padding: 14:05 gives "h2m5" followed by
        // "xiawu", 12:30 gives "h12m30" alone, and 00:07 gives "h0m7" alone.
        arr1.add("h" + (hour == 12 ? 12 : hour % 12) + "m" + minute);
        if (hour != 0 && hour != 12) {
            arr1.add(daytimeStr);
        }
        String[] dsj = arr1.toArray(new String[0]);

        String[] riqi = new String[]{"m" + displayMonth + "d" + day,};

        int sequence = instance.getSortOrder();

        // 显示条目及其顺序
        List<String[]> rows = new ArrayList<String[]>();

        rows.add(dsj);

        // The time row always comes first. Sort order 0 places the date row before the weekday
        // row, and any other order reverses them; each of those two rows appears only when its
        // flag is set.
        if (sequence == 0) {
            if (showyangli) {
                rows.add(riqi);
            }

            if (showxingqi) {
                rows.add(new String[]{"zhou" + displayWeekDay,});
            }
        } else {
            if (showxingqi) {
                rows.add(new String[]{"zhou" + displayWeekDay,});
            }
            if (showyangli) {
                rows.add(riqi);
            }
        }

        return rows.toArray(new String[0][]);
    }

    /**
     * Same as computeNextAlarm with a throwaway calendar, for callers that need only the
     * remaining-time text and not the chosen date.
     */
    public static String computeAlarm(int hour, int minute, int second,
                                      int pm, boolean monday, boolean tuesday,
                                      boolean wednesday, boolean thursday, boolean friday,
                                      boolean saturday, boolean sunday, boolean everyDay,
                                      boolean monthly, boolean yearly, int repeatCount,
                                      int repeatGap, String month, String day, int skipCount) {

        return computeNextAlarm(hour, minute, second, pm,
                monday, tuesday, wednesday, thursday, friday, saturday,
                sunday, everyDay, monthly, yearly, repeatCount, repeatGap,
                month, day, skipCount, new GregorianCalendar());
    }

    public static String zhuocolorPath() {
        return AdManager.getXiaohaoDir() + "zhuocolor.opt";
    }

    /**
     * daojitime/0-0 holds two lines, the next countdown time in epoch milliseconds and the
     * countdown length in seconds; saveNextAlarm writes it and isCustomPlayable, initAppState and
     * scheduleAlarms read it.
     */
    public static File firstDaojiFile() {
        return new File(daojitimeDir() + "0-0");
    }

    // 描述还有多长时间开始
    public static String computeNextAlarm(int hour, int minute, int second,
                                          int pm, boolean monday, boolean tuesday,
                                          boolean wednesday, boolean thursday, boolean friday,
                                          boolean saturday, boolean sunday, boolean everyDay,
                                          boolean monthly, boolean yearly, int repeatCount,
                                          int repeatGap, String month, String day, int skipCount,
                                          GregorianCalendar cal) {

        // Starts from today at the requested time, keeping today's milliseconds. Weekly alarms try
        // each day from today forward, firing repeatCount times repeatGap minutes apart, skip
        // passed occurrences and then skipCount future ones. Monthly and yearly alarms try one
        // fixed day and move on by one month or year when every repeat has passed. The text from
        // formatRemaining is returned, and the chosen time is written into cal, or roughly now
        // when nothing was found.
        GregorianCalendar todayAlarm = new GregorianCalendar();
        todayAlarm.setTime(new Date());

        // The hour is 1 to 12 plus a pm flag. pm turns 12 into 24, which the set below maps to
        // noon; 12 without pm becomes 0, midnight; for example 3 pm gives 15.
        if (pm == 1) {
            hour += 12;
        }

        if (hour == 12) {
            hour = 0;
        }

        todayAlarm.set(Calendar.HOUR_OF_DAY, hour == 24 ? 12 : hour);
        todayAlarm.set(Calendar.MINUTE, minute);
        todayAlarm.set(Calendar.SECOND, second);

        // Assemble calendar days when alarm should be triggered
        // 一周中选中的天，取值如日历记录
        Set<Integer> weekdays = new HashSet<Integer>();
        if (monday)
            weekdays.add(Calendar.MONDAY);
        if (tuesday)
            weekdays.add(Calendar.TUESDAY);
        if (wednesday)
            weekdays.add(Calendar.WEDNESDAY);
        if (thursday)
            weekdays.add(Calendar.THURSDAY);
        if (friday)
            weekdays.add(Calendar.FRIDAY);
        if (saturday)
            weekdays.add(Calendar.SATURDAY);
        if (sunday)
            weekdays.add(Calendar.SUNDAY);
        // everyDay overrides any single weekday flags by filling all seven.
        if (everyDay) {
            weekdays.clear();
            weekdays.add(Calendar.MONDAY);
            weekdays.add(Calendar.TUESDAY);
            weekdays.add(Calendar.WEDNESDAY);
            weekdays.add(Calendar.THURSDAY);
            weekdays.add(Calendar.FRIDAY);
            weekdays.add(Calendar.SATURDAY);
            weekdays.add(Calendar.SUNDAY);
        }

        // Starts as now. If no occurrence is found it is left unchanged, so cal receives the
        // current time while the returned text stays "".
        GregorianCalendar calendarLastAfterNotify = new GregorianCalendar();
        GregorianCalendar resultCalendar;
        String remainingText = "";
        if (!monthly) {
            if (yearly) {

                GregorianCalendar candidate = new GregorianCalendar();
                candidate.setTime(todayAlarm.getTime());
                // month is 1-based text. Any "F" in day is stripped for yearly alarms, so "15F"
                // and "15" name the same day here.
                candidate.set(Calendar.MONTH, Integer.valueOf(month) - 1);
                candidate.set(Calendar.DAY_OF_MONTH,
                        Integer.valueOf(day.replace("F", "")));

                boolean found = false;
                Date calendarNextAfterNotify = candidate.getTime();
                for (int j = 0; j < repeatCount; j++) {
                    String remaining = formatRemaining(candidate.getTime());
                    if (remaining != null) {
                        remainingText = remaining;
                        calendarLastAfterNotify = candidate;
                        found = true;
                        break;
                    }
                    candidate.add(Calendar.MINUTE, repeatGap);
                }

                resultCalendar = calendarLastAfterNotify;
                // The one-year shift applies only when no repeat was still ahead and the first
                // occurrence itself is past, and it moves that first occurrence, not the last
                // repeat tried.
                if (!found && calendarNextAfterNotify.getTime() <= new Date().getTime()) {
                    candidate.setTime(calendarNextAfterNotify);
                    candidate.add(Calendar.YEAR, 1);
                    String remaining = formatRemaining(candidate.getTime());
                    if (remaining != null) {
                        remainingText = remaining;
                        resultCalendar = candidate;
                    }
                }
            } else {
                // Each future occurrence skipped while retry is above zero uses up one retry. The
                // day range grows with skipCount: 0 gives days 0 to 7, so today's weekday is tried
                // again a week later, and 1 gives 16 days.
                int retry = skipCount;
                eventloop:
                for (int i = 0; i < (skipCount + 1) * 8; i++) {
                    // Add i days to the alarm
                    GregorianCalendar candidate = new GregorianCalendar();
                    candidate.setTime(todayAlarm.getTime());
                    candidate.add(Calendar.HOUR_OF_DAY, 24 * i);

                    for (int j = 0; j < repeatCount; j++) {
                        int weekday = candidate.get(GregorianCalendar.DAY_OF_WEEK);

                        // 当天未选中则看下一天
                        if (!weekdays.contains(weekday) && j == 0) {
                            break;
                        }

                        Date candidateTime = candidate.getTime();

                        // 如果在闹钟时间后
                        String remaining = formatRemaining(candidateTime);

                        // An occurrence already passed moves on by one gap without using up a
                        // retry, so only future occurrences are skipped.
                        if (remaining == null) {
                            candidate.add(Calendar.MINUTE, repeatGap);
                            continue;
                        }

                        if (retry != 0) {
                            retry--;
                            candidate.add(Calendar.MINUTE, repeatGap);
                            continue;
                        }

                        remainingText = remaining;
                        calendarLastAfterNotify = candidate;
                        break eventloop;
                    }

                }
                resultCalendar = calendarLastAfterNotify;
            }
        } else {
            GregorianCalendar candidate = new GregorianCalendar();
            candidate.setTime(todayAlarm.getTime());
            // A day with "F" picks an entry by position from DateRules.dayList for this year and
            // month; "3F" gives index 2, and an index past the end uses the last entry.
            if (day.contains("F")) {
                List<Integer> daysFromEnd = DateRules.dayList(
                        candidate.get(GregorianCalendar.YEAR),
                        candidate.get(GregorianCalendar.MONTH) + 1);
                int index = Integer.valueOf(day.replace("F", "")) - 1;
                candidate.set(Calendar.DAY_OF_MONTH,
                        daysFromEnd.get(index >= daysFromEnd.size() ? daysFromEnd.size() - 1
                                : index));
            } else {
                candidate.set(Calendar.DAY_OF_MONTH,
                        Integer.valueOf(day.replace("F", "")));
            }
            boolean found = false;
            Date calendarNextAfterNotify = candidate.getTime();

            for (int j = 0; j < repeatCount; j++) {
                String remaining = formatRemaining(candidate.getTime());

                if (remaining != null) {
                    remainingText = remaining;
                    calendarLastAfterNotify = candidate;
                    found = true;
                    break;
                }
                candidate.add(Calendar.MINUTE, repeatGap);

            }

            resultCalendar = calendarLastAfterNotify;
            // Calendar.add with MONTH keeps the day of month when it exists and otherwise clamps
            // it to the last day, so a plain day 31 rolled from January lands on 28 or 29
            // February. "F" days are looked up again for the new month.
            if (!found && calendarNextAfterNotify.getTime() <= new Date().getTime()) {
                candidate.setTime(calendarNextAfterNotify);
                candidate.add(Calendar.MONTH, 1);
                if (day.contains("F")) {
                    List<Integer> daysFromEnd = DateRules.dayList(
                            candidate.get(GregorianCalendar.YEAR),
                            candidate.get(GregorianCalendar.MONTH) + 1);
                    int index = Integer.valueOf(day.replace("F", "")) - 1;
                    candidate.set(Calendar.DAY_OF_MONTH,
                            daysFromEnd.get(index >= daysFromEnd.size() ? daysFromEnd
                                    .size() - 1 : index));
                }
                String remaining = formatRemaining(candidate.getTime());
                if (remaining != null) {
                    remainingText = remaining;
                    resultCalendar = candidate;
                }
            }

        }

        // Only monthly and yearly results get the weekday label from weekdayLabels in parentheses
        // appended, and only when some occurrence was found.
        if ((monthly || yearly) && !remainingText.isEmpty()) {
            int indexWeek = resultCalendar
                    .get(GregorianCalendar.DAY_OF_WEEK);
            CalendarHelper nc = new CalendarHelper(resultCalendar);
            nc.compute();
            String tip = "(" + weekdayLabels.get(indexWeek) + ")";
            remainingText += tip;
        }

        cal.setTime(resultCalendar.getTime());
        return remainingText;

    }

    /**
     * Reads the extras playAlarm put on the intent, with defaults of true for the flags, 1 for
     * customnum and 0 for vol and type, and starts playback in the application through
     * playCustomAlarm using the caller's monitor.
     */
    private void startFromIntent(Intent intent, ScreenStateMonitor monitor) {

        boolean nongli = intent.getBooleanExtra("nongli", true);
        boolean xingqi = intent.getBooleanExtra("xingqi", true);
        boolean yangli = intent.getBooleanExtra("yangli", true);
        boolean jieqi = intent.getBooleanExtra("jieqi", true);

        boolean zhenyue = intent.getBooleanExtra("zhenyue", true);

        boolean zhendong = intent.getBooleanExtra("zhendong", true);
        String path = intent.getStringExtra("file");
        String bjMusic = intent.getStringExtra("bjmusic");
        String qzMusic = intent.getStringExtra("qzmusic");
        String hzMusic = intent.getStringExtra("hzmusic");
        intent.getStringExtra("beizhu");
        int customNum = intent.getIntExtra("customnum", 1);
        int vol = intent.getIntExtra("vol", 0);

        int type = intent.getIntExtra("type", 0);

        playCustomAlarm(CustomApplication.this, type, nongli, xingqi, yangli,
                jieqi, zhenyue, zhendong, customNum, vol, path, bjMusic,
                qzMusic, hzMusic, monitor);

    }

    /**
     * daojitime/0-1 holds a single epoch-millisecond value; playDaojiTimer and playDaojiSound
     * compare it with the first line of daojitime/0-0.
     */
    public static File secondDaojiFile() {
        return new File(daojitimeDir() + "0-1");
    }

    // 描述下次闹钟的时间
    public static String[] computeNextDates(List<Date> dates,
                                            int repeatGap, int repeatCount) {

        // Same as computeNextDatesWith with a throwaway calendar, for callers that need only the
        // two strings.
        return computeNextDatesWith(dates, repeatGap, repeatCount,
                new GregorianCalendar());
    }

    public static String zhuoplaysPath() {
        return AdManager.getXiaohaoDir() + "zhuoplays.opt";
    }

    public static String[] computeNextDatesWith(List<Date> dates,
                                                int repeatGap, int repeatCount, GregorianCalendar cal) {

        // Walks dates in list order and, for each, tries repeatCount times repeatGap minutes
        // apart; the first future time wins, so list order decides, not which time is earliest.
        // With a date at 08:00, gap 5, count 3 and now 08:07, 08:00 and 08:05 are passed and 08:10
        // is chosen. result[0] is its remaining text and result[1] "(MM-dd weekday)". With nothing
        // ahead both stay "" and cal is untouched.
        String[] result = new String[]{"", ""};

        Date nowDate = new Date();

        boolean found = false;

        for (Date date : dates) {

            GregorianCalendar calendar1 = new GregorianCalendar();

            calendar1.setTime(date);

            for (int i = 0; i < repeatCount; i++) {

                Date nalarmTime = calendar1.getTime();

                if (nalarmTime.getTime() > nowDate.getTime()) {
                    int indexWeek = calendar1
                            .get(GregorianCalendar.DAY_OF_WEEK);
                    result[1] = "("
                            + monthDayFormat.format(nalarmTime) + " "
                            + weekdayLabels.get(indexWeek) + ")";

                    result[0] = formatRemaining(nalarmTime);
                    found = true;
                    cal.setTime(nalarmTime);
                    break;

                }

                calendar1.add(Calendar.MINUTE, repeatGap);
            }

            if (found) {
                break;
            }

        }

        return result;
    }

    public static File erjiFile() {
        return new File(AdManager.getXiaohaoDir() + "erji.opt");
    }

    /**
     * Starts from "11" and replaces it with the first line when there is one; each character "1"
     * is true and anything else false. The list is padded with true up to two entries, so "0"
     * gives [false, true] and a missing file [true, true], while longer text keeps every
     * character.
     */
    private Boolean[] readBooleanFlags(String path) {

        String flagText = "11";

        List<Boolean> list = new ArrayList<Boolean>();

        BufferedReader input = null;

        try {

            File f = new File(path);
            f.getParentFile().mkdirs();

            input = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f)));

            String line = input.readLine();

            if (line != null) {
                flagText = line;
            }

        } catch (Exception ignored) {

        } finally {

            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {

                }
            }
        }

        for (int i = 0; i < flagText.length(); i++) {
            list.add(flagText.substring(i, i + 1).equals("1"));
        }

        int size = list.size();

        for (int i = 0; i < 2 - size; i++) {
            list.add(true);
        }

        return list.toArray(new Boolean[0]);

    }

    public static String zhuoshowsPath() {
        return AdManager.getXiaohaoDir() + "zhuoshows.opt";
    }

    public static String anyinliangPath() {
        return AdManager.getXiaohaoDir() + "anyinliang.opt";
    }

    public static String zhuoyinliangPath() {
        return AdManager.getXiaohaoDir() + "zhuoyinliang.opt";
    }

    public static String cautoliangPath() {
        return AdManager.getXiaohaoDir() + "cautoliang.opt";
    }

    private static File huawFile() {
        return new File(AdManager.getXiaohaoDir() + "huaw.opt");
    }

    /**
     * Every other package is allowed; for the one package matched above, the huaw marker file must
     * exist.
     */
    public static boolean isBuildAllowed(Context ctx) {
        if (isHuaweiBuild(ctx)) {
            return huawFile().exists();
        }
        return true;
    }

    public static String closeDir() {
        return AdManager.getXiaohaoDir() + "close/";
    }

    public static String riliautoliangPath() {
        return AdManager.getXiaohaoDir() + "riliautoliang.opt";
    }

    /**
     * Returns ten values, one per line: the first defaults to "1", the tenth to "0" and the others
     * to "". On a failed open the padding below gives "1" followed by nine "" entries.
     * scheduleAlarms and rebuildAlarmIndex read entry 9 as extra seconds, so that "" makes their
     * valueOf throw and they fall back to 0.
     */
    private String[] readDaojiConfig(String path) {

        List<String> list = new ArrayList<String>();

        BufferedReader input = null;

        try {

            File f = new File(path);
            f.getParentFile().mkdirs();

            input = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f)));

            String line = input.readLine();

            list.add(line == null ? "1" : line);

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("");
            }

            line = input.readLine();

            if (line != null) {
                list.add(line);
            } else {
                list.add("0");
            }

        } catch (Exception ignored) {

        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {

                }
            }
        }

        if (list.isEmpty()) {
            list.add("1");
        }

        int missing = 10 - list.size();
        for (int i = 0; i < missing; i++) {
            list.add("");
        }

        return list.toArray(new String[0]);

    }

    // 录音文件存放目录
    public static String amrsDir() {
        return AdManager.getXiaohaoDir() + "amrs/";
    }

    public static String riliDir() {
        return AdManager.getXiaohaoDir() + "rili/";
    }

    // 存放播放的文件，无后缀，文件名示例1Y29H-10-0-5-1-3
    public static String openDir() {
        return AdManager.getXiaohaoDir() + "open/";
    }

    public static String showdaojilistPath() {
        return AdManager.getXiaohaoDir() + "showdaojilist.opt";
    }

    /**
     * True only when the named file exists in daojiopen and daojitime/0-0 exists; when 0-0 has two
     * or more lines its first must be a time still in the future. If 0-0 has a single line the
     * earlier true stands, and an unparsable time gives false.
     */
    public static boolean isCustomPlayable(String openName) {
        boolean result = false;
        File f = new File(CustomApplication.daojiopenDir() + openName);
        if (f.exists()) {
            result = true;
            f = firstDaojiFile();
            if (f.exists()) {
                String[] lines = readAllLines(f);
                try {
                    if (lines.length > 1) {
                        Date time = new Date(Long.valueOf(lines[0]));
                        if (time.getTime() > System.currentTimeMillis()) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                } catch (Exception ignored) {
                    result = false;
                }
            } else {
                result = false;
            }

        }
        return result;
    }

    public static String customPath() {
        return AdManager.getXiaohaoDir() + "custom.opt";
    }

    /**
     * Reads the label saveCustomLabel stored for that day; "" means none. mkdir creates the
     * customylabel folder if needed, which needs the base directory to exist.
     */
    public static String readCustomLabel(Date date) {
        File f = new File(AdManager.getXiaohaoDir() + "customylabel/"
                + dateFormat.format(date));
        f.getParentFile().mkdir();
        return readFirstLine(f);
    }

    public String readSuoyinliang() {
        try {
            return readFirstLine(new File(suoyinliangPath()));
        } catch (Exception ignored) {

        }

        return "";
    }

    public boolean isNotJingyinPlay() {
        return !jingyinplayFile().exists();
    }

    /**
     * With btnClick, mode 0 becomes 1 and any other mode becomes 0, and the new mode is saved with
     * playType "1" and the current period times. The icon follows the mode. The title is appTitle,
     * or nextLabel plus the snooze time when snoozeTime is set: just the clock time when it falls
     * on the same day counted in whole days since the epoch (a UTC day), otherwise month, day and
     * time. Any failure, including a null notification, is ignored.
     */
    public void updateNotification(boolean btnClick, boolean stopAlarm) {
        try {
            int mode = instance.getJingyinMode();
            if (btnClick) {
                mode = mode == 0 ? 1 : 0;
                long[] periodTimes = instance.getPeriodBounds();
                long changeTime = instance.getPeriodStart();

                instance.savePlayState(String.valueOf(mode),
                        "1",
                        new Date(changeTime),
                        new Date(periodTimes[0]),
                        new Date(periodTimes[1]));
            }

            final int jingyinIconResId = mode != 0 ? R.drawable.jingyin2
                    : R.drawable.jingyin1;

            instance.notification.contentView.setImageViewResource(
                    R.id.tongzhitiaoguo, jingyinIconResId);

            String title = this.appTitle;
            if (instance.snoozeTime != 0) {
                final String nl = this.nextLabel;
                if (instance.snoozeTime / (1000 * 3600 * 24) == System
                        .currentTimeMillis() / (1000 * 3600 * 24)) {
                    title = nl + CustomApplication.clockFormat.format(new Date(
                            instance.snoozeTime));
                } else {
                    title = nl + CustomApplication.logTimeFormat
                            .format(new Date(instance.snoozeTime));
                }
            }

            instance.notification.contentView.setTextViewText(
                    R.id.tongzhititle, title);

            instance.notification.contentView.setViewVisibility(
                    R.id.stopalarm, stopAlarm ? View.INVISIBLE : View.VISIBLE);

            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                    .notify(4233, instance.notification);
        } catch (Throwable ignored) {

        }
    }

    public boolean isMohuEnabled() {
        return this.mohuEnabled;
    }

    /**
     * On API 29 and later the notification is always refreshed; on older versions only when
     * canShow is true. isDayMode is passed on as the stopAlarm argument, so true hides the stop
     * button.
     */
    public void refreshNotification(boolean isDayMode, boolean canShow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || canShow) {
            updateNotification(false, isDayMode);
        }
    }

    /**
     * Dropping the reference after release makes appendLog report "0-" and makes acquireWakeLock
     * build a new lock next time.
     */
    public void releaseWakeLock() {
        if (alarmWakeLock != null) {
            appendLog("休");
            alarmWakeLock.release();
            alarmWakeLock = null;
        }
    }

    public File suopingyaoFile() {
        return new File(AdManager.getXiaohaoDir() + "suopingyao.opt");
    }

    /**
     * Reads the field once into a local, so the null check and isPlaying use the same object even
     * if player changes meanwhile.
     */
    public boolean isPlayerActive() {
        WeatherVoicePlayer current = player;
        if (current == null) {
            return false;
        }
        return current.isPlaying();
    }

    /**
     * Keyed by absolute file path; holds how many more firings a one-time open file has before
     * playFileAlarm moves it to the close folder. rebuildAlarmIndex drops keys whose file no
     * longer exists.
     */
    public Map<String, Integer> repeatCounts = new HashMap<String, Integer>();

    /**
     * Portuguese weekday names used only by the short form of buildDisplayRows; the longer labels
     * in weekdayLabels come from resources in onCreate.
     */
    private static Map<Integer, String> weekNames = new HashMap<Integer, String>();
    static {
        weekNames.put(Calendar.MONDAY, "Segunda");
        weekNames.put(Calendar.TUESDAY, "Terça");
        weekNames.put(Calendar.WEDNESDAY, "Quarta");
        weekNames.put(Calendar.THURSDAY, "Quinta");
        weekNames.put(Calendar.FRIDAY, "Sexta");
        weekNames.put(Calendar.SATURDAY, "Sábado");
        weekNames.put(Calendar.SUNDAY, "Domingo");
    }
    /**
     * Names the per-day label files under customylabel as yyyy-MM-dd, for example "2024-01-31";
     * rebuildAlarmIndex parses rili folder names with its own formatter of the same pattern.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * updateNotification changes this notification's content view and reposts it with id 4233.
     */
    public Notification notification;
    public boolean hasWaifang = false;

    Point point = new Point();
    /**
     * Null when no lock object exists. acquireWakeLock creates and acquires it, releaseWakeLock
     * releases it and sets it back to null, and acquireShortWakeLock does nothing while it is set.
     */
    private PowerManager.WakeLock alarmWakeLock;
    /**
     * In-memory copies of the times in daojitime/0-0 and 0-1, loaded by initAppState and replaced
     * by saveNextAlarm and saveAlarmPair; scheduleAlarms treats a nextAlarmDate in the future as a
     * type 4 countdown.
     */
    private Date nextAlarmDate = null;
    private Date secondAlarmDate = null;

    public int spareCounter = 0;

    private WeatherVoicePlayer player;

    public MediaPlayer musicPlayer;

    /**
     * 60000 ms is one minute.
     */
    public long snoozeMillis = 60000L;

    public boolean playPending = false;

    /**
     * Maps "weekday-hour-minute" keys to weekly open files. It stays null until the first
     * rebuildAlarmIndex, which always rebuilds while it is null.
     */
    private Map<String, File> folderIndex = null;
    /**
     * Week-minute keys, where Monday 00:00 is 1440 and Sunday 23:59 is 11519. allAlarmTimes holds
     * every weekly open alarm and every zhengdian slot; suppressedAlarmTimes holds the zhengdian
     * slots and playTimes the weekly open alarms. When zhengdian is off, scheduleAlarms drops keys
     * found in suppressedAlarmTimes but not in playTimes.
     */
    private Set<Long> allAlarmTimes = new TreeSet<Long>();
    private Set<Long> suppressedAlarmTimes = new TreeSet<Long>();
    private Set<Long> playTimes = new TreeSet<Long>();

    /**
     * Only below API level 29; moveTree copies each file and deletes its source, so on a second
     * start the old folder is already empty or gone.
     */
    public void migrateStorage() {
        if (isLegacyAndroid()) {
            File oldDir = new File(AdManager.getExternalDataDir());
            moveTree(oldDir, AdManager.getXiaohaoDir());
        }
    }

    /**
     * Pending skip counts per open file name, mirrored in the tiaoguo folder; while a name has a
     * count, playFileAlarm uses up one count per firing instead of sounding.
     */
    private Map<String, Integer> episodeCounts = new HashMap<String, Integer>();

    /**
     * Each flag is true when its marker file is absent; the setters create the marker to store
     * false and delete it to store true, and rebuildAlarmIndex reloads them.
     */
    private boolean yAutoVolume = true;
    private boolean zAutoVolume = true;
    private boolean cAutoVolume = true;
    private boolean riliAutoVolume = true;

    public void initAppState() {
        // Rili files are migrated first so the later index rebuild reads them in the folder layout
        // rebuildAlarmIndex expects.
        migrateRiliFiles();
        mohuEnabled = !mohuFile().exists();
        erjiEnabled = !erjiFile().exists();
        hasWaifang = waifangFile().exists();

        checkJingyinFile();

        File f = new File(zhengdianDir());

        // A missing zhengdian folder is taken as the first run: yaoyao is switched off, one hour
        // file is created for each hour 8 through 20, thirteen files in all, and five preset
        // alarms are copied from assets into open and close.
        if (!f.exists()) {

            setYaoyaoOn(false);

            f.mkdirs();

            for (int i = 8; i < 21; i++) {

                try {
                    zhengdianFileAt(i).createNewFile();
                } catch (IOException e) {
                    // A failed createNewFile stops the loop, so hours after the failing one are
                    // not created.
                    break;
                }
            }

            copyAsset("open/1Y29H-10-0-5-1-3");
            copyAsset("open/3Y30H-8-5-5-1-3");
            copyAsset("open/5H-9-35-5-1-3");

            copyAsset("close/1111100-6-5-5-121-3");
            copyAsset("close/1111111-6-15-60-15-3");

        }

        f = new File(daojiDir());

        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(daojilistDir());

        if (!f.exists()) {
            f.mkdirs();

            final String[] NAMES = new String[]{"00-00-30", "00-01-00",
                    "00-05-00", "00-10-00", "00-30-00", "01-00-00", ""};

            for (int i = 0; i < 7; i++) {
                createDefaultOpen(NAMES[i]);
            }
        }

        // Ensures daoji/0-0 exists with defaults, since scheduleAlarms, playDaojiTimer and
        // playDaojiSound use it as the fallback configuration file.
        if (!new File(daojiDir() + "0-0").exists()) {
            createDefaultDaoji("0-0");
        }

        loadEpisodeCounts();

        loadSortOrder();

        loadPlayState();

        f = firstDaojiFile();

        File secondFile = secondDaojiFile();

        if (f.exists()) {
            String[] firstLines = readAllLines(f);
            String secondTime = readFirstLine(secondFile);
            if (secondTime.isEmpty()) {
                secondTime = "0";
            }
            try {
                if (firstLines.length > 1) {
                    nextAlarmDate = new Date(Long.valueOf(firstLines[0]));
                    secondAlarmDate = new Date(Long.valueOf(secondTime));
                    long now = System.currentTimeMillis();
                    // The tick restarts only when one of the stored countdown times is more than
                    // 3000 ms ahead; playDaojiSound then checks the later of the two again before
                    // playing.
                    if (nextAlarmDate.getTime() - now > 3000L
                            || secondAlarmDate.getTime() - now > 3000L) {
                        playDaojiSound(false);
                    }
                }
            } catch (Exception ignored) {

            }
        }

        // Forces a full index rebuild and, through its refreshSchedule flag, a rescheduling at the
        // end of startup.
        reloadAlarms(true);

    }

    /**
     * Absolute epoch-millisecond times mapped to rili file paths, rebuilt from the rili folders;
     * scheduleAlarms turns the earliest future one into a type 5 alarm.
     */
    public TreeMap<Long, String> oneOffAlarms = new TreeMap<Long, String>();

    public Integer getEpisodeCount(String name) {
        return this.episodeCounts.get(name);
    }

    public boolean isRiliAutoVolume() {
        return riliAutoVolume;
    }

    public boolean erjiEnabled = true;

    /**
     * createNewFile does not create folders, so a missing base directory makes this fail; the
     * error is ignored and nothing is written.
     */
    public void writeAnyinliang(String volumeText) {
        try {
            File f1 = new File(CustomApplication.anyinliangPath());
            f1.createNewFile();
            writeText(volumeText, f1);
        } catch (Exception ignored) {

        }
    }

    /**
     * File.listFiles gives no defined order, so with several files the one returned is not fixed;
     * saveDaojiFile clears the folder before copying so it normally holds one file. Null means the
     * folder is empty or missing.
     */
    public File firstCustomFileInDir() {
        File[] fs = new File(daojiopenDir()).listFiles();
        if (fs != null && fs.length > 0) {
            return fs[0];
        }
        return null;
    }

    public boolean isShowDaojiList() {
        return new File(showdaojilistPath()).exists();
    }

    /**
     * Stores the inverse as a marker file: true deletes cautoliang.opt and false creates it.
     */
    public void setCAutoVolume(boolean cAutoVolume) {
        this.cAutoVolume = cAutoVolume;
        File f = new File(cautoliangPath());
        if (cAutoVolume) {
            if (f.exists()) {
                f.delete();
            }
        } else {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    public void refreshAlarms() {
        scheduleAlarms(false);
    }

    public long getPeriodStart() {
        return periodStart;
    }

    public boolean hasSuopingYao() {
        return suopingyaoFile().exists();
    }

    public void setCustomFlags(Boolean[] customFlags) {
        this.customFlags = customFlags;
        writeBooleanFlags(customFlags, CustomApplication.customPath());
    }

    /**
     * Picks the earliest upcoming alarm among weekly minutes, the countdown, rili one-offs and
     * fixed-date open files, and passes it to startDaojiService as seconds, type and file. Types
     * used here are 2 for a zhengdian slot, 3 for an open file, 4 for the countdown, 5 for a rili
     * reminder and 0 when nothing is pending. skipCheck forces the service call even when nothing
     * changed.
     */
    public void scheduleAlarms(boolean skipCheck) {

        // isCompatible returns true in this class, so this acquire is skipped here.
        if (!isCompatible() && alarmWakeLock == null) {
            this.acquireWakeLock();
        }

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(new Date());

        // nowSecond is epoch seconds; now is minutes into the week and nowSeconds seconds into it.
        // Tuesday 09:30:15 gives weekday 2, now = 2 * 1440 + 570 = 3450 and nowSeconds = 207015.
        long nowSecond = cal.getTime().getTime() / 1000;

        cal.get(GregorianCalendar.MONTH);
        cal.get(GregorianCalendar.DAY_OF_MONTH);
        int weekday = cal.get(GregorianCalendar.DAY_OF_WEEK);// 1-7
        int hour = cal.get(GregorianCalendar.HOUR_OF_DAY);/* 24小时 */
        int minute = cal.get(GregorianCalendar.MINUTE);

        int second = cal.get(GregorianCalendar.SECOND);

        weekday -= 1;

        weekday = weekday == 0 ? 7 : weekday;

        // 本周内的分钟数
        long now = weekday * 24 * 60 + hour * 60 + minute;

        long nowSeconds = now * 60 + second;

        Set<Long> alarms = new TreeSet<Long>();

        alarms.addAll(allAlarmTimes);

        // Works on the copy made above, so turning zhengdian off changes only this scheduling pass
        // and leaves the shared sets intact.
        if (!isZhengdianEnabled()) {
            // 正点报时关闭时，去掉只属于正点的时间
            for (long cancel : suppressedAlarmTimes) {

                if (!playTimes.contains(cancel)) {
                    alarms.remove(cancel);
                }

            }
        }

        // With no weekly, rili or fixed-date entry and no future countdown, the service is told
        // type 0 with no file and the wake lock is released.
        if (alarms.isEmpty() && oneOffAlarms.isEmpty() && dayAlarms.isEmpty()) {
            Date nextAlarm = nextAlarmDate;
            if (nextAlarm == null
                    || nextAlarm.getTime() < System.currentTimeMillis()) {
                if (isCompatible()) {
                    releaseWakeLock();
                }
                startDaojiService(0, 0, 0, null, skipCheck);
                return;
            }
        }

        long alarm = Long.MAX_VALUE;

        String file = null;
        String secondsText = "0";

        int type = 0;
        int seconds = 0;

        Long[] alarms1 = alarms.toArray(new Long[0]);

        for (long openAlarm : alarms1) {

            boolean canOpen = false;

            // Weekly open files compare to the second using their extra seconds from entry 9 of
            // their config, so an alarm in the current minute still counts as ahead while its
            // seconds have not passed.
            if (fileAlarms.containsKey(openAlarm)) {

                if (openAlarm - now < 0) {

                    canOpen = false;

                } else {
                    String str3 = fileAlarms.get(openAlarm);
                    String[] configs = readDaojiConfig(str3);
                    if (configs.length >= 10) {
                        secondsText = configs[9];
                    }
                    int extraSeconds = 0;
                    try {
                        extraSeconds = Integer.valueOf(secondsText);
                    } catch (Exception ignored) {
                    }
                    canOpen = openAlarm * 60 + extraSeconds <= nowSeconds ? false
                            : true;
                }

            } else {
                // Keys without an open file, the zhengdian slots, count as ahead only from the
                // next minute on.
                if (openAlarm - now <= 0) {
                    canOpen = false;
                } else {
                    canOpen = true;
                }
            }

            if (canOpen) {

                // Turns the week minute into epoch seconds: nowSecond + (openAlarm * 60 -
                // nowSeconds). With now Tuesday 09:30:15 and an alarm at Tuesday 10:00 (3480),
                // that is 208800 - 207015 = 1785 seconds from now.
                long sec = openAlarm * 60 - nowSeconds + nowSecond;
                if (sec < alarm) {
                    // A minute found in fileAlarms wins as type 3 with its file path. Otherwise
                    // the path comes from repeatAlarms as type 2. A key in neither map leaves file
                    // null.
                    file = fileAlarms.get(openAlarm);
                    if (file != null) {
                        type = 3;
                        alarm = sec;
                    } else {
                        file = repeatAlarms.get(openAlarm);
                        alarm = sec;
                        type = 2;
                    }

                }

            } else {

                // 下一周的同一时间
                long sec = (openAlarm + 60 * 24 * 7) * 60 - nowSeconds
                        + nowSecond;
                if (sec < alarm) {

                    file = fileAlarms.get(openAlarm);
                    if (file != null) {
                        type = 3;
                        alarm = sec;
                    } else {
                        file = repeatAlarms.get(openAlarm);
                        alarm = sec;
                        type = 2;
                    }

                }
            }

        }

        // A future countdown wins when it is earlier, as type 4 with daoji/0-0 as its file and the
        // seconds count from the second line of daojitime/0-0, or 0 when that line cannot be read.
        if (nextAlarmDate != null) {
            long alarm1 = nextAlarmDate.getTime();
            if (alarm1 > System.currentTimeMillis()) {
                alarm1 /= 1000;
                if (alarm1 < alarm) {
                    alarm = alarm1;
                    file = zeroAlarmFile().getAbsolutePath();
                    type = 4;
                    File firstFile = firstDaojiFile();
                    try {
                        String[] lines = readAllLines(firstFile);
                        if (lines.length > 1) {
                            seconds = Integer.valueOf(lines[1]);
                        }
                    } catch (Exception ignored) {
                        seconds = 0;
                    }

                }
            }
        }

        Set<Long> clones = new TreeSet<Long>();

        clones.addAll(oneOffAlarms.keySet());

        for (long time : clones) {
            if (time > System.currentTimeMillis()) {
                long timeSecond = time / 1000;
                if (timeSecond < alarm) {
                    type = 5;
                    file = oneOffAlarms.get(time);
                    alarm = timeSecond;

                }
            }
        }

        // dayAlarms times are built with the file's seconds passed in, so hasDayAlarm stops the
        // type 3 step below from adding those seconds a second time.
        boolean hasDayAlarm = false;

        clones = new TreeSet<Long>();

        clones.addAll(dayAlarms.keySet());

        for (long time : clones) {
            if (time > System.currentTimeMillis()) {
                long timeSecond = time / 1000;
                if (timeSecond < alarm) {
                    hasDayAlarm = true;
                    type = 3;
                    file = dayAlarms.get(time);
                    alarm = timeSecond;

                }
            }
        }
        // Long.MAX_VALUE left here means nothing was found; it becomes 0 before the multiplication
        // to milliseconds below.
        if (alarm == Long.MAX_VALUE) {
            alarm = 0;
        }

        // The countdown passes its stored milliseconds unchanged rather than the value truncated
        // to seconds above.
        if (type == 4) {

            startDaojiService(seconds, nextAlarmDate.getTime(), type, file,
                    skipCheck);

        } else {
            // A weekly open file was chosen in whole minutes; its extra seconds from entry 9 of
            // its config are added here.
            if (type == 3 && !hasDayAlarm) {
                String[] configs = readDaojiConfig(file);
                if (configs.length >= 10) {
                    secondsText = configs[9];
                }
                int extraSeconds = 0;
                try {
                    extraSeconds = Integer.valueOf(secondsText);
                } catch (Exception ignored) {

                }
                alarm += extraSeconds;
            }

            startDaojiService(seconds, alarm * 1000, type, file, skipCheck);

        }

    }

    public int getDianyuanCount() {
        return dianyuanCount;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Unlike most flags here, the marker file present means true; playDaojiSound does not start
     * its tick while this is set.
     */
    public void setJingyinActive(boolean jingyinActive) {
        this.jingyinActive = jingyinActive;
        if (jingyinActive) {
            try {
                File f = new File(daojijingyinPath());
                f.createNewFile();
            } catch (IOException ignored) {
            }
        } else {
            File f = new File(daojijingyinPath());
            f.delete();
        }
    }

    /**
     * The last time and file sent to AtTimePlayService; startDaojiService skips a repeat of the
     * same pair unless the caller forces it.
     */
    public long nextTime = 0;

    public String nextFile = "";

    /**
     * When not zero, updateNotification shows this epoch-millisecond time after nextLabel in the
     * title.
     */
    public long snoozeTime = 0;

    public void startDaojiService(int seconds, long time, int type, String file,
                                  boolean necessary) {

        // A null file is compared as "" but still sent as null in the extra.
        String fileOrEmpty;
        if (file == null) {
            fileOrEmpty = "";
        } else {
            fileOrEmpty = file;
        }
        // Sends only when the time or file changed or the caller passes necessary, so repeated
        // refreshAlarms calls with the same outcome do not restart the service each time.
        if (nextTime != time || !nextFile.equals(fileOrEmpty) || necessary) {
            nextTime = time;
            nextFile = fileOrEmpty;
            Intent alarmIntent = new Intent(this, AtTimePlayService.class);
            alarmIntent.putExtra("type", type);
            alarmIntent.putExtra("file", file);
            alarmIntent.putExtra("nexttime", time);
            alarmIntent.putExtra("second", seconds);
            alarmIntent.putExtra("resettime", true);

            startService(alarmIntent);
        }
    }

    public boolean isWaifangOn() {
        return hasWaifang;
    }

    public void saveDaojiFile(String targetPath, String openName, Date date,
                              int timer, Date date2) {

        // Clears first so daojiopen holds only the new file; clearDaojiFiles itself calls
        // saveAlarmPair with time zero, so scheduling runs once for the cleared state and again
        // for the new times below.
        clearDaojiFiles();

        if (openName != null) {
            File f = new File(daojiopenDir() + openName);
            f.getParentFile().mkdir();
            try {
                f.createNewFile();
                AdManager.copyFile(new File(targetPath), f);
            } catch (Exception ignored) {
            }
        }
        saveAlarmPair(date, timer, date2);
    }

    public boolean isAlarmActive() {
        return alarmActive;
    }

    /**
     * Mode 0 never mutes. In playAlarm, mode 1 always mutes, mode 2 mutes until periodStart and
     * mode 3 mutes inside periodBounds, inclusive at both ends.
     */
    private int sortOrder = 0;

    private int jingyinMode = 0;

    /**
     * playAlarm applies the jingyin modes only while this is 1.
     */
    private int playType = 1;
    private long periodStart = 0;

    private long[] periodBounds = new long[2];

    public boolean isYAutoVolume() {
        return yAutoVolume;
    }

    public Boolean[] getDianyuanFlags() {
        return dianyuanFlags;
    }

    public boolean isZAutoVolume() {
        return zAutoVolume;
    }

    public int getDianyuanSen() {
        return dianyuanSen;
    }

    public TreeMap<Long, String> fileAlarms = new TreeMap<Long, String>();

    /**
     * A name with no count is ignored. A count of 1 removes both the map entry and the tiaoguo
     * file; a larger count is lowered by one in both.
     */
    public void decrementEpisode(String nameLabel) {

        Integer cnt = this.episodeCounts.get(nameLabel);

        if (cnt != null) {
            Integer newCnt = cnt - 1;
            if (newCnt == 0) {
                this.removeEpisode(nameLabel);
            } else {
                this.episodeCounts.put(nameLabel, newCnt);
                File f = new File(tiaoguoDir() + nameLabel);
                writeText(String.valueOf(newCnt), f);
            }
        }

    }

    public void setDianyuanFlags(Boolean[] dianyuanFlags) {
        this.dianyuanFlags = dianyuanFlags;
        writeBooleanFlags(dianyuanFlags, dianyuanPath());
    }

    public File yaobjFile() {
        return new File(AdManager.getXiaohaoDir() + "yaobj.opt");
    }

    /**
     * Stores the value in the field and as text in dianyuansen.opt; readDianyuanSen reads it back,
     * with 15 when the file is missing or not a number.
     */
    public void setDianyuanSen(int dianyuanSen) {
        this.dianyuanSen = dianyuanSen;
        BufferedWriter out = null;
        try {
            File f = new File(dianyuansenPath());
            f.getParentFile().mkdirs();
            f.createNewFile();
            out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f)));
            out.write(String.valueOf(dianyuanSen));
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public File jingyintypeFile() {
        return new File(AdManager.getXiaohaoDir() + "jingyintype.opt");
    }

    public File yaohzFile() {
        return new File(AdManager.getXiaohaoDir() + "yaohz.opt");
    }

    public Date getSecondAlarmDate() {
        return secondAlarmDate;
    }

    public void setErjiEnabled(boolean erji) {
        this.erjiEnabled = erji;
        if (erji) {
            erjiFile().delete();
        } else {
            try {
                erjiFile().createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    public File jingyinplayFile() {
        return new File(AdManager.getXiaohaoDir() + "jingyinplay.opt");
    }

    public Boolean[] getYaoyaoFlags() {
        return yaoyaoFlags;
    }

    public Boolean[] readCustomFlags() {
        return readBooleanFlags(CustomApplication.customPath());
    }

    /**
     * Writes the same five-part form read by loadPlayState, then updates the fields. mode and
     * playType must be integer text; otherwise valueOf throws after the file is already written.
     */
    public void savePlayState(String mode, String playType, Date start,
                              Date boundStart, Date boundEnd) {

        // The five values are joined with "-", as in "3-1-0-1700000000000-1700003600000";
        // loadPlayState splits on "-", so none of the times may be negative.
        writeText(mode + "-" + playType + "-" + start.getTime() + "-"
                + boundStart.getTime() + "-" + boundEnd.getTime(), jingyintypeFile());

        this.jingyinMode = Integer.valueOf(mode);
        this.playType = Integer.valueOf(playType);
        this.periodStart = start.getTime();
        this.periodBounds[0] = boundStart.getTime();
        this.periodBounds[1] = boundEnd.getTime();

    }

    public String readYaobjText() {
        return readFirstLine(yaobjFile());
    }

    public int getJingyinMode() {
        return jingyinMode;
    }

    public File yaoqzFile() {
        return new File(AdManager.getXiaohaoDir() + "yaoqz.opt");
    }

    /**
     * Marker present means active, so setJingyinActive and this method agree on the file's
     * meaning.
     */
    public void checkJingyinFile() {
        this.jingyinActive = new File(daojijingyinPath()).exists();
    }

    /**
     * Marker present means on. After the file change the service is started with a "dianyuanplay"
     * extra so it rereads the setting.
     */
    public void setDianyuanPlay(boolean dianyuanPlay) {
        this.dianyuanPlay = dianyuanPlay;
        try {

            File f = new File(needdyplayPath());

            if (this.dianyuanPlay) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            } else {
                f.delete();
            }

            // 通知修改
            Intent intent = new Intent(this, AtTimePlayService.class);
            intent.putExtra("dianyuanplay", true);

            this.startService(intent);
        } catch (Exception ignored) {
        }
    }

    public String readYaohz() {
        return readFirstLine(yaohzFile());
    }

    public File naozhongbjFile() {
        return new File(AdManager.getXiaohaoDir() + "naozhongbj.opt");
    }

    public String readYaoyinliang() {
        try {
            return readFirstLine(new File(CustomApplication.yaoyinliangPath()));
        } catch (Exception ignored) {

        }
        return "";
    }

    /**
     * Values below 2 are raised to 2. A missing file, an empty file or text that is not a number
     * returns dianyuanNum, which is 2.
     */
    public int readDianyuanNum() {
        BufferedReader buf = null;
        try {
            String path = dianyuannumPath();
            File f = new File(path);
            f.getParentFile().mkdirs();
            buf = new BufferedReader(new InputStreamReader(new FileInputStream(
                    f)));
            String line;
            if ((line = buf.readLine()) != null) {
                int value = Integer.valueOf(line);
                if (value < 2) {
                    value = 2;
                }
                return value;
            }
            return dianyuanNum;
        } catch (Exception ignored) {
            return dianyuanNum;
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Stores the inverse: powerStopOn true deletes powerstop.opt, and rebuildAlarmIndex reads the
     * flag back as "file absent".
     */
    public void setPowerStop(boolean powerStop) {
        this.powerStopOn = powerStop;
        File f = new File(powerstopPath());
        if (this.powerStopOn) {
            if (f.exists()) {
                f.delete();
            }
        } else {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    public String readZhengdianQz() {
        return readFirstLine(zhengdianqzFile());
    }

    public Boolean[] readDianyuanFlags() {
        return readBooleanFlags(dianyuanPath());
    }

    /**
     * Marker present means on, unlike setYaoyaoOn where the marker means off. The service is then
     * started with a "suoping" extra so it rereads the setting.
     */
    public void setSuopingOn(boolean suopingOn) {
        this.suopingOn = suopingOn;
        try {

            File f = new File(CustomApplication.needsuopingPath());

            if (this.suopingOn) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            } else {
                f.delete();
            }

            // 通知修改
            Intent intent = new Intent(this, AtTimePlayService.class);
            intent.putExtra("suoping", true);
            this.startService(intent);
        } catch (Exception ignored) {
        }
    }

    public String readZhengdianBj() {
        return readFirstLine(zhengdianbjFile());
    }

    public File naozhongqzFile() {
        return new File(AdManager.getXiaohaoDir() + "naozhongqz.opt");
    }

    /**
     * Returns the stored integer, or 15 when the file is missing, empty or not a number.
     */
    public int readDianyuanSen() {
        BufferedReader buf = null;
        try {
            String path = CustomApplication.dianyuansenPath();
            File f = new File(path);
            f.getParentFile().mkdirs();
            buf = new BufferedReader(new InputStreamReader(new FileInputStream(
                    f)));
            String line;
            if ((line = buf.readLine()) != null) {
                return Integer
                        .valueOf(line);
            }
        } catch (Exception ignored) {

        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {

                }
            }
        }
        return 15;
    }

    private boolean yaoyaoOn = true;

    /**
     * Marker present means off. The service is then started with a "yaoyaochange" extra so it
     * rereads the setting.
     */
    public void setYaoyaoOn(boolean yaoyaoOn) {
        this.yaoyaoOn = yaoyaoOn;
        try {

            File f = new File(CustomApplication.needyaoyaoPath());

            if (!yaoyaoOn) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            } else {
                f.delete();
            }
            // 通知修改
            Intent intent = new Intent(this, AtTimePlayService.class);
            intent.putExtra("yaoyaochange", true);

            this.startService(intent);
        } catch (Exception ignored) {
        }
    }

    public String readZhengdianHz() {
        return readFirstLine(zhengdianhzFile());
    }

    public boolean isDianyuanPlay() {
        return dianyuanPlay;
    }

    public int getYaoyaoSensitivity() {
        return yaoyaoSensitivity;
    }

    public void loadPlayState() {
        // An empty or missing file parses as mode 0, playType 1, start 0 and bound start 0, with
        // the last literal value as bound end.
        String stateText = readFirstLine(jingyintypeFile());
        if (stateText.isEmpty()) {
            stateText = "0-1-0-0-14400000";
        }
        // The text must have five integer parts; fewer parts or a non-number throws here, and
        // initAppState does not catch it.
        String[] parts = stateText.split("-");
        String mode = parts[0];
        String playType = parts[1];
        String startStr = parts[2];
        String boundStart = parts[3];
        String boundEnd = parts[4];
        this.jingyinMode = Integer.valueOf(mode);
        this.playType = Integer.valueOf(playType);
        this.periodStart = Long.valueOf(startStr);
        this.periodBounds[0] = Long.valueOf(boundStart);
        this.periodBounds[1] = Long.valueOf(boundEnd);

        long now = System.currentTimeMillis();

        // Modes other than 0 and 1 fall back to 0 once both periodStart and the bound end are in
        // the past; mode 3 with its end yesterday is saved as mode 0 with the same times.
        if (this.jingyinMode != 0 && this.jingyinMode != 1) {
            if (this.periodStart < now && this.periodBounds[1] < now) {
                savePlayState("0", playType, new Date(this.periodStart),
                        new Date(this.periodBounds[0]),
                        new Date(this.periodBounds[1]));
            }

        }

    }

    /**
     * Marker present means off. Rescheduling follows because scheduleAlarms drops zhengdian-only
     * minutes when the feature is off.
     */
    public void setZhengdianEnabled(boolean zhengdian) {
        this.zhengdianEnabled = zhengdian;
        try {

            File f = new File(CustomApplication.needzhengdianPath());

            if (!zhengdian) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            } else {
                f.delete();
            }

        } catch (Exception ignored) {
        }
        refreshAlarms();
    }

    private String nextLabel = "";

    private String appTitle = "";

    /**
     * Marker present means on.
     */
    public void setZhengdianZdOn(boolean zhengdianZd) {
        this.zhengdianZdOn = zhengdianZd;
        String s1 = CustomApplication.needzhengdianzdPath();

        if (s1 != null) {
            try {

                File f = new File(s1);

                if (zhengdianZd) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                } else {
                    f.delete();
                }

            } catch (Exception ignored) {
            }
        }

    }

    public boolean isPowerStopOn() {
        return powerStopOn;
    }

    public File yusuFile() {
        return new File(AdManager.getXiaohaoDir() + "yusu.opt");
    }

    public Boolean[] readSuopingFlags() {
        return readBooleanFlags(suopingPath());
    }

    /**
     * Marker present means off.
     */
    public void setZhuodianOn(boolean zhuodianOn) {
        this.zhuodianOn = zhuodianOn;
        try {

            File f = new File(CustomApplication.needzhuodianPath());

            if (!zhuodianOn) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            } else {
                f.delete();
            }
        } catch (Exception ignored) {
        }

    }

    public boolean isYusuMissing() {
        return !yusuFile().exists();
    }

    public void attachPlayer(OpenActivity activity) {
        WeatherVoicePlayer current = player;
        if (current != null) {
            current.setContext(activity);
        }
    }

    public int getYuyinMode() {
        return yuyinMode;
    }

    /**
     * Starts from half the STREAM_MUSIC maximum, for example 7 when the maximum is 15, and uses
     * the stored integer instead when vol.opt holds one.
     */
    public int readVolume() {
        int value = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE))
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        BufferedReader buf = null;
        try {
            String path = volPath();
            File f = new File(path);
            f.getParentFile().mkdirs();
            buf = new BufferedReader(new InputStreamReader(new FileInputStream(
                    f)));
            String line;
            if ((line = buf.readLine()) != null) {
                value = Integer.valueOf(line);
            }
        } catch (Exception ignored) {

        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {

                }
            }
        }
        return value;
    }

    public boolean isSuopingOn() {
        return suopingOn;
    }

    /**
     * Returns the stored integer, or 3 when the file is missing, empty or not a number.
     */
    public int readYaoyaoSensitivity() {
        BufferedReader buf = null;
        try {
            String path = CustomApplication.yaoyaosenPath();
            File f = new File(path);
            f.getParentFile().mkdirs();
            buf = new BufferedReader(new InputStreamReader(new FileInputStream(
                    f)));
            String line;
            if ((line = buf.readLine()) != null) {
                return Integer
                        .valueOf(line);
            }
        } catch (Exception ignored) {
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {

                }
            }
        }
        return 3;
    }

    /**
     * Saves the order and then asks AlarmWidgetProvider to redraw, so widgets follow the new order
     * at once.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;

        writeText(String.valueOf(sortOrder), playsortFile());

        AlarmWidgetProvider.updateWidgetViews(this);
    }

    public Boolean[] readYaoyaoFlags() {
        return readBooleanFlags(yaoyaoPath());
    }

    /**
     * Stores the inverse as a marker file: true deletes riliautoliang.opt and false creates it.
     */
    public void setRiliAutoVolume(boolean riliAutoVolume) {
        this.riliAutoVolume = riliAutoVolume;
        File f = new File(riliautoliangPath());
        if (riliAutoVolume) {
            if (f.exists()) {
                f.delete();
            }
        } else {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Creates one partial wake lock on first use and acquires it only when it is not held, without
     * a timeout, so it stays held until releaseWakeLock.
     */
    public void acquireWakeLock() {

        if (alarmWakeLock == null) {

            PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);

            alarmWakeLock = power.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "yybsnz:yybswakelock");
            appendLog("newwake");
        }

        if (!alarmWakeLock.isHeld()) {
            alarmWakeLock.acquire();
            appendLog("不休" + alarmWakeLock.isHeld());
        }

    }

    public boolean isYaoyaoOn() {
        return yaoyaoOn;
    }

    public File zhweeksFile() {
        return new File(AdManager.getXiaohaoDir() + "zhweeks.opt");
    }

    /**
     * Returns the stored integer, or 1 when the file is missing, empty or not a number.
     */
    public int readYuyinMode() {

        BufferedReader buf = null;

        try {
            String path = CustomApplication.yuyinPath();
            File f = new File(path);
            f.getParentFile().mkdirs();
            buf = new BufferedReader(new InputStreamReader(new FileInputStream(
                    f)));
            String line;
            if ((line = buf.readLine()) != null) {
                return Integer
                        .valueOf(line);
            }
        } catch (Exception ignored) {

        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {

                }
            }
        }
        return 1;
    }

    /**
     * Marker present means true, matching isShowDaojiList.
     */
    public void setShowDaojiList(boolean value) {
        File f = new File(showdaojilistPath());

        if (!value) {
            if (f.exists()) {
                f.delete();
            }
        } else {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException ignored) {

            }
        }

    }

    /**
     * slot1Enabled through slot7Enabled stand for Monday through Sunday: rebuildAlarmIndex adds
     * zhengdian minutes at day offset 1 for slot 1 up to day offset 7 for slot 7.
     */
    public boolean slot1Enabled = true;

    public boolean slot2Enabled = true;

    public boolean slot3Enabled = true;
    public boolean slot4Enabled = true;
    public boolean slot5Enabled = true;
    public boolean slot6Enabled = true;
    public boolean slot7Enabled = true;

    /**
     * Reads one character per slot in the same order saveWeekFlags writes. A short line is padded
     * with true, so "10" gives Monday on, Tuesday off and the rest on; characters after the
     * seventh are ignored. A missing file throws before any slot is set, so all seven keep their
     * current values.
     */
    public void loadWeekFlags() {
        try {
            List<Boolean> flags = new ArrayList<Boolean>();
            BufferedReader input = new BufferedReader(new InputStreamReader(
                    new FileInputStream(zhweeksFile())));
            String line = input.readLine();

            if (line != null) {
                for (int pos = 0; pos < line.length(); pos++) {
                    flags.add(line.substring(pos, pos + 1).equals("1"));
                }
            }
            int readCount = flags.size();

            for (int i = 0; i < 7 - readCount; i++) {
                flags.add(true);
            }
            this.slot1Enabled = flags.get(0);
            this.slot2Enabled = flags.get(1);
            this.slot3Enabled = flags.get(2);
            this.slot4Enabled = flags.get(3);
            this.slot5Enabled = flags.get(4);
            this.slot6Enabled = flags.get(5);
            this.slot7Enabled = flags.get(6);
            input.close();
        } catch (Exception ignored) {

        }

    }

    public void setScreenSize(Point screenSize) {
        this.point = screenSize;
    }

    /**
     * Adds to any existing count rather than replacing it, so two calls with 2 leave 4 pending
     * skips, and writes the total to the tiaoguo file.
     */
    public void addEpisode(String fileName, int episodeCount) {
        Integer cnt = this.episodeCounts.get(fileName);
        if (cnt == null) {
            cnt = 0;
        }
        cnt += episodeCount;
        this.episodeCounts.put(fileName, cnt);

        File f = new File(tiaoguoDir() + fileName);
        f.getParentFile().mkdir();
        writeText(String.valueOf(cnt), f);

    }

    public boolean isZhengdianEnabled() {
        return zhengdianEnabled;
    }

    public Boolean[] readZhengdianFlags() {
        return readBooleanFlags(zhengdianPath());
    }

    public void writeSuoyinliang(String volumeText) {
        try {
            File f1 = new File(CustomApplication.suoyinliangPath());
            f1.createNewFile();
            writeText(volumeText, f1);
        } catch (Exception ignored) {

        }
    }

    public File zhengdianbjFile() {
        return new File(AdManager.getXiaohaoDir() + "zhengdianbj.opt");
    }

    /**
     * Negative values become 1, zero is kept, and a missing file, empty file or non-number returns
     * 2.
     */
    public int readZhengNum() {
        BufferedReader buf = null;
        try {
            File f = new File(CustomApplication.zhengnumPath());
            f.getParentFile().mkdirs();
            buf = new BufferedReader(new InputStreamReader(new FileInputStream(
                    f)));
            String line;
            if ((line = buf.readLine()) != null) {
                int value = Integer
                        .valueOf(line);
                if (value < 0) {
                    value = 1;
                }
                return value;
            }
        } catch (Exception ignored) {

        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {

                }
            }
        }
        return 2;
    }

    public void setSuopingYao(boolean suopingyao) {
        if (suopingyao) {
            try {
                File f = suopingyaoFile();
                f.createNewFile();
            } catch (IOException ignored) {

            }
        } else {
            suopingyaoFile().delete();
        }
    }

    private boolean dianyuanPlay = false;

    public boolean isZhengdianZd() {
        return zhengdianZdOn;
    }

    /**
     * The file name is the hour number itself, as "8" through "20"; rebuildAlarmIndex parses it
     * back and treats values of 100 or more as half past the hour minus 100.
     */
    public File zhengdianFileAt(int i) {
        File f = new File(CustomApplication.zhengdianDir()
                + i);
        f.getParentFile().mkdirs();
        return f;
    }

    /**
     * Returns the stored integer, or -1 when the file is missing, empty or not a number.
     */
    public int readZhuocolor() {
        BufferedReader buf = null;
        try {
            String path = CustomApplication.zhuocolorPath();
            File f = new File(path);
            f.getParentFile().mkdirs();
            buf = new BufferedReader(new InputStreamReader(new FileInputStream(
                    f)));
            String line;
            if ((line = buf.readLine()) != null) {
                return Integer
                        .valueOf(line);
            }
        } catch (Exception ignored) {

        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {

                }
            }
        }
        return -1;
    }

    public void setSuopingFlags(Boolean[] suopingflags) {
        this.suopingFlags = suopingflags;
        writeBooleanFlags(suopingflags, CustomApplication.suopingPath());
    }

    public File zhengdianhzFile() {
        return new File(AdManager.getXiaohaoDir() + "zhengdianhz.opt");
    }

    public Boolean[] readZhuoplays() {
        return readBooleanFlags(zhuoplaysPath());
    }

    public void setVolume(int volume) {
        this.volume = volume;

        BufferedWriter out = null;

        try {
            File f = new File(volPath());
            f.getParentFile().mkdirs();
            f.createNewFile();
            out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f)));
            out.write(String.valueOf(volume));
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {

                }
            }
        }

    }

    /**
     * Deletes every file in daojiopen and stores epoch 0 for both countdown times; saveAlarmPair
     * then reschedules, and a nextAlarmDate at epoch 0 counts as passed in scheduleAlarms.
     */
    public void clearDaojiFiles() {
        File[] fs = new File(daojiopenDir()).listFiles();

        if (fs != null) {
            for (File f : fs) {
                f.delete();
            }
        }
        saveAlarmPair(new Date(0), 0, new Date(0));
    }

    public boolean isZhuodianOn() {
        return zhuodianOn;
    }

    public Boolean[] readZhuoshows() {
        return readBooleanFlags(CustomApplication.zhuoshowsPath());
    }

    public void setWaifang(boolean waifang) {
        this.hasWaifang = waifang;
        if (!waifang) {
            waifangFile().delete();
        } else {
            try {
                waifangFile().createNewFile();
            } catch (IOException ignored) {

            }
        }

    }

    public File zhengdianqzFile() {
        return new File(AdManager.getXiaohaoDir() + "zhengdianqz.opt");

    }

    public void setYAutoVolume(boolean yAutoVolume) {
        this.yAutoVolume = yAutoVolume;
        File f = new File(yautoliangPath());

        if (yAutoVolume) {
            if (f.exists()) {
                f.delete();
            }
        } else {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException ignored) {

            }
        }
    }

    public int getZhengNum() {
        return zhengNum;
    }

    public int getAlarmRequestCode() {
        return 995;
    }

    public void setYaoyaoFlags(Boolean[] yaoyaoFlags) {
        this.yaoyaoFlags = yaoyaoFlags;
        writeBooleanFlags(yaoyaoFlags, yaoyaoPath());
    }

    public void writeYaoyinliang(String volumeText) {
        try {
            File f1 = new File(CustomApplication.yaoyinliangPath());
            f1.createNewFile();
            writeText(volumeText, f1);
        } catch (Exception ignored) {

        }

    }

    public Boolean[] getZhengdianFlags() {
        return zhengdianFlags;
    }

    public String readNaozhongbj() {
        return readFirstLine(naozhongbjFile());
    }

    public void setYaoyaoSensitivity(int yaoyaoSensitivity) {

        this.yaoyaoSensitivity = yaoyaoSensitivity;

        BufferedWriter out = null;
        try {
            File f = new File(yaoyaosenPath());
            f.getParentFile().mkdirs();
            f.createNewFile();
            out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f)));
            out.write(String.valueOf(yaoyaoSensitivity));
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {

                }
            }
        }

    }

    public Date getNextAlarmDate() {
        return nextAlarmDate;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public String readNaozhonghz() {
        return readFirstLine(naozhonghzFile());
    }

    public File naozhonghzFile() {
        return new File(AdManager.getXiaohaoDir() + "naozhonghz.opt");
    }

    public void setZAutoVolume(boolean zAutoVolume) {
        this.zAutoVolume = zAutoVolume;

        File f = new File(zautoliangPath());

        if (zAutoVolume) {
            if (f.exists()) {
                f.delete();
            }
        } else {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException ignored) {

            }
        }

    }

    public File zeroAlarmFile() {
        return new File(daojiDir() + "0-0");
    }

    public String readNaozhongqz() {
        return readFirstLine(naozhongqzFile());
    }

    /**
     * Writes the seven flags as "1" or "0" in Monday-to-Sunday order, the form loadWeekFlags reads
     * back; a write failure leaves the fields already updated.
     */
    public void saveWeekFlags(boolean slot1Enabled, boolean slot2Enabled,
                              boolean slot3Enabled, boolean slot4Enabled, boolean slot5Enabled,
                              boolean slot6Enabled, boolean slot7Enabled) {

        this.slot1Enabled = slot1Enabled;
        this.slot2Enabled = slot2Enabled;
        this.slot3Enabled = slot3Enabled;
        this.slot4Enabled = slot4Enabled;
        this.slot5Enabled = slot5Enabled;
        this.slot6Enabled = slot6Enabled;
        this.slot7Enabled = slot7Enabled;

        try {

            String flagsString = "";
            flagsString += this.slot1Enabled ? "1" : "0";
            flagsString += this.slot2Enabled ? "1" : "0";
            flagsString += this.slot3Enabled ? "1" : "0";
            flagsString += this.slot4Enabled ? "1" : "0";
            flagsString += this.slot5Enabled ? "1" : "0";
            flagsString += this.slot6Enabled ? "1" : "0";
            flagsString += this.slot7Enabled ? "1" : "0";
            BufferedWriter out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(
                            zhweeksFile())));
            out.write(flagsString);
            out.close();
        } catch (Exception ignored) {

        }

    }

    public Boolean[] getZhuoPlays() {
        return zhuoPlays;
    }

    public void setZhengdianFlags(Boolean[] zhengdianFlags) {
        this.zhengdianFlags = zhengdianFlags;
        writeBooleanFlags(zhengdianFlags, zhengdianPath());
    }

    /**
     * Builds the full display rows and starts the player with the current yuyinMode, bypassing the
     * muting and already-playing checks in playAlarm.
     */
    public void playCustomAlarm(Context context, int type, boolean nongli,
                                boolean xingqi, boolean yangli, boolean jieqi,
                                boolean zhenyue, boolean zhendong, int customNum, int vol,
                                String path, String bjMusic, String qzMusic, String hzMusic,
                                ScreenStateMonitor monitor) {
        final String[][] displayItems = buildDisplayRows(false,
                nongli, xingqi, yangli, jieqi, zhenyue);
        startPlayer(context, type, displayItems, zhendong, customNum, vol, path,
                bjMusic, qzMusic, hzMusic, this.getYuyinMode(), monitor);
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        BufferedWriter out = null;
        try {
            File f = new File(zhuocolorPath());
            f.getParentFile().mkdirs();
            f.createNewFile();
            out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f)));
            out.write(String.valueOf(colorIndex));
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {

                }
            }
        }
    }

    public void removeEpisode(String nameLabel) {
        this.episodeCounts.remove(nameLabel);
        File f = new File(tiaoguoDir() + nameLabel);
        f.delete();

    }

    public Boolean[] getShowsFlags() {
        return zhuoShows;
    }

    public void playAlarm(Context context, int type, boolean nongli,
                          boolean xingqi, boolean yangli, boolean jieqi,
                          boolean zhenyue, boolean zhendong, String beizhu,
                          int customNum, int vol, String file, String bjMusic,
                          String qzMusic, String hzMusic, boolean showActivity) {

        // Nothing plays while the static playDisabled is set.
        if (playDisabled) {
            return;
        }
        // The player thread is created on first use; the 100 ms pause comes after starting the
        // thread and before the player is checked or configured.
        if (this.player == null) {
            player = new WeatherVoicePlayer();
            player.start();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {

            }
        }
        boolean muted = false;

        // Muting applies only when playType is 1 and never to types 0, 4 (countdown) or 5 (rili).
        // Mode 1 always mutes, mode 2 mutes while now is at or before periodStart, and mode 3
        // mutes when now lies within both bounds, inclusive.
        if (playType == 1) {

            if (type != 0 && type != 4 && type != 5) {

                int mode = instance.getJingyinMode();
                // 如果静音
                if (mode == 1) {
                    muted = true;
                } else if (mode == 2) {
                    if (System.currentTimeMillis() <= instance
                            .getPeriodStart()) {
                        muted = true;
                    }

                } else if (mode == 3) {
                    long[] bounds = instance.getPeriodBounds();
                    long nowTime = System.currentTimeMillis();
                    if (nowTime <= bounds[1] && nowTime >= bounds[0]) {
                        muted = true;
                    }

                }

            }

        }

        // A muted alarm is logged and the schedule is moved on to the next alarm, so this one is
        // skipped rather than delayed.
        if (muted) {
            appendLog("限");
            instance.refreshAlarms();
            return;
        }

        // While something is already playing, a new alarm is dropped.
        if (!player.isPlaying()) {

            final ScreenStateMonitor monitor = new ScreenStateMonitor(
                    this);

            // With power stop on, turning the screen off always stops playback, while turning it
            // on stops it only when registered, that is when no activity was shown.
            monitor.registered = !showActivity;

            if (isPowerStopOn()) {
                monitor.start(new ScreenStateMonitor.ScreenListener() {

                    @Override
                    public void onScreenOn() {
                        if (monitor.registered) {
                            stopPlayer();
                        }
                    }

                    @Override
                    public void onScreenOff() {
                        stopPlayer();
                    }

                    @Override
                    public void onUserPresent() {

                    }
                });
            }

            // With showActivity the intent is built for OpenActivity; startFromIntent starts
            // playback from the same extras before the activity is launched, so sound does not
            // wait for the activity.
            if (showActivity) {
                openIntent = new Intent(context, OpenActivity.class);
                if (file != null) {
                    openIntent.putExtra("file", file);
                }
                if (bjMusic != null) {
                    openIntent.putExtra("bjmusic", bjMusic);
                }
                if (qzMusic != null) {
                    openIntent.putExtra("qzmusic", qzMusic);
                }
                if (hzMusic != null) {
                    openIntent.putExtra("hzmusic", hzMusic);
                }
                openIntent.putExtra("vol", vol);
                openIntent.putExtra("type", type);
                openIntent.putExtra("beizhu", beizhu);
                openIntent.putExtra("nongli", nongli);

                openIntent.putExtra("xingqi", xingqi);
                openIntent.putExtra("yangli", yangli);
                openIntent.putExtra("jieqi", jieqi);

                openIntent.putExtra("zhenyue", zhenyue);

                openIntent.putExtra("zhendong", zhendong);

                openIntent.putExtra("customnum", customNum);

                openIntent.putExtra("scrennon", true);

                openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                this.startFromIntent(openIntent, monitor);

                context.startActivity(openIntent);
            } else {
                playCustomAlarm(CustomApplication.this, type, nongli, xingqi,
                        yangli, jieqi, zhenyue, zhendong, customNum, vol, file,
                        bjMusic, qzMusic, hzMusic, monitor);
            }

        }

    }

    private Boolean[] zhuoPlays;

    public void setZhuoPlays(Boolean[] zhuoPlays) {
        this.zhuoPlays = zhuoPlays;

        writeBooleanFlags(zhuoPlays, zhuoplaysPath());

    }

    /**
     * Creates and starts the player thread on first use, then passes every setting to configure;
     * it does not check whether something is already playing.
     */
    public void startPlayer(final Context context, final int type,
                            final String[][] displayItems,
                            final boolean vibrate, final int customNum, final int vol,
                            final String path, final String bjMusic, final String qzMusic,
                            final String hzMusic, final int yuyinMode,
                            final ScreenStateMonitor monitor) {

        if (this.player == null) {
            player = new WeatherVoicePlayer();
            player.start();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {

            }
        }
        player.configure(type, context, displayItems, vibrate, customNum, vol,
                yuyinMode, path, bjMusic, qzMusic, hzMusic, monitor);

    }

    public void setZhuoShows(Boolean[] zhuoShows) {
        this.zhuoShows = zhuoShows;
        writeBooleanFlags(zhuoShows, zhuoshowsPath());
    }

    public String readAnyinliang() {
        try {
            return readFirstLine(new File(anyinliangPath()));
        } catch (Exception ignored) {

        }
        return "";
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String readZhuoyinliang() {
        try {
            return readFirstLine(new File(zhuoyinliangPath()));
        } catch (Exception ignored) {

        }
        return "";
    }

    private PowerManager.WakeLock shortWakeLock;

    /**
     * Plays one open-file alarm. A pending skip count for the file name uses up one skip, waits
     * one second, reschedules and plays nothing. Otherwise entry 0 of the config gives the flag in
     * its first character and the label in the rest, entry 2 the volume, entry 5 equal to "1"
     * selects the file's own music from entries 6 to 8, and entry 3 equal to "0" makes the file
     * one-time, moving it to the close folder after its last firing. Null returns false.
     */
    public boolean playFileAlarm(Context context, File f) {
        if (f != null) {
            Integer iCnt = episodeCounts.get(f.getName());
            if (iCnt != null) {
                decrementEpisode(f.getName());

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {

                }

                this.refreshAlarms();

                return true;

            }

            Boolean[] customFlags = this.getCustomFlags();

            String[] nameFields = f.getName().split("-");

            // A six-part name passes its last part as customNum, so "1111100-6-5-5-121-3" gives 3;
            // other names use 3 as well.
            int number = nameFields.length == 6 ? Integer.valueOf(nameFields[5]) : 3;

            String[] cfgs = readDaojiConfig(f.getAbsolutePath());

            String tmpstr = cfgs[0];

            // Entry 0 must not be empty; readDaojiConfig supplies "1" only when the line is
            // missing, and an empty first line would make substring throw.
            boolean isYaoyao = tmpstr.substring(0, 1).equals("1");
            tmpstr = tmpstr.substring(1);

            if (!tmpstr.isEmpty()) {
                tmpstr = getResources().getString(R.string.zidingyinaozhong)
                        + "\n\n" + tmpstr;
            } else {
                tmpstr = getResources().getString(R.string.zidingyinaozhong)
                        + "\n\n" + tmpstr;
            }
            String soundFile = cfgs[1];
            String volText = cfgs[2];

            boolean hasCfg = cfgs[5].equals("1");

            String musicPath = readNaozhongbj();
            String qzMusic = readNaozhongqz();
            String hzMusic = readNaozhonghz();

            if (hasCfg) {
                musicPath = cfgs[6];
                qzMusic = cfgs[7];
                hzMusic = cfgs[8];
            }

            playAlarm(context, 3, false, customFlags[0],
                    customFlags[1], false, false, isYaoyao, tmpstr, number,
                    volText.isEmpty() ? getVolume() : Integer.valueOf(volText),
                    soundFile, musicPath, qzMusic, hzMusic, isCAutoVolume());

            // 判断是否删除
            if (cfgs[3].equals("0")) {
                if (f.exists()) {
                    // The remaining count starts from part 4 of a six-part name, so
                    // "1111100-6-5-5-121-3" allows 121 firings. A three-part name adds no entry,
                    // so the default of 1 below drops to 0 and the file moves after its first
                    // firing.
                    if (!repeatCounts.containsKey(f.getAbsolutePath())) {

                        String[] ls = f.getName().split("-");

                        if (ls.length == 3 || ls.length == 6) {
                            if (ls.length == 6) {
                                int cntTmp = Integer.valueOf(ls[4]);
                                repeatCounts.put(f.getAbsolutePath(), cntTmp);
                            }
                        }

                    }
                }
                Integer ncnt = repeatCounts.get(f.getAbsolutePath());
                ncnt = ncnt == null ? 1 : ncnt;
                ncnt--;
                if (ncnt > 0) {
                    repeatCounts.put(f.getAbsolutePath(), ncnt);
                } else {
                    repeatCounts.remove(f.getAbsolutePath());
                    File nf = new File(closeDir() + f.getName());
                    try {
                        AdManager.copyFile(f, nf);
                        f.delete();
                        // The file was moved, so the index is rebuilt without the scheduling step.
                        this.rebuildAlarmIndex(true, false);
                    } catch (Exception ignored) {

                    }
                }

            }
            return true;

        } else {
            return false;
        }
    }

    public void writeZhuoyinliang(String volumeText) {
        try {
            File f1 = new File(CustomApplication.zhuoyinliangPath());
            f1.createNewFile();
            writeText(volumeText, f1);
        } catch (Exception ignored) {

        }

    }

    public File playsortFile() {
        return new File(AdManager.getXiaohaoDir() + "playsort.opt");
    }

    /**
     * Handles one countdown finish. When daojitime/0-1 holds a time not later than 0-0, the
     * countdown ends: the tick stops, 0-0 is deleted and later every countdown file is cleared.
     * Otherwise the next round is stored at the previous time plus timer seconds. The alarm then
     * plays as type 4 with a label showing the timer length.
     */
    public boolean playDaojiTimer(final Context context, int timer) {

        long time = 0;
        boolean clear;
        try {
            String[] lines = readAllLines(firstDaojiFile());
            time = Long.valueOf(lines[0]);
            String timer2 = readFirstLine(secondDaojiFile());
            if (Long.valueOf(timer2) > time) {
                clear = false;
            } else {
                clear = true;
            }
        } catch (Exception ex) {
            clear = false;
        }

        if (clear) {
            try {
                playDaojiSound(true);
                firstDaojiFile().delete();
            } catch (Exception ignored) {

            }
        }

        // The configuration is read before clearDaojiFiles below, because clearing deletes the
        // daojiopen file it comes from.
        File f = firstCustomFileInDir();

        if (f == null) {
            f = zeroAlarmFile();
        }

        String[] cfgs = readOpenConfig(f.getAbsolutePath());

        if (clear) {
            clearDaojiFiles();
        } else {
            saveNextAlarm(new Date(time + timer * 1000), timer);
        }

        String tmpstr = cfgs[0];

        boolean isYaoyao = tmpstr.substring(0, 1).equals("1");

        tmpstr = cfgs.length > 1 ? tmpstr.substring(1) : "";

        String dstr = "";

        // Splits timer seconds into parts: 90 gives hour 0, minute 1, second 30 and the text 1
        // plus the fenzhong string plus 30 plus the miao string; 3600 gives 1 plus xiaoshi then 0
        // plus fenzhong, and zero seconds are left out.
        int hour = timer / 60;
        hour /= 60;

        int min = (timer / 60) % 60;

        int second = timer % 60;

        if (hour != 0) {
            dstr += hour + getResources().getString(R.string.xiaoshi);
        }

        if (min != 0 || hour != 0) {
            dstr += min + getResources().getString(R.string.fenzhong);
        }

        if (second != 0) {
            dstr += second + getResources().getString(R.string.miao);
        }
        if (!tmpstr.isEmpty()) {
            tmpstr = getResources().getString(R.string.daojishilabel) + "("
                    + dstr + ")" + "\n\n" + tmpstr;
        } else {
            tmpstr = getResources().getString(R.string.daojishilabel) + "("
                    + dstr + ")" + "\n\n" + tmpstr;
        }
        String soundFile = cfgs[1];
        String volText = cfgs[2];
        String countText = cfgs[3];

        // When the array is the short failed-open form, index 5 is absent and true is used; the
        // value is passed to playAlarm as showActivity.
        boolean hasCfg = cfgs.length > 5 ? cfgs[5].equals("1") : true;

        playAlarm(context, 4, false, false, false, false, false,
                isYaoyao, tmpstr, countText.isEmpty() ? 1 : Integer.valueOf(countText),
                volText.isEmpty() ? getVolume() : Integer.valueOf(volText), soundFile, "", "",
                "", hasCfg);

        return true;
    }

    /**
     * Only when no long wake lock exists: any previous short lock is released and a new one is
     * held for 60000 ms, one minute, after which it lapses on its own.
     */
    public void acquireShortWakeLock() {

        if (alarmWakeLock == null) {

            if (this.shortWakeLock != null) {
                this.shortWakeLock.release();
            }

            PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);

            this.shortWakeLock = power.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "shortwakelock");
            this.shortWakeLock.acquire(60000);

            appendLog(shortWakeLock.isHeld() ? "s1" : "s0");
        }
    }

    /**
     * Plays type 8 with the two dianyuan flags and no screen monitor, only when nothing is already
     * playing.
     */
    public void playFallbackAlarm(Context context) {

        if (!isPlayerActive()) {
            playCustomAlarm(context, 8, false,
                    getDianyuanFlags()[0], getDianyuanFlags()[1], false, false, false, 1,
                    getVolume(), null, null, null, null, null);
        }

    }

    // 触发铃声
    private MediaPlayer ringPlayer;

    /**
     * Can be null; playDaojiSound creates it before a tick and releases it and sets it to null
     * when stopping.
     */
    public MediaPlayer getRingPlayer() {
        return ringPlayer;
    }

    /**
     * Synchronized like rebuildAlarmIndex, and always asks for the scheduling step after the
     * rebuild.
     */
    public synchronized void reloadAlarms(boolean forceRebuild) {
        rebuildAlarmIndex(forceRebuild, true);
    }

    public void playRiliAlarm(Context context, File f) {
        // The settings list must have at least ten entries: 3 is the vibrate flag, 4 the message,
        // 5 the sound, 6 the volume and 9 the play count. Type 5 is exempt from jingyin muting in
        // playAlarm.
        List<String> todos = AddRiliTimeActivity.readAlarmSettings(f
                .getParentFile().getName(), f.getName());

        String vibrateFlag = todos.get(3);

        String msg = todos.get(4);

        if (msg.isEmpty()) {
            msg = getResources().getString(R.string.addrili2);
        } else {
            msg = getResources().getString(R.string.addrili2) + "\n\n" + msg;
        }

        String soundFile = todos.get(5);
        String volText = todos.get(6);
        String countText = todos.get(9);
        playAlarm(context, 5, true, true, true, true, true,
                vibrateFlag.equals("1"), msg, countText.isEmpty() ? 1 : Integer.valueOf(countText),
                volText.isEmpty() ? getVolume() : Integer.valueOf(volText), soundFile, "", "",
                "", isRiliAutoVolume());

    }

    /**
     * Reads the field once, so a concurrent change of player cannot cause a null between the check
     * and cancel.
     */
    public void stopPlayer() {
        WeatherVoicePlayer current = this.player;
        if (current != null) {
            current.cancel();
        }
    }

    public synchronized void rebuildAlarmIndex(boolean forceRebuild, boolean refreshSchedule) {

        // Rebuilds only when forced or never built; otherwise the call does nothing at all,
        // including no rescheduling.
        if (folderIndex == null || forceRebuild) {

            // Drops repeat counts whose file was deleted or moved, so a file of the same path
            // created later starts with a fresh count.
            synchronized (this.repeatCounts) {

                // 删除文件已不存在的重复次数记录
                String[] cloneItems = repeatCounts.keySet().toArray(
                        new String[0]);
                for (String clone : cloneItems) {
                    File f = new File(clone);
                    if (!f.exists()) {
                        this.repeatCounts.remove(clone);
                    }
                }

            }

            if (folderIndex == null) {
                folderIndex = new TreeMap<String, File>();
            }

            if (alarmDays == null) {
                alarmDays = new TreeSet<Long>();
            }

            // 按一周内的分钟数记录闹钟（24 * 60 = 1440）
            // 1440 - 2879：周一，2880 - 4319：周二

            Set<Long> openAlarms = new TreeSet<Long>();

            Set<Long> openAlarms2 = new TreeSet<Long>();

            Set<Long> alarmDays2 = new TreeSet<Long>();

            Map<String, File> alarms = new TreeMap<String, File>();

            TreeMap<Long, String> fileAlarms2 = new TreeMap<Long, String>();

            TreeMap<Long, String> fileAlarms3 = new TreeMap<Long, String>();

            TreeMap<Long, String> fileAlarms4 = new TreeMap<Long, String>();

            // 记录日历提醒
            TreeMap<Long, String> oneOffAlarms2 = new TreeMap<Long, String>();

            // Each rili subfolder named yyyy-MM-dd holds one file per reminder. Settings entries 0
            // to 2 give hour, minute and second, 7 the gap in minutes and 8 the count, and only
            // future times are kept. A folder with 08:00:00, gap 10 and count 3 yields 08:00,
            // 08:10 and 08:20, minus any already passed.
            File file = new File(riliDir());

            File[] files = file.listFiles();

            if (files != null) {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                for (File f : files) {

                    if (f.isDirectory()) {
                        File[] files2 = f.listFiles();
                        if (files2 != null) {

                            for (File f2 : files2) {

                                GregorianCalendar cal;
                                try {
                                    cal = new GregorianCalendar();
                                } catch (Exception ignored) {
                                    continue;
                                }

                                String filename = "";
                                try {
                                    // Folders whose names do not parse as yyyy-MM-dd are skipped.
                                    cal.setTime(sdf.parse(f.getName()));
                                    filename = f.getName();
                                } catch (Exception ignored) {
                                    continue;
                                }

                                List<String> todos;
                                int hours;

                                try {
                                    todos = AddRiliTimeActivity
                                            .readAlarmSettings(filename,
                                                    f2.getName());

                                    hours = Integer.valueOf(todos.get(0));
                                } catch (Exception ignored) {
                                    continue;
                                }
                                int minute = 0;
                                try {
                                    minute = Integer.valueOf(todos.get(1));
                                } catch (Exception ignored) {
                                    continue;
                                }

                                int seconds = 0;
                                try {
                                    seconds = Integer.valueOf(todos.get(2));
                                } catch (Exception ignored) {
                                    continue;
                                }

                                try {
                                    cal.set(GregorianCalendar.HOUR_OF_DAY, hours);
                                    cal.set(GregorianCalendar.MINUTE, minute);
                                    cal.set(GregorianCalendar.SECOND, seconds);
                                    cal.set(GregorianCalendar.MILLISECOND, 0);

                                    int interval = Integer
                                            .valueOf(todos.get(7));
                                    int count = Integer
                                            .valueOf(todos.get(8));

                                    for (int i = 0; i < count; i++) {
                                        if (cal.getTime().getTime() > System
                                                .currentTimeMillis()) {
                                            oneOffAlarms2.put(cal.getTime()
                                                    .getTime(), f2
                                                    .getAbsolutePath());
                                        }
                                        cal.add(GregorianCalendar.MINUTE,
                                                interval);
                                    }
                                } catch (Exception ignored) {
                                }

                            }

                        }

                    }
                }

            }

            // Open file names split on "-" into three or six parts: day spec, hour, minute and, in
            // the six-part form, gap and count, with count 1 and gap 0 otherwise. Part 0
            // containing "H" is a fixed date, "Y" separating month from day and a leading "N"
            // sending it through DateRules.lunarDates; without "H" it is a seven-character weekday
            // mask. Other part counts are ignored.
            File file2 = new File(openDir());
            files = file2.listFiles();

            if (files != null) {

                for (File f : files) {

                    // Entry 9 of the config gives extra seconds, 0 when it is empty or not a
                    // number, and these seconds go into every time built for this file.
                    String[] cfgs = readDaojiConfig(f.getAbsolutePath());
                    String secondsText = "0";
                    if (cfgs.length >= 10) {
                        secondsText = cfgs[9];
                    }
                    int extraSeconds = 0;
                    try {
                        extraSeconds = Integer.valueOf(secondsText);
                    } catch (Exception ignored) {

                    }

                    int count = 1;

                    int gap = 0;

                    String[] strs1 = f.getName().split("-");

                    if (strs1.length == 3 || strs1.length == 6) {

                        if (strs1.length == 6) {
                            gap = Integer.valueOf(strs1[3]);
                            count = Integer.valueOf(strs1[4]);
                        }

                        // 如果确定时间，就按一个或多个一次性闹钟计算
                        if (strs1[0].contains("H")) {
                            GregorianCalendar cal;

                            if (strs1[0].contains("Y")) {
                                String[] params = strs1[0].split("Y");
                                cal = new GregorianCalendar();
                                for (int i = 0; i < count; i++) {
                                    cal.setTime(new Date());

                                    if (params[0].startsWith("N")) {
                                        List<Date> dates = DateRules
                                                .lunarDates(
                                                        cal.get(GregorianCalendar.YEAR),
                                                        Integer.valueOf(params[0]
                                                                .replace("N", "")),
                                                        Integer.valueOf(params[1]
                                                                .replace("H", "")
                                                                .replace("F", "")),
                                                        Integer.valueOf(strs1[1]),
                                                        Integer.valueOf(strs1[2]),
                                                        extraSeconds, false, false);
                                        for (Date date : dates) {
                                            GregorianCalendar repeatTime = new GregorianCalendar();
                                            repeatTime.setTime(date);
                                            repeatTime.add(GregorianCalendar.MINUTE, i
                                                    * gap);
                                            fileAlarms3.put(repeatTime.getTime()
                                                    .getTime(), f
                                                    .getAbsolutePath());
                                        }
                                    } else {
                                        cal.set(
                                                GregorianCalendar.MONTH,
                                                Integer.valueOf(params[0]) - 1);
                                        cal.set(
                                                GregorianCalendar.DAY_OF_MONTH,
                                                Integer.valueOf(params[1]
                                                        .replace("H", "")
                                                        .replace("F", "")));
                                        cal.set(GregorianCalendar.HOUR_OF_DAY,
                                                Integer.valueOf(strs1[1]));
                                        cal.set(GregorianCalendar.MINUTE,
                                                Integer.valueOf(strs1[2]));
                                        cal.set(GregorianCalendar.SECOND, extraSeconds);
                                        cal.set(GregorianCalendar.MILLISECOND, 0);

                                        cal.add(GregorianCalendar.MINUTE, i
                                                * gap);

                                        // A month-day date is stored for five years, from last
                                        // year through three years ahead, so "1Y29H-10-0-5-1-3"
                                        // puts 29 January at 10:00 into the map for each of those
                                        // years.
                                        for (int k1 = -1; k1 < 4; k1++) {
                                            GregorianCalendar year1 = (GregorianCalendar) cal.clone();
                                            year1.add(GregorianCalendar.YEAR, k1);
                                            fileAlarms3.put(year1.getTime()
                                                    .getTime(), f
                                                    .getAbsolutePath());
                                        }
                                    }

                                }
                            } else {

                                cal = new GregorianCalendar();
                                for (int i = 0; i < count; i++) {
                                    cal.setTime(new Date());

                                    if (strs1[0].replace("F", "").startsWith(
                                            "N")) {
                                        List<Date> dates = DateRules
                                                .lunarDates(
                                                        cal.get(GregorianCalendar.YEAR),
                                                        -1,
                                                        Integer.valueOf(strs1[0]
                                                                .replace("N", "")
                                                                .replace("H", "")
                                                                .replace("F", "")),
                                                        Integer.valueOf(strs1[1]),
                                                        Integer.valueOf(strs1[2]),
                                                        extraSeconds, false, strs1[0]
                                                        .contains("F"));
                                        for (Date date : dates) {
                                            GregorianCalendar repeatTime = new GregorianCalendar();
                                            repeatTime.setTime(date);
                                            repeatTime.add(GregorianCalendar.MINUTE, i
                                                    * gap);
                                            fileAlarms3.put(repeatTime.getTime()
                                                    .getTime(), f
                                                    .getAbsolutePath());
                                        }
                                    } else {
                                        List<Date> dates = DateRules
                                                .solarDates(
                                                        -1,
                                                        Integer.valueOf(strs1[0]
                                                                .replace("N", "")
                                                                .replace("H", "")
                                                                .replace("F", "")),
                                                        Integer.valueOf(strs1[1]),
                                                        Integer.valueOf(strs1[2]),
                                                        extraSeconds, strs1[0]
                                                        .contains("F"));

                                        for (Date date : dates) {
                                            GregorianCalendar repeatTime = new GregorianCalendar();
                                            repeatTime.setTime(date);
                                            repeatTime.add(GregorianCalendar.MINUTE, i
                                                    * gap);
                                            fileAlarms3.put(repeatTime.getTime()
                                                    .getTime(), f
                                                    .getAbsolutePath());
                                        }
                                    }

                                }

                            }

                        } else {

                            GregorianCalendar cal;

                            // Mask positions 0 to 6 stand for Monday to Sunday; position 6 maps to
                            // Calendar.SUNDAY and the others to i + 2, so "1111100" selects Monday
                            // to Friday.
                            for (int i = 0; i < strs1[0].length(); i++) {

                                String dayFlag = strs1[0].substring(i, i + 1);

                                if (dayFlag.equals("1")) {

                                    cal = new GregorianCalendar();

                                    for (int k = 0; k < count; k++) {
                                        cal.setTime(new Date());
                                        if (i == 6) {
                                            cal.set(GregorianCalendar.DAY_OF_WEEK,
                                                    GregorianCalendar.SUNDAY);
                                        } else {
                                            cal.set(GregorianCalendar.DAY_OF_WEEK,
                                                    i + 2);
                                        }
                                        cal.set(GregorianCalendar.HOUR_OF_DAY,
                                                Integer.valueOf(strs1[1]));
                                        cal.set(GregorianCalendar.MINUTE,
                                                Integer.valueOf(strs1[2]));

                                        // Repeat k is k * gap minutes later, and the weekday, hour
                                        // and minute are read back afterwards, so a repeat past
                                        // midnight lands on the next day. Monday 06:05 gives 1 *
                                        // 1440 + 365 = 1805.
                                        cal.add(GregorianCalendar.MINUTE, k
                                                * gap);

                                        int w1 = cal
                                                .get(GregorianCalendar.DAY_OF_WEEK);
                                        int h1 = cal
                                                .get(GregorianCalendar.HOUR_OF_DAY);
                                        int m1 = cal
                                                .get(GregorianCalendar.MINUTE);

                                        w1 -= 1;

                                        w1 = w1 == 0 ? 7 : w1;

                                        alarms.put(w1 + "-" + h1 + "-" + m1, f);
                                        long weekMinute = w1 * 24 * 60 + h1 * 60
                                                + m1;

                                        openAlarms.add(weekMinute);
                                        alarmDays2.add(weekMinute);

                                        fileAlarms2.put(weekMinute,
                                                f.getAbsolutePath());

                                    }

                                }

                            }

                        }
                    }

                }
            }

            // The shared map is emptied and refilled under its own lock, so readers holding that
            // lock never see it half built.
            synchronized (folderIndex) {
                folderIndex.clear();
                folderIndex.putAll(alarms);
            }

            // Every cached setting is reloaded from its file, so a forced rebuild also picks up
            // settings changed on disk.
            this.zhengNum = this.readZhengNum();
            this.dianyuanCount = this.readDianyuanNum();
            this.colorIndex = this.readZhuocolor();

            this.volume = this.readVolume();
            powerStopOn = !new File(powerstopPath()).exists();

            this.yaoyaoOn = !new File(needyaoyaoPath()).exists();

            this.suopingOn = new File(needsuopingPath()).exists();

            this.dianyuanPlay = new File(needdyplayPath()).exists();
            this.alarmActive = new File(xiaoqiangPath()).exists();

            yAutoVolume = !new File(yautoliangPath()).exists();

            zAutoVolume = !new File(zautoliangPath()).exists();
            cAutoVolume = !new File(cautoliangPath()).exists();
            riliAutoVolume = !new File(riliautoliangPath()).exists();
            yaoyaoSensitivity = this.readYaoyaoSensitivity();
            dianyuanSen = this.readDianyuanSen();

            yuyinMode = this.readYuyinMode();

            zhengdianEnabled = !new File(needzhengdianPath()).exists();
            zhengdianZdOn = new File(needzhengdianzdPath()).exists();

            zhuodianOn = !new File(needzhuodianPath()).exists();

            loadWeekFlags();

            Set<Long> openAlarms3 = new HashSet<Long>();

            files = new File(zhengdianDir()).listFiles();

            if (files != null) {

                for (File f : files) {

                    try {

                        // File names are hours; 100 or more means half past, so "108" is 8:30 with
                        // base 510, which slot 1 (Monday) turns into 1950.
                        int hour = Integer.valueOf(f.getName());
                        final int minute;
                        if (hour >= 100) {
                            hour -= 100;
                            minute = 30;
                        } else {
                            minute = 0;
                        }

                        long base = hour * 60 + minute;

                        if (slot1Enabled) {

                            long weekMinute = base + 60 * 24;
                            openAlarms.add(weekMinute);

                            openAlarms2.add(weekMinute);

                            openAlarms3.add(weekMinute);

                            fileAlarms4.put(weekMinute, f.getAbsolutePath());
                        }
                        if (slot2Enabled) {

                            long weekMinute = base + 60 * 24 * 2;
                            openAlarms.add(weekMinute);

                            openAlarms2.add(weekMinute);

                            openAlarms3.add(weekMinute);

                            fileAlarms4.put(weekMinute, f.getAbsolutePath());

                        }

                        if (slot3Enabled) {

                            long weekMinute = base + 60 * 24 * 3;
                            openAlarms.add(weekMinute);

                            openAlarms2.add(weekMinute);

                            openAlarms3.add(weekMinute);

                            fileAlarms4.put(weekMinute, f.getAbsolutePath());

                        }
                        if (slot4Enabled) {

                            long weekMinute = base + 60 * 24 * 4;
                            openAlarms.add(weekMinute);

                            openAlarms2.add(weekMinute);

                            openAlarms3.add(weekMinute);

                            fileAlarms4.put(weekMinute, f.getAbsolutePath());
                        }
                        if (slot5Enabled) {

                            long weekMinute = base + 60 * 24 * 5;
                            openAlarms.add(weekMinute);

                            openAlarms2.add(weekMinute);

                            openAlarms3.add(weekMinute);

                            fileAlarms4.put(weekMinute, f.getAbsolutePath());
                        }

                        if (slot6Enabled) {
                            long weekMinute = base + 60 * 24 * 6;
                            openAlarms.add(weekMinute);

                            openAlarms2.add(weekMinute);

                            openAlarms3.add(weekMinute);

                            fileAlarms4.put(weekMinute, f.getAbsolutePath());
                        }

                        if (slot7Enabled) {
                            long weekMinute = base + 60 * 24 * 7;

                            openAlarms.add(weekMinute);

                            openAlarms2.add(weekMinute);

                            openAlarms3.add(weekMinute);

                            fileAlarms4.put(weekMinute, f.getAbsolutePath());
                        }

                    } catch (Exception ignored) {

                    }

                }
            }

            // 读取每个正点的铃声路径
            BufferedReader input;
            Map<Integer, String> zdmusics = new HashMap<Integer, String>();

            files = new File(zdmusicDir()).listFiles();

            if (files != null) {
                for (File f : files) {

                    input = null;

                    try {
                        input = new BufferedReader(new InputStreamReader(
                                new FileInputStream(f)));
                        String musicPath = input.readLine();
                        int i = Integer.valueOf(f.getName());
                        if (musicPath != null) {
                            if (new File(musicPath).exists()) {
                                zdmusics.put(i, musicPath);
                            }
                        }

                    } catch (Exception ignored) {
                    } finally {

                        if (input != null) {
                            try {
                                input.close();
                            } catch (Exception ignored) {

                            }
                        }

                    }

                }

            }

            // Each shared collection is replaced under its own lock. The three week-minute sets
            // also get their earliest key again 10080 minutes later, so an earliest key of 1805 is
            // also stored as 11885.
            synchronized (alarmDays) {
                alarmDays.clear();
                alarmDays.addAll(openAlarms3);
            }

            synchronized (allAlarmTimes) {
                allAlarmTimes.clear();
                allAlarmTimes.addAll(openAlarms);
                if (!openAlarms.isEmpty()) {
                    allAlarmTimes.add(openAlarms
                            .toArray(new Long[0])[0] + 60 * 24 * 7);
                }
            }

            synchronized (suppressedAlarmTimes) {
                suppressedAlarmTimes.clear();
                suppressedAlarmTimes.addAll(openAlarms2);
                if (!openAlarms2.isEmpty()) {
                    suppressedAlarmTimes.add(openAlarms2
                            .toArray(new Long[0])[0] + 60 * 24 * 7);
                }
            }

            synchronized (playTimes) {
                playTimes.clear();
                playTimes.addAll(alarmDays2);
                if (!alarmDays2.isEmpty()) {
                    playTimes.add(alarmDays2.toArray(new Long[0])[0]
                            + 60 * 24 * 7);
                }
            }

            synchronized (fileAlarms) {
                fileAlarms.clear();
                fileAlarms.putAll(fileAlarms2);
            }

            synchronized (dayAlarms) {
                dayAlarms.clear();
                dayAlarms.putAll(fileAlarms3);
            }

            synchronized (oneOffAlarms) {
                oneOffAlarms.clear();
                oneOffAlarms.putAll(oneOffAlarms2);

            }

            synchronized (repeatAlarms) {
                repeatAlarms.clear();
                repeatAlarms.putAll(fileAlarms4);
            }

            // The seven flag arrays are reloaded here, so the getters return null until the first
            // rebuild.
            zhengdianFlags = this.readZhengdianFlags();
            yaoyaoFlags = this.readYaoyaoFlags();
            suopingFlags = this.readSuopingFlags();
            dianyuanFlags = this.readDianyuanFlags();
            customFlags = this.readCustomFlags();
            zhuoShows = this.readZhuoshows();
            zhuoPlays = this.readZhuoplays();

            // The callers that move or delete files pass false here to skip rescheduling;
            // reloadAlarms passes true.
            if (refreshSchedule) {
                refreshAlarms();
            }
        }

    }

    /**
     * dayAlarms maps absolute epoch milliseconds to fixed-date open files and repeatAlarms maps
     * week minutes to zhengdian hour files; both are rebuilt by rebuildAlarmIndex.
     */
    public TreeMap<Long, String> dayAlarms = new TreeMap<Long, String>();

    public TreeMap<Long, String> repeatAlarms = new TreeMap<Long, String>();

    /**
     * Plays type 6 with the two suoping flags and no screen monitor, only when nothing is already
     * playing.
     */
    public void playBackupAlarm(Context context) {

        if (!isPlayerActive()) {

            Boolean[] suopingFlags = this.getSuopingFlags();

            playCustomAlarm(context, 6, false, suopingFlags[0],
                    suopingFlags[1], false, false, false, 1, getVolume(), null,
                    null, null, null, null);
        }

    }

    /**
     * Logs the lock state after release and then drops the reference, so acquireShortWakeLock
     * starts fresh next time.
     */
    public void releaseShortWakeLock() {

        if (this.shortWakeLock != null) {
            this.shortWakeLock.release();

            appendLog(shortWakeLock.isHeld() ? "s1" : "s0");
            this.shortWakeLock = null;
        }

    }

    /**
     * initAppState sets this to true when the mohu marker file is absent.
     */
    public boolean mohuEnabled = true;

    public long[] getPeriodBounds() {
        return periodBounds;
    }

    public boolean isCAutoVolume() {
        return cAutoVolume;
    }

    /**
     * Plays type 1 only when yaoyao is on and nothing is playing; type 1 goes through the jingyin
     * muting rules in playAlarm, and its music comes from the yaobj, yaoqz and yaohz files.
     */
    public void playYaoyaoAlarm(Context context) {
        if (isYaoyaoOn() && !isPlayerActive()) {
            Boolean[] yaoyaoflags = this.getYaoyaoFlags();
            playAlarm(context, 1, false,
                    yaoyaoflags[0], yaoyaoflags[1], false, false, true, this
                            .getResources().getString(R.string.yaoyaobaoshi),
                    1, getVolume(), null, readYaobjText(), readYaoqz(),
                    readYaohz(), isYAutoVolume());

        }
    }

    public String readYaoqz() {
        return readFirstLine(yaoqzFile());
    }

    /**
     * Always stops the current tick first; with stopOnly true it only stops. Otherwise it starts a
     * looping tick, unless the later of the two stored countdown times has passed or jingyin is
     * active.
     */
    public synchronized void playDaojiSound(boolean stopOnly) {
        // 停止铃声
        MediaPlayer current = this.ringPlayer;
        if (current != null) {
            current.stop();
            this.ringPlayer.release();
            this.ringPlayer = null;
        }
        // Takes the later of the two stored countdown times; an unreadable value counts as 0, and
        // when the later time has passed no tick is started.
        long time1 = 0;
        try {
            String[] lines = readAllLines(firstDaojiFile());
            time1 = Long.valueOf(lines[0]);
        } catch (Exception ignored) {
        }

        try {
            String time2 = readFirstLine(secondDaojiFile());
            if (Long.valueOf(time2) > time1) {
                time1 = Long.valueOf(time2);
            }
        } catch (Exception ignored) {
        }

        if (time1 < System.currentTimeMillis()) {
            return;
        }

        if (!stopOnly) {
            if (isJingyinActive()) {
                return;
            }

            this.ringPlayer = new MediaPlayer();

            File f = firstCustomFileInDir();

            if (f == null) {
                f = zeroAlarmFile();
            }

            String voicePath = "dida1.mp3";
            String[] a1 = readAllLines(f);
            if (a1.length > 4) {
                voicePath = a1[4];
            }
            if (voicePath.trim().isEmpty()) {
                voicePath = "dida1.mp3";
            }

            try {

                if (voicePath.contains("/")) {
                    if (new File(voicePath).exists()) {
                        instance.getRingPlayer().setDataSource(voicePath);
                    } else {
                        AssetFileDescriptor ad = getAssets().openFd(
                                "yuyin/dida1.mp3");
                        instance.getRingPlayer().setDataSource(
                                ad.getFileDescriptor(), ad.getStartOffset(),
                                ad.getLength());
                    }

                } else {
                    AssetFileDescriptor ad = getAssets().openFd(
                            "yuyin/" + voicePath);
                    instance.getRingPlayer().setDataSource(ad.getFileDescriptor(),
                            ad.getStartOffset(), ad.getLength());
                }
            } catch (Exception ignored) {

                try {
                    AssetFileDescriptor ad = getAssets().openFd(
                            "yuyin/dida1.mp3");
                    instance.getRingPlayer().setDataSource(ad.getFileDescriptor(),
                            ad.getStartOffset(), ad.getLength());
                } catch (Exception ignored2) {

                }

            }
            // 播放结束时停止铃声
            try {
                instance.getRingPlayer().setOnCompletionListener(
                        new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                instance.playDaojiSound(true);
                            }

                        });
                // The tick loops until playDaojiSound runs again and stops it first.
                instance.getRingPlayer().setLooping(true);
                instance.getRingPlayer().prepare();
                instance.getRingPlayer().start();
            } catch (Exception ignored) {
            }
        }
    }

    private boolean jingyinActive = false;

    public boolean isJingyinActive() {
        return jingyinActive;
    }

    public void playZhengdianAlarm(final Context context, String name) {
        if (isZhengdianEnabled()) {

            int vol = getVolume();
            String soundFile = null;
            BufferedReader input = null;
            try {
                File f = new File(CustomApplication.zdmusicDir() + name);
                input = new BufferedReader(new InputStreamReader(
                        new FileInputStream(f)));
                soundFile = input.readLine();

                if (soundFile.isEmpty()) {
                    soundFile = null;
                }

                String volText = input.readLine();
                if (!volText.isEmpty()) {
                    vol = Integer.valueOf(volText);
                }
            } catch (Exception ignored) {

            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {

                    }
                }
            }

            Boolean[] flags = getZhengdianFlags();

            int zhengNum = getZhengNum();
            playAlarm(context, 2, false,
                    flags[0], flags[1], false, false, zhengdianZdOn, instance
                            .getResources().getString(R.string.zhengdianbaoshi),
                    zhengNum, vol, soundFile, readZhengdianBj(),
                    readZhengdianQz(), readZhengdianHz(), isZAutoVolume());

        }
    }

    private Boolean[] customFlags;

    /**
     * valueOf runs before the file is opened, so a non-number throws and leaves the file
     * unchanged. Values are not clamped here; readDianyuanNum raises anything below 2 on the next
     * rebuild.
     */
    public void setDianyuanNum(String value) {
        this.dianyuanCount = Integer.valueOf(value);

        BufferedWriter out = null;
        try {
            File f = new File(dianyuannumPath());
            f.getParentFile().mkdirs();
            f.createNewFile();
            out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f)));
            out.write(value);
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {

                }
            }
        }
    }

    public Boolean[] getCustomFlags() {
        return customFlags;
    }

    public Point getScreenSize() {
        return point;
    }

    /**
     * Plays type 7 with the two zhuoPlays flags when nothing is playing. With power stop on, a
     * monitor is attached that stops playback on both screen on and screen off.
     */
    public void playAlternateAlarm(Context context) {
        if (!isPlayerActive()) {
            ScreenStateMonitor monitor = null;
            if (isPowerStopOn()) {
                monitor = new ScreenStateMonitor(CustomApplication.this);
                monitor.start(new ScreenStateMonitor.ScreenListener() {

                    @Override
                    public void onScreenOn() {
                        stopPlayer();
                    }

                    @Override
                    public void onScreenOff() {
                        stopPlayer();
                    }

                    @Override
                    public void onUserPresent() {

                    }
                });
            }
            Boolean[] zhuoPlays = this.getZhuoPlays();
            playCustomAlarm(context, 7, false,
                    zhuoPlays[0], zhuoPlays[1], false, false, false, 1,
                    getVolume(), null, null, null, null, monitor);
        }
    }

    /**
     * valueOf runs before the file is opened, so a non-number throws and leaves both the file and
     * the old value in place.
     */
    public void setZhengNum(String value) {
        this.zhengNum = Integer.valueOf(value);

        BufferedWriter out = null;
        try {
            File f = new File(zhengnumPath());
            f.getParentFile().mkdirs();
            f.createNewFile();
            out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f)));
            out.write(value);
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {

                }
            }
        }
    }

    private Boolean[] suopingFlags;

    public Boolean[] getSuopingFlags() {
        return suopingFlags;
    }

    public boolean isErjiEnabled() {
        return erjiEnabled;
    }

    /**
     * Passes stopAlarm as true, so the stop button is hidden after the toggle.
     */
    public void toggleJingyin(boolean btnClick) {
        updateNotification(btnClick, true);
    }

    private boolean powerStopOn = true;

    @Override
    public void onCreate() {
        // The order matters: instance is set before any static helper runs, storage is migrated
        // before any file is read or logged, the unit and label strings are loaded before
        // formatting can run, and initAppState comes last.
        super.onCreate();
        CustomApplication.instance = this;
        migrateStorage();
        appendLog("重启");

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(
                    InitializationStatus initializationStatus) {

            }
        });

        getPackageName().equals("com.zenvovex.android");
        AdManager.isAdAllowed(this);

        // These static strings feed formatRemaining and computeNextAlarm; before this point they
        // are "" and the output has no unit words.
        dayUnit = this.getResources().getString(R.string.tian);
        hourUnit = this.getResources().getString(R.string.xiaoshi);
        minuteUnit = this.getResources().getString(R.string.fenbaoshi);

        this.getResources().getString(R.string.fen);
        this.getResources().getString(R.string.miaohou);

        this.getResources().getString(R.string.nongli);

        exactMinuteText = this.getResources().getString(R.string.budaoyifen);

        remainPrefix = this.getResources().getString(R.string.haiyou);

        weekdayLabels.put(Calendar.SUNDAY,
                getResources().getString(R.string.zhouri));
        weekdayLabels.put(Calendar.MONDAY,
                getResources().getString(R.string.zhouyi));

        weekdayLabels.put(Calendar.TUESDAY,
                getResources().getString(R.string.zhouer));

        weekdayLabels.put(Calendar.WEDNESDAY,
                getResources().getString(R.string.zhousan));

        weekdayLabels.put(Calendar.THURSDAY,
                getResources().getString(R.string.zhousi));

        weekdayLabels.put(Calendar.FRIDAY,
                getResources().getString(R.string.zhouwu));

        weekdayLabels.put(Calendar.SATURDAY,
                getResources().getString(R.string.zhouliu));

        nextLabel = this.getResources().getString(R.string.nexttimelabel);

        String title = this.getResources().getString(R.string.app_name);
        appTitle = title;

        if (title == null) {
            CustomApplication.isAlarmAppName = true;
        }

        if (title.contains("闹钟")) {
            CustomApplication.isAlarmAppName = true;
        } else {
            CustomApplication.isAlarmAppName = false;
        }

        this.initAppState();
    }

    /**
     * Used by updateNotification for a snooze time on another day; clockFormat is used for one on
     * the same day.
     */
    public static SimpleDateFormat logTimeFormat = new SimpleDateFormat(
            "MM-dd HH:mm:ss");
    public static SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm:ss");

    private static String dayUnit = "";

    private static String hourUnit = "";

    private static String minuteUnit = "";

    private static String exactMinuteText = "";

    private static String remainPrefix = "";

    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "MM-dd");

    /**
     * Keyed by Calendar weekday constants and filled from resources in onCreate; computeNextAlarm
     * and computeNextDatesWith append these labels in parentheses.
     */
    private static Map<Integer, String> weekdayLabels = new HashMap<Integer, String>();

    public static boolean isSupported(Activity context) {
        return true;
    }

    public static String passThroughText(Context ctx, String text) {
        return text;
    }

    public static String[] passThroughArray(Context ctx, String[] values) {
        return values;
    }

    /**
     * Returns true in this class, so scheduleAlarms skips its wake-lock acquire and releases the
     * lock when nothing is pending.
     */
    public boolean isCompatible() {
        return true;
    }

    private Boolean[] yaoyaoFlags;

    /**
     * Null until the first rebuildAlarmIndex creates it; it then holds the zhengdian week minutes.
     */
    private Set<Long> alarmDays = null;

    public void noopSetup(Context context) {
    }

    private Boolean[] zhengdianFlags;

    public void noopTeardown(Context context) {
    }

    /**
     * rebuildAlarmIndex sets this to true when xiaoqiang.opt exists.
     */
    private boolean alarmActive = false;

    private boolean suopingOn = false;

    /**
     * Defaults used until rebuildAlarmIndex reloads each value from its file.
     */
    private int dianyuanSen = 15;

    private int dianyuanCount = 2;

    private int dianyuanNum = 2;

    private int yuyinMode = 1;

    private boolean zhengdianEnabled = true;

    private int zhengNum = 2;

    private boolean zhengdianZdOn = true;

    private int yaoyaoSensitivity = 3;

    private boolean zhuodianOn = true;

    private Boolean[] zhuoShows;

    private int colorIndex = -1;

    /**
     * Reads AdManager.initialized into a local and does nothing else; instance is set in onCreate,
     * not here.
     */
    public CustomApplication() {
        boolean adFlag = AdManager.initialized;
    }

    private Boolean[] dianyuanFlags;

    private int volume = 50;

    /**
     * The last intent playAlarm built for OpenActivity, kept after the activity is started.
     */
    public Intent openIntent = null;

}
