/*
 * Settings screen for the zhengdian feature: onCreate binds the views and listeners, and onStart
 * loads every stored value from CustomApplication into them. Each user change is written straight
 * back through the application's setters. The suppressListener flag is raised while onStart fills
 * the widgets, so the checked-change listeners don't save the loaded values back as edits. The
 * three music buttons open MusicSelectActivity with a target file path, and onStart re-reads the
 * chosen track names when this screen returns. Leaving through finish() asks the application to
 * reload its alarms so the saved settings take effect.
 */
package com.zenvovex.yybs.zhengdian;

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
import com.zenvovex.yybs.kuai.YaoyaoSetActivity;
import com.zenvovex.yybs.tool.MusicSelectActivity;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.MyAdActivity;

public class ZhengdianSetActivity extends MyAdActivity implements OnClickListener, OnCheckedChangeListener {

	private CustomApplication	app;

	
	private CheckBox	yangliCheckBox;
	private CheckBox	xingqiCheckBox;
	
	private TextView			numText;
	/**
	 * Kept within 0 to 300 by onClick; the initializer 2 is overwritten by app.getZhengNum() in
	 * every onStart before it is shown.
	 */
	private int					count = 2;

	private ToggleButton	zhengdianToggle;
	private ToggleButton	zhengdianZdToggle;
	private ToggleButton	autoLiangToggle;
	
	

	@Override
	public void finish() {
		// Runs before super.finish(), so every exit through finish(), including the back image,
		// reloads alarms with the settings saved on this screen.
		reloadAlarms();
		super.finish();
	}

	private void reloadAlarms() {
		((CustomApplication) getApplication()).reloadAlarms(true);
	}

	/**
	 * True only while onStart pushes stored values into the widgets; every checked-change listener
	 * returns early while it is set, so programmatic setChecked calls are not saved as user edits.
	 */
	private boolean	suppressListener	= false;

	private String shortenTrackName(String path) {
		// Takes the text after the last '/'; a path with no '/' gives lastIndexOf -1, so the whole
		// string is kept.
		String name = path.substring(path.lastIndexOf("/") + 1);
		// A path that is empty or ends in '/' leaves an empty name, which is shown as the
		// wubeijing string instead.
		if (name.isEmpty())
			name = getResources().getString(R.string.wubeijing);
		// Caps the display length: a 30-character name becomes its first 25 characters plus "...",
		// 28 characters in all.
		if (name.length() > 25)
			name = name.substring(0, 25) + "...";
		return name;
	}

