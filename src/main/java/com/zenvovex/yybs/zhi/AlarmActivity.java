/*
 * Purchase screen: the pay button stays disabled until the agreement checkbox is ticked, and a pay
 * click first checks storage access before running startPayment. startPayment works on a
 * background thread that checks for an existing license and requests payment, then posts the
 * outcome to resultHandler, which updates the views on the main thread. onCreate also calls
 * fetchPrice, whose PriceFetchThread result puts a price on the pay button or disables purchasing
 * when the fetch fails. The progress dialog and the permission-denial prompt come from the
 * AlarmLiveListener base class.
 */
package com.zenvovex.yybs.zhi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.NongliActivity;
import com.zenvovex.yybs.pay.FileUtils;
import com.zenvovex.yybs.pay.PayResult;
import com.zenvovex.yybs.tool.ConfirmDialog2;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.unit.AdManager;

import java.util.Map;

public class AlarmActivity extends AlarmLiveListener implements OnClickListener {

	private CheckBox	agreeCheckBox;
	private Button		payButton;

	/**
	 * Static, so it is shared by every instance: true while a price fetch runs, which makes
	 * fetchPrice skip starting another; PriceFetchThread clears it when it ends, whether it
	 * succeeded or failed.
	 */
	private static boolean shoujiaUnattained = false;

	@SuppressLint("HandlerLeak")
	private Handler			resultHandler	= new Handler() {

												public void handleMessage(Message msg) {
													switch (msg.what) {
													// what 1 carries the map returned by
													// FileUtils.requestPay, wrapped in PayResult to read
													// its status.
													case 1: {
														@SuppressWarnings("unchecked")
														PayResult payResult = new PayResult((Map<String, String>) msg.obj);
														String resultInfo = payResult.getResultInfo();
														String resultStatus = payResult.getResultStatus();
														// Only status "9000" takes the success path; any
														// other status shows the failure string.
														if (TextUtils.equals(resultStatus, "9000")) {
															String success = getResources().getString(
																	R.string.zhifuchenggong);
															try {
																AdManager.initAlarm(AlarmActivity.this);

																Toast.makeText(AlarmActivity.this, success,
																		Toast.LENGTH_SHORT).show();

															} catch (Exception e) {
																Toast.makeText(AlarmActivity.this, e.getMessage(),
																		Toast.LENGTH_SHORT).show();
															}

															// Runs whether or not initAlarm threw, so after a
															// "9000" status the ads are destroyed and the
															// purchase controls disabled in either case.
															AdManager.destroyAllAds();

															agreeCheckBox.setEnabled(false);
															payButton.setEnabled(false);
															payButton.setBackgroundResource(R.drawable.music_button_none);

														} else {
															String message = getResources().getString(
																	R.string.zhifushibai);
															if (msg.obj instanceof String)
																message = getResources().getString(
																		R.string.zhifushibai)
																		+ ":" + (String) msg.obj;
															Toast.makeText(AlarmActivity.this, message,
																	Toast.LENGTH_SHORT).show();
														}
														return;
													}
													// what 2 carries an exception message from the
													// payment thread; arg2 stays 0 unless the license
													// check set 1234, so only that case disables the
													// controls.
													case 2:
														String message = (String) msg.obj;
														Toast.makeText(AlarmActivity.this, message, Toast.LENGTH_SHORT)
																.show();
														// 1234 marks an already licensed device
														if (msg.arg2 == 1234) {
															agreeCheckBox.setEnabled(false);
															payButton.setEnabled(false);
															payButton.setBackgroundResource(R.drawable.music_button_none);
														}
														break;
													default:
														break;
													}
												};

											};

