/*
 * LuyinButton calls getRecordName when a recording starts and onRecordFinished after it stops.
 */
package com.zenvovex.yybs.ai;

/**
 * Names the recording of a LuyinButton and receives the finished file.
 */
public interface RecordListener {
	/**
	 * The file name under CustomApplication.amrsDir().
	 */
	String getRecordName();

	void onRecordFinished(String path);
}
