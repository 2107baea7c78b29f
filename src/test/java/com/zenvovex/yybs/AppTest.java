package com.zenvovex.yybs;

import com.zenvovex.yybs.unit.AdManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Base of the app's tests. AdManager keeps the data folder of the first test's application in a
 * static field, so each test wipes it afterwards and the next application seeds it anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void wipeData() {
        if (CustomApplication.instance != null) {
            CustomApplication.instance.stopPlayer();
        }
        delete(new File(AdManager.getXiaohaoDir()));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }
}
