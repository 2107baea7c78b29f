package com.zenvovex.yybs.ai;

import com.zenvovex.yybs.unit.MyAdActivity;

/**
 * Activity that receives the audio files SpeechHelper writes.
 */
public abstract class OnTTSListener extends MyAdActivity {
	/**
	 * Called on the UI thread with the path of the written file.
	 */
	public abstract void onAudioFileReady(String path);
}
