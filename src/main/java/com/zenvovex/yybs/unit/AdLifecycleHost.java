/*
 * Lets screens register ad views and lifecycle listeners for teardown, and ask for audio
 * permission.
 */
package com.zenvovex.yybs.unit;

import com.google.android.gms.ads.AdView;

public interface AdLifecycleHost {
    void addLifecycleListener(LifecycleListener listener);
    void addAdView(AdView adView);
    boolean checkAudioPermission();
}