	private void updateDescriptions() {
		// Builds accessibility descriptions from a label, the current-music label and the track
		// name now shown in the matching text view, so it must run after onStart has set those
		// texts.
		findViewById(R.id.zhengbeijingbutton).setContentDescription(
				getResources().getString(R.string.des_beijingyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.zhengbjtext)).getText());
		findViewById(R.id.zhengqianzoubutton).setContentDescription(
				getResources().getString(R.string.des_qianzouyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.zhengqztext)).getText());
		findViewById(R.id.zhenghouzoubutton).setContentDescription(
				getResources().getString(R.string.des_houzouyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.zhenghztext)).getText());
	}

	private void setupCountControl() {
		// Delegates to YaoyaoSetActivity.setCountDescriptions for the plus, minus and count views;
		// it is called again after every count change and after onStart loads the count.
		YaoyaoSetActivity.setCountDescriptions(this, findViewById(R.id.zhengnumjia), findViewById(R.id.zhengnumjian),
				findViewById(R.id.zhengnumtext), R.string.des_baoshicishu);
	}

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean ischecked) {
		if (suppressListener) {
			return;
		}

		// Both checkboxes are saved together as one array whose order must match onStart: index 0
		// is xingqiCheckBox and index 1 is yangliCheckBox.
		if (checkbox.getId() == R.id.yanglitextz || checkbox.getId() == R.id.xingqitextz) {
			app.setZhengdianFlags(new Boolean[] {
					xingqiCheckBox.isChecked(), yangliCheckBox.isChecked()	});
			return;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zhengnumjia) {
			count++;
			// Ceiling of 300: pressing plus at 300 leaves 300.
			if (count > 300)
				count = 300;
			numText.setText(String.valueOf(count));
			// Saves the text just displayed, so the stored value always equals what the user sees.
			CustomApplication.instance.setZhengNum(numText.getText().toString());

			setupCountControl();

		} else if (v.getId() == R.id.zhengnumjian) {
			count--;
			// Floor of 0: pressing minus at 0 leaves 0.
			if (count < 0)
				count = 0;
			numText.setText(String.valueOf(count));
			CustomApplication.instance.setZhengNum(numText.getText().toString());

			setupCountControl();
		}

		else if (v.getId() == R.id.zhengbeijingbutton) {
			Intent intent = new Intent(ZhengdianSetActivity.this, MusicSelectActivity.class);
			// Passes the absolute path of the target file in the "file" extra; the newly chosen
			// name is displayed when onStart runs again on return.
			intent.putExtra("file", CustomApplication.instance.zhengdianbjFile().getAbsolutePath());
			startActivity(intent);
		}

		// Not chained to the else-if above, but view ids are distinct, so at most one branch acts
		// per click.
		if (v.getId() == R.id.zhengqianzoubutton) {
			Intent intent = new Intent(ZhengdianSetActivity.this, MusicSelectActivity.class);
			intent.putExtra("file", CustomApplication.instance.zhengdianqzFile().getAbsolutePath());
			startActivity(intent);
		} else if (v.getId() == R.id.zhenghouzoubutton) {
			Intent intent = new Intent(ZhengdianSetActivity.this, MusicSelectActivity.class);
			intent.putExtra("file", CustomApplication.instance.zhengdianhzFile().getAbsolutePath());
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhengdianset);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		app = (CustomApplication) getApplication();
		// Translucent status and navigation bars are requested only on KitKat and later, where
		// these flags exist.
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
				ZhengdianSetActivity.this.finish();
			}
		});

		backview.setOnTouchListener(new TouchFeedbackListener(backview));

		yangliCheckBox = findViewById(R.id.yanglitextz);
		xingqiCheckBox = findViewById(R.id.xingqitextz);
		numText = findViewById(R.id.zhengnumtext);
		findViewById(R.id.zhengnumjian).setOnClickListener(this);
		findViewById(R.id.zhengnumjian).setOnTouchListener(new TouchFeedbackListener(findViewById(R.id.zhengnumjian)));
		findViewById(R.id.zhengnumjia).setOnClickListener(this);
		findViewById(R.id.zhengnumjia).setOnTouchListener(new TouchFeedbackListener(findViewById(R.id.zhengnumjia)));
		
		zhengdianToggle = findViewById(R.id.zhengdianbutton);
		zhengdianZdToggle = findViewById(R.id.zhengdianzdbutton);
		autoLiangToggle = findViewById(R.id.zautoliangbutton);

		xingqiCheckBox.setOnCheckedChangeListener(this);
		yangliCheckBox.setOnCheckedChangeListener(this);

		findViewById(R.id.zhengbeijingbutton).setOnClickListener(this);
		findViewById(R.id.zhengqianzoubutton).setOnClickListener(this);
		findViewById(R.id.zhenghouzoubutton).setOnClickListener(this);

		// Each toggle saves its own state immediately; the suppressListener check keeps onStart's
		// setChecked from saving the loaded value again.
		zhengdianToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean value) {
				if (suppressListener)
					return;
				app.setZhengdianEnabled(zhengdianToggle.isChecked());
			}
		});

		zhengdianZdToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean value) {
				if (suppressListener)
					return;
				app.setZhengdianZdOn(zhengdianZdToggle.isChecked());
			}
		});

		autoLiangToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean value) {
				if (suppressListener)
					return;
				app.setZAutoVolume(autoLiangToggle.isChecked());
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Intentionally saves no instance state.
	}

	@Override
	protected void onStart() {
		// Raised before any setChecked so the listeners ignore the loading, and lowered at the end
		// of onStart.
		suppressListener = true;

		Boolean[] flags = app.getZhengdianFlags();
		// flags[0] goes to xingqiCheckBox and flags[1] to yangliCheckBox, mirroring the array
		// built in onCheckedChanged.
		xingqiCheckBox.setChecked(flags[0]);
		yangliCheckBox.setChecked(flags[1]);

		zhengdianToggle.setChecked(app.isZhengdianEnabled());
		zhengdianZdToggle.setChecked(app.isZhengdianZd());

		this.autoLiangToggle.setChecked(app.isZAutoVolume());

		count = app.getZhengNum();
		numText.setText(String.valueOf(count));

		setupCountControl();

		((TextView) findViewById(R.id.zhengbjtext)).setText(shortenTrackName(CustomApplication.instance.readZhengdianBj()));
		((TextView) findViewById(R.id.zhengqztext)).setText(shortenTrackName(CustomApplication.instance.readZhengdianQz()));
		((TextView) findViewById(R.id.zhenghztext)).setText(shortenTrackName(CustomApplication.instance.readZhengdianHz()));
		// Descriptions are rebuilt only after the three track names are set, because they read the
		// displayed text.
		updateDescriptions();
		suppressListener = false;
		super.onStart();
	}


}
