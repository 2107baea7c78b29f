/*
 * Runs CustomTimeActivity with no ad able to load. It checks that the banner views stay empty, and
 * that the rewarded-ad offer behind setimage opens CustomSetActivity on OK but nothing on cancel.
 */
package com.zenvovex.yybs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.custom.CustomSetActivity;
import com.zenvovex.yybs.custom.CustomTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J14: no ad loads here. Banners stay empty; an advanced option unlocked by a rewarded ad opens
 * anyway when the ad fails, as AdManager's fallback says. (The app-open ad: StartTest.)
 */
public class AdsTest extends AppTest {

    @Test
    public void failedRewardedAdStillOpensTheAdvancedOption() {
        CustomTimeActivity list = Robolectric.buildActivity(CustomTimeActivity.class).setup().get();
        // Runs the queued main-thread work so that any ad load attempt is over before the banners
        // are checked.
        ShadowLooper.idleMainLooper();
        ViewGroup banner = list.findViewById(R.id.hengfu1);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Every child of the hengfu1 container must be an AdView with no children, meaning no
            // ad was drawn.
            assertEquals(0, ((AdView) banner.getChildAt(i)).getChildCount());
        }

        // Declining the video opens nothing.
        list.findViewById(R.id.setimage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelbutton).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(list).getNextStartedActivity());

        list.findViewById(R.id.setimage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
        // Lets the failed rewarded load run its fallback before the test checks that the offer
        // dialog is closed and the next screen has started.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(CustomSetActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
