/*
 * Plays one voice session at a time on a background thread. configure() stores what to play and
 * wakes the thread, and run() then plays an optional intro, the main content and an optional outro
 * before restoring the audio settings it changed. The main content is either one sound repeated,
 * or rows of clips from the yuyin/ assets played as a setNextMediaPlayer chain or one by one, with
 * a looping background track under the clips. A lock with a pending flag hands each request from
 * configure() to run(), while cancel() sets a flag and stops the players that run() is polling.
 * The static map pairs weather phrases with short voice names.
 */
package com.zenvovex.yybs.play;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.ScreenStateMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The thread is started once and run() never returns, so each accepted configure() call becomes
 * one playback session on it.
 */
public class WeatherVoicePlayer extends  Thread {

	/**
	 * Maps a weather phrase to a short voice name; filled by the static initializer when the class
	 * loads.
	 */
	public static Map<String, String> weatherVoiceMap = new HashMap<String, String>();
	
	private int playType = 0; // 0为天气预报，1为摇一摇, 6为自定义文件播放, 7为拍头, 8为按键
	private boolean playing = false; // 当前是否在信息播报 	 
	/**
	 * Hand-off flag between configure() and run(), read and written only while holding lock.
	 */
	private boolean pending = false;
	private Context context;
	/**
	 * Target STREAM_MUSIC volume index for the session; configure() may replace it with a stored
	 * per-type value, and run() may cut it for headsets or set it to zero in silent mode.
	 */
	private int volume = 50;
	/**
	 * configure() always sets this to empty, and then clip names go into asset paths unchanged.
	 */
	private String voicePrefix = "gp";
	/**
	 * Rows of clip names; run() walks the rows in order and the clips within each row in order.
	 */
	private String[][] voiceLines;
	private AudioManager.OnAudioFocusChangeListener focusListener;
	private boolean vibrateEnabled = false;
	/**
	 * Set by the completion callback of the last player in the chain; run() polls it to learn that
	 * the whole chain has played.
	 */
	private boolean voiceCompleted = false;
	/**
	 * The background, intro and outro players are created inside run(), and cancel() can stop them
	 * from another thread.
	 */
	private MediaPlayer backgroundPlayer;
	private MediaPlayer introPlayer;
	private MediaPlayer outroPlayer;
	private int repeatCount = 1;
	private ScreenStateMonitor screenMonitor;
	/**
	 * Monitor for the pending hand-off; it is separate from this object's own monitor, which
	 * configure() holds.
	 */
	private Object lock = new Object();
	/**
	 * Main-content players; adds, stops and clears are synchronized on the list itself because
	 * cancel() walks it from another thread.
	 */
	private List<MediaPlayer> activePlayers = new ArrayList<MediaPlayer>();
	/**
	 * Set by cancel() and reset only by configure(); each playback loop checks it, together with
	 * CustomApplication.playDisabled, before its next step.
	 */
	private boolean cancelled = false;
	private String mainVoice;
	private String backgroundVoice;
	private String introVoice;
	private String outroVoice;
	/**
	 * Nothing plays until configure() supplies a context and content.
	 */
	public WeatherVoicePlayer() {
		super("playtime");

	}
	static {
		weatherVoiceMap.put("网络异常，获取天气数据失败，尝试打开网络", "error");
		// Example: i=25 adds 25到 -> s25 here, and the next loop adds 25度 -> s25du; both number
		// ranges run from 0 to 70.
		for (int i=0; i<=70; i++) {
			weatherVoiceMap.put(String.valueOf(i) + "到", "s" + i);
		}
		for (int i=0; i<=70; i++) {
			weatherVoiceMap.put(String.valueOf(i) + "度", "s" + i + "du");
		}
		// Wind-level keys only go up to 20, e.g. 3级 -> s3ji and 3级转 -> s3ji_zh.
		for (int i=0; i<=20; i++) {
			weatherVoiceMap.put(String.valueOf(i) + "级", "s" + i + "ji");
		}
		for (int i=0; i<=20; i++) {
			weatherVoiceMap.put(String.valueOf(i) + "级转", "s" + i + "ji_zh");
		}
		weatherVoiceMap.put("偏北风", "beifeng");
		weatherVoiceMap.put("偏东风", "dongfeng");
		weatherVoiceMap.put("偏西风", "xifeng");
		weatherVoiceMap.put("偏南风", "nanfeng");
		weatherVoiceMap.put("无持续风向", "wuchixufengxiang");
		weatherVoiceMap.put("微风", "weifeng");
		weatherVoiceMap.put("风力", "fengli");
		weatherVoiceMap.put("北风", "beifeng");
		weatherVoiceMap.put("东风", "dongfeng");
		weatherVoiceMap.put("西风", "xifeng");
		weatherVoiceMap.put("南风", "nanfeng");
		weatherVoiceMap.put("东北风", "dongbeifeng");
		weatherVoiceMap.put("西南风", "xinanfeng");
		weatherVoiceMap.put("西北风", "xibeifeng");
		weatherVoiceMap.put("东南风", "dongnanfeng");
		// Keys that end in 转 map to the same name with a _zh suffix.
		weatherVoiceMap.put("偏北风转", "beifeng_zh");
		weatherVoiceMap.put("偏东风转", "dongfeng_zh");
		weatherVoiceMap.put("偏西风转", "xifeng_zh");
		weatherVoiceMap.put("偏南风转", "nanfeng_zh");
		weatherVoiceMap.put("无持续风向转", "wuchixufengxiang_zh");
		weatherVoiceMap.put("微风转", "weifeng_zh");
		weatherVoiceMap.put("北风转", "beifeng_zh");
		weatherVoiceMap.put("东风转", "dongfeng_zh");
		weatherVoiceMap.put("西风转", "xifeng_zh");
		weatherVoiceMap.put("南风转", "nanfeng_zh");
		weatherVoiceMap.put("东北风转", "dongbeifeng_zh");
		weatherVoiceMap.put("西南风转", "xinanfeng_zh");
		weatherVoiceMap.put("西北风转", "xibeifeng_zh");
		weatherVoiceMap.put("东南风转", "dongnanfeng_zh");
		weatherVoiceMap.put("今天", "jintiantianqi");
		weatherVoiceMap.put("今晚", "jinwantianqi");
		weatherVoiceMap.put("明天", "mingtiantianqi");
		weatherVoiceMap.put("后天", "houtiantianqi");
		weatherVoiceMap.put("大后天", "dahoutiantianqi");
		weatherVoiceMap.put("四天后", "sitianhou");
		weatherVoiceMap.put("五天后", "wutianhou");
		weatherVoiceMap.put("六天后", "liutianhou");
		weatherVoiceMap.put("零下", "lingxia");
		weatherVoiceMap.put("晴间多云", "qingjianduoyun");
		weatherVoiceMap.put("多云间阴", "duoyunjianyin");
		weatherVoiceMap.put("晴", "qing");
		weatherVoiceMap.put("多云", "duoyun");
		weatherVoiceMap.put("阴", "yin");
		weatherVoiceMap.put("小雨", "xiaoyu");
		weatherVoiceMap.put("中雨", "zhongyu");
		weatherVoiceMap.put("大雨", "dayu");
        weatherVoiceMap.put("暴雨", "baoyu");
        weatherVoiceMap.put("小到中雨", "xiaodaozhongyu");
        weatherVoiceMap.put("中到大雨", "zhongdaodayu");
        weatherVoiceMap.put("大到暴雨", "dadaobaoyu");
        weatherVoiceMap.put("暴雨到大暴雨", "baoyudaodabaoyu");
        weatherVoiceMap.put("大暴雨到特大暴雨", "dabaoyudaotedabaoyu");
        weatherVoiceMap.put("阵雨", "zhenyu");
        weatherVoiceMap.put("雷阵雨", "leizhenyu");
        weatherVoiceMap.put("雷阵雨伴有冰雹", "leizhenyubanyoubingbao");
        weatherVoiceMap.put("小雪", "xiaoxue");
        weatherVoiceMap.put("中雪", "zhongxue");
        weatherVoiceMap.put("大雪", "daxue");
        weatherVoiceMap.put("小到中雪", "xiaodaozhongxue");
        weatherVoiceMap.put("中到大雪", "zhongdaodaxue");
        weatherVoiceMap.put("大到暴雪", "dadaobaoxue");
        weatherVoiceMap.put("雨夹雪", "yujiaxue");
        weatherVoiceMap.put("特大暴雨", "tedabaoyu");
        weatherVoiceMap.put("浮尘", "fuchen");
        weatherVoiceMap.put("扬沙", "yangsha");
        weatherVoiceMap.put("强沙尘暴", "qiangshachenbao");
        weatherVoiceMap.put("霾", "mai");
        weatherVoiceMap.put("雾", "wu");
        weatherVoiceMap.put("冻雨", "dongyu");
        weatherVoiceMap.put("沙尘暴", "shachenbao");
        weatherVoiceMap.put("大暴雨", "dabaoyu");
        // Putting an existing key again replaces its value, and here the value is the same.
        weatherVoiceMap.put("特大暴雨", "tedabaoyu");
        weatherVoiceMap.put("阵雪", "zhenxue");
        weatherVoiceMap.put("晴间多云转", "qingjianduoyun_zh");
        weatherVoiceMap.put("多云间阴转", "duoyunjianyin_zh");
        weatherVoiceMap.put("晴转", "qing_zh");
        weatherVoiceMap.put("多云转", "duoyun_zh");
        weatherVoiceMap.put("阴转", "yin_zh");
        weatherVoiceMap.put("小雨转", "xiaoyu_zh");
        weatherVoiceMap.put("中雨转", "zhongyu_zh");
        weatherVoiceMap.put("大雨转", "dayu_zh");
        weatherVoiceMap.put("暴雨转", "baoyu_zh");
        weatherVoiceMap.put("小到中雨转", "xiaodaozhongyu_zh");
        weatherVoiceMap.put("中到大雨转", "zhongdaodayu_zh");
        weatherVoiceMap.put("大到暴雨转", "dadaobaoyu_zh");
        weatherVoiceMap.put("暴雨到大暴雨转", "baoyudaodabaoyu_zh");
        weatherVoiceMap.put("大暴雨到特大暴雨转", "dabaoyudaotedabaoyu_zh");
        weatherVoiceMap.put("阵雨转", "zhenyu_zh");
        weatherVoiceMap.put("雷阵雨转", "leizhenyu_zh");
        weatherVoiceMap.put("雷阵雨伴有冰雹转", "leizhenyubanyoubingbao_zh");
        weatherVoiceMap.put("小雪转", "xiaoxue_zh");
        weatherVoiceMap.put("中雪转", "zhongxue_zh");
        weatherVoiceMap.put("大雪转", "daxue_zh");
        weatherVoiceMap.put("小到中雪转", "xiaodaozhongxue_zh");
        weatherVoiceMap.put("中到大雪转", "zhongdaodaxue_zh");
        weatherVoiceMap.put("大到暴雪转", "dadaobaoxue_zh");
        weatherVoiceMap.put("雨夹雪转", "yujiaxue_zh");
        weatherVoiceMap.put("特大暴雨转", "tedabaoxue_zh");
        weatherVoiceMap.put("浮尘转", "fuchen_zh");
        weatherVoiceMap.put("扬沙转", "yangsha_zh");
        weatherVoiceMap.put("强沙尘暴转", "qiangshachenbao_zh");
        weatherVoiceMap.put("霾转", "mai_zh");
        weatherVoiceMap.put("雾转", "wu_zh");
        weatherVoiceMap.put("冻雨转", "dongyu_zh");
        weatherVoiceMap.put("沙尘暴转", "shachenbao_zh");
        weatherVoiceMap.put("大暴雨转", "dabaoyu_zh");
        // 特大暴雨转 was already put above with a different value; this later put replaces it, so the
        // key ends up mapped to tedabaoyu_zh.
        weatherVoiceMap.put("特大暴雨转", "tedabaoyu_zh");
        weatherVoiceMap.put("阵雪转", "zhenxue_zh");
	}
	/**
	 * Starts the looping background track at half volume. It runs until stopBackground(). While a
	 * background player already exists this returns at once, so for repetitions after the first it
	 * does nothing.
	 */
	private void playBackground(int repetition) {
		if (backgroundPlayer!=null) return;
		if (cancelled || CustomApplication.playDisabled) return;
		if (backgroundVoice==null || backgroundVoice.isEmpty()) return;
		backgroundPlayer = new MediaPlayer();
		// A value that contains a slash is treated as a file path and must exist; any other value
		// is the name of an asset under yuyin/.
		if (backgroundVoice!=null && (!backgroundVoice.contains("/") || new File(backgroundVoice).exists())) {
			try {
				if (backgroundVoice.contains("/")) {
					if (new File(backgroundVoice).exists()) {
						backgroundPlayer.setDataSource(backgroundVoice);
					} else {
						AssetFileDescriptor afd = context.getAssets().openFd("youyang.mp3");
						backgroundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						afd.close();
					}
				} else {
					AssetFileDescriptor afd = context.getAssets().openFd("yuyin/"+backgroundVoice);
					backgroundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
				}
				// 0.5 scales against the STREAM_MUSIC volume that run() set for the session.
				backgroundPlayer.setVolume((float)0.5, (float)0.5);
				backgroundPlayer.setLooping(true);
				backgroundPlayer.prepare();
				backgroundPlayer.start();
				// Only the first repetition (0) waits 3 s, so the background plays alone
				// before the first speech. Callers pass 1 to skip the wait.
				if (repetition==0) {
					Thread.sleep(3000);
				}
			} catch (Exception e) {
				
			}
		}
	}
	/**
	 * Stops and releases the background player, then nulls the field so the next playBackground()
	 * call creates a fresh one.
	 */
	private void stopBackground() {
		if (backgroundPlayer!=null) {
			try {
				backgroundPlayer.stop();
				backgroundPlayer.release();
				backgroundPlayer = null;
			} catch (Throwable e) {
				
			}
		}
	}
	/**
	 * Same pattern as stopBackground(), here for the outro player; both run() and cancel() call
	 * it.
	 */
	private void stopOutro() {
		if (outroPlayer!=null) {
			try {
				outroPlayer.stop();
				outroPlayer.release();
				outroPlayer = null;
			} catch (Throwable e) {
				
			}
		}
	}
	/**
	 * Stops and releases every main-content player and empties the list; run() calls it at the
	 * start of a session, before each repetition and at the end.
	 */
	private void stopAllPlayers() {
		synchronized (activePlayers) {
			for (MediaPlayer p : activePlayers) {
				try {
					p.stop();
					p.release();
				} catch (Throwable e) {
					
				}
			}
			activePlayers.clear();
		}
	}
	private void stopIntro() {
		if (introPlayer!=null) {
			try {
				introPlayer.stop();
				introPlayer.release();
				introPlayer = null;
			} catch (Throwable e) {
				
			}
		}
	}
	/**
	 * True from the moment run() takes a request until its cleanup is done; configure() ignores
	 * calls made while it is true.
	 */
	public boolean isPlaying() {
		return playing;
	}
	/**
	 * For types 1, 6, 7 and 8, a stored per-type volume replaces defaultVolume when it is
	 * non-empty and parses as an integer: "8" gives 8, while "abc" keeps defaultVolume. The wake
	 * lock acquired here is released at the end of run().
	 */
	synchronized public void configure(int playType, Context context, String[][] lines, boolean vibrate, 
			int repeatCount, int defaultVolume, int yuyinMode, String mainVoice, String backgroundVoice, String intro, String outro, ScreenStateMonitor screenMonitor) {
		if (playing) return;
		this.mainVoice = mainVoice;
		// An empty main voice counts as none, so run() falls through to playing voiceLines.
		if (mainVoice!=null && mainVoice.isEmpty()) this.mainVoice = null;
		this.backgroundVoice = backgroundVoice;
		this.introVoice = intro;
		this.outroVoice = outro;
		cancelled = false;
		this.context = context;
		this.playType = playType;
		this.vibrateEnabled = vibrate;
		this.repeatCount = repeatCount;
		this.volume = defaultVolume;
		if (playType==1) {
			// 摇一摇
			String v = CustomApplication.instance.readYaoyinliang();
			if (!v.isEmpty()) {
				try {
					this.volume = Integer.valueOf(v);
				} catch (Exception e) {
					
				}
			}
		} else if (playType==6) {
			String v = CustomApplication.instance.readSuoyinliang();
			if (!v.isEmpty()) {
				try {
					this.volume = Integer.valueOf(v);
				} catch (Exception e) {
					
				}
			}
			
		} else if (playType==7) {
			String v = CustomApplication.instance.readZhuoyinliang();
			if (!v.isEmpty()) {
				try {
					this.volume = Integer.valueOf(v);
				} catch (Exception e) {
					
				}
			}
		} else if (playType==8) {
			String v = CustomApplication.instance.readAnyinliang();
			if (!v.isEmpty()) {
				try {
					this.volume = Integer.valueOf(v);
				} catch (Exception e) {
					
				}
			}
		}
		this.voiceLines = lines;
		this.voicePrefix = "";
		this.screenMonitor = screenMonitor;
		// pending is set and notifyAll() is called while holding lock, so the waiting thread
		// cannot miss the wake-up.
		synchronized (lock) {
			CustomApplication.instance.acquireShortWakeLock();
			CustomApplication.appendLog("响铃了" + playType);
			pending = true;
			lock.notifyAll();			
		}
	}
	private Vibrator vibrator = null;
	/**
	 * At the end of a session, run() calls onPlayFinished() when the context is an OpenActivity.
	 */
	public void setContext(OpenActivity context) {
		this.context = context;
	}
	/**
	 * Can be called from any thread. Main players are only stopped, not released, so run()'s
	 * polling loops see isPlaying() turn false and move on, and run() releases them later. The
	 * flag stays set until the next configure() and makes run() skip the outro. Cancelling the
	 * vibrator also ends the repeating pattern.
	 */
	public void cancel() {
		cancelled = true;
		if (vibrator!=null) vibrator.cancel();	
		stopIntro();
		stopOutro();
		stopBackground();
		synchronized (activePlayers) {
			for (MediaPlayer p : activePlayers) {
				if (p.isPlaying()) {
					try {
						p.stop();
					} catch (Throwable e) {
						
					}
				}
			}
		}
	}
	@Override
	public void run() {
		// Serves one session per pass and never exits.
		while (true) {
			synchronized (lock) {
				try {
					// Each configure() runs one session with the fields it set, also one that came
					// before this thread was back to waiting.
					while (!pending) lock.wait();
				} catch (InterruptedException e) {

				}
				pending = false;
			}
			CustomApplication.appendLog("start");
			// Read once per session; it chooses between chained and one-by-one clip playback
			// below.
			boolean yusuMissing = CustomApplication.instance.isYusuMissing();
			playing = true;
			CustomApplication.instance.refreshNotification(false, this.screenMonitor==null?false:this.screenMonitor.registered);
			// Releases any players left over from the previous session.
			stopAllPlayers();
			AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// Stream volume, mode and speakerphone state are saved here and put back after the
			// session.
			int origVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			int origMode = am.getMode();
			boolean origSpeakerphone = am.isSpeakerphoneOn();
			// The listener ignores focus changes; it serves as the handle that abandonAudioFocus()
			// needs at the end.
			focusListener = new AudioManager.OnAudioFocusChangeListener() {
				
				@Override
				public void onAudioFocusChange(int focusChange) {
				}
			};
			am.requestAudioFocus(focusListener , AudioManager.STREAM_MUSIC ,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
			// Only for play types outside 0, 6, 7 and 8, such as 1: when the ringer is silent or
			// on vibrate and isNotJingyinPlay() is false, the session vibrates at volume 0 instead
			// of sounding.
			if (playType!=0 && playType!=6 && playType!=7 && playType!=8 && !CustomApplication.instance.isNotJingyinPlay() && am.getRingerMode()!=AudioManager.RINGER_MODE_NORMAL) {
				vibrateEnabled = true;
				volume = 0;
				CustomApplication.appendLog("静");
			}
			// Speakerphone is forced on for every session, and the saved setting is restored at
			// the end.
			am.setMode(AudioManager.MODE_NORMAL);
			am.setSpeakerphoneOn(true);
			int flags = 0;
			if (CustomApplication.instance.isWaifangOn()) {
				// 设置外放
				if (am.isWiredHeadsetOn()) {
					// With the outside-speaker option on and a wired headset plugged in,
					// communication mode is set and the thread waits 2 s before setting the
					// volume.
					am.setMode(AudioManager.MODE_IN_COMMUNICATION);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (CustomApplication.instance.isErjiEnabled() && am.isWiredHeadsetOn()) {
				
				// Headset volume is a third of the target with a floor of 2: 9 gives 3, 5 gives 1,
				// which is raised to 2, and a silenced 0 also becomes 2.
				volume = volume/3;
				if (volume<2) volume = 2;
				flags = AudioManager.FLAG_SHOW_UI;
			}
			// flags is reused when the volume is restored, so the volume UI shows then as well.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, flags);
			if (vibrateEnabled) {
				vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				if (playType==1) {
					vibrator.vibrate(500);
				} else {
					// The pattern is 500 ms off, 500 ms on and 1000 ms off, repeated from index 0
					// until cancel() or the end of the session; type 1 vibrates once for 500 ms
					// instead.
					vibrator.vibrate(new long[]{500, 500, 1000}, 0);
				}
			}
			stopIntro();
			introPlayer = new MediaPlayer();
			if (introVoice!=null && (!introVoice.contains("/") || new File(introVoice).exists()) && !cancelled && !CustomApplication.playDisabled) {
				try {
					if (introVoice.contains("/")) {
						if (new File(introVoice).exists()) {
							introPlayer.setDataSource(introVoice);
						} else {
							AssetFileDescriptor afd = context.getAssets().openFd("youyang.mp3");
							introPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							afd.close();
						}
					} else {
						AssetFileDescriptor afd = context.getAssets().openFd("yuyin/"+introVoice);
						introPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						afd.close();
					}
					introPlayer.prepare();
					introPlayer.start();
					// Blocks this thread while the intro plays, polling every 20 ms; when cancel()
					// stops the player, the wait ends.
					while (introPlayer.isPlaying()) {
						Thread.sleep(20);
					}
				} catch (Exception e) {
					
				}
			}
			// A single main voice takes priority over voiceLines, and this branch plays no
			// background track.
			if (mainVoice!=null && (!mainVoice.contains("/") || new File(mainVoice).exists())) {
				try {
					// One try covers the whole loop, so an exception in any repetition ends all of
					// them. Each pass releases the previous player first, which leaves one player
					// in the list for cancel() to stop.
					for (int i = 0; i < repeatCount; i++) {
						stopAllPlayers();
						if (cancelled || CustomApplication.playDisabled) break;
						MediaPlayer player = new MediaPlayer();
						synchronized (activePlayers) {
							activePlayers.add(player);
						}
						if (mainVoice.contains("/")) {
							if (new File(mainVoice).exists()) {
								player.setDataSource(mainVoice);
							} else {
								AssetFileDescriptor afd = context.getAssets().openFd("youyang.mp3");
								player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
								afd.close();
							}
						} else {
							AssetFileDescriptor afd = context.getAssets().openFd("yuyin/"+mainVoice);
							player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							afd.close();
						}
						player.prepare();
						player.start();
						// Polls every 100 ms until the clip ends or cancel() stops it.
						while (player.isPlaying()) {
							Thread.sleep(100);
						}
					}
					stopAllPlayers();
				} catch (Exception e) {
					
				}
			} else if(yusuMissing){
				// Each repetition prepares every non-blank clip as its own player and links them
				// with setNextMediaPlayer(), so only the first is started and the others follow on
				// their own.
				for (int repetition = 0; repetition < repeatCount; repetition++) {
					voiceCompleted = false;
					stopAllPlayers();
					if (cancelled || CustomApplication.playDisabled) break;
					MediaPlayer last = null;
					for (String[] row : voiceLines) {
						for (String clip : row) {
							if (clip.trim().isEmpty()) continue;
							try {
								AssetManager assets = context.getAssets();
								String encoded = clip;
								if (!voicePrefix.isEmpty()) {
									encoded = "";
									for (char cc : clip.trim().toCharArray()) {
										encoded += Integer.toHexString(cc);
									}
								}
								// With voicePrefix empty, as configure() sets it, clip qing opens
								// yuyin/qing.mp3; with a non-empty prefix, the trimmed clip would
								// instead be spelled as the hex code of each char.
								AssetFileDescriptor afd = assets.openFd("yuyin/"+voicePrefix+encoded+".mp3");
								MediaPlayer mp = new MediaPlayer();
								synchronized (activePlayers) {
									activePlayers.add(mp);
								}
								mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
								afd.close();
								mp.prepare();
								if (last != null) {
									last.setNextMediaPlayer(mp);
								}
								last = mp;
							} catch (IOException e2) {
								
							}
							
						}
					}
					// playBackground(repetition) waits 3 s before the first repetition's speech,
					// and later repetitions find the background already running.
					if (!activePlayers.isEmpty()) {
						playBackground(repetition);
						activePlayers.get(0).start();
						// The listener on the last player of the chain marks the whole chain as
						// done.
						last.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer player) {
								voiceCompleted = true;
							}
						});
						while (true) {
							// Polls every 100 ms until the chain completes, cancel() is called or
							// playback is disabled.
							if (!voiceCompleted && !cancelled && !CustomApplication.playDisabled) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
							} else {
								break;
							}
						}
					}
				}
			} else {
				// Passing 1 starts the background without the 3 s lead-in.
				playBackground(1);
				// One player is reused for every clip: reset, load, prepare and start, then wait
				// until it stops.
				MediaPlayer player = new MediaPlayer();
				synchronized (activePlayers) {
					activePlayers.add(player);
				}
				for (int repetition = 0;repetition < repeatCount; repetition++) {
					if (cancelled || CustomApplication.playDisabled) break;
					for (String[]row : voiceLines) {
						if (cancelled || CustomApplication.playDisabled) break;
						for (String clip : row) {
							if (cancelled || CustomApplication.playDisabled) break;
							try {
								AssetManager assets = context.getAssets();
								String encoded = clip;
								if (!voicePrefix.isEmpty()) {
									encoded = "";
									for (char cc : clip.trim().toCharArray()) {
										encoded += Integer.toHexString(cc);
									}
								}
								AssetFileDescriptor afd = assets.openFd("yuyin/"+voicePrefix+ encoded +".mp3");
								player.reset();
								player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								player.start();
							} catch (IOException e2) {
								
							}
							try {
								// Polls every 10 ms; when a clip failed to load, the player is not
								// playing, so the loop moves straight on to the next clip.
								while (player.isPlaying()) {
									Thread.sleep(10);
								}
							} catch (InterruptedException e) {
								
							}
						}
						// A 50 ms gap follows each row.
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
						}
					}
				}
				stopAllPlayers();
			}
			// The background is stopped before the outro, so the outro plays alone.
			stopBackground();
			if (!cancelled && !CustomApplication.playDisabled) {
				outroPlayer = new MediaPlayer();
				if (outroVoice!=null && (!outroVoice.contains("/") || new File(outroVoice).exists())) {
					try {
						if (outroVoice.contains("/")) {
							if (new File(outroVoice).exists()) {
								outroPlayer.setDataSource(outroVoice);
							} else {
								AssetFileDescriptor afd = context.getAssets().openFd("youyang.mp3");
								outroPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
								afd.close();
							}
						} else {
							AssetFileDescriptor afd = context.getAssets().openFd("yuyin/"+outroVoice);
							outroPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							afd.close();
						}
						outroPlayer.prepare();
						outroPlayer.start();
						while (outroPlayer.isPlaying()) {
							Thread.sleep(20);
						}
					} catch (Exception e) {
						
					}
				}
			}
			// Stops every player, whichever path the session took, then restores the mode,
			// speakerphone and volume saved at the start.
			stopAllPlayers();
			stopIntro();
			stopOutro();
			stopBackground();
			am.setMode(origMode);
			am.setSpeakerphoneOn(origSpeakerphone);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, origVolume, flags);
			if (focusListener!=null) {
				am.abandonAudioFocus(focusListener);
				focusListener = null;
			}
			if (vibrator!=null) vibrator.cancel();	
			// The notification is refreshed with true here, against false at the start, and the
			// alarms are refreshed as well.
			CustomApplication.instance.refreshNotification(true, this.screenMonitor==null?false:this.screenMonitor.registered);
			CustomApplication.instance.refreshAlarms();
			if (context instanceof OpenActivity) {
				((OpenActivity)context).onPlayFinished();
			}
			if (this.screenMonitor!=null) {
				this.screenMonitor.stop();
			}
			// Matches the wake lock acquired in configure().
			CustomApplication.instance.releaseShortWakeLock();
			CustomApplication.appendLog("end");
			// Cleared last, so configure() accepts a new request only after cleanup is finished.
			playing = false;
		}
	}

	
}
