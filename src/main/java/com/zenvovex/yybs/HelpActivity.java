/*
 * Portrait help screen with translucent status and navigation bars. The back icon closes it, and
 * tapping the support row copies a fixed contact address to the clipboard and shows it in a dialog
 * with a copied notice.
 */
package com.zenvovex.yybs;

import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.FeedbackTouchListener;
import com.zenvovex.yybs.tool.MessageDialog;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.MyAdActivity;

public class HelpActivity extends MyAdActivity implements View.OnClickListener {
    private LinearLayout kefuView;

    @Override
    public void onClick(View view) {
        // Only the support row is routed here; the back icon has its own listener.
        if (view.getId() == R.id.kefuview) {
            ((ClipboardManager) getSystemService("clipboard")).setText("help@support.example ");
            // onConfirm does nothing, so confirming just dismisses the dialog.
            new MessageDialog(this, getResources().getString(R.string.tishi), "help@support.example " + getResources().getString(R.string.yifuzhii)) {
                @Override
                protected void onConfirm() {
                }
            }.show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.help);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= 19) {
            // Both flags are from API 19.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ImageView imageView = (ImageView) findViewById(R.id.backview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpActivity.this.finish();
            }
        });
        imageView.setOnTouchListener(new TouchFeedbackListener(imageView));
        TextView phoneInfoText = (TextView) findViewById(R.id.shoujileixingtext);
        this.kefuView = (LinearLayout) findViewById(R.id.kefuview);
        // The row gets touch feedback and the click handler together.
        this.kefuView.setOnTouchListener(new FeedbackTouchListener());
        this.kefuView.setOnClickListener(this);
    }

    /**
     * Left empty, so nothing is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
    }
}
