/*
 * Handler that turns DownloadCallback's messages into notification updates on the looper it is
 * built with. Every message refreshes the notification with arg1 as the percent; the done message
 * also starts the package installer on the downloaded file and then stops the service, so the
 * installer is handed the file before the service goes away.
 */
package com.calritra.myapplication2.buletooth.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calritra.myapplication2.R;

/**
 * Shows DownloadCallback's reports in the notification; when the download is done, hands the APK to
 * the installer and stops the service.
 */
class ProgressHandler extends Handler {
    private final DownloadApkService service;

    ProgressHandler(DownloadApkService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the percent and the same text are passed, whatever the status.
        service.updateNotification(msg.arg1, service.getString(R.string.downloading));
        if (msg.what == service.STATUS_DONE) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(service.file), "application/vnd.android.package-archive");
            // Needed because the activity is started from a context that is not an activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DownloadApkService.context.startActivity(install);
            service.stopSelf();
        }
    }
}
