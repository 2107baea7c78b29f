/*
 * Puts a service-like Context into or out of the foreground through reflection, so one code path
 * works whether the platform offers startForeground/stopForeground or only the older
 * setForeground. Call init before anything else: it finds those methods on the context's runtime
 * class, caches them, and keeps the NotificationManager that the fallback path needs.
 * startForeground and stopForeground then call whichever methods were found. The argument arrays
 * belong to the instance and are reused, so calls made at the same time on one instance can
 * overwrite each other's arguments.
 */
package com.zenvovex.yybs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ForegroundCompat {
	/**
	 * Set by init and used only on the setForeground fallback path, to post and cancel the
	 * notification by id.
	 */
	private NotificationManager notificationManager;
	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	@SuppressWarnings("rawtypes")
	private static final Class[] SET_FOREGROUND_SIG = new Class[] { boolean.class };
	@SuppressWarnings("rawtypes")
	private static final Class[] START_FOREGROUND_SIG = new Class[] {
			int.class, Notification.class };
	@SuppressWarnings("rawtypes")
	private static final Class[] STOP_FOREGROUND_SIG = new Class[] { boolean.class };

	/**
	 * These arrays are reused on every call, and each call overwrites their contents before
	 * invoking.
	 */
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void init(Context ctx) {
		notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Both newer methods must resolve. If either lookup fails, both fields are cleared and
		// init falls through to setForeground. getMethod also finds public methods inherited from
		// superclasses.
		try {
			startForegroundMethod = ctx.getClass().getMethod("startForeground",
					START_FOREGROUND_SIG);
			stopForegroundMethod = ctx.getClass().getMethod("stopForeground",
					STOP_FOREGROUND_SIG);
			return;
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			startForegroundMethod = stopForegroundMethod = null;
		}
		try {
			setForegroundMethod = ctx.getClass().getMethod("setForeground",
					SET_FOREGROUND_SIG);
		} catch (NoSuchMethodException e) {
			// Neither API exists on the context's class, so init fails here instead of leaving a
			// null method for later calls.
			throw new IllegalStateException(
					"OS doesn't have Service.startForeground OR Service.setForeground!");
		}
	}

	/**
	 * Only InvocationTargetException and IllegalAccessException are caught. Both are logged as
	 * warnings and swallowed, so callers get no sign of the failure. Unchecked exceptions from
	 * invoke still propagate.
	 */
	public void invokeMethod(Context ctx, Method method, Object[] args) {
		try {
			method.invoke(ctx, args);
		} catch (InvocationTargetException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		}
	}

	/**
	 * This is a wrapper around the new startForeground method, using the older
	 * APIs if it is not available.
	 */
	public void startForeground(Context ctx, int id, Notification notification) {
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = Integer.valueOf(id);
			startForegroundArgs[1] = notification;
			invokeMethod(ctx, startForegroundMethod, startForegroundArgs);
			return;
		}

		// The fallback marks the service as foreground first, then posts the notification under
		// the same id so stopForeground can cancel it by that id.
		setForegroundArgs[0] = Boolean.TRUE;
		invokeMethod(ctx, setForegroundMethod, setForegroundArgs);
		notificationManager.notify(id, notification);
	}

	/**
	 * This is a wrapper around the new stopForeground method, using the older
	 * APIs if it is not available.
	 */
	public void stopForeground(Context ctx, int id) {
		// The newer API is passed true, which also removes the notification. The id parameter is
		// not used on this path.
		if (stopForegroundMethod != null) {
			stopForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(ctx, stopForegroundMethod, stopForegroundArgs);
			return;
		}

		// The fallback reverses startForeground's order: it cancels the notification, then clears
		// the foreground flag.
		notificationManager.cancel(id);
		setForegroundArgs[0] = Boolean.FALSE;
		invokeMethod(ctx, setForegroundMethod, setForegroundArgs);
	}
}
