/*
 * A button that toggles a MediaRecorder: performClick either starts recording into a path named by
 * the listener or stops the running recorder and reports the path. recorder being non-null is the
 * only sign that a recording is running, and every exit path releases it and sets it back to null.
 * setActivity must be called before the first tap, because the permission check goes through that
 * host.
 */
package com.zenvovex.yybs.ai;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.unit.AdLifecycleHost;
import com.zenvovex.yybs.unit.LifecycleListener;

import java.io.File;

/**
 * Records the voice to CustomApplication.luyinPath(listener.getRecordName()). A tap starts, the
 * next tap stops and hands the path to the RecordListener. The microphone permission is asked
 * through the activity given to setActivity; while it is missing, a tap records nothing.
 */
public class LuyinButton extends Button {
	private AdLifecycleHost activity;
	private RecordListener listener;
	private MediaRecorder recorder;
	private String path;

	public LuyinButton(Context context) {
		super(context);
		setText(R.string.luyinanniu);
	}

	public LuyinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.luyinanniu);
	}

	/**
	 * A recording still running when the activity is destroyed is stopped without a callback.
	 */
	public void setActivity(AdLifecycleHost activity) {
		this.activity = activity;
		activity.addLifecycleListener(new LifecycleListener() {
			@Override
			public void onDestroy() {
				if (recorder != null) {
					stopRecording();
				}
			}
		});
	}

	public void setOnFinishedRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// A running recorder is always stopped first. Recording only starts with a listener set,
		// so listener is non-null here.
		if (recorder != null) {
			stopRecording();
			listener.onRecordFinished(path);
		} else if (listener != null && activity.checkAudioPermission()) {
			startRecording();
		}
		// super.performClick runs on every tap, so click listeners and accessibility events still
		// fire.
		return super.performClick();
	}

	private void startRecording() {
		path = CustomApplication.luyinPath(listener.getRecordName());
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			setText(R.string.tingzhiluyin);
		} catch (Exception e) {
			// On any failure the recorder is released and nulled so the next tap can try again,
			// and the partial file is removed.
			recorder.release();
			recorder = null;
			new File(path).delete();
		}
	}

	/**
	 * stop() fails when nothing was recorded yet; the empty file is then deleted.
	 */
	private void stopRecording() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			new File(path).delete();
		}
		recorder.release();
		recorder = null;
		setText(R.string.luyinanniu);
	}
}
