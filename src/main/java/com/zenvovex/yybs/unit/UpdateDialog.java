/*
 * Confirm dialog that offers a newer version. Confirming opens versions[1], the link fetched by
 * VersionCheckThread, through AdManager.openUrl; cancelling does nothing more.
 */
package com.zenvovex.yybs.unit;

import android.app.Activity;

import com.zenvovex.yybs.tool.ConfirmDialog2;

class UpdateDialog extends ConfirmDialog2 {
    final UpdateHandler updateHandler;
    final String[] versions;

    UpdateDialog(UpdateHandler updateHandler, Activity activity, String title, String msg, String[] versions) {
        super(activity, title, msg);
        this.updateHandler = updateHandler;
        this.versions = versions;
    }

    @Override
    protected void onConfirm() {
        updateHandler.adManager.openUrl(updateHandler.activity, versions[1]);
    }

    @Override
    protected void onCancel() {

    }
}
