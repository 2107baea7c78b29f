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

	private static PendingIntent buildClickIntent(Context context, int buttonint) {
		Intent intent = new Intent();
		intent.setClass(context, AlarmWidgetProvider.class);
		intent.setAction("com.zenvovex.yybs.dianjibaoshi");
		String uriString = "id" + ":" + buttonint;
		intent.setData(Uri.parse(uriString));
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	public static void updateWidgetViews(Context context) {
		ComponentName componentName = new ComponentName(context, AlarmWidgetProvider.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int[] ids = widgetManager.getAppWidgetIds(componentName);
		if (ids.length == 0)
			return;

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.alarm_widget);
		Boolean[] showsFlags = CustomApplication.instance.getShowsFlags();
		String[][] zongSetting = CustomApplication.buildDisplayRows(true, true, true, true, true, true);
		String[] parts = zongSetting[0];
		String[] partxq = { parts[2], parts[3] };

		String fir = partxq[0];
		String seco = partxq[1];
		int zt = CustomApplication.instance.getSortOrder();
		if (zt == 0) {
			fir = partxq[0];
			seco = partxq[1];
		} else if (zt == 1) {
			fir = partxq[1];
			seco = partxq[0];
		}
		if (!showsFlags[0]) {
			seco = "";
		}
		if (!showsFlags[1]) {
			fir = "";
		}
		String result = "";
		if (zt == 1)
			result = seco + (seco.length() == 0 ? "" : " ") + fir;
		else if (zt == 0)
			result = fir + (fir.length() == 0 ? "" : " ") + seco;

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
		if (action.startsWith("com.zenvovex.yybs.dianjibaoshi")) {
			if (CustomApplication.instance.isZhuodianOn()) {
				CustomApplication.instance.playAlternateAlarm(context);
			}
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidgetViews(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
