/*
 * Stand-in for the Google Mobile Ads SDK: only the members this app calls, under the names it
 * calls. There is no ad network here: every load fails through the callback the app handles.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
