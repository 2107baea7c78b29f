/*
 * Edits one custom alarm's own sound choices and hands them back to its caller. onCreate reads the
 * extras, with a missing sound becoming an empty string. Each sound button starts
 * MusicSelectCUSActivity under its own request code, and onActivityResult uses that code to store
 * the picked path in the matching field. finish is overridden so every way out, the back view and
 * the system back key included, returns all four values with RESULT_OK. refreshViews redraws the
 * rows whenever a sound or the gonggong toggle changes.
 */
package com.zenvovex.yybs.custom;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.MusicSelectCUSActivity;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.MyAdActivity;

/**
 * Advanced sounds of one custom alarm. It takes the extras gonggong (use the common sounds of
 * CustomSetActivity), beijing, qianzou and houzou from AddTimeActivity and hands them back with
 * RESULT_OK on every finish, back included. Each sound is picked with MusicSelectCUSActivity.
 */
public class GaojiSetActivity extends MyAdActivity implements OnClickListener {

	/**
	 * Request codes telling onActivityResult which sound a picker result belongs to.
	 */
	private static final int	BEIJING		= 1;
	private static final int	QIANZOU		= 2;
	private static final int	HOUZOU		= 3;

	private ToggleButton	gonggongToggle;
	private String			beijing, qianzou, houzou;

	/**
	 * Turns a missing extra into an empty string, so shortenTrackName gets a string and shows the
	 * no-background text.
	 */
	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private void refreshViews() {
		((TextView) findViewById(R.id.gbjtext)).setText(CustomSetActivity.shortenTrackName(this, beijing));
		((TextView) findViewById(R.id.gqztext)).setText(CustomSetActivity.shortenTrackName(this, qianzou));
		((TextView) findViewById(R.id.ghztext)).setText(CustomSetActivity.shortenTrackName(this, houzou));
		findViewById(R.id.gbeijingbutton).setContentDescription(
				getResources().getString(R.string.des_beijingyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.gbjtext)).getText());
		findViewById(R.id.gqianzoubutton).setContentDescription(
				getResources().getString(R.string.des_qianzouyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.gqztext)).getText());
		findViewById(R.id.ghouzoubutton).setContentDescription(
				getResources().getString(R.string.des_houzouyinyue) + " "
				+ getResources().getString(R.string.des_dangqianyinyue) + " "
				+ ((TextView) findViewById(R.id.ghztext)).getText());
		// With the common sounds on, the alarm's own sounds are not used: their rows are disabled
		// and dimmed.
		boolean own = !gonggongToggle.isChecked();
		for (int id : new int[] { R.id.gbeijingbutton, R.id.gqianzoubutton, R.id.ghouzoubutton }) {
			findViewById(id).setEnabled(own);
			// Dimmed rows are drawn at 40% opacity and take no clicks.
			findViewById(id).setAlpha(own ? 1f : 0.4f);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MusicSelectCUSActivity.class);
		if (v.getId() == R.id.gbeijingbutton) {
			intent.putExtra("file", beijing);
			startActivityForResult(intent, BEIJING);
		} else if (v.getId() == R.id.gqianzoubutton) {
			intent.putExtra("file", qianzou);
			startActivityForResult(intent, QIANZOU);
		} else if (v.getId() == R.id.ghouzoubutton) {
			intent.putExtra("file", houzou);
			startActivityForResult(intent, HOUZOU);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled picker, or a result without a "file" extra, leaves every sound unchanged.
		if (resultCode == RESULT_OK && intent != null && intent.getStringExtra("file") != null) {
			String path = intent.getStringExtra("file");
			if (requestCode == BEIJING)
				beijing = path;
			else if (requestCode == QIANZOU)
				qianzou = path;
			else if (requestCode == HOUZOU)
				houzou = path;
			refreshViews();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void finish() {
		// Built on every finish, so the caller always gets the toggle and all three paths,
		// including ones that did not change.
		Intent data = new Intent();
		data.putExtra("gonggong", gonggongToggle.isChecked());
		data.putExtra("beijing", beijing);
		data.putExtra("qianzou", qianzou);
		data.putExtra("houzou", houzou);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gaoji_set_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		Intent intent = getIntent();
		beijing = orEmpty(intent.getStringExtra("beijing"));
		qianzou = orEmpty(intent.getStringExtra("qianzou"));
		houzou = orEmpty(intent.getStringExtra("houzou"));

		ImageView backview = findViewById(R.id.backview);
		backview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GaojiSetActivity.this.finish();
			}
		});
		backview.setOnTouchListener(new TouchFeedbackListener(backview));

		gonggongToggle = findViewById(R.id.gonggongbutton);
		// A missing gonggong extra means the common sounds are on.
		gonggongToggle.setChecked(intent.getBooleanExtra("gonggong", true));
		gonggongToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the row enabling and dimming depends on the toggle, but the whole view
				// refresh runs.
				refreshViews();
			}
		});

		findViewById(R.id.gbeijingbutton).setOnClickListener(this);
		findViewById(R.id.gqianzoubutton).setOnClickListener(this);
		findViewById(R.id.ghouzoubutton).setOnClickListener(this);

		refreshViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Intentionally saves no instance state.
	}
}