	private void startPayment() {
		try {
			// Called once here, outside the thread, so a failure to read the fingerprint lands in
			// the catch below and offers the app-settings dialog instead of starting payment.
			DeviceKeyManager.getDeviceFingerprint(AlarmActivity.this);
			// Read on the main thread before the worker starts; the worker throws it as its
			// exception message when a license is already present.
			final String reason = getResources().getString(R.string.yiyouxuke);
			Runnable task = new Runnable() {

				public void run() {
					Message msg = new Message();
					try {
						AdManager.registerAlarmListener(AlarmActivity.this, AlarmActivity.this);
						// An existing license aborts the purchase by throwing, so the catch below
						// sends it as a what-2 message with arg2 1234.
						if (NongliActivity.isLicensed(AlarmActivity.this)) {
							msg.arg2 = 1234;
							throw new Exception(reason);
						}

						Map<String, String> map = FileUtils.requestPay(AlarmActivity.this,
								DeviceKeyManager.getDeviceFingerprint(AlarmActivity.this));
						msg.what = 1;
						msg.obj = map;
						resultHandler.sendMessage(msg);
					} catch (Exception ex) {
						msg.what = 2;
						msg.obj = ex.getMessage();
						resultHandler.sendMessage(msg);
					}
				}
			};
			Thread pt = new Thread(task);
			pt.start();
		} catch (Exception e) {
			ConfirmDialog2 dialog = new ConfirmDialog2(AlarmActivity.this,
					getResources().getString(R.string.tishi), e.getMessage()) {

				@Override
				protected void onConfirm() {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + AlarmActivity.this.getPackageName()));
					AlarmActivity.this.startActivity(intent);
				}

				@Override
				protected void onCancel() {
				}
			};
			dialog.show();
		}
	}

	@TargetApi(23)
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tongyibutton) {
			// The agreement checkbox drives the pay button directly: ticked enables it with the
			// active background, unticked disables it and shows the inactive one.
			payButton.setEnabled(agreeCheckBox.isChecked());
			if (payButton.isEnabled())
				payButton.setBackgroundResource(R.drawable.music_button);
			else
				payButton.setBackgroundResource(R.drawable.music_button_none);

		} else if (v.getId() == R.id.zhifubutton) {
			// Without storage write access no payment is attempted; confirming the dialog opens
			// this app's system settings page.
			if (AdManager.canWriteStorage() == false) {
				ConfirmDialog2 dialog = new ConfirmDialog2(AlarmActivity.this,
						getResources().getString(R.string.tishi), getResources().getString(R.string.qingdakaiquanxian)) {

					@Override
					protected void onConfirm() {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:" + AlarmActivity.this.getPackageName()));
						AlarmActivity.this.startActivity(intent);
					}

					@Override
					protected void onCancel() {
					}
				};
				dialog.show();
			} else {

				startPayment();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		ImageView backbutton = findViewById(R.id.backview);
		backbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlarmActivity.this.finish();
			}
		});
		backbutton.setOnTouchListener(new TouchFeedbackListener(backbutton));

		agreeCheckBox = findViewById(R.id.tongyibutton);
		agreeCheckBox.setOnClickListener(this);

		payButton = findViewById(R.id.zhifubutton);
		payButton.setOnClickListener(this);

		// Starts disabled so nothing can be bought before the agreement is ticked.
		payButton.setEnabled(false);
		payButton.setBackgroundResource(R.drawable.music_button_none);

		fetchPrice();

	}

	public void fetchPrice() {
		if (shoujiaUnattained)
			return;
		// Created on the calling thread, the main thread when called from onCreate, so the result
		// reaches the button there; arg1 11 means a price was obtained and 12 means the fetch
		// failed.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 11) {
					payButton.setText(getResources().getString(R.string.zhifujiage) + msg.obj
							+ getResources().getString(R.string.rmbyuan));
				}
				// On failure the button still shows a price, the default "9", but purchasing is
				// disabled and a network toast appears.
				if (msg.arg1 == 12) {
					agreeCheckBox.setEnabled(false);
					payButton.setEnabled(false);
					payButton.setBackgroundResource(R.drawable.music_button_none);
					payButton.setText(getResources().getString(R.string.zhifujiage) + msg.obj
							+ getResources().getString(R.string.rmbyuan));
					Toast.makeText(AlarmActivity.this, getResources().getString(R.string.wangluoduankai),
							Toast.LENGTH_LONG).show();

				}
			}
		};

		// Set before the thread starts so a call arriving in the meantime returns at the check
		// above.
		shoujiaUnattained = true;
		PriceFetchThread thread = new PriceFetchThread(handler);
		thread.start();
	}

	private class PriceFetchThread extends Thread {

		private Handler	handler;

		public PriceFetchThread(Handler mhandler) {
			this.handler = mhandler;
		}

		@Override
		public void run() {
			// Default shown when nothing better is fetched: a null or blank reply becomes "9", a
			// reply of "0" keeps "9", and a reply of "15" gives "15".
			String price = "9";
			Message msg = new Message();
			msg.arg1 = 11;
			try {
				String fetched = AdManager.fetchText(AdManager.priceUrl);
				if (fetched == null || fetched.trim().isEmpty()) {
					fetched = "9";
				}
				// A non-numeric reply makes Integer.valueOf throw, which switches arg1 to 12 while
				// price stays "9".
				if (Integer.valueOf(fetched) != 0) {
					price = fetched;
				}
			} catch (Exception e) {
				msg.arg1 = 12;
			}
			msg.obj = price;
			handler.sendMessage(msg);
			// Cleared after the message is sent and outside the try, so a failed fetch also lets
			// the next fetchPrice run.
			shoujiaUnattained = false;
		}
	}
}
