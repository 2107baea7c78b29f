/*
 * Stand-in for the payment service that AlarmActivity calls. No payment can be made here: every
 * request answers unpaid ("6001", cancelled). Only a test's own call to answerForTest may set
 * another answer.
 */
package com.zenvovex.yybs.pay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class FileUtils {
    private static String status = "6001";

    public static void answerForTest(String resultStatus) {
        status = resultStatus;
    }

    /** Asks to pay for the given device; blocks like the real service and returns its answer. */
    public static Map<String, String> requestPay(Activity activity, String deviceFingerprint) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        return result;
    }
}
