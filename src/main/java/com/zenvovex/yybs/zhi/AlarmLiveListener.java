/*
 * Base activity for screens that need a blocking progress dialog and a permission-denial prompt.
 * showProgress and hideProgress may be called from any thread: they post arg1 101 or 102 to
 * messageHandler, which builds or cancels the dialog on the main thread. messageHandler exists
 * only once onCreate has run, so neither may be called before then.
 */
package com.zenvovex.yybs.zhi;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.ConfirmDialog2;

public abstract class AlarmLiveListener extends FragmentActivity {

	private ProgressDialog	progressDialog;

	protected Handler		messageHandler;

	private boolean allPermissionsGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED)
				return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate on the main thread; a Callback returning false also lets
		// Handler.handleMessage run, which does nothing here.
		messageHandler = new Handler(new Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.arg1 == 101) {
					// Each 101 builds a new dialog and overwrites the field, so a later 102
					// cancels only the most recent one; setCancelable(false) stops back presses
					// and outside taps from closing it.
					progressDialog = new ProgressDialog(AlarmLiveListener.this) {
						@Override
						public void onBackPressed() {
							super.onBackPressed();
						}
					};
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getResources().getString(R.string.jiaoyanzhong));
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
					return false;
				}
				if (msg.arg1 == 102) {
					// A 102 arriving before any 101 finds a null field and does nothing.
					if (progressDialog != null)
						progressDialog.cancel();
					return false;
				}
				return false;
			}
		});

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any request code other than 1024 also shows the dialog; with code 1024 and an empty
		// grantResults array the loop finds no denial, so no dialog appears.
		if (requestCode != 1024 || !allPermissionsGranted(grantResults)) {
			ConfirmDialog2 dialog = new ConfirmDialog2(this, getResources().getString(R.string.tishi),
					getResources().getString(R.string.qingdakaiquanxian)) {

				@Override
				protected void onConfirm() {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + AlarmLiveListener.this.getPackageName()));
					AlarmLiveListener.this.startActivity(intent);
				}

				@Override
				protected void onCancel() {
				}
			};
			dialog.show();
		}

	}

	public void hideProgress() {
		Message msg = new Message();
		msg.arg1 = 102;
		messageHandler.sendMessage(msg);
	}

	public void showProgress() {
		Message msg = new Message();
		msg.arg1 = 101;
		messageHandler.sendMessage(msg);
	}
}
