/*
 * Stand-in for the Google Mobile Ads SDK: only the members this app calls, under the names it
 * calls. There is no ad network here: every load fails through the callback the app handles.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
