/*
 * Edits one timed reminder for a day. The activity loads the reminder's settings from a line-based
 * file under CustomApplication.riliDir()/dirTime. The user sets a time of day on a 12-hour picker
 * pair, plus sound, volume, vibration, note, interval and counts. On confirm it rewrites the file
 * named by the chosen time and asks the application to reload alarms. readAlarmSettings builds a
 * 10-entry list that onCreate reads by index, and saveSettings writes the same seven lines in the
 * same order, so the two must change together. Sound preview runs on a PreviewThread, which closes
 * the wait dialog through finishHandler when it ends.
 */
package com.zenvovex.yybs.rili;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.ai.LuyinButton;
import com.zenvovex.yybs.ai.OnTTSListener;
import com.zenvovex.yybs.ai.RecordListener;
import com.zenvovex.yybs.ai.SpeechHelper;
import com.zenvovex.yybs.ai.TextEditDialog;
import com.zenvovex.yybs.dialog.WaitDialog;
import com.zenvovex.yybs.tool.ConfirmDialog2;
import com.zenvovex.yybs.tool.FeedbackTouchListener;
import com.zenvovex.yybs.tool.InputDialog2;
import com.zenvovex.yybs.tool.MusicSelectCUSActivity;
import com.zenvovex.yybs.tool.TouchFeedbackListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Every click goes through onClick's id switch, and every picker change goes through
 * onValueChange, which refreshes the schedule text.
 */
