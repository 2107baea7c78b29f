/*
 * Opens the licence screen, AlarmActivity, with a StubProxy standing in for the price and payment
 * servers. It then checks the pay button's text and whether it is enabled, the toasts and dialogs
 * shown, and that no licence results. open() waits for the price fetch before the screen is read,
 * and every path ends with NongliActivity.isLicensed false.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.zhi.AlarmActivity;
import com.zenvovex.yybs.zhi.DeviceKeyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J13: the licence screen fetches the price; paying asks the payment service, which answers unpaid. */
public class LicenceTest extends AppTest {

    private static AlarmActivity open() throws Exception {
        AlarmActivity alarm = EditorUi.open(AlarmActivity.class, null);
        // The looper is idled after StubProxy.join so that work posted by the price fetch reaches
        // the screen.
        StubProxy.join("PriceFetchThread");
        ShadowLooper.idleMainLooper();
        return alarm;
    }

    private static void waitForToast(String text) throws InterruptedException {
        // The result of await is dropped; the assertion then reports the toast actually shown if
        // it never matched.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentIsRefusedAndNothingUnlocked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A device id gives the registration something to send, unlike the next test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860123456789012");
        // A stored key of another device: the key check refuses it and removes it.
        File key = write(DeviceKeyManager.getKeyFile().getPath(), "00", "00");

        NongliActivity main = EditorUi.main();
        main.findViewById(R.id.nlalarmbutton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), next.getComponent().getClassName());
        try (StubProxy server = new StubProxy()) {
            AlarmActivity alarm = open();
            Button pay = alarm.findViewById(R.id.zhifubutton);
            // 6 is the price the stub server answers; the server-less case below shows 9.
            assertEquals(alarm.getString(R.string.zhifujiage) + "6" + alarm.getString(R.string.rmbyuan),
                    pay.getText().toString());
            // Pay stays disabled until the tongyibutton box is checked.
            assertFalse(pay.isEnabled());
            alarm.findViewById(R.id.tongyibutton).performClick();
            assertTrue(pay.isEnabled());

            pay.performClick();
            // The stub answers unpaid, so the failure toast shows and pay stays usable for another
            // try.
            waitForToast(alarm.getString(R.string.zhifushibai));
            assertTrue(pay.isEnabled());
        }
        // Refused earlier by the key check, the stored key is gone.
        assertFalse(key.exists());
        assertFalse(NongliActivity.isLicensed(app));
    }

    @Test
    public void noPriceOrNoDeviceIdsStopThePurchase() throws Exception {
        try (StubProxy server = new StubProxy()) {
            AlarmActivity alarm = open();
            // The device has no ids to register.
            alarm.findViewById(R.id.tongyibutton).performClick();
            alarm.findViewById(R.id.zhifubutton).performClick();
            // With no device id set, paying ends in the zhuceshibai dialog.
            assertEquals(alarm.getString(R.string.zhuceshibai),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogtext)).getText().toString());

            // The price server is out of reach: the default price and the network message.
            server.stopServer();
            // The screen is opened again so that the price fetch runs against the stopped server.
            alarm = open();
            Button pay = alarm.findViewById(R.id.zhifubutton);
            assertEquals(alarm.getString(R.string.zhifujiage) + "9" + alarm.getString(R.string.rmbyuan),
                    pay.getText().toString());
            assertEquals(alarm.getString(R.string.wangluoduankai), ShadowToast.getTextOfLatestToast());
            // Without a price the agreement box is disabled too, so pay cannot be enabled.
            assertFalse(((CheckBox) alarm.findViewById(R.id.tongyibutton)).isEnabled());
            assertFalse(pay.isEnabled());
        }
        assertFalse(NongliActivity.isLicensed(RuntimeEnvironment.getApplication()));
    }
}
