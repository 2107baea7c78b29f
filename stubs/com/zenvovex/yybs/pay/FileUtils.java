/*
 * Stand-in for the payment service that AlarmActivity calls. No payment can be made here: every
 * request answers unpaid ("6001", cancelled).
 */
package com.zenvovex.yybs.pay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class FileUtils {
    /** Asks to pay for the given device and returns the service's answer. */
    public static Map<String, String> requestPay(Activity activity, String deviceFingerprint) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
