/*
 * Checks the app's start and its main calendar screen. The launch must reach NongliActivity with
 * exactly today's cell marked, and an empty permission result must open no dialog. Every date cell
 * of twelve consecutive months must be reachable by screen readers while blank cells are not.
 * Below Android Q, the storage move moves one file and leaves in place the one whose copy fails.
 */
package com.zenvovex.yybs;

import static com.zenvovex.yybs.EditorUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.custom.CustomTimeActivity;
import com.zenvovex.yybs.rili.CalendarViewHolder;
import com.zenvovex.yybs.unit.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

/** J1: the launcher's splash ends (its ad fails) and opens the main screen. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensMainScreenWithTodayMarked() {
        Activity main = StartExample.launch();
        assertEquals(NongliActivity.class, main.getClass());

        GridView grid = main.findViewById(R.id.nlgridview);
        // Each grid child carries a CalendarViewHolder tag; exactly one cell may show todayMark,
        // and that cell must hold today's day of the month and a content description.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int marked = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            CalendarViewHolder cell = (CalendarViewHolder) grid.getChildAt(i).getTag();
            if (cell.todayMark.getVisibility() == View.VISIBLE) {
                marked++;
                assertEquals(today, cell.day);
                assertTrue(grid.getChildAt(i).getContentDescription().length() > 0);
            }
        }
        assertEquals(1, marked);

        main.findViewById(R.id.nlcustombutton).performClick();
        assertEquals(CustomTimeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** An interrupted permission request hands back empty arrays: nothing was granted or denied. */
    @Test
    public void anInterruptedPermissionRequestChangesNothing() {
        Activity[] screens = {EditorUi.main(), Robolectric.buildActivity(SetActivity.class).setup().get()};
        for (Activity screen : screens) {
            // Both arrays are empty, as after an interrupted request; neither screen may react
            // with a dialog.
            screen.onRequestPermissionsResult(1024, new String[0], new int[0]);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void screenReadersReachEveryDateOfEachMonth() {
        Activity main = Robolectric.buildActivity(NongliActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.nlgridview);
        // a cell left blank before the 1st of one month shows a date in another
        for (int month = 0; month < 12; month++) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A cell whose adapter item is null is a blank filler and must be hidden from
                // accessibility, while every real date must be important for it.
                assertEquals(grid.getAdapter().getItem(i) != null, grid.getChildAt(i).isImportantForAccessibility());
            }
            click(main, R.id.nlnextbutton);
        }
        // The static selectedDayNumber outlives the activity, so it is reset to 0 before later
        // tests run.
        CalendarViewHolder.selectedDayNumber = 0;
    }

    /** Below Android Q the start moves the old external data folder in; a file it could not copy stays. */
    @Test
    public void storageMigrationKeepsAFileItCouldNotCopy() {
        File moved = write(AdManager.getExternalDataDir() + "vol.opt", "5");
        File kept = write(AdManager.getExternalDataDir() + "zhengnum.opt", "3");
        // A folder where its copy should go makes that copy fail.
        new File(CustomApplication.zhengnumPath()).mkdirs();
        // Forcing SDK_INT to P makes migrateStorage take its pre-Q branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        CustomApplication.instance.migrateStorage();

        // vol.opt is moved, so the old file is gone and volPath holds its value; zhengnum.opt
        // keeps its old file and content.
        assertFalse(moved.exists());
        assertEquals("5", CustomApplication.readFirstLine(new File(CustomApplication.volPath())));
        assertEquals("3", CustomApplication.readFirstLine(kept));
    }
}
