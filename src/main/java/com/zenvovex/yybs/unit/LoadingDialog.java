/*
 * A centered progress dialog that plays a frame animation from the view_progress layout. AdManager
 * shows it while a rewarded ad loads and cancels it on every outcome.
 */
package com.zenvovex.yybs.unit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;

import com.zenvovex.android.bx.R;

public class LoadingDialog extends Dialog {
    DialogInterface.OnClickListener cancelListener;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.view_progress);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                cancel();
                cancelListener.onClick(null, 0);
            }
        };
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs on every focus change, once the window and its views exist. The background of
        // loadingImageView must be an AnimationDrawable, or the cast throws.
        ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        ((AnimationDrawable) loadingImageView.getBackground()).start();//帧动画
    }
}