public class AddRiliTimeActivity extends OnTTSListener implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	/**
	 * Stored count of plays; the button shows one less, so 1 displays as 0. The defaults 1, 5 and
	 * 3 match the fallbacks used by readAlarmSettings.
	 */
	private int repeatCount = 1;
	private int interval = 5;
	private int loopCount = 3;

	private NumberPicker ampmPicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private NumberPicker secondPicker;

	private Button repeatCountButton;
	private Button intervalButton;
	private Button loopCountButton;

	private CheckBox music1CheckBox;
	private CheckBox music2CheckBox;
	/**
	 * Path or asset name of the custom sound; empty means the built-in sound option. It is set by
	 * the picker result, by a confirmed recording or by onAudioFileReady.
	 */
	private String musicPath = null;
	private SeekBar volumeSeekBar;
	private CheckBox volumeCheckBox;

	private TextView noteText;
	private ToggleButton vibrateToggle;
	private TextView timeText;

	/**
	 * Name of the settings file being edited, taken from the intent; null means a new reminder.
	 * saveSettings deletes this file before writing the new one.
	 */
	private String fileName = "";
	/**
	 * Day directory under riliDir(), in year-month-day form that describeSchedule splits on '-';
	 * also shown as the title and used in record names.
	 */
	private String dirTime = "";

	private ScrollView scrollView;

	/**
	 * When false, the seek bar listener does not tick the volume box; it is cleared only around a
	 * reset done in code.
	 */
	private boolean autoCheckVolume = true;

	private WaitDialog playingDialog;
	/**
	 * Built in onCreate on the main thread, so PreviewThread closes the dialog by sending it a
	 * message instead of touching the dialog directly.
	 */
	private Handler finishHandler;

	/**
	 * Builds the reminder's first occurrence from the day string and the time, with milliseconds
	 * zeroed, and passes it with interval and repeat count to computeNextDates. Its two result
	 * strings are joined; when both are null or empty, the yiguoqi resource string is returned
	 * instead. dirTime must hold at least three integer parts split by '-', or parsing throws.
	 */
	public static String describeSchedule(String dirTime, int hour,
			int minute, int second, int interval, int repeatCount) {
		GregorianCalendar calendar = new GregorianCalendar();

		String[] dateParts = dirTime.split("-");
		// Calendar months start at 0, so the stored month is lowered by one.
		calendar.set(Integer.valueOf(dateParts[0]),
				Integer.valueOf(dateParts[1]) - 1,
				Integer.valueOf(dateParts[2]), hour, minute, second);
		calendar.set(Calendar.MILLISECOND, 0);

		List<Date> dates = new ArrayList<Date>();
		dates.add(calendar.getTime());
		String[] list = CustomApplication.computeNextDates(dates, interval, repeatCount);

		if ((list[0] != null && !list[0].isEmpty())
				|| (list[1] != null && !list[1].isEmpty())) {
			return list[0] + list[1];
		} else {
			return CustomApplication.instance.getResources().getString(
					R.string.yiguoqi);
		}
	}

	/**
	 * Converts the picker values to a 24-hour zero-padded 'HH-mm-ss' name, used as the settings
	 * file name and in record names. First half with 12 gives 00, second half with 12 gives 12,
	 * and second half with 3 gives 15.
	 */
	private String getTimeString() {
		int hour = hourPicker.getValue();

		if (ampmPicker.getValue() == 1) {
			hour += 12;
		}
		// Order matters: this check first maps the first-half 12 to 0. Only then does the 24 from
		// the second-half 12 fold back to 12.
		if (hour == 12) {
			hour = 0;
		}
		if (hour == 24) {
			hour = 12;
		}

		String hh = "" + hour;
		if (hh.length() == 1) {
			hh = "0" + hh;
		}

		String mm = "" + minutePicker.getValue();
		if (mm.length() == 1) {
			mm = "0" + mm;
		}

		String ss = "" + secondPicker.getValue();
		if (ss.length() == 1) {
			ss = "0" + ss;
		}

		return hh + "-" + mm + "-" + ss;
	}

	/**
	 * The month gets 1 added back and no part is padded, so the third month gives '-3-', not
	 * '-03-'.
	 */
	public static String formatDate(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = 1 + calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		return year + "-" + month + "-" + day;
	}

	/**
	 * With prefix 'x' and time 07-05-00 this gives 'x-' + dirTime + '-07-05-00', tying recordings
	 * and speech files to this reminder's day and time.
	 */
	private String buildRecordName(String prefix) {
		return prefix + "-" + dirTime + "-" + getTimeString();
	}

	/**
	 * Rebuilds the spoken descriptions of the three count buttons from their current text. Called
	 * after each count changes and once at the end of onCreate.
	 */
	private void updateDescriptions() {

		findViewById(R.id.xunhuansetbutton).setContentDescription(
				getResources().getString(R.string.des_baoshicishu) + ","
						+ getResources().getString(R.string.des_dangqiancishu)
						+ ((Button) findViewById(R.id.xunhuansetbutton)).getText());

		findViewById(R.id.numsetbutton).setContentDescription(
				getResources().getString(R.string.des_chongxiangcishu) + ","
						+ getResources().getString(R.string.des_dangqiancishu)
						+ ((Button) findViewById(R.id.numsetbutton)).getText());

		findViewById(R.id.jiangesetbutton).setContentDescription(
				getResources().getString(R.string.des_chongxiangjiange) + ","
						+ getResources().getString(R.string.des_dangqiancishu)
						+ ((Button) findViewById(R.id.jiangesetbutton)).getText());

	}

	// Settings file lines: flag, comment, music, volume, interval, repeat count, loop count
	public static List<String> readAlarmSettings(String dir, String filename) {
		// Returns 10 strings: hour, minute and second, then the seven file lines in file order.
		// With no filename, the time is now plus one minute with second 0. A filename must split
		// on '-' into at least three parts, since that parsing sits outside the try. A missing
		// line gets its own default. A missing or unreadable file, or a null filename, gives all
		// seven defaults: 1, empty, empty, empty, 5, 1, 3.
		GregorianCalendar calendar;
		calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.add(Calendar.MINUTE, 1);
		String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
		String minute = "" + calendar.get(Calendar.MINUTE);
		String second = "0";

		if (filename != null) {
			String[] fullTimeParts = filename.split("-");
			hour = fullTimeParts[0];
			minute = fullTimeParts[1];
			second = fullTimeParts[2];
		}

		List<String> list = new ArrayList<String>();
		list.add(hour);
		list.add(minute);
		list.add(second);

		try {
			// Throwing here sends a new reminder straight to the defaults without opening a file.
			if (filename == null) {
				throw new Exception("");
			}

			File file = new File(CustomApplication.riliDir() + dir + "/"
					+ filename);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));

			String vibrateFlag = reader.readLine();
			String comment = reader.readLine();
			String filemusicPath = reader.readLine();
			String volume = reader.readLine();
			String gapDays = reader.readLine();
			String playCount = reader.readLine();
			String loopCount = reader.readLine();

			reader.close();

			list.add(vibrateFlag == null ? "1" : vibrateFlag);
			list.add(comment == null ? "" : comment);
			list.add(filemusicPath == null ? "" : filemusicPath);
			list.add(volume == null ? "" : volume);
			list.add(gapDays == null ? "5" : gapDays);
			list.add(playCount == null ? "1" : playCount);
			list.add(loopCount == null ? "3" : loopCount);

			if (list.size() != 10) {
				list.clear();
				throw new Exception();
			}
		} catch (Exception e) {
			list.add("1");
			list.add("");
			list.add("");
			list.add("");
			list.add("5");
			list.add("1");
			list.add("3");
		}

		return list;

	}

	/**
	 * Reads a nine-line file directly under riliDir(): flag, comment, music, volume, hour, minute,
	 * interval, repeat count and loop count, with no second. A short file or any read error yields
	 * defaults, with hour and minute from now plus 70 seconds. For example, 10:59:30 plus 70 s is
	 * 11:00:40, which gives 11 and 0.
	 */
	public static List<String> readRecordSettings(String path) {
		List<String> list = new ArrayList<String>();

		try {

			File file = new File(CustomApplication.riliDir() + path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));

			String vibrateFlag = reader.readLine();
			String comment = reader.readLine();
			String filemusicPath = reader.readLine();
			String volume = reader.readLine();
			String hour = reader.readLine();
			String minute = reader.readLine();
			String gapDays = reader.readLine();
			String playCount = reader.readLine();
			String loopCount = reader.readLine();

			reader.close();

			if (vibrateFlag != null) {
				list.add(vibrateFlag);
			}
			if (comment != null) {
				list.add(comment);
			}
			if (filemusicPath != null) {
				list.add(filemusicPath);
			}
			if (volume != null) {
				list.add(volume);
			}
			if (hour != null) {
				list.add(hour);
			}
			if (minute != null) {
				list.add(minute);
			}
			if (minute != null) {
				list.add(gapDays);
			}
			if (playCount != null) {
				list.add(playCount);
			}
			if (loopCount != null) {
				list.add(loopCount);
			}

			// Only a full nine-entry list read from the file is returned; anything shorter is
			// dropped in favour of the defaults.
			if (list.size() != 9) {
				list.clear();
				throw new Exception();
			}
		} catch (Exception e) {
			list.add("1");
			list.add("");
			list.add("");
			list.add("");
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());
			calendar.add(Calendar.SECOND, 70);
			list.add(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
			list.add(String.valueOf(calendar.get(Calendar.MINUTE)));
			list.add("5");
			list.add("1");
			list.add("3");
		}

		return list;

	}

	/**
	 * Uses the same hour conversion as getTimeString, then shows the describeSchedule text for the
	 * current pickers, interval and repeat count.
	 */
	private void updateTimeText() {
		int hour = hourPicker.getValue();
		if (ampmPicker.getValue() == 1) {
			hour += 12;
		}
		if (hour == 12) {
			hour = 0;
		}
		if (hour == 24) {
			hour = 12;
		}

		timeText.setText(describeSchedule(dirTime, hour, minutePicker.getValue(),
				secondPicker.getValue(), interval, repeatCount));

	}

	/**
	 * Writes seven lines in the order readAlarmSettings reads them: flag, comment, music, volume,
	 * then the interval, repeatCount and loopCount fields. The file name comes from getTimeString,
	 * not from the hour, minute and second arguments. The previous file is deleted first, so
	 * changing the time does not leave the old reminder behind. reloadAlarms(true) runs whether or
	 * not the write succeeded.
	 */
	private void saveSettings(String hour, String minute, String second,
			String flag, String comment, String music, String volume) {

		if (fileName != null) {
			new File(CustomApplication.riliDir() + dirTime + "/" + fileName)
					.delete();
		}

		File file = new File(CustomApplication.riliDir() + dirTime + "/"
				+ getTimeString());

		// Creates the day directory when this is the first reminder on that day.
		file.getParentFile().mkdirs();

		try {
			file.createNewFile();

			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));

			writer.write(flag);
			writer.newLine();
			writer.write(comment);
			writer.newLine();
			writer.write(music == null ? "" : music);
			writer.newLine();
			writer.write(volume == null ? "" : volume);
			writer.newLine();
			writer.write(String.valueOf(interval));
			writer.newLine();
			writer.write(String.valueOf(repeatCount));
			writer.newLine();
			writer.write(String.valueOf(loopCount));

			writer.flush();
			writer.close();
		} catch (IOException e) {
		}

		((CustomApplication) getApplication()).reloadAlarms(true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 798 is the request code used when music2 opens MusicSelectCUSActivity; a result without
		// a 'file' extra keeps the current path.
		if (resultCode == RESULT_OK && requestCode == 798 && data != null) {
			String path = data.getStringExtra("file");
			if (path != null) {
				musicPath = path;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.okbutton: {
			int hour = hourPicker.getValue();
			if (ampmPicker.getValue() == 1) {
				hour += 12;
			}
			if (hour == 12) {
				hour = 0;
			}
			if (hour == 24) {
				hour = 12;
			}

			// Music is saved only when the custom option is ticked; otherwise an empty line
			// selects the built-in sound. Volume is saved only when independent volume is on;
			// otherwise it is empty.
			String flag = vibrateToggle.isChecked() ? "1" : "0";
			String comment = noteText.getText().toString();
			String music = musicPath != null && music2CheckBox.isChecked() ? musicPath
					: "";
			String volume = volumeCheckBox.isChecked() ? String
					.valueOf(volumeSeekBar.getProgress()) : "";

			saveSettings(String.valueOf(hour), String.valueOf(minutePicker
					.getValue()), String.valueOf(secondPicker.getValue()), flag,
					comment, music, volume);

			// The toast repeats the schedule text that updateTimeText last computed.
			Toast.makeText(getApplicationContext(), timeText.getText(),
					Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();

			break;
		}

		case R.id.cancelbutton: {
			setResult(RESULT_CANCELED);
			finish();

			break;
		}

		case R.id.beizhulayout: {
			new TextEditDialog(this, getResources().getString(R.string.beizhu),
					noteText.getText().toString()) {

				@Override
				protected void onConfirm() {
					// Line breaks are removed because the comment is stored as a single line of
					// the settings file, and a break would shift every later line read back. The
					// note is also passed to SpeechHelper.synthesizeToFile under a name built from
					// the rzhuanyuyinhead prefix and the current time.
					noteText.setText(getInputText().trim().replaceAll("\n", "").replaceAll(
							"\r", ""));
					SpeechHelper.synthesizeToFile(AddRiliTimeActivity.this,
							noteText.getText().toString(), buildRecordName(
									AddRiliTimeActivity.this.getResources().getString(
											R.string.rzhuanyuyinhead)));
					AddRiliTimeActivity.this.findViewById(R.id.beizhulayout).setContentDescription(
							AddRiliTimeActivity.this.getResources().getString(R.string.des_beizhu)
									+ noteText.getText());
				}

				@Override
				protected void onCancel() {
				}
			}.show();
			break;
		}

		case R.id.numsetbutton: {
			new InputDialog2(this, getResources().getString(R.string.chongfu),
					repeatCountButton.getText().toString()) {

				@Override
				protected void onConfirm() {
					try {
						// The user enters the displayed count, so one is added. Input 2 stores 3;
						// input -5 gives -4, which is clamped to 1 and shown as 0. Text that is
						// not a number throws and is ignored, leaving everything unchanged.
						repeatCount = 1 + Integer.valueOf(getInputText().trim());
						if (repeatCount < 1) {
							repeatCount = 1;
						}
						repeatCountButton.setText(String
								.valueOf(repeatCount - 1));
						updateTimeText();
						updateDescriptions();
					} catch (Exception e) {
					}
				}

				@Override
				protected void onCancel() {
				}
			}.show();
			break;
		}

		case R.id.jiangesetbutton: {
			new InputDialog2(this, getResources().getString(R.string.jiange),
					intervalButton.getText().toString()) {

				@Override
				protected void onConfirm() {
					try {
						// The interval is taken as entered with no range check; non-numeric input
						// leaves it unchanged.
						interval = Integer.valueOf(getInputText().trim());
						intervalButton.setText(String.valueOf(interval));
						updateTimeText();
						updateDescriptions();
					} catch (Exception e) {
					}
				}

				@Override
				protected void onCancel() {
				}
			}.show();
			break;
		}

		case R.id.xunhuansetbutton: {
			new InputDialog2(this, getResources().getString(R.string.shichang1),
					loopCountButton.getText().toString()) {

				@Override
				protected void onConfirm() {
					try {
						// Clamped to at least 1, so an entry of 0 or less becomes 1; non-numeric
						// input is ignored.
						loopCount = Integer.valueOf(getInputText().trim());
						if (loopCount < 1) {
							loopCount = 1;
						}
						loopCountButton.setText(String.valueOf(loopCount));
						updateTimeText();
						updateDescriptions();
					} catch (Exception e) {
					}
				}

				@Override
				protected void onCancel() {
				}
			}.show();
			break;
		}

		case R.id.shitingbutton: {
			// Preview uses the application volume unless independent volume is ticked, in which
			// case the slider value is used.
			int volumeProgress = CustomApplication.instance.getVolume();
			if (volumeCheckBox.isChecked()) {
				volumeProgress = volumeSeekBar.getProgress();
			}

			if (music1CheckBox.isChecked()) {
				CustomApplication.instance.playAlarm(this, 0, true, true, true,
						true, true, false, getResources().getString(
								R.string.dianjibaoshi), 1, volumeProgress,
						null, null, null, null, true);
			} else {
				// Only one preview runs at a time: a click while one is playing is ignored.
				if (previewThread != null && playing) {
					return;
				}
				playing = true;
				previewThread = new PreviewThread(musicPath, volumeProgress);
				previewThread.start();

				// Cancelling the dialog stops the player, which ends PreviewThread's polling loop;
				// the thread then restores the volume and signals finishHandler.
				playingDialog = new WaitDialog(this) {

					@Override
					protected void onCancelled() {
						if (previewThread != null) {
							previewThread.stopPlayer();
						}

					}
				};

				playingDialog.show();
			}
			break;
		}

		case R.id.music1:
		case R.id.music2: {
			// A CheckBox has already toggled itself when onClick runs. Ticking one unticks the
			// other, and unticking one ticks it again, so the pair acts as a single choice with
			// one option ticked.
			if (view.getId() == R.id.music1 && music1CheckBox.isChecked()) {
				music2CheckBox.setChecked(false);
			} else if (view.getId() == R.id.music2 && music2CheckBox.isChecked()) {
				music1CheckBox.setChecked(false);
			} else if (view.getId() == R.id.music1) {
				music1CheckBox.setChecked(true);
			} else if (view.getId() == R.id.music2) {
				music2CheckBox.setChecked(true);
			}
			// Every click on music2 opens the sound picker with the current path, even when that
			// option was already chosen.
			if (view.getId() == R.id.music2) {
				Intent intent = new Intent(this, MusicSelectCUSActivity.class);
				intent.putExtra("file", musicPath);
				startActivityForResult(intent, 798);
			}
			break;
		}
		case R.id.duliylbutton: {
			// Unticking independent volume resets the slider to 0. autoCheckVolume is cleared
			// meanwhile so the slider listener does not tick the box again.
			if (!volumeCheckBox.isChecked()) {
				autoCheckVolume = false;
				volumeSeekBar.setProgress(0);
				autoCheckVolume = true;
			}
			break;
		}
		}
	}

	private PreviewThread previewThread;
	private boolean playing = false;

	/**
	 * Plays one sound off the main thread with the music stream set to the given volume.
	 * Afterwards it restores the previous level, releases the player and sends arg1 1 to
	 * finishHandler. It reaches that point on normal end, after stopPlayer and after any error.
	 */
	private class PreviewThread extends Thread {

		private String soundFile;
		private int volume;
		private MediaPlayer player;

		PreviewThread(String soundFile, int volume) {
			this.soundFile = soundFile;
			this.volume = volume;
		}

		/**
		 * Called from the UI thread. Errors thrown by stop, for example when the player is not yet
		 * prepared, are swallowed.
		 */
		public void stopPlayer() {
			if (player != null) {
				try {
					player.stop();
				} catch (Throwable e) {
				}
			}
		}

		public void run() {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			try {

				player = new MediaPlayer();

				// Preview runs with the music stream at the volume it was given, the one the
				// reminder plays at. The original level is restored after playback.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

				// A value containing '/' is a file path, falling back to the bundled
				// yuyin/youyang.mp3 asset if that file is gone; any other value names an asset
				// under yuyin/.
				if (soundFile.contains("/")) {
					if (new File(soundFile).exists()) {
						player.setDataSource(soundFile);
					} else {
						AssetFileDescriptor descriptor = getAssets().openFd(
								"yuyin/youyang.mp3");
						player.setDataSource(descriptor.getFileDescriptor(), descriptor
								.getStartOffset(), descriptor.getLength());
						descriptor.close();
					}
				} else {
					AssetFileDescriptor descriptor = getAssets().openFd(
							"yuyin/" + soundFile);
					player.setDataSource(descriptor.getFileDescriptor(),
							descriptor.getStartOffset(), descriptor.getLength());
					descriptor.close();
				}

				player.prepare();

				player.start();

				// Polls every 10 ms until playback ends or stopPlayer stops it. Then, as after a
				// sound that fails to open or play, the player is released, the volume restored and
				// the dialog closed through finishHandler.
				while (player.isPlaying()) {
					Thread.sleep(10);
				}

			} catch (Throwable e) {

			}
			// Placed after the catch so that every path resets, and the volume is restored even
			// when preparing or playing failed.
			player.release();
			player = null;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);

			// arg1 1 is the value finishHandler checks before cancelling the wait dialog. playing
			// is cleared last so that a new preview can start.
			Message m = new Message();
			m.arg1 = 1;
			finishHandler.sendMessage(m);
			playing = false;
		}
	}

	/**
	 * Wires the views and loads the settings for fileName in dirTime. It sets the pickers, counts
	 * and checkboxes from them, then attaches the recording and preview handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_rili_time_layout);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		Intent intent = getIntent();
		// Both extras come from the caller. name may be null for a new reminder, and dirtime must
		// be a year-month-day string as describeSchedule parses it.
		fileName = intent.getStringExtra("name");
		dirTime = intent.getStringExtra("dirtime");

		((TextView) findViewById(R.id.titleview)).setText(dirTime);

		findViewById(R.id.okbutton).setOnClickListener(this);
		findViewById(R.id.cancelbutton).setOnClickListener(this);

		music1CheckBox = findViewById(R.id.music1);
		music1CheckBox.setOnClickListener(this);
		music2CheckBox = findViewById(R.id.music2);
		music2CheckBox.setOnClickListener(this);

		repeatCountButton = findViewById(R.id.numsetbutton);
		intervalButton = findViewById(R.id.jiangesetbutton);
		repeatCountButton.setOnClickListener(this);
		intervalButton.setOnClickListener(this);
		loopCountButton = findViewById(R.id.xunhuansetbutton);
		loopCountButton.setOnClickListener(this);

		noteText = findViewById(R.id.beizhutext);
		vibrateToggle = findViewById(R.id.zhendongbutton);
		timeText = findViewById(R.id.attimetext);

		findViewById(R.id.beizhulayout)
				.setOnTouchListener(new FeedbackTouchListener());
		findViewById(R.id.beizhulayout)
				.setOnClickListener(this);

		ampmPicker = findViewById(R.id.wutext);
		ampmPicker.setMaxValue(1);
		ampmPicker.setMinValue(0);
		ampmPicker.setDisplayedValues(new String[] {
				getResources().getString(R.string.shangwu),
				getResources().getString(R.string.xiawu) });
		ampmPicker.setOnValueChangedListener(this);

		hourPicker = findViewById(R.id.hourtext);
		hourPicker.setMaxValue(12);
		hourPicker.setMinValue(1);
		hourPicker.setOnValueChangedListener(this);

		// The shi, fen and miao pickers and othertext are disabled one-value pickers that only
		// show a label beside the real wheels.
		NumberPicker numberPicker = findViewById(R.id.shiext);
		numberPicker.setMaxValue(0);
		numberPicker.setMinValue(0);
		numberPicker.setEnabled(false);
		numberPicker
				.setDisplayedValues(new String[] { getResources().getString(
						R.string.shi) });

		numberPicker = findViewById(R.id.fentext);
		numberPicker.setMaxValue(0);
		numberPicker.setMinValue(0);
		numberPicker.setEnabled(false);
		numberPicker
				.setDisplayedValues(new String[] { getResources().getString(
						R.string.fen) });

		numberPicker = findViewById(R.id.miaotext);
		numberPicker.setMaxValue(0);
		numberPicker.setMinValue(0);
		numberPicker.setEnabled(false);
		numberPicker
				.setDisplayedValues(new String[] { getResources().getString(
						R.string.miao) });

		numberPicker = findViewById(R.id.othertext);
		numberPicker.setMaxValue(0);
		numberPicker.setMinValue(1);
		numberPicker.setEnabled(false);
		numberPicker.setDisplayedValues(new String[] { " " });

		volumeCheckBox = findViewById(R.id.duliylbutton);
		volumeCheckBox.setOnClickListener(this);
		volumeSeekBar = findViewById(R.id.voibutton);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The slider range equals the music stream's maximum, so its progress is a stream volume
		// index that PreviewThread passes straight to setStreamVolume.
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		volumeSeekBar.setMax(maxVolume);

		minutePicker = findViewById(R.id.minutetext);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setOnValueChangedListener(this);

		secondPicker = findViewById(R.id.secondtext);
		secondPicker.setMaxValue(59);
		secondPicker.setMinValue(0);
		secondPicker.setOnValueChangedListener(this);

		// Indices 0 to 2 hold the time, 3 the flag, 4 the comment, 5 music, 6 volume, 7 interval,
		// 8 repeat count and 9 loop count.
		List<String> settings = readAlarmSettings(dirTime, fileName);

		musicPath = settings.get(5);

		if (musicPath == null) {
			musicPath = "";
		}

		music1CheckBox.setChecked(musicPath.isEmpty());
		music2CheckBox.setChecked(!musicPath.isEmpty());

		String storedVolume = settings.get(6);
		if (storedVolume == null) {
			storedVolume = "";
		}

		volumeCheckBox.setChecked(!storedVolume.isEmpty());

		// Progress is set before the listener below is attached, so restoring a stored volume does
		// not go through that listener.
		if (storedVolume == null || storedVolume.isEmpty()) {
			volumeSeekBar.setProgress(0);
		} else {
			volumeSeekBar.setProgress(Integer.valueOf(storedVolume));
		}

		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Any change to the slider marks independent volume as on. Clearing
						// autoCheckVolume first lets code reset the slider without re-checking
						// the box.
						if (autoCheckVolume && !volumeCheckBox.isChecked()) {
							volumeCheckBox.setChecked(true);
						}

					}
				});

		String vibrateFlag = settings.get(3);
		String comment = settings.get(4);

		String gapDays = settings.get(7);
		String playCount = settings.get(8);
		String loopCount = settings.get(9);

		// The stored numbers must be integer text; anything else throws NumberFormatException here
		// and ends onCreate.
		int hour = Integer.valueOf(settings.get(0));
		int minute = Integer.valueOf(settings.get(1));
		int second = Integer.valueOf(settings.get(2));

		noteText.setText(comment);
		vibrateToggle.setChecked(vibrateFlag.equals("1"));

		interval = Integer.valueOf(gapDays);

		repeatCount = Integer.valueOf(playCount);
		this.loopCount = Integer.valueOf(loopCount);

		// Reverse of getTimeString: 0 shows first half 12, 12 shows second half 12, and 15 shows
		// second half 3.
		ampmPicker.setValue(hour < 12 ? 0 : 1);

		int hourOfHalfDay = hour % 12;

		hourPicker.setValue(hourOfHalfDay == 0 ? 12 : hourOfHalfDay);
		minutePicker.setValue(minute);
		secondPicker.setValue(second);

		repeatCountButton.setText(String.valueOf(repeatCount - 1));
		intervalButton.setText(gapDays);
		loopCountButton.setText(loopCount);

		updateTimeText();

		scrollView = findViewById(R.id.scrollview);
		// The scroll to the bottom is queued as a message with arg1 5 rather than run directly, so
		// it happens after onCreate returns.
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.arg1 == 5) {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
				return false;
			}
		});

		Message m = new Message();
		m.arg1 = 5;
		handler.sendMessage(m);

		View view = findViewById(R.id.shitingbutton);
		view.setOnClickListener(this);
		view.setOnTouchListener(new TouchFeedbackListener(view));

		LuyinButton luyinButton = findViewById(R.id.luyin);
		luyinButton.setActivity(this);
		luyinButton.setOnTouchListener(new TouchFeedbackListener(luyinButton));
		// Recordings are named from the rnaozhongluyin prefix, the day and the current picker
		// time. A finished recording that exists on disk becomes the custom sound only after the
		// user confirms.
		luyinButton.setOnFinishedRecordListener(new RecordListener() {

			@Override
			public String getRecordName() {
				return buildRecordName(getResources().getString(
						R.string.rnaozhongluyin));
			}

			@Override
			public void onRecordFinished(final String recordPath) {
				if (new File(recordPath).exists()) {
					new ConfirmDialog2(AddRiliTimeActivity.this,
							getResources().getString(R.string.shezhinaolingxunwen),
							getResources()
									.getString(R.string.quedingluyin)) {

						@Override
						protected void onCancel() {

						}

						@Override
						protected void onConfirm() {
							musicPath = recordPath;
							music1CheckBox.setChecked(false);
							music2CheckBox.setChecked(true);
						}
					}.show();

				}

			}
		});

		// Created on the main thread, so PreviewThread's message closes playingDialog on that
		// thread; the null check covers a message arriving with no dialog.
		finishHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1 && playingDialog != null) {
					playingDialog.cancel();
				}
			}
		};

		findViewById(R.id.beizhulayout).setContentDescription(
				getResources().getString(R.string.des_beizhu)
						+ noteText.getText());

		updateDescriptions();

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Scrolling the hour wheel across 11 and 12 flips the half-day picker, so the clock runs
		// on. Second-half 11 (hour 23) moving to 12 becomes first-half 12, which is hour 0.
		// First-half 11 moving to 12 becomes hour 12.
		if (picker == hourPicker
				&& ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11))) {
			if (ampmPicker.getValue() == 0) {
				ampmPicker.setValue(1);
			} else {
				ampmPicker.setValue(0);
			}
		}
		updateTimeText();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onAudioFileReady(String file) {
		// Takes the delivered file as the custom sound and ticks the music2 option, as a confirmed
		// recording does.
		musicPath = file;
		music1CheckBox.setChecked(false);
		music2CheckBox.setChecked(true);
	}

}
