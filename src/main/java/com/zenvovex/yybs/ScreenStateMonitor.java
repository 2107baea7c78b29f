/*
 * Forwards screen-on, screen-off and user-present broadcasts to a single ScreenListener. start
 * creates a new receiver, stores the listener and registers the receiver with the constructor's
 * context for those three actions. stop unregisters the receiver. When the context is null,
 * neither method does anything.
 */
package com.zenvovex.yybs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateMonitor {
	private ScreenReceiver receiver;
	private ScreenListener listener;

	private Context context;
	public boolean registered = false;

	public ScreenStateMonitor(Context context) {
		this.context = context;
	}

	public interface ScreenListener {

		public void onScreenOn();

		public void onScreenOff();

		public void onUserPresent();

	}

	/**
	 * The outer listener field is read when each broadcast arrives, so the receiver always calls
	 * the listener set by the latest start.
	 */
	private class ScreenReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions other than the three registered ones are ignored.
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				listener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				listener.onUserPresent();
			}

		}
	}

	private void registerReceiver() {
		if (context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			context.registerReceiver(receiver, filter);
		}
	}

	private void unregisterReceiver() {
		// Any failure is swallowed, such as unregistering a receiver that was never registered or
		// was already removed. This lets stop be called more than once.
		try {
			if (context != null && receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Throwable th) {
		}

	}

	public void stop() {

		unregisterReceiver();
	}

	public void start(ScreenListener listener) {
		// Call stop before calling start again. start replaces the receiver reference, and stop
		// can only unregister the latest receiver.
		receiver = new ScreenReceiver();
		this.listener = listener;
		registerReceiver();
	}
}
