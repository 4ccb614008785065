/*
 * Robolectric tests of DownloadApkService against a MockWebServer that serves a fixed random
 * 200,000-byte APK from whatever offset the Range header asks for, throttled to rate bytes per 50
 * ms. They cover the full run to the installer intent, resuming or restarting from a partial file,
 * and pausing and continuing by broadcast; waitFor idles the main looper so ProgressHandler's
 * messages are handled.
 */
package com.calritra.myapplication2.buletooth.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritra.myapplication2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final byte[] apk = new byte[200_000];
    final MockWebServer files = new MockWebServer();
    /** bytes per 50 ms that the server sends */
    int rate = 1 << 20;

    @Before
    public void serveApkWithRange() throws Exception {
        // Seed 7 gives the same bytes on every run.
        new Random(7).nextBytes(apk);
        // paused is static and outlives any one service, so it is reset before each test.
        DownloadApkService.paused = false;
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                // Drops the "bytes=" prefix and the trailing dash, so "bytes=1000-" gives 1000;
                // every request must carry Range or this throws.
                int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                // rate is read on each request, so changing it affects only later requests; the
                // default 1,048,576 bytes per 50 ms sends the whole file in the first slice.
                return new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                        .setBody(new Buffer().write(apk, from, apk.length - from))
                        .throttleBody(rate, 50, TimeUnit.MILLISECONDS);
            }
        });
        files.start();
    }

    @After
    public void stopServer() throws Exception {
        files.shutdown();
    }

    DownloadApkService start() {
        // Passes the file's URL and the APK's length as the expected size.
        Intent intent = DownloadApkService.createIntent(app, files.url("/apk/app.apk").toString(), apk.length);
        // create and startCommand with flags 0 and startId 1 run the service as a started service.
        return Robolectric.buildService(DownloadApkService.class, intent).create().startCommand(0, 1).get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    View notificationView(DownloadApkService service) {
        // Inflates the last foreground notification's RemoteViews into a throwaway FrameLayout so
        // its texts and icons can be read.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    Intent awaitInstaller(DownloadApkService service) throws Exception {
        // peek waits without consuming, so the intent is still there to be returned below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The file must hold exactly the served bytes, so a resume that overlaps or skips data
        // fails here.
        assertArrayEquals(apk, Files.readAllBytes(service.file.toPath()));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void downloadsTheApkAndHandsItToTheInstaller() throws Exception {
        DownloadApkService service = start();
        Intent install = awaitInstaller(service);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(service.file), install.getData());
        assertEquals("app.apk", service.file.getName());
        // 200,000 × 100 / 200,000 = 100, sent by the done report.
        assertEquals("100%", ((TextView) notificationView(service).findViewById(R.id.tv_current_progress)).getText().toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void resumesAShorterPartialFileAndRestartsAFullOne() throws Exception {
        // A service is built only to read savePath, so the partial file lands where the next
        // service looks.
        File partial = new File(Robolectric.buildService(DownloadApkService.class).create().get().savePath, "app.apk");
        // A 1000-byte prefix, so the expected Range is bytes=1000- and the 206 body holds the
        // other 199,000 bytes.
        Files.write(partial.toPath(), Arrays.copyOf(apk, 1000));
        awaitInstaller(start());
        assertEquals("bytes=1000-", files.takeRequest().getHeader("Range"));

        // A file as long as the APK must be fetched again from 0; the zeros are overwritten in
        // place, and with equal lengths no stale byte remains.
        Files.write(partial.toPath(), new byte[apk.length]);
        awaitInstaller(start());
        assertEquals("bytes=0-", files.takeRequest().getHeader("Range"));
    }

    @Test
    public void pauseBroadcastPausesAndContinues() throws Exception {
        // 4096 bytes per 50 ms stretches the 200,000 bytes over about 49 slices, roughly 2.4 s,
        // leaving time to pause.
        rate = 4096;
        DownloadApkService service = start();
        waitFor(() -> service.downloadedBytes > 0);
        app.sendBroadcast(new Intent("pause"));
        waitFor(() -> shadowOf(((ImageView) notificationView(service).findViewById(R.id.iv_pause)).getDrawable())
                .getCreatedFromResId() == R.mipmap.ic_continue);
        // The callback checks paused before each write, so the file length stops changing; 300 ms
        // without growth shows the writes have ended.
        long pausedAt = service.file.length();
        Thread.sleep(300);
        assertEquals(pausedAt, service.file.length());
        assertTrue(pausedAt < apk.length);

        // Raised before the second broadcast so the resumed request finishes fast.
        rate = 1 << 20;
        app.sendBroadcast(new Intent("pause"));
        awaitInstaller(service);
        // Discards the first request, so the next one taken is the resume.
        files.takeRequest();
        assertEquals("bytes=" + pausedAt + "-", files.takeRequest().getHeader("Range"));
    }
}
