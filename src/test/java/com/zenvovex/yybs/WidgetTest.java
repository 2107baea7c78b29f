/*
 * Tests the home-screen widget through Robolectric's widget shadow. The shadow below routes
 * updates addressed by provider name to every widget id. The main test creates a widget, changes
 * the colour, weekday, preview and sort settings in the app's screens and reads the widget again
 * after each change. After a restart a fresh widget must show the same settings. A second test
 * drives the colour ring with touch events at the coordinates its fields give.
 */
package com.zenvovex.yybs;

import static com.zenvovex.yybs.EditorUi.main;
import static com.zenvovex.yybs.EditorUi.open;
import static com.zenvovex.yybs.EditorUi.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.ColorPickerActivity;
import com.zenvovex.yybs.tool.ColorPickerView;
import com.zenvovex.yybs.zhi.AlarmWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** J6: the home-screen widget shows today's date and weekday as the settings say. */
@Config(shadows = WidgetTest.UpdatesByProvider.class)
public class WidgetTest extends AppTest {

    /**
     * The host's part: Robolectric applies only updates addressed by widget id; the provider
     * addresses its widgets by its component name, which a launcher applies to all of them.
     */
    @Implements(AppWidgetManager.class)
    public static class UpdatesByProvider extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Routes the provider-wide update to every widget id Robolectric holds for that
            // provider, so getViewFor shows what the provider last sent.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void widgetShowsDateAndWeekdayInThePickedColourAsSet() {
        Calendar now = Calendar.getInstance();
        String date = (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
        // Indexed by Calendar.DAY_OF_WEEK, which starts at 1 for Sunday, so index 0 is never used.
        String[] names = {"", "Domingo", "Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sábado"};
        String weekday = names[now.get(Calendar.DAY_OF_WEEK)];

        int id = widgets().createWidget(AlarmWidgetProvider.class, R.layout.alarm_widget);
        View widget = widgets().getViewFor(id);
        assertEquals(date + " " + weekday, text(widget).getText().toString());
        // Before any colour is picked, the text is opaque white.
        assertEquals(0xFFFFFFFF, text(widget).getCurrentTextColor());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.shitingbutton).getVisibility());

        Activity set = open(main(), R.id.nlyaoyaobutton);
        set.findViewById(R.id.yansebutton).performClick();
        IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        // The colour button opens the picker for a result with request code 99. The picker's
        // result is handed back by hand, because Robolectric does not deliver results between
        // activities on its own.
        assertEquals(99, pick.requestCode);
        Activity picker = Robolectric.buildActivity(ColorPickerActivity.class, pick.intent).setup().get();
        ((ViewGroup) picker.findViewById(R.id.layout_sample_colors_id)).getChildAt(2).performClick();
        picker.findViewById(R.id.bnt_color_ok_id).performClick();
        shadowOf(set).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(0xFFFF6600, text(widgets().getViewFor(id)).getCurrentTextColor());

        set.findViewById(R.id.xingqitextw).performClick();
        // With the weekday off only the date is left; trim keeps the check free of any space left
        // around it. The second click turns the weekday back on.
        assertEquals(date, text(widgets().getViewFor(id)).getText().toString().trim());
        set.findViewById(R.id.xingqitextw).performClick();
        set.findViewById(R.id.dianjibaoshibutton).performClick();
        // The dianjibaoshi toggle leaves the widget's preview button INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, widgets().getViewFor(id).findViewById(R.id.shitingbutton).getVisibility());
        Activity settings = open(main(), R.id.nlsetbutton);
        settings.findViewById(R.id.playsortsetbutton).performClick();
        press(R.id.sort1);
        press(R.id.okbutton);
        // Sort option sort1 moves the weekday in front of the date on the widget too.
        assertEquals(weekday + " " + date, text(widgets().getViewFor(id)).getText().toString());

        restart();
        // After restart a newly created widget must read the colour, order and button visibility
        // back from stored settings.
        widget = widgets().getViewFor(widgets().createWidget(AlarmWidgetProvider.class, R.layout.alarm_widget));
        assertEquals(weekday + " " + date, text(widget).getText().toString());
        assertEquals(0xFFFF6600, text(widget).getCurrentTextColor());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.shitingbutton).getVisibility());
    }

    /** The ring is drawn about a centre 80 px above the view's middle; touches are read there too. */
    @Test
    public void aTapOnTheRingPicksItsHueAndATapOnTheCentreReturnsIt() {
        main();
        Activity picker = Robolectric.buildActivity(ColorPickerActivity.class).setup().get();
        ColorPickerView ring = picker.findViewById(R.id.color_selected_id);
        // viewWidth / 2 is integer division before widening to float, the same centre the view
        // computes; y is 80 px above the middle.
        float x = ReflectionHelpers.<Integer>getField(ring, "viewWidth") / 2;
        float y = ReflectionHelpers.<Integer>getField(ring, "viewHeight") / 2 - 80;
        float radius = ReflectionHelpers.getField(ring, "outerRadius");
        // Tapping at the top of the ring, one outer radius above the centre, selects 0xFF80FF00.
        tap(ring, x, y - radius);
        assertEquals(0xFF80FF00, ring.getSelectedColor());
        tap(ring, x, y);
        // A tap on the centre ends the picker with the chosen colour in the SelectedColor extra.
        assertEquals(0xFF80FF00, shadowOf(picker).getResultIntent().getIntExtra("SelectedColor", 0));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same time and point, so the view sees a tap with no movement.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static TextView text(View widget) {
        return widget.findViewById(R.id.zongtextView);
    }
}
