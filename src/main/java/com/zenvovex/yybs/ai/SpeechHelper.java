/*
 * Synthesizes speech to a file asynchronously and reports the result back to an OnTTSListener
 * activity.
 */
package com.zenvovex.yybs.ai;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.zenvovex.yybs.CustomApplication;

import java.io.File;
import java.util.Locale;

/**
 * Turns a text into an audio file with the system's TextToSpeech.
 */
public class SpeechHelper {

	/**
	 * Writes the spoken text to CustomApplication.luyinPath(name) and hands the path to
	 * activity.onAudioFileReady on the UI thread. A blank text writes nothing. The engine is shut
	 * down once the file is done or has failed.
	 */
	public static void synthesizeToFile(final OnTTSListener activity, final String text, final String name) {
		if (text == null || text.trim().isEmpty()) {
			return;
		}
		final String path = CustomApplication.luyinPath(name);
		// A one-element array lets the init listener reach the engine, because the listener is
		// created inside the engine's own constructor call.
		final TextToSpeech[] engine = new TextToSpeech[1];
		engine[0] = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				final TextToSpeech tts = engine[0];
				// If the engine fails to start, it is shut down and no callback reaches the
				// activity.
				if (status != TextToSpeech.SUCCESS) {
					tts.shutdown();
					return;
				}
				// Brazilian Portuguese is used when the engine has it; otherwise the engine keeps
				// its default language.
				Locale portuguese = new Locale("pt", "BR");
				if (tts.isLanguageAvailable(portuguese) >= TextToSpeech.LANG_AVAILABLE) {
					tts.setLanguage(portuguese);
				}
				tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
					@Override
					public void onStart(String utteranceId) {
					}

					@Override
					public void onDone(String utteranceId) {
						// The engine is released before the callback, which is posted to the UI
						// thread because onDone runs on an engine thread.
						tts.shutdown();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.onAudioFileReady(path);
							}
						});
					}

					@Override
					public void onError(String utteranceId) {
						// On an error the engine is shut down and onAudioFileReady is not called.
						tts.shutdown();
					}
				});
				// The utterance id is the name. If the request is refused at once, no progress
				// callback follows, so the engine is shut down here.
				if (tts.synthesizeToFile(text, null, new File(path), name) != TextToSpeech.SUCCESS) {
					tts.shutdown();
				}
			}
		});
	}
}
