/*
 * Handles broadcasts whose action starts with a fixed prefix, and logs whatever follows the
 * prefix. When the "mohu" extra is true and type is not 4, it plays the named file through
 * CustomApplication and then refreshes the alarms. Otherwise it starts AtTimePlayService with
 * "repeat" set to true.
 */
package com.zenvovex.yybs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class PowerAlarmreceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().startsWith("com.zenvovex.yybs.powerattimeaction")) {

			CustomApplication.appendLog("attime"
					+ intent.getAction().replaceAll(
							"com.zenvovex.yybs.powerattimeaction", ""));
			boolean mohu = intent.getBooleanExtra("mohu", false);
			String file = intent.getStringExtra("file");
			int type = intent.getIntExtra("type", 0);
			// Types other than 2, 3 and 5, or a null file, play nothing but still refresh the
			// alarms.
			if (mohu && type != 4) {
				if (file != null) {
					if (type == 2) {
						// Type 2 passes only the file's last path segment, while types 3 and 5
						// pass the full File.
						CustomApplication.instance.playZhengdianAlarm(context,
								new File(file).getName());
					} else if (type == 3) {
						CustomApplication.instance.playFileAlarm(context,
								new File(file));
					} else if (type == 5) {
						CustomApplication.instance.playRiliAlarm(context,
								new File(file));
					}

				}
				CustomApplication.instance.refreshAlarms();
			} else {
				Intent serviceIntent = new Intent(context, AtTimePlayService.class);
				serviceIntent.putExtra("repeat", true);
				context.startService(serviceIntent);
			}
		}

	}

}
