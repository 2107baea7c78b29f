/*
 * Runs the update check of SetActivity against the stub server. A tap on checkview starts the
 * app's version thread, and checkUpdate waits for it through StubProxy.join. It then idles the
 * main looper so the result dialog shows and returns the latest dialog. One test serves the
 * default stub folder, which offers version 2 and a download address that opens on OK. The other
 * serves a temporary folder that first has no version file and then offers version 1, both
 * reported as weihuoqudao; without a network the result is weilianjie.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.zenvovex.android.bx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** J8, the update row of SetActivity: it asks the update server for the latest version. */
public class UpdateCheckTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // true installs a connected Wi-Fi network, and false leaves no active network at all.
        shadowOf(cm).setActiveNetworkInfo(!wifi ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Taps the update row and returns the text of the dialog it shows once the check ends. */
    private static Dialog checkUpdate(SetActivity set) throws Exception {
        set.findViewById(R.id.checkview).performClick();
        // The check runs off the main thread, so the test joins that thread first and then idles
        // the looper to show its dialog.
        StubProxy.join("VersionCheckThread");
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedAndItsAddressOpened() throws Exception {
        network(true);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        try (StubProxy server = new StubProxy()) {
            Dialog dialog = checkUpdate(set);
            assertEquals(set.getString(R.string.faxian) + "2" + set.getString(R.string.shifoudakai),
                    text(dialog));
            // OK is pressed inside the try block, while the proxy still points at the stub.
            dialog.findViewById(R.id.okbutton).performClick();
        }
        Intent open = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.appsite.example/download/", open.getDataString());
    }

    @Test
    public void sameOrNoVersionOrNoNetworkSaySo() throws Exception {
        network(true);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The stub looks up files by host and path under its folder, so this is where the version
        // for this package is served from.
        File version = new File(folder.getRoot(), "www.appsite.example/version/ver_" + set.getPackageName() + ".txt");
        try (StubProxy server = new StubProxy(folder.getRoot())) {
            // The server has no version file.
            assertEquals(set.getString(R.string.weihuoqudao), text(checkUpdate(set)));
            // It offers the installed version (1).
            version.getParentFile().mkdirs();
            Files.write(version.toPath(), "1".getBytes());
            // The url_ file beside the version file supplies the download address.
            Files.write(new File(version.getParentFile(), version.getName().replace("ver_", "url_")).toPath(),
                    "http://www.appsite.example/download/".getBytes());
            // A version equal to the installed one (1) gives the same message as no version at
            // all.
            assertEquals(set.getString(R.string.weihuoqudao), text(checkUpdate(set)));
        }
        network(false);
        // The server is already closed here, but the missing network alone decides the message.
        assertEquals(set.getString(R.string.weilianjie), text(checkUpdate(set)));
    }
}
