/*
 * Stand-in for the Google Mobile Ads SDK: only the members this app calls, under the names it
 * calls. There is no ad network here: every load fails through the callback the app handles.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    /**
     * Takes no domain, cause or response info, all of which the SDK's constructor takes.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Hands a no-fill failure to the callback on the main thread, as the SDK does. */
    public static void postNoFill(Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.accept(new LoadAdError(3, "No ad network in this build")));
    }
}
