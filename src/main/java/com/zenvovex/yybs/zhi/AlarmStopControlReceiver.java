/*
 * On the tongzhilan_stop broadcast, stops the application's player and then refreshes its
 * notification with both flags true, in that order.
 */
package com.zenvovex.yybs.zhi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvovex.yybs.CustomApplication;

public class AlarmStopControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("tongzhilan_stop".equals(intent.getAction())) {
			CustomApplication.instance.stopPlayer();
			CustomApplication.instance.refreshNotification(true, true);
		}

	}
}
