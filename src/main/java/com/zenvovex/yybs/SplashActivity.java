/*
 * Shows a splash screen while an app open ad loads, then leaves in one of three ways. It leaves
 * after the ad is dismissed, one second after the ad fails to load or show, or when a five-second
 * timer ends with no ad loaded. Every exit goes through finishSplash, and its finished flag lets
 * only the first call open NongliActivity (unless "openmain" is false) and finish the splash.
 */
package com.zenvovex.yybs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.unit.AdManager;

/**
 * 开屏activity
 * 
 */
public class SplashActivity extends Activity {

	/** Whether to open the main activity when the splash screen ends. */
	private boolean showMain = true;

	private AppOpenAd appOpenAd = null;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_splash);
		// Defaults to true, so the main activity opens unless the caller passes false.
		showMain = getIntent().getBooleanExtra("openmain", true);

		// Only onFinish matters. If an ad has loaded by then, the exit is left to the ad's
		// callbacks.
		new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (appOpenAd == null) {
					finishSplash();
				}
			}

		}.start();
		this.loadAd();

	}

	/**
	 * Set once, by finishSplash. It also stops an ad that loads late from showing after the splash
	 * has closed.
	 */
	private boolean finished = false;

	private void loadAd() {
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		AppOpenAd
				.load(this, AdManager.getSplashAdId(),
						adRequest,
						1,
						new AppOpenAd.AppOpenAdLoadCallback() {
							@Override
							public void onAdFailedToLoad(LoadAdError error) {
								onAdUnavailable();
							}

							@Override
							public void onAdLoaded(
									AppOpenAd iad) {
								appOpenAd = iad;
								iad.setFullScreenContentCallback(new FullScreenContentCallback() {
									@Override
									public void onAdShowedFullScreenContent() {

									}

									@Override
									public void onAdDismissedFullScreenContent() {
										finishSplash();
									}

									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										onAdUnavailable();
									}
								});
								// If the ad loads after the timer has already ended the splash, it
								// is stored but not shown.
								if (!finished) {
									iad.show(SplashActivity.this);
								}

							}
						});
	}

	/**
	 * This callback is invoked when an ad fails to load or to show.
	 * */
	public void onAdUnavailable() {

		// Provide a delay before finishing the Splash Screen.
		findViewById(R.id.splash_activity_image).postDelayed(new Runnable() {
			// Runs on the main thread one second after the failure, through the splash image
			// view's message queue.
			@Override
			public void run() {
				finishSplash();
			}
		}, 1000);
	}

	/**
	 * Start {@link NongliActivity} and finish this one.
	 */
	public synchronized void finishSplash() {
		// The synchronized method and this flag make sure only one exit runs, even when the timer
		// and the ad callbacks both fire.
		if (!finished) {
			finished = true;

			if (showMain) {
				// Enter the main activity.
				Intent intent = new Intent(SplashActivity.this,
						NongliActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}
}
