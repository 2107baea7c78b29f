/*
 * Shows a clock over the lock screen with a self-reposting one-second tick. onResume starts the
 * tick and onPause removes it, so no update runs while the screen is hidden.
 */
package com.zenvovex.yybs.kuai;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.tool.TouchFeedbackListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Lock-screen clock that AtTimePlayService opens when the screen goes off. It shows the time, date
 * and weekday over the lock screen; a tap announces them with the lock-screen settings
 * (playBackupAlarm), and the close control finishes.
 */
public class SuopingActivity extends Activity {

    /**
     * Indexed by DAY_OF_WEEK minus 1: Sunday (1) maps to index 0 and Saturday (7) to index 6.
     */
    private static final int[] WEEKDAYS = { R.string.zhouri, R.string.zhouyi, R.string.zhouer,
            R.string.zhousan, R.string.zhousi, R.string.zhouwu, R.string.zhouliu };

    private TextView timeText, dateText, weekText;

    /** Refreshes the clock once a second while the screen is shown. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            // Reposts itself on timeText's handler; removeCallbacks in onPause stops the chain.
            timeText.postDelayed(this, 1000);
        }
    };

    private void showTime() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        timeText.setText(CustomApplication.clockFormat.format(now));
        dateText.setText(CustomApplication.dateFormat.format(now));
        weekText.setText(WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view so the window is shown above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.suoping_layout);

        timeText = findViewById(R.id.suopingtime);
        dateText = findViewById(R.id.suopingdate);
        weekText = findViewById(R.id.suopingweek);

        findViewById(R.id.suopinglayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the layout announces the time.
                CustomApplication.instance.playBackupAlarm(SuopingActivity.this);
            }
        });

        View close = findViewById(R.id.suopingclose);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        close.setOnTouchListener(new TouchFeedbackListener(close));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once at once so the clock is correct on resume, then every second.
        tick.run();
    }

    @Override
    protected void onPause() {
        timeText.removeCallbacks(tick);
        super.onPause();
    }
}
