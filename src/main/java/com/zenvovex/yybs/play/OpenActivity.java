/*
 * Shows a running alarm above the lock screen and wakes the display. The screen attaches itself to
 * CustomApplication's player and closes either from the stop button or from the player's
 * end-of-session callback.
 */
package com.zenvovex.yybs.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.tool.TouchFeedbackListener;

/**
 * Alarm screen that CustomApplication.playAlarm opens while an alarm speaks. The sound is already
 * started from the same extras, so this screen only shows the note ("beizhu"), stops the sound on
 * request and closes when the player reports the end of the session.
 */
public class OpenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags show the window over the lock screen, turn the screen on and keep it on
		// while the alarm speaks.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.open_layout);

		String beizhu = getIntent().getStringExtra("beizhu");
		((TextView) findViewById(R.id.beizhutext)).setText(beizhu == null ? "" : beizhu);

		Button stopButton = findViewById(R.id.stopbutton);
		stopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sound is stopped before the screen closes, so it does not keep playing
				// without a screen.
				CustomApplication.instance.stopPlayer();
				finish();
			}
		});
		stopButton.setOnTouchListener(new TouchFeedbackListener(stopButton));

		// The player calls onPlayFinished on this screen when the session ends; a session that
		// ended before the screen was created closes it at once.
		CustomApplication.instance.attachPlayer(this);
		if (!CustomApplication.instance.isPlayerActive()) {
			finish();
		}
	}

	/**
	 * Called from the player thread at the end of the session.
	 */
	public void onPlayFinished() {
		// finish is posted to the UI thread because the caller is the player thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		});
	}
}
