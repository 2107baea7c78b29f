/*
 * Shows the common alarm settings and saves each change at once through CustomApplication. onStart
 * sets suppressListener while it loads the stored values into the controls, so its own setChecked
 * calls do not write back. The three sound buttons open MusicSelectActivity with the matching
 * file. onStart runs again when the user comes back, so the row texts and their spoken
 * descriptions then show the current sounds. shortenTrackName is shared with GaojiSetActivity.
 */
package com.zenvovex.yybs.custom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.tool.MusicSelectActivity;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.MyAdActivity;

/**
 * Settings shared by every custom alarm: what is announced (weekday, date), the auto option and
 * the common background, prelude and postlude sounds. Each control writes through to
 * CustomApplication as it changes; onStart reloads the controls from there.
 */
public class CustomSetActivity extends MyAdActivity implements OnClickListener, OnCheckedChangeListener {

	private CustomApplication	app;

	private CheckBox	yangliCheckBox;
	private CheckBox	xingqiCheckBox;

	private ToggleButton	autoLiangToggle;

	/**
	 * True only while onStart fills the controls; both change listeners return early then.
	 */
	private boolean	suppressListener	= false;

	/** The file name of a sound path as a row shows it; GaojiSetActivity's rows use it too. */
	static String shortenTrackName(Context context, String path) {
		// lastIndexOf gives -1 when there is no slash, so the whole string is kept; for example
		// "/music/rain.mp3" becomes "rain.mp3".
		String name = path.substring(path.lastIndexOf("/") + 1);
		// An empty name, from an empty path or one ending in a slash, shows the no-background
		// text.
		if (name.isEmpty())
			name = context.getResources().getString(R.string.wubeijing);
		// A name of 30 characters shows its first 25 followed by "...".
		if (name.length() > 25)
			name = name.substring(0, 25) + "...";
		return name;
	}

	/**
	 * Builds each sound button's spoken description from the row's current text, so it must run
	 * after those texts are set.
	 */
	private void updateDescriptions() {
		findViewById(R.id.cbeijingbutton).setContentDescription(
				getResources().getString(R.string.des_beijingyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.cbjtext)).getText());
		findViewById(R.id.cqianzoubutton).setContentDescription(
				getResources().getString(R.string.des_qianzouyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.cqztext)).getText());
		findViewById(R.id.chouzoubutton).setContentDescription(
				getResources().getString(R.string.des_houzouyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.chztext)).getText());
	}

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean ischecked) {
		if (suppressListener) {
			return;
		}

		// Same order as playFileAlarm reads it: [0] weekday, [1] date.
		app.setCustomFlags(new Boolean[] {
				xingqiCheckBox.isChecked(), yangliCheckBox.isChecked()	});
	}

	@Override
	public void onClick(View v) {
		// Only the three sound buttons open the picker; any other id returns without starting
		// anything.
		Intent intent = new Intent(CustomSetActivity.this, MusicSelectActivity.class);
		if (v.getId() == R.id.cbeijingbutton) {
			intent.putExtra("file", app.naozhongbjFile().getAbsolutePath());
		} else if (v.getId() == R.id.cqianzoubutton) {
			intent.putExtra("file", app.naozhongqzFile().getAbsolutePath());
		} else if (v.getId() == R.id.chouzoubutton) {
			intent.putExtra("file", app.naozhonghzFile().getAbsolutePath());
		} else {
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_set_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		app = (CustomApplication) getApplication();
		// The translucent status and navigation bar flags need KitKat or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		ImageView backview = findViewById(R.id.backview);
		backview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomSetActivity.this.finish();
			}
		});

		backview.setOnTouchListener(new TouchFeedbackListener(backview));

		yangliCheckBox = findViewById(R.id.yanglitextc);
		xingqiCheckBox = findViewById(R.id.xingqitextc);
		autoLiangToggle = findViewById(R.id.cautoliangbutton);

		xingqiCheckBox.setOnCheckedChangeListener(this);
		yangliCheckBox.setOnCheckedChangeListener(this);

		findViewById(R.id.cbeijingbutton).setOnClickListener(this);
		findViewById(R.id.cqianzoubutton).setOnClickListener(this);
		findViewById(R.id.chouzoubutton).setOnClickListener(this);

		autoLiangToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (suppressListener)
					return;
				app.setCAutoVolume(autoLiangToggle.isChecked());
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Intentionally saves no instance state.
	}

	@Override
	protected void onStart() {
		suppressListener = true;

		// flags must hold at least two entries, in the order written by onCheckedChanged.
		Boolean[] flags = app.getCustomFlags();
		xingqiCheckBox.setChecked(flags[0]);
		yangliCheckBox.setChecked(flags[1]);

		autoLiangToggle.setChecked(app.isCAutoVolume());

		((TextView) findViewById(R.id.cbjtext)).setText(shortenTrackName(this, app.readNaozhongbj()));
		((TextView) findViewById(R.id.cqztext)).setText(shortenTrackName(this, app.readNaozhongqz()));
		((TextView) findViewById(R.id.chztext)).setText(shortenTrackName(this, app.readNaozhonghz()));
		// Runs after the three texts are set, since the descriptions read them.
		updateDescriptions();
		suppressListener = false;
		super.onStart();
	}
}
