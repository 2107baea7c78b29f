/*
 * Gives screens built on AlarmLiveListener the same ad teardown and permission handling as
 * MyAdActivity, passing the permission work to MyAdActivity's static helpers.
 */
package com.zenvovex.yybs.unit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import com.google.android.gms.ads.AdView;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.zhi.AlarmLiveListener;

import java.util.ArrayList;
import java.util.List;

public class MyAdFragmentActivity extends AlarmLiveListener implements AdLifecycleHost {
    /**
     * Filled through the AdLifecycleHost methods; the ad views are destroyed and cleared in
     * onDestroy.
     */
    private List<AdView> adViews = new ArrayList<>();
    private List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    @Override
    public void addAdView(AdView adView) {
        adViews.add(adView);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean checkAudioPermission() {
        // Returns true when audio is already allowed; otherwise the answer arrives in
        // onRequestPermissionsResult below.
        return MyAdActivity.requestAudioPermission(this);
    }

    @Override
    protected void onDestroy() {
        // Ad views are destroyed from an array copy, and then the lifecycle listeners are
        // notified, both before the superclass onDestroy runs.
        for (AdView adView : adViews.toArray(new AdView[0])) {
            adView.destroy();
        }
        adViews.clear();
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
        // A storage grant runs CustomApplication.initOnce, while a denial or another request code
        // shows the settings prompt from MyAdActivity.handlePermissionResult.
        if (requestCode == 1024 && MyAdActivity.allGranted(grantResults)) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CustomApplication.initOnce();
            }
        } else {
            MyAdActivity.handlePermissionResult(this, requestCode, permissions, grantResults);
        }
    }

}
