/*
 * Handles the tongzhilan_tiaoguo broadcast: vibrates for 200 ms only when getJingyinMode() is 0,
 * reading the mode before it changes, then calls toggleJingyin(true) on the application.
 */
package com.zenvovex.yybs.zhi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.zenvovex.yybs.CustomApplication;

public class AlarmControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("tongzhilan_tiaoguo".equals(intent.getAction())) {
			if (CustomApplication.instance.getJingyinMode() == 0) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(200L);
			}
			CustomApplication.instance.toggleJingyin(true);
		}

	}
}
