/*
 * Stand-in for the Google Mobile Ads SDK: only the members this app calls, under the names it
 * calls. There is no ad network here: every load fails through the callback the app handles.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that stays empty: its load fails. */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is dropped here, while the SDK keeps it, and its loadAd fails until size and ad
     * unit ID are set.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        if (l != null) {
            LoadAdError.postNoFill(l::onAdFailedToLoad);
        }
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }
}
