/*
 * Shows the updating dialog, then opens the download url with an ACTION_VIEW intent and leaves the
 * download to whichever app handles that url.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "立即更新"：显示更新中提示并打开新版本的下载地址。
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final SuperActivity activity;
    final String url;
    final String version;

    UpdateConfirmListener(SuperActivity activity, String url, String version) {
        this.activity = activity;
        this.url = url;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showUpdatingDialog();
        // If no installed app can view the url, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
