/*
 * OkHttp callback that streams the response body into the service's file and turns progress into
 * messages whose what is the status and arg1 the percent. It shares file, downloadedBytes,
 * fileLength and handler with the service and reads the static paused flag on each chunk, so a
 * pause takes effect within one 8 KB read. ProgressHandler receives the messages on its own
 * looper.
 */
package com.calritra.myapplication2.buletooth.service;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes the answer into service.file from downloadedBytes on, and reports the percent done to
 * service.handler: running, paused (it stops when paused is set) or done.
 */
class DownloadCallback implements Callback {
    private final DownloadApkService service;
    /**
     * Starts at -1 so the very first report, even at 0%, is sent.
     */
    private int reportedPercent = -1;

    DownloadCallback(DownloadApkService service) {
        this.service = service;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failures are only logged: no message goes to the handler, so the notification keeps its
        // last percent and nothing here stops the service.
        Log.e("DownloadApkService", "download failed", e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            // A non-2xx reply is treated as a failure, such as "HTTP 404"; its unread body is
            // closed here because the try block below is never reached.
            onFailure(call, new IOException("HTTP " + response.code()));
            response.close();
            return;
        }
        try (InputStream in = response.body().byteStream();
             RandomAccessFile out = new RandomAccessFile(service.file, "rw")) {
            // Continues after the bytes already on disk; with downloadedBytes 1000 the first byte
            // of this body lands at offset 1000.
            out.seek(service.downloadedBytes);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked after a read but before its write, so a chunk read while pausing is
                // dropped and downloadedBytes still equals the bytes written, which is where a
                // resume picks up.
                if (DownloadApkService.paused) {
                    report(service.STATUS_PAUSED);
                    // Returning inside the try closes both streams and skips the done report.
                    return;
                }
                out.write(buffer, 0, read);
                service.downloadedBytes += read;
                report(service.STATUS_RUNNING);
            }
        }
        // Reached only when the stream ends; a done report is always sent, because the percent
        // filter below applies to running reports only.
        report(service.STATUS_DONE);
    }

    private void report(int status) {
        // For example 150,000 of 200,000 bytes gives 15,000,000 / 200,000 = 75; an unknown or zero
        // length gives 0 instead of dividing by zero.
        int percent = service.fileLength > 0 ? (int) (service.downloadedBytes * 100 / service.fileLength) : 0;
        // Each report rebuilds the notification, so a running download reports only a new percent.
        if (status == service.STATUS_RUNNING && percent == reportedPercent) {
            return;
        }
        reportedPercent = percent;
        service.handler.obtainMessage(status, percent, 0).sendToTarget();
    }
}
