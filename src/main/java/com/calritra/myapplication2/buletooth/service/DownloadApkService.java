/*
 * Runs a foreground download of a single file over HTTP with OkHttp and shows its progress in a
 * custom notification that has a pause/resume button. onStartCommand reads the URL and expected
 * length from the intent built by createIntent. It derives the save path from the directory chosen
 * in onCreate and calls startDownload, which resumes from the bytes already on disk with a Range
 * header and hands the call to DownloadCallback. The pause button broadcasts the "pause" action to
 * DownloadApkReceiver, which flips the static paused flag and calls startDownload again when
 * resuming. updateNotification redraws the notification from paused, fileLength and the percent it
 * is given.
 */
package com.calritra.myapplication2.buletooth.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.calritra.myapplication2.R;
import com.calritra.myapplication2.buletooth.activity.HomePageActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DownloadApkService extends Service {

    private String downloadUrl;
    String savePath;
    File file;
    long downloadedBytes = 0L;
    Handler handler;
    /**
     * Shared by the receiver, which toggles it, and updateNotification, which picks the pause or
     * continue icon from it; being static, it is one flag for all instances.
     */
    static boolean paused = false;
    /**
     * Set by createIntent from the caller's context, not by the service itself.
     */
    static Context context;
    /**
     * Expected total size in bytes; startDownload compares the file on disk against it to decide
     * whether to resume or start over.
     */
    long fileLength;
    /**
     * Built in initNotification and rebuilt on each Oreo-and-later update in updateNotification;
     * static, so all instances share one.
     */
    private static Notification notification;
    private NotificationManager notificationManager;
    final int STATUS_INIT = 0;
    final int STATUS_RUNNING = 1;
    final int STATUS_PAUSED = 2;
    final int STATUS_DONE = 3;


    public DownloadApkService() {
    }

    /**
     * The extra keys written here must match the ones onStartCommand reads; the length travels as
     * an int extra.
     */
    public static Intent createIntent(Context context,String downloadUrl,int file_length) {
        DownloadApkService.context = context;
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("download_url",downloadUrl);
        intent.putExtra("download_file_length",file_length);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must exist before onStartCommand calls updateNotification, and savePath
        // must be set before onStartCommand cuts it at its last slash, so these steps run before
        // any start command.
        initNotification();
        initSavePath();
        initHandler();
        DownloadApkReceiver receiver = new DownloadApkReceiver();
        receiver.service = this;
        // The action matches the broadcast Intent that initNotification attaches to the pause
        // button, so tapping the button reaches this receiver.
        registerReceiver(receiver, new IntentFilter("pause"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            downloadUrl = intent.getStringExtra("download_url");
            // A missing extra gives 0, so startDownload treats any existing file as too long,
            // deletes it and starts again from byte 0.
            fileLength = intent.getIntExtra("download_file_length",0);
            String[] urlStrings = downloadUrl.split("/");
            // Puts the last URL path segment after the download directory, e.g. ".../download/"
            // plus "app.apk", also when an earlier start already added a file name.
            savePath = savePath.substring(0, savePath.lastIndexOf('/') + 1) + urlStrings[urlStrings.length - 1];
            updateNotification(0,getString(R.string.downloading));
            startDownload(downloadUrl,savePath,fileLength);
            /**
             * 参1 通知id标识，不允许为0；
             * 参2 通知
             * */
            startForeground(120, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Inflates the custom layout, wires the pause icon to a "pause" broadcast (request code 100,
     * FLAG_UPDATE_CURRENT), and makes a tap on the notification open HomePageActivity.
     */
    private void initNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_download_notification);
        Intent button = new Intent("pause");
        remoteViews.setOnClickPendingIntent(R.id.iv_pause,PendingIntent.getBroadcast(getApplicationContext(),100,button, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intent = new Intent(this, HomePageActivity.class);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        notification = builder.build();
        notification.contentView = remoteViews;
    }

    /**
     * Prefers the app's external files directory and falls back to internal storage when storage
     * is not mounted or getExternalFilesDir gives null. The path always ends in "/download/" so a
     * file name can be appended, and the directory is created if it is absent.
     */
    private void initSavePath() {
        boolean sdCardExist = isExternalStorageMounted();
        if (sdCardExist) {
            try {
                savePath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath()+"/download/";
            } catch (NullPointerException e) {
                e.getStackTrace();
                savePath = getApplicationContext().getFilesDir().getAbsolutePath()+"/download/";
            }
        } else {
            savePath = getApplicationContext().getFilesDir().getAbsolutePath()+"/download/";
        }
        File file = new File(savePath);
        if (!file.exists())
            file.mkdirs();
    }

    private void initHandler() {
        handler = new ProgressHandler(this,getMainLooper());
    }

    private boolean isExternalStorageMounted() {
        String hasSDCard = Environment.getExternalStorageState();
        if (hasSDCard.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void startDownload(final String downloadUrl, String destFile, long fileLength) {
        file = new File(destFile);
            try {
                // The check uses the field fileLength. For example, 300 bytes on disk with
                // fileLength 1000 gives downloadedBytes 300 and the header "bytes=300-". A file at
                // or past the length is deleted and recreated empty, so the request starts at 0.
                if (file.exists()) {
                    if (file.length() < this.fileLength) {
                        downloadedBytes = file.length();
                    } else {
                        file.delete();
                        file.createNewFile();
                        downloadedBytes = 0L;
                    }
                } else {
                    file.createNewFile();
                    downloadedBytes = 0L;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Both connect and read waits are 120 seconds before OkHttp fails the call.
        builder.connectTimeout(120, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        String range = "bytes=" + downloadedBytes + "-";
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(downloadUrl);
        requestBuilder.header("Range",range);
        Request request = requestBuilder.build();
        // enqueue runs the request off the calling thread and returns at once; the result goes to
        // DownloadCallback, which receives this service.
        okHttpClient.newCall(request).enqueue(new DownloadCallback(this));
    }

    final void updateNotification(int percent,String title) {

        // Before Oreo, the shared RemoteViews is changed in place and reposted under id 120. On
        // Oreo and later, the "nyd001" channel is created and a new notification is built around
        // the same content view and posted through startForeground with id 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//在Oreo以前

            RemoteViews contentView = notification.contentView;
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);
            contentView.setTextViewText(R.id.tv_time, time);
            contentView.setTextViewText(R.id.tv_download_status,title);
            contentView.setProgressBar(R.id.pb_current_progress, 100, percent, false);

            if (paused) {
                notification.contentView.setImageViewResource(R.id.iv_pause, R.mipmap.ic_continue);
            } else {
                notification.contentView.setImageViewResource(R.id.iv_pause, R.mipmap.ic_pause);
            }

            contentView.setTextViewText(R.id.tv_current_progress, String.valueOf(percent) + "%");
            // Shows megabytes with one decimal: 5242880 bytes / 1048576 gives "5.0M". The pattern
            // requires no integer digit, so 524288 bytes shows as ".5M".
            contentView.setTextViewText(R.id.tv_file_length, new DecimalFormat(".0").format((double) fileLength / 1048576) + "M");
            notificationManager.notify(120, notification);

        } else {//在Oreo之后

            RemoteViews contentView = notification.contentView;
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);
            contentView.setTextViewText(R.id.tv_time, time);
            contentView.setTextViewText(R.id.tv_download_status,title);
            contentView.setProgressBar(R.id.pb_current_progress, 100, percent, false);

            if (paused) {
                notification.contentView.setImageViewResource(R.id.iv_pause, R.mipmap.ic_continue);
            } else {
                notification.contentView.setImageViewResource(R.id.iv_pause, R.mipmap.ic_pause);
            }

            contentView.setTextViewText(R.id.tv_current_progress, String.valueOf(percent) + "%");
            contentView.setTextViewText(R.id.tv_file_length, new DecimalFormat(".0").format((double) fileLength / 1048576) + "M");

            NotificationManager mNotificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("nyd001", "示例应用", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);

            Intent intent = new Intent(this, HomePageActivity.class);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(),"nyd001");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // Keeps repeated progress updates on this high-importance channel from alerting each
            // time.
            builder.setOnlyAlertOnce(true);
            notification = builder.build();

            notification.bigContentView = contentView;
            notification.contentView = contentView;
            startForeground(1, notification);
        }
    }
    public class DownloadApkReceiver extends BroadcastReceiver {

        DownloadApkService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pause")) {
                // Toggling changes only the flag; the icon follows on the next updateNotification
                // call. Resuming calls startDownload, which continues from the current length of
                // the saved file.
                paused = !paused;
                if (!paused) {
                    service.startDownload(service.downloadUrl,service.savePath,service.fileLength);
                }
            }
        }
    }

}
