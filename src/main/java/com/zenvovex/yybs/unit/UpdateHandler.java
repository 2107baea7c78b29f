/*
 * Takes the result of VersionCheckThread on the thread that created this handler. It shows an
 * update dialog when the remote version is higher, or else an optional notice.
 */
package com.zenvovex.yybs.unit;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.MessageDialog;

class UpdateHandler extends Handler {
    final AdManager adManager;
    final int versionCode;
    final boolean showOnFailure;
    final Activity activity;

    UpdateHandler(AdManager adManager, int versionCode, boolean showDialog, Activity activity) {
        this.adManager = adManager;
        this.versionCode = versionCode;
        this.showOnFailure = showDialog;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String[] version = (String[]) msg.obj;
        // Starts from the installed code, so an empty or non-numeric remote value means no update.
        // For example, installed 12 with remote " 13 " trims to 13 and shows the dialog.
        int latestVersionCode = versionCode;
        if (version != null) {
            try {
                if (!version[0].trim().isEmpty())
                    latestVersionCode = Integer.valueOf(version[0].trim());
            } catch (Throwable ignored) {
            }
        }
        // The message is the prompt strings placed around the raw remote version text; version is
        // passed on so confirming can open version[1].
        if (msg.obj != null && versionCode < latestVersionCode) {
            new UpdateDialog(this, activity, activity.getResources().getString(
                    R.string.tishi), activity.getResources().getString(
                    R.string.faxian)
                    + version[0]
                    + activity.getResources().getString(
                    R.string.shifoudakai), version
            ).show();
        } else if (showOnFailure) {
            // showOnFailure comes from the showDialog argument of checkUpdate. This notice also
            // appears when the app is already up to date, not only when the fetch failed.
            new MessageDialog(activity, activity.getResources().getString(
                    R.string.tishi), activity.getResources().getString(
                    R.string.weihuoqudao)) {
                @Override
                protected void onConfirm() {
                }
            }.show();
        }
        super.handleMessage(msg);
    }

}
