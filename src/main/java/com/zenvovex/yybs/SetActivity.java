/*
 * A settings screen that shows the app's toggles and volume slider, saves each change straight to
 * CustomApplication, and imports a backup archive chosen in another activity. refreshSettings
 * copies the stored values into the widgets while the updating flag is set, so the change
 * listeners do not write them back. A Handler created on the main thread receives messages from a
 * background unzip thread. Code 101 shows a blocking spinner, and code 102 removes it, shows the
 * message text and, on success, reloads app state and the widgets. Closing the screen through
 * finish reloads the alarms.
 */
package com.zenvovex.yybs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.ConfirmDialog2;
import com.zenvovex.yybs.tool.FeedbackTouchListener;
import com.zenvovex.yybs.tool.MessageDialog;
import com.zenvovex.yybs.tool.TouchFeedbackListener;
import com.zenvovex.yybs.tool.ZipUtils;
import com.zenvovex.yybs.unit.AdManager;
import com.zenvovex.yybs.unit.MyAdActivity;

import java.io.File;

public class SetActivity extends MyAdActivity implements OnClickListener,
		OnCheckedChangeListener {

	private LinearLayout checkView;
	private TextView versionView;
	private ToggleButton erjiToggle;
	private ToggleButton waifangToggle;
	private ToggleButton stopToggle;
	private ToggleButton riliAutoToggle;
	private SeekBar volSeekBar;
	private TextView playSortText;
	private LinearLayout helpView;
	private ProgressDialog progressDialog;
	private Handler handler;
	private CustomApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		app = (CustomApplication) getApplication();
		// On API 19 and above, the status and navigation bars are made translucent so the layout
		// draws behind them.
		if (Build.VERSION.SDK_INT >= 19) {

			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}
		handler = new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// arg1 selects the action. On a 102 message, arg2 is 0 for success and anything
				// else for failure.
				if (msg.arg1 == 101) {
					// A new spinner is built for each 101 message. setCancelable(false) below
					// makes back presses do nothing, so only a 102 message removes it.
					progressDialog = new ProgressDialog(SetActivity.this) {
						@Override
						public void onBackPressed() {

							super.onBackPressed();

						}
					};
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

					progressDialog.setMessage(getResources().getString(
							R.string.shujuchaxunzhong));
					progressDialog.setIndeterminate(true);

					progressDialog.setCancelable(false);

					progressDialog.show();

				} else if (msg.arg1 == 102) {
					// Allows for a 102 message that arrives with no spinner created yet.
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Toast.makeText(SetActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					// Only a successful import resets the app state and reloads the widgets from
					// it.
					if (msg.arg2 == 0) {
						CustomApplication.instance.initAppState();
						refreshSettings();
					}

				}
				// Returning false lets the Handler's own handleMessage run as well, and by default
				// that does nothing.
				return false;
			}
		});

		AdManager.loadBanner(this,
				AdManager.getNativeAdId(), (LinearLayout) findViewById(R.id.hengfu1));
		ImageView backview = (ImageView) findViewById(R.id.backview);

		backview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				SetActivity.this.finish();
			}
		});
		backview.setOnTouchListener(new TouchFeedbackListener(backview));
		View vipView = findViewById(R.id.vipview);
		vipView.setVisibility(View.VISIBLE);
		vipView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id=com.zenvovex.android");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				SetActivity.this.startActivity(intent);
			}
		});

		erjiToggle = (ToggleButton) findViewById(R.id.erjibutton);
		waifangToggle = (ToggleButton) findViewById(R.id.waifangbutton);
		volSeekBar = (SeekBar) findViewById(R.id.voibutton);
		stopToggle = (ToggleButton) findViewById(R.id.stopbutton);
		riliAutoToggle = (ToggleButton) findViewById(R.id.riliautoliangbutton);

		helpView = (LinearLayout) findViewById(R.id.helpview);
		versionView = (TextView) findViewById(R.id.versionview);

		// qqView and updating are declared further down the class.
		qqView = (LinearLayout) findViewById(R.id.qqview);
		checkView = (LinearLayout) findViewById(R.id.checkview);

		versionView.setOnClickListener(this);

		checkView.setOnTouchListener(new FeedbackTouchListener());
		checkView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		helpView.setOnTouchListener(new FeedbackTouchListener());
		qqView.setOnClickListener(this);
		qqView.setOnTouchListener(new FeedbackTouchListener());
		findViewById(R.id.playsortsetbutton).setOnClickListener(this);
		playSortText = (TextView) findViewById(R.id.playsorttext);

		// Each toggle writes its new state straight to CustomApplication, except while
		// refreshSettings is filling the widgets.
		erjiToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!updating) {
							app.setErjiEnabled(erjiToggle.isChecked());
						}

					}

				});
		waifangToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!updating) {
							app.setWaifang(waifangToggle.isChecked());
						}

					}

				});

		stopToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!updating) {
							app.setPowerStop(stopToggle.isChecked());
						}

					}

				});
		riliAutoToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!updating) {
							app.setRiliAutoVolume(riliAutoToggle.isChecked());
						}

					}

				});

		volSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The progress value is saved as the volume as is; refreshSettings sets
						// the slider's range to the music stream's maximum.
						if (!updating) {
							app.setVolume(progress);
						}

					}

				});

		// Builds "<label>:v<version>"; an empty or null versionName gives just "<label>:v". If the
		// lookup fails, the view keeps its layout text.
		try {
			PackageManager manager = this.getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);
			String name = (String) manager
					.getApplicationLabel(manager.getApplicationInfo(
							getPackageName(), 0));
			String version = info.versionName;
			if (version == null || version.length() <= 0) {
				version = "";
			}
			versionView.setText(name + ":v" + version);
		} catch (PackageManager.NameNotFoundException e) {

		}

		refreshSettings();

	}

	/**
	 * Typed as View although it is assigned a LinearLayout; only click and touch listeners are set
	 * on it.
	 */
	private View qqView;
	/**
	 * True only inside refreshSettings, where calls to setChecked and setProgress also fire the
	 * listeners.
	 */
	private boolean updating = false;

	private void refreshSettings() {
		updating = true;
		erjiToggle.setChecked(app.isErjiEnabled());
		waifangToggle.setChecked(app.isWaifangOn());
		stopToggle.setChecked(app.isPowerStopOn());
		riliAutoToggle.setChecked(app.isRiliAutoVolume());
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The max is set before the progress because setProgress clamps to the current max. For
		// example, with a stream max of 15 a stored 10 stays 10, but a stored 20 becomes 15.
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volSeekBar.setMax(max);
		int vol = app.getVolume();
		volSeekBar.setProgress(vol);
		updatePlaySortText();
		updating = false;
	}

	/**
	 * The toggle values are already saved, so closing only reloads the alarms from them.
	 */
	private void saveSettings() {
		((CustomApplication) this.getApplication()).reloadAlarms(true);

	}

	private void updatePlaySortText() {
		int sort = app.getSortOrder();

		// Any order other than 0 or 1 leaves the text as it was.
		if (sort == 0) {
			playSortText.setText(getResources().getString(R.string.sort0));
		} else if (sort == 1) {

			playSortText.setText(getResources().getString(R.string.sort1));

		}

	}

	/**
	 * Overriding finish makes both the back arrow and the default back handling reload the alarms
	 * before the screen closes.
	 */
	@Override
	public void finish() {
		saveSettings();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 234 is handled, and its data must carry a "file"
		// extra with the archive path.
		if (resultCode == Activity.RESULT_OK && requestCode == 234) {
			final String fileName = data.getStringExtra("file");
			// The strings are read on the main thread before the worker starts, so the worker only
			// uses them.
			final String successText = getResources().getString(R.string.chenggongdaoru);
			final String errorText = getResources().getString(R.string.beifencuowu);
			new ConfirmDialog2(SetActivity.this, getResources().getString(
					R.string.tishi), getResources().getString(
					R.string.daorubeifenshujuxunwen)) {

				@Override
				protected void onConfirm() {
					new Thread() {
						@Override
						public void run() {
							// Each send uses a new Message, because a message belongs to the queue
							// once it is sent.
							Message message = new Message();
							message.arg1 = 101;
							handler.sendMessage(message);

							message = new Message();
							message.arg1 = 102;
							message.arg2 = 0;
							try {
								File file = new File(fileName);

								// An invalid archive is turned into an exception carrying the
								// error text, so it reaches the UI the same way as an unzip
								// failure.
								if (!ZipUtils.isValidBackup(file)) {
									throw new Exception(errorText);
								}
								File dir = new File(AdManager.getXiaohaoDir());
								// Extracts into the parent of the getXiaohaoDir directory, and the
								// same handler is also given to unzip.
								ZipUtils.unzip(file, dir.getParentFile(), false, handler);

								message.obj = successText;
							} catch (Exception e) {
								// An arg2 of 1 makes the 102 branch show the error text and skip
								// reloading state.
								message.arg2 = 1;
								message.obj = e.getMessage();
							}

							handler.sendMessage(message);

						}

					}.start();

				}

				@Override
				protected void onCancel() {

				}
			}.show();

		}
	}

	/**
	 * super is not called, so no widget state is saved. After the activity is recreated,
	 * refreshSettings in onCreate fills the widgets from the app instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 重载该方法，不保存状态

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (updating) {

		}

	}

	@Override
	public void onClick(View v) {
		// Passes true to checkUpdate.
		if (v.getId() == R.id.checkview) {

			(new AdManager()).checkUpdate(this, true);

		} else if (v.getId() == R.id.helpview) {
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, HelpActivity.class);
			this.startActivity(intent);
		} else if (v.getId() == R.id.qqview) {
			// Copies the fixed contact text to the clipboard, then shows the same text in a
			// message dialog.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText("feedback@contact.example ");
			new MessageDialog(SetActivity.this, getResources().getString(
					R.string.tishi),
					"feedback@contact.example "
							+ getResources().getString(R.string.yifuzhii)) {
				@Override
				protected void onConfirm() {

				}
			}.show();
		} else if (v.getId() == R.id.playsortsetbutton) {
			// Only onSortSelected does any work. It rereads the order, which the dialog has
			// already saved before this call.
			new PlaySortDialog(SetActivity.this) {

				protected void onSortSelected(int sort) {
					updatePlaySortText();

				}

				@Override
				protected void onCancelled() {

				}

			}.show();

		}

	}

}
