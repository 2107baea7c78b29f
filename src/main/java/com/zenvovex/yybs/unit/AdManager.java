/*
 * Gates an advanced feature behind a rewarded video, places banner ads, reads a remote channel
 * switch, and checks the app version over HTTP, all through static state. requestUnlock checks the
 * time stored in vtime.opt. If that time is older than ten minutes or can't be read, a confirm
 * dialog leads to loading a rewarded ad, and the earned reward rewrites the time. Banners are
 * cached in adViews by activity class, unit id and container id, and each entry is dropped when
 * its host activity reports onDestroy. checkUpdate starts VersionCheckThread, which fetches the
 * remote version and link and posts them to an UpdateHandler on the calling thread.
 * checkingVersion lets only one check run at a time.
 */
package com.zenvovex.yybs.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.tool.MessageDialog;
import com.zenvovex.yybs.tool.ConfirmDialog2;
import com.zenvovex.yybs.zhi.AlarmLiveListener;
import com.zenvovex.yybs.zhi.DeviceKeyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdManager {
    /**
     * Makes the ad id getters below return one of the test ids instead of the fixed unit ids.
     */
    private static boolean testMode;
    private static String testBannerId = "ca-app-pub-3940256099942544/3419835294";
    private static String testInterstitialId = "ca-app-pub-3940256099942544/6300978111";
    private static String testRewardedId = "ca-app-pub-3940256099942544/5224354917";


    /** 每次启动，该变量重置为true */
    public static boolean alarmUpdateShown = true;
    /**
     * Read by VersionCheckThread: while this is false, every version check also fetches
     * alarmUpdateShown again.
     */
    public static boolean updateChecked;
    public static boolean initialized;

    /**
     * Set just before VersionCheckThread starts and cleared at the end of its run; checkUpdate
     * returns at once while it is set.
     */
    private static boolean checkingVersion;
    /** 基本地址 */
    public static String baseUrl = "http://www.vendor.example/service1/";
    /** 获取价格地址 */
    public static final String priceUrl = baseUrl + "getJiage";
    /**
     * Filled by getBaseDir on its first call.
     */
    private static String baseDirCache = null;


    /**
     * True for Wi-Fi, or for a mobile network whose extra info is not blank; every other case
     * counts as offline (see getNetworkType).
     */
    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NETWORK_NO;
    }

    /**
     * Streams src into dest through copyStream, which closes both streams. Any failure is rethrown
     * as a plain Exception that carries only the original message.
     */
    public static void copyFile(File src, File dest) throws Exception {
        FileInputStream in = null;
        try {
            in = new FileInputStream(src);
            copyStream(in, new FileOutputStream(dest));
        } catch (Throwable e) {
            if (in != null) {
                in.close();
            }
            throw new Exception(e.getMessage());
        }
    }

    public static void copyStream(InputStream reader, OutputStream writer)
            throws Exception {
        // Copies in 1024-byte chunks until read returns -1 at end of stream; a zero-length source
        // creates an empty dest.
        byte[] buffer = new byte[1024];
        int count;
        try {
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
        } catch (Throwable e) {
            throw new Exception(e.getMessage());
        } finally {
            // Both streams are closed even after a failure, and close errors are swallowed so they
            // never replace the copy error.
            try {
                reader.close();
            } catch (IOException e) {
            }
            try {
                writer.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * listener.onFinish runs at once if a reward was earned in the last ten minutes; otherwise it
     * runs only after the unlock dialog and the ad flow.
     */
    public static void requestUnlock(final Activity activity,
                                     final OnFinishListener listener) {
        unlockWithAd(activity, listener, false);
    }

    public static void unlockWithAd(final Activity activity,
                                    final OnFinishListener listener, boolean forceLoad) {

        // Inside the ten-minute window the feature runs without another ad. A missing or
        // unreadable timestamp counts as expired.
        if (!isAdTimeExpired()) {
            // 没过期
            listener.onFinish();
        } else {
            showUnlockDialog(activity, listener);
        }


    }

    private static void showUnlockDialog(final Activity activity, final OnFinishListener listener) {
        // onCancel is empty, so if the user declines, the listener is never called.
        new ConfirmDialog2(activity, "Ativar recursos avançados", "Depois de assistir a um vídeo, use a função avançada uma vez") {
            @Override
            protected void onConfirm() {
                loadAd(activity, listener);
            }

            @Override
            protected void onCancel() {
            }
        }.show();
    }

    /**
     * Shows a non-cancelable spinner while the rewarded ad loads. Every outcome below cancels the
     * spinner, so the user is not left stuck behind it.
     */
    private static void loadAd(final Activity activity, final OnFinishListener listener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, getRewardVideoAdId(),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A load failure still calls onFinish, so the feature runs once without a
                        // reward and without writing a new timestamp.
                        loadingDialog.cancel();
                        listener.onFinish();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                loadingDialog.cancel();
                                // On dismissal the feature runs only if onUserEarnedReward has
                                // written a fresh timestamp. If the ad is closed before the
                                // reward, the time stays expired and onFinish is not called.
                                if(!isAdTimeExpired()) {
                                    listener.onFinish();
                                }
                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A show failure is handled like a load failure: the spinner
                                // closes and the feature runs anyway.
                                loadingDialog.cancel();
                                listener.onFinish();
                            }

                            @Override
                            public void onAdImpression() {

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                Toast.makeText(activity, "Você pode usar recursos avançados", Toast.LENGTH_LONG).show();
                                // Writing the current time here opens the ten-minute window that
                                // onAdDismissedFullScreenContent and later unlock calls check.
                                refreshVtime();
                            }
                        });
                    }
                });
    }

    public static void initAlarm(Context activity) {
        DeviceKeyManager.saveKey(activity);
    }

    public static void registerAlarmListener(Context activity,
                                             AlarmLiveListener listener) {
        DeviceKeyManager.validateAsync(activity, listener);
    }

    /**
     * 过期返回true;没有读到返回true;
     */
    private static boolean isAdTimeExpired() {
        try {
            // Reads epoch milliseconds from the first line of vtime.opt. A missing file, text that
            // is not a number, or any other exception falls through to return true.
            String s = CustomApplication.readFirstLine(getVtimeFile());
            long t = Long.valueOf(s);
            long now = System.currentTimeMillis();
            // Expired when more than 600000 ms lie between now and the stored time in either
            // direction. For example, a time stored 11 minutes ahead of the clock also counts as
            // expired.
            return Math.abs(now - t) > 1000 * 60 * 10;
        } catch (Exception ignored) {
        }

        return true;
    }

    public static boolean isAdAllowed(Context context) {
        return shouldShowAds(context);
    }

    /**
     * 是否应该显示广告
     */
    public static boolean shouldShowAds(Context context) {
        // Before a fixed cutoff time, ads depend on connectivity and the remote channel switch.
        // From the cutoff onward this always returns true.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // If parsing fails, the cutoff stays at the epoch, the current time is never before it,
        // and the method returns true.
        Date cutoff = new Date(0);
        try {
            cutoff = format.parse("20181101_180000");
        } catch (ParseException e) {
        }
        boolean beforeCutoff = new Date().before(cutoff);
        if (beforeCutoff) {
            return isNetworkAvailable(context) && isChannelEnabled(context);
        }
        return true;
    }

    /**
     * Instance method that UpdateDialog uses to hand the download link to whatever app handles
     * ACTION_VIEW for that URI.
     */
    final void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Holds the time of the last earned reward in the app's private files directory;
     * CustomApplication.instance must already be set.
     */
    private static File getVtimeFile() {
        return new File(CustomApplication.instance.getFilesDir().getAbsolutePath() + "/vtime.opt");
    }

    private static void writeVtimeFile() {
        try {
            File f = getVtimeFile();
            // createNewFile does nothing if the file exists. Any failure in these steps is
            // swallowed, so the caller gets no sign that the window was not opened.
            f.createNewFile();
            CustomApplication.writeText(String.valueOf(new Date().getTime()), f);
        } catch (Exception e) {
        }

    }

    static void refreshVtime() {
        writeVtimeFile();
    }

    /**
     * Both banner entry points call the loader without forceRestart. A second call for the same
     * activity class, unit and container keeps the existing banner.
     */
    public static void loadBanner(MyAdActivity activity, String bannerAdId,
                                  LinearLayout container) {
        loadBannerInternal(activity, bannerAdId, container, false);
    }


    public static void loadFragmentBanner(MyAdFragmentActivity activity, String bannerAdId,
                                          LinearLayout container) {
        loadBannerInternal(activity, bannerAdId, container, false);
    }

    /**
     * One banner per key, for example the activity class name, then "_", the unit id, "_" and 42
     * for a container whose id is 42. An entry stays until the host's onDestroy or destroyAllAds
     * removes it.
     */
    private static Map<String, AdView> adViews = new HashMap<>();

    private static void loadBannerInternal(final Activity activity, final String bannerAdId,
                                           final LinearLayout container, boolean forceRestart) {
        // An empty unit id turns the banner off for this container.
        if (bannerAdId.isEmpty())
            return;

        final String name = activity.getClass().getName();
        int id = container.getId();
        final String adKey = name + "_" + bannerAdId + "_" + id;
        AdView adView = adViews.get(adKey);
        // An existing banner for the key is kept unless forceRestart is set. In that case it is
        // paused, and a new view takes its cache slot below.
        if (adView != null) {
            if (forceRestart) {
                adView.pause();
            } else
                return;
        }
        // The container is set to wrap the banner, emptied, right-aligned and whitened before the
        // new view is added. getLayoutParams must be non-null, so the container has to sit inside
        // a layout already.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
        container.removeAllViews();
        container.setGravity(Gravity.RIGHT);

        container.setBackgroundColor(Color.WHITE);
        adView = new AdView(activity);
        adViews.put(adKey, adView);
        // The activity must implement AdLifecycleHost or this cast throws. The host gets the view
        // and a listener that removes the cache entry on destroy, so a recreated activity loads a
        // fresh banner.
        AdLifecycleHost host = (AdLifecycleHost) activity;
        host.addAdView(adView);
        host.addLifecycleListener(new LifecycleListener() {
            @Override
            public void onDestroy() {
                adViews.remove(adKey);
            }
        });
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerAdId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("TAG", "onAdClosed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("TAG", "onAdOpened");
            }


        });
        container.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    private static boolean channelAllowed = false;

    public static boolean isChannelEnabled(final Context context) {
        // Cached remote switch: once true, it skips the lookup for the rest of the process.
        if (channelAllowed) {
            return true;
        } else {
            // The first calls return false while a background thread fetches the flag. The result
            // only helps later calls, and every call starts a new fetch until one has returned
            // "1".
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // The channel name comes from the XIAOHAO_CHANNEL meta-data in the manifest and
                // picks which flag file is fetched.
                final String channel = applicationInfo.metaData.getString("XIAOHAO_CHANNEL");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            String s = fetchText("http://www.appsite.example/qudao/xhnz/" + channel + ".txt");
                            // Only the exact text "1" enables ads. Any other text sets the flag to
                            // false, and a network error leaves it unchanged.
                            channelAllowed = s.equals("1");
                        } catch (Exception e) {
                        }
                    }
                };
                thread.start();
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            return channelAllowed;
        }

    }

    /**
     * Result codes of getNetworkType; only NETWORK_NO is tested by callers in this class.
     */
    static final int NETWORK_NO = 0;

    static final int NETWORK_WIFI = 1;

    static final int NETWORK_OTHERS = 2;

    /**
     * Writes "123" to test.test under getXiaohaoDir and reads the first line back. It returns true
     * only if the round trip matches, so a failure in either step gives false. The test file is
     * left in place.
     */
    public static boolean canWriteStorage() {
        String root = getXiaohaoDir();
        File testFile = new File(root + "test.test");
        testFile.getParentFile().mkdirs();
        String content = "";
        try {
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(testFile)));
            writer.write("123");
            writer.close();
        } catch (Exception ignored) {
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(testFile)));
            content = reader.readLine();
            reader.close();
        } catch (Exception e1) {
        }
        if ("123".equals(content)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Pauses every cached banner and empties the cache, so later loadBanner calls build new views.
     * Exceptions are swallowed.
     */
    public static void destroyAllAds() {
        try {
            for (AdView adView : adViews.values()) {
                adView.pause();
            }
            adViews.clear();
        } catch (Exception ignored) {
        }
    }

    public static void unregisterAlarmListener(Context applicationContext,
                                               AlarmLiveListener hostement) {
        DeviceKeyManager.revalidateIfStale(applicationContext, hostement);
    }

    /**
     * Subfolder of the app's private files directory, ending in a slash.
     */
    public static String getXiaohaoDir() {
        return getBaseDir() + "xiaohaonz/";
    }

    /**
     * Maps the active network to NETWORK_WIFI, NETWORK_OTHERS or NETWORK_NO. With no active
     * network, or any transport other than mobile or Wi-Fi, the result is NETWORK_NO.
     */
    private static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) // 无网络
            return NETWORK_NO;
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            // A mobile connection counts only when getExtraInfo is not blank; null or
            // whitespace-only extra info is treated as offline.
            if (extraInfo == null || extraInfo.trim().length() == 0) {
                return NETWORK_NO;
            } else {
                return NETWORK_OTHERS;
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        } else
            return NETWORK_NO;
    }

    private static String getFilesPath() {
        return CustomApplication.instance.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Blocking GET that decodes the result of a single read of at most 512 bytes as GBK, so it
     * suits only short text such as a version number or a "1" flag. Because the method is
     * synchronized, the channel thread and the version thread wait for each other.
     */
    public synchronized static String fetchText(String urlString)
            throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
        // A connect timeout of 0 means the connect attempt has no time limit.
        connection.setConnectTimeout(0);
        connection.setDoInput(true);
        connection.connect();
        InputStream inputStream = connection.getInputStream();
        byte[] data = new byte[512];
        int length = inputStream.read(data);
        inputStream.close();
        connection.disconnect();
        // An empty body makes read return -1, so copyOfRange throws; callers catch that and treat
        // it as a failed fetch.
        return new String(Arrays.copyOfRange(data, 0, length), "GBK");
    }

    /**
     * Each ad id getter returns a fixed unit id, or one of the test ids when testMode is set.
     */
    public static String getRewardedAdId() {
        if (testMode) {
            return testInterstitialId;
        }
        return "ca-app-pub-0000000000000000/0000000001";
    }


    public static String getInterstitialAdId() {
        if (testMode) {
            return testInterstitialId;
        }
        return "ca-app-pub-0000000000000000/0000000002";
    }

    /**
     * Uses shared external storage when it is mounted, otherwise the system root directory, and
     * appends xiaohaonz/. Unlike getXiaohaoDir, this path is outside the app's private files.
     */
    public static String getExternalDataDir() {
        String home = null;
        // 检测外设
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            home = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/";
        } else {
            home = Environment.getRootDirectory().getAbsolutePath() + "/";
        }
        return home + "xiaohaonz/";
    }

    /**
     * Computed on the first call and then cached; that first call needs
     * CustomApplication.instance.
     */
    public static String getBaseDir() {
        if (baseDirCache == null) {
            baseDirCache = getFilesPath();
        }
        return baseDirCache;
    }

    public static String getNativeAdId() {
        if (testMode) {
            return testInterstitialId;
        }
        return "ca-app-pub-0000000000000000/0000000003";
    }

    public static String getSplashAdId() {
        if (testMode) {
            return testBannerId;
        }
        return "ca-app-pub-0000000000000000/0000000004";
    }

    /**
     * Used by loadAd for the unlock video.
     */
    public static String getRewardVideoAdId() {
        if (testMode) {
            return testRewardedId;
        }
        return "ca-app-pub-0000000000000000/0000000005";
    }

    public static String getAppOpenAdId() {
        if (testMode) {
            return testInterstitialId;
        }
        return "ca-app-pub-0000000000000000/0000000006";
    }

    /**
     * When the device is offline and showDialog is set, a message dialog reports that there is no
     * connection. When it is online, the check runs in the background and UpdateHandler decides
     * what to show.
     */
    public void checkUpdate(final Activity activity, final boolean showDialog) {
        if (checkingVersion) {
            return;
        }
        if (isNetworkAvailable(activity)) {
            String packageName = activity.getPackageName();
            String channel = null;
            try {
                PackageManager packageManager = activity.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                channel = applicationInfo.metaData.getString("XIAOHAO_CHANNEL");
            } catch (Exception ignored) {
            }
            // Remote files are keyed by package name plus channel, so com.a.b with channel x reads
            // ver_com.a.b_x.txt. With no channel, the bare package name is used.
            final String key = channel != null ? packageName + "_" + channel : packageName;

            try {
                PackageManager packageManager = activity.getApplicationContext()
                        .getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        activity.getPackageName(), 0);

                // The installed build number, which UpdateHandler compares with the remote one.
                int nowVersion = packageInfo.versionCode;
                final Handler autoUpdateHandler = new UpdateHandler(this, nowVersion, showDialog, activity);
                // Set only after the handler is built. If getPackageInfo throws, the flag stays
                // clear and a later call can try again.
                checkingVersion = true;
                (new VersionCheckThread(autoUpdateHandler, key)).start();
            } catch (Throwable e) {
            }
        } else if (showDialog) {
            new MessageDialog(activity, activity.getResources().getString(
                    R.string.tishi), activity.getResources().getString(
                    R.string.weilianjie)) {
                @Override
                protected void onConfirm() {
                }
            }.show();
        }
    }

    /**
     * Inner class, so it can reset the outer checkingVersion and read updateChecked when its run
     * ends.
     */
    private class VersionCheckThread extends Thread {
        private Handler handler;
        private String fileKey = "";

        public VersionCheckThread(Handler handler, String fileKey) {
            this.handler = handler;
            this.fileKey = fileKey;
        }

        @Override
        public void run() {
            String newUrl = null;
            String newVersion = null;
            try {
                // If either fetch fails, newVersion is set to null, so the handler receives null
                // and treats the check as failed.
                newVersion = fetchText("http://www.appsite.example/version/ver_" + fileKey + ".txt");
                newUrl = fetchText("http://www.appsite.example/version/url_" + fileKey + ".txt");
            } catch (Exception e) {
                newVersion = null;
            }
            // sendMessage delivers this to the looper of the thread that created the handler, so
            // the dialogs are shown there.
            Message message = new Message();
            if (newVersion != null) {
                message.obj = new String[]{newVersion, newUrl};
            } else {
                message.obj = null;
            }
            handler.sendMessage(message);
            // Anything except the exact text "0" turns the alarm update prompt on, and so does any
            // failure.
            if (!updateChecked) {
                try {
                    String show = fetchText("http://www.appsite.example/version/naozhong_shengji_show.txt");
                    alarmUpdateShown = !show.equals("0");
                } catch (Exception e) {
                    alarmUpdateShown = true;
                }
            }
            // Cleared last, after the extra fetch, so a new check can only start once this thread
            // has finished.
            checkingVersion = false;
        }
    }
}
