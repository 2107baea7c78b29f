/*
 * Starts the app the way a launcher would, then dumps the main screen as text and as a PNG. launch
 * resolves the manifest's launcher activity, opens it through EditorUi, advances the splash's main
 * looper by six seconds and returns the activity the splash started; StartTest reuses it.
 * collectText walks the visible view tree depth first and appends each non-empty TextView's text
 * followed by a separator.
 */
package com.zenvovex.yybs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example: Robolectric plays the host. It launches the manifest's launcher activity,
 * lets the splash end, shows the main screen, prints its visible text and writes
 * target/main-screen.png. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Activity main = launch();
        StringBuilder text = new StringBuilder();
        collectText(main.getWindow().getDecorView(), text);
        System.out.println("Main screen: " + main.getClass().getName() + "\n" + text);

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; under NATIVE graphics mode the draw
        // renders real pixels, and PNG ignores the quality value 100.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png");
    }

    /** Starts the launcher activity as the host does, lets the splash end, and starts what it opens. */
    static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Activity splash = EditorUi.open(info.activityInfo.name, intent);
        // Any delayed work the splash posted within six seconds of fake time runs here, including
        // its move to the next screen.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return EditorUi.next(splash);
    }

    private static void collectText(View view, StringBuilder text) {
        // An invisible or gone view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
