/*
 * Stand-in for the Google Mobile Ads SDK: only the members this app calls, under the names it
 * calls. There is no ad network here: every load fails through the callback the app handles.
 */
package com.google.android.gms.ads;

public class AdSize {
    /** The banner size (320x50). */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
