/*
 * Resets the shared state that outlives a Robolectric test. After each test, the services it
 * started stop their alarms, any running player session is stopped, and the data folder is
 * deleted. The helpers write files the way the app reads them and read the app's log.log to count
 * events. await() polls because the player runs on its own thread while the looper is idled by
 * hand.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.zenvovex.yybs.unit.AdManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests. AdManager keeps the data folder of the first test's application in a
 * static field, so each test wipes it afterwards and the next application seeds it anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The services a test started; their waiting threads would otherwise fire into later tests. */
    protected static final List<AtTimePlayService> services = new ArrayList<AtTimePlayService>();

    @After
    public void wipeData() throws InterruptedException {
        for (AtTimePlayService service : services) {
            // cancelAlarms is private, so it is called by reflection.
            ReflectionHelpers.callInstanceMethod(service, "cancelAlarms");
        }
        services.clear();
        // A session still running would reschedule the next test's alarms when it ends. A stop
        // that lands before its sound started is not seen by the player, so it is repeated.
        final CustomApplication app = CustomApplication.instance;
        if (app != null) {
            await(() -> {
                app.stopPlayer();
                return !app.isPlayerActive();
            });
        }
        // The folder is removed only after the alarms and the player are stopped.
        delete(new File(AdManager.getXiaohaoDir()));
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    /** Writes the lines to a file (its folders made), each line ended, with the app's own writer. */
    protected static File write(String path, String... lines) {
        File f = new File(path);
        f.getParentFile().mkdirs();
        // Uses the app's own writer so that the file's format is what the app reads back.
        CustomApplication.writeLines(lines, f);
        return f;
    }

    /** Writes a calendar reminder (J2's file: name H-m-s in the day's folder) due at the given time. */
    protected static File reminderAt(long at, String... lines) {
        Date d = new Date(at);
        // For example 9:05:07 gives the name 9-5-7, with no leading zeros, inside the folder named
        // by the yyyy-MM-dd day.
        return write(CustomApplication.riliDir() + new SimpleDateFormat("yyyy-MM-dd").format(d) + "/"
                + new SimpleDateFormat("H-m-s").format(d), lines);
    }

    /** Lines of the app's log.log that end with "-" and the given pattern. */
    protected static int count(String line) {
        String log;
        try {
            log = new String(Files.readAllBytes(new File(AdManager.getXiaohaoDir() + "log.log").toPath()),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A log that has not been written yet counts as empty, giving 0.
            log = "";
        }
        // The argument is a regex, and limit -1 keeps trailing empty pieces, so the count is the
        // number of pieces minus one: a log of two lines each ending in -end splits into three
        // pieces and counts 2.
        return log.split("-" + line + "\\R", -1).length - 1;
    }

    protected static boolean played(int type) {
        return count("响铃了" + type) > 0;
    }

    /**
     * Polls (bounded) until the condition holds, running the main looper meanwhile. The looper's
     * clock stands still, so a sound of a given length keeps playing until something stops it.
     */
    protected static boolean await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s of real time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A final idle and check, so a condition that became true during the last sleep still
        // counts.
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Waits until every session the player was given has ended. */
    protected static void awaitSessionsEnd() throws InterruptedException {
        // Every logged 响铃了 line followed by a digit must have a matching end line, and the player
        // must be idle.
        assertTrue(await(() -> count("end") >= count("响铃了\\d") && !CustomApplication.instance.isPlayerActive()));
    }

    /** A restart of the app: a fresh application object reads the same data folder in onCreate. */
    protected static CustomApplication restart() {
        CustomApplication fresh = new CustomApplication();
        // attachBaseContext is protected, so it is called by reflection to give the fresh object
        // the running application's base context, and with it the same files.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        fresh.onCreate();
        return fresh;
    }
}
