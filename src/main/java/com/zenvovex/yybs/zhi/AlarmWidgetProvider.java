/*
 * Home-screen widget: updateWidgetViews builds one RemoteViews from the application's display
 * rows, flags, sort order and colour, and applies it to every instance of this provider. When
 * isZhuodianOn() is true a button appears whose PendingIntent broadcasts back to this provider.
 * onReceive then plays the alternate alarm, checking the setting again first.
 */
package com.zenvovex.yybs.zhi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;

public class AlarmWidgetProvider extends AppWidgetProvider {

	private static PendingIntent buildClickIntent(Context context, int viewId) {
		Intent intent = new Intent();
		intent.setClass(context, AlarmWidgetProvider.class);
		intent.setAction("com.zenvovex.yybs.dianjibaoshi");
		// Putting the view id in the data URI, "id:" followed by the id, keeps the intents for
		// different views distinct, because PendingIntent matching compares the intent data.
		String uriString = "id" + ":" + viewId;
		intent.setData(Uri.parse(uriString));
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	public static void updateWidgetViews(Context context) {
		ComponentName componentName = new ComponentName(context, AlarmWidgetProvider.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int[] ids = widgetManager.getAppWidgetIds(componentName);
		// With no placed widgets there is nothing to update.
		if (ids.length == 0)
			return;

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.alarm_widget);
		Boolean[] showsFlags = CustomApplication.instance.getShowsFlags();
		String[][] displayRows = CustomApplication.buildDisplayRows(true, true, true, true, true, true);
		String[] parts = displayRows[0];
		// Only parts[2] and parts[3] of the first display row are used.
		String[] dateParts = { parts[2], parts[3] };

		String dateText = dateParts[0];
		String weekdayText = dateParts[1];
		int sortOrder = CustomApplication.instance.getSortOrder();
		// sortOrder 0 keeps parts[2] as dateText and parts[3] as weekdayText; 1 swaps them.
		if (sortOrder == 0) {
			dateText = dateParts[0];
			weekdayText = dateParts[1];
		} else if (sortOrder == 1) {
			dateText = dateParts[1];
			weekdayText = dateParts[0];
		}
		// showsFlags[0] blanks weekdayText and showsFlags[1] blanks dateText, applied after the
		// swap above.
		if (!showsFlags[0]) {
			weekdayText = "";
		}
		if (!showsFlags[1]) {
			dateText = "";
		}
		String result = "";
		// A space is added only when the first piece is non-empty, so a dateText of "X" with an
		// empty weekdayText gives "X "; any sortOrder other than 0 or 1 leaves result empty.
		if (sortOrder == 1)
			result = weekdayText + (weekdayText.length() == 0 ? "" : " ") + dateText;
		else if (sortOrder == 0)
			result = dateText + (dateText.length() == 0 ? "" : " ") + weekdayText;

		// Only zongtextView is visible; the other two text views are hidden but still recoloured.
		views.setViewVisibility(R.id.yltextView, View.INVISIBLE);
		views.setViewVisibility(R.id.jieqiView, View.INVISIBLE);
		views.setViewVisibility(R.id.zongtextView, View.VISIBLE);
		views.setTextViewText(R.id.zongtextView, result);
		// 设置颜色
		views.setTextColor(R.id.yltextView, CustomApplication.instance.getColorIndex());
		views.setTextColor(R.id.jieqiView, CustomApplication.instance.getColorIndex());
		views.setTextColor(R.id.zongtextView, CustomApplication.instance.getColorIndex());
		if (CustomApplication.instance.isZhuodianOn()) {
			views.setViewVisibility(R.id.shitingbutton, View.VISIBLE);
			views.setOnClickPendingIntent(R.id.shitingbutton, buildClickIntent(context, R.id.shitingbutton));
		} else {
			views.setViewVisibility(R.id.shitingbutton, View.INVISIBLE);
		}
		// 更新界面
		widgetManager.updateAppWidget(componentName, views);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// startsWith matches the action set in buildClickIntent; the isZhuodianOn check means a
		// button left from an earlier update does nothing once the setting is off.
		if (action.startsWith("com.zenvovex.yybs.dianjibaoshi")) {
			if (CustomApplication.instance.isZhuodianOn()) {
				CustomApplication.instance.playAlternateAlarm(context);
			}
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Refreshes through the component name, so all instances are updated whichever
		// appWidgetIds were passed.
		updateWidgetViews(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
