/*
 * Activity that collects ad views and lifecycle listeners for teardown in onDestroy, and holds
 * static permission helpers that MyAdFragmentActivity reuses. Audio and storage permissions are
 * requested with code 1024. The result comes back through onRequestPermissionsResult, which runs
 * CustomApplication.initOnce after a storage grant and shows a settings prompt otherwise. Below
 * Android Q, storage access is confirmed by writing a test file and reading it back before
 * initOnce runs.
 */
package com.zenvovex.yybs.unit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.AdView;
import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.tool.ConfirmDialog2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class MyAdActivity extends Activity implements AdLifecycleHost {
    /**
     * Returns true when recording is already allowed or the platform is older than Android M.
     * Otherwise it starts the system request and returns false, leaving the answer to
     * onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestAudioPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() == 0) {
                return true;
            }
            String[] temp = new String[permissions.size()];
            permissions.toArray(temp);
            activity.requestPermissions(temp, 1024);
            return false;
        } else {
            return true;
        }
    }

    /**
     * When the permission is already held, or below Android M, goes straight to
     * checkStorageAccess; otherwise the answer arrives later in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() == 0) {
                checkStorageAccess(activity);
            } else {
                String[] temp = new String[permissions.size()];
                permissions.toArray(temp);
                activity.requestPermissions(temp, 1024);
            }
        } else {
            checkStorageAccess(activity);
        }
    }

    public static boolean checkStorageAccess(Activity activity) {
        // From Android Q on, no file test is made and initialisation runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CustomApplication.initOnce();
            return true;
        }
        // write a test file and read it back to verify storage access
        String testString = "";
        File test = new File(AdManager.getXiaohaoDir() + "test.test");
        // mkdirs creates the test file's folder in case it does not exist yet.
        test.getParentFile().mkdirs();
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(test)));
            writer.write("123");
            writer.close();
        } catch (Exception ep) {
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(test)));
            testString = reader.readLine();
            reader.close();
        } catch (Exception e) {
        }
        // A failed write or read is swallowed and only shows up here as a text other than "123".
        // In that case the prompt links to this app's system settings and false is returned, while
        // a match runs initOnce and returns true.
        if (!"123".equals(testString)) {
            ConfirmDialog2 dialog = new ConfirmDialog2(activity,
                    activity.getResources().getString(R.string.tishi),
                    activity.getResources().getString(R.string.qingdakaiquanxian)) {

                @Override
                protected void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }

                @Override
                protected void onCancel() {

                }

            };
            // Back presses and outside taps do not dismiss the prompt, so the user must pick
            // confirm or cancel.
            dialog.setCancelable(false);
            dialog.show();
            return false;
        } else {
            CustomApplication.initOnce();
            return true;
        }
    }

    /**
     * Any PERMISSION_DENIED entry fails the check; an empty array returns true.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first permission name decides the dialog, so permissions must not be empty. Storage
     * makes it non-cancelable, and audio switches to the R.string.qingdakairadioquanxian text.
     * Anything else keeps the default message and stays cancelable.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        String message = activity.getResources().getString(R.string.qingdakaiquanxian);
        boolean forever = false;
        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            forever = true;
        }
        if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
            message = activity.getResources().getString(R.string.qingdakairadioquanxian);
        }
        ConfirmDialog2 dialog = new ConfirmDialog2(activity,
                activity.getResources().getString(R.string.tishi),
                message) {

            @Override
            protected void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }

            @Override
            protected void onCancel() {

            }

        };
        if (forever) {
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Filled through addAdView and addLifecycleListener, and walked in onDestroy.
     */
    private List<AdView> adViews = new ArrayList<>();
    private List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void ensureStoragePermission() {
        requestStoragePermission(this);
    }

    @Override
    public void addAdView(AdView adView) {
        adViews.add(adView);
    }

    @Override
    public boolean checkAudioPermission() {
        return requestAudioPermission(this);
    }

    @Override
    protected void onDestroy() {
        // Looping over an array copy keeps the loop apart from any change to adViews during
        // destroy.
        for (AdView adView : adViews.toArray(new AdView[0])) {
            adView.destroy();
        }
        adViews.clear();
        // Listeners are told after the ad views are destroyed and before the framework's onDestroy
        // runs.
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            // An interrupted request hands back empty arrays: nothing was granted or denied.
            return;
        }
        // A storage grant runs initOnce directly, without the write test in checkStorageAccess,
        // and an audio grant needs no follow-up. Any other request code, or any denial, shows the
        // settings prompt.
        if (requestCode == 1024 && allGranted(grantResults)) {

            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CustomApplication.initOnce();
            }
        } else {
            handlePermissionResult(this, requestCode, permissions, grantResults);
        }
    }
}
