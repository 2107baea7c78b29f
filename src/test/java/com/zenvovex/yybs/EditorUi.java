/*
 * Thin helpers that let tests act like a user on real Robolectric activities and dialogs. They
 * find a view, click it and then drain the main looper so posted work runs, and they fill and
 * confirm the last dialog. They also open the activity a tap started, using the very intent it
 * built. vals() reads several views at once so they can be compared in one assertion.
 */
package com.zenvovex.yybs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvovex.android.bx.R;

import net.simonvt.numberpicker.NumberPicker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: a person's taps on the screens and dialogs, and what the screens show. */
public final class EditorUi {

    public static void idle() {
        // Runs every task already posted to the main looper, so a click's follow-up work is done
        // when the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view id in an activity, a dialog or a view. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T v(Object in, int id) {
        // Anything that is not an Activity or a Dialog is treated as a View; any other type fails
        // with ClassCastException.
        return (T) (in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id));
    }

    public static void click(Object in, int id) {
        v(in, id).performClick();
        idle();
    }

    /** A button of the dialog shown last. */
    public static void press(int id) {
        // ShadowDialog.getLatestDialog is the last dialog shown, so this acts on whatever popped
        // up most recently.
        click(ShadowDialog.getLatestDialog(), id);
    }

    /** Types into the input dialog shown last and confirms. */
    public static void answer(String text) {
        ((EditText) v(ShadowDialog.getLatestDialog(), R.id.dialoginput)).setText(text);
        press(R.id.okbutton);
    }

    public static void pick(Object in, int id, int value) {
        ((NumberPicker) v(in, id)).setValue(value);
    }

    /** What each view shows: a picker's value, a switch's state, a slider's position or a text. */
    public static List<Object> vals(Object in, int... ids) {
        List<Object> out = new ArrayList<Object>();
        for (int id : ids) {
            View view = v(in, id);
            // CompoundButton is tested before the TextView fallback because it is itself a
            // TextView and would otherwise be read as its label.
            out.add(view instanceof NumberPicker ? (Object) ((NumberPicker) view).getValue()
                    : view instanceof CompoundButton ? (Object) ((CompoundButton) view).isChecked()
                    : view instanceof SeekBar ? (Object) ((SeekBar) view).getProgress()
                    : ((TextView) view).getText().toString());
        }
        return out;
    }

    public static String str(int id) {
        return CustomApplication.instance.getString(id);
    }

    /** The activity started last by from, opened with its intent as the host would. */
    public static <T extends Activity> T next(Activity from) {
        // Takes the next queued intent from the activity; if the activity started none, this
        // throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        return open(next.getComponent().getClassName(), next);
    }

    /** Taps a control and opens the screen it starts, with the intent it built. */
    public static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return next(from);
    }

    /** The activity of the given class name, opened with the intent as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String type, Intent intent) {
        try {
            return (T) open(Class.forName(type).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, as
        // the host would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen (NongliActivity), opened with no intent. */
    public static NongliActivity main() {
        return open(NongliActivity.class, null);
    }
}
