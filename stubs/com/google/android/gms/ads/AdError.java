/*
 * Stand-in for the Google Mobile Ads SDK: only the members this app calls, under the names it
 * calls. There is no ad network here: every load fails through the callback the app handles.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Joins code and message with a space, where the SDK's AdError prints a JSON description.
     */
    @Override
    public String toString() {
        return code + " " + message;
    }
}
