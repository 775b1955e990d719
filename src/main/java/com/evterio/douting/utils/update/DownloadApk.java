package com.evterio.douting.utils.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Downloads a new version of the app with the system DownloadManager and opens the installer
 * when it is complete (while the receiver is registered), and cleans up an APK that is no newer
 * than the installed app.
 */
public class DownloadApk {
    private static final String TAG = "DownloadApk";
    private static final String APK_NAME = "douting.apk";
    private static final String PREFS = "update";
    private static final String KEY_ID = "downloadId";

    private static BroadcastReceiver sReceiver;

    private static File getApkFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
    }

    /**
     * Starts downloading the APK at url (an older download is replaced); the system shows its
     * progress as a notification.
     */
    public static void downloadApk(Context context, String url, String title) {
        Context app = context.getApplicationContext();
        getApkFile(app).delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_ID, id).apply();
    }

    /** Listens for the end of the APK download, to open the installer. */
    public static void registerBroadcast(Context context) {
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                long ours = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_ID, -2);
                if (id == ours) {
                    install(context, id);
                }
            }
        };
        context.getApplicationContext().registerReceiver(sReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static void unregisterBroadcast(Context context) {
        if (sReceiver != null) {
            context.getApplicationContext().unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }

    /** Deletes a downloaded APK that is broken or not newer than the installed app. */
    public static void removeFile(Context context) {
        File apk = getApkFile(context);
        if (!apk.exists()) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        try {
            int installed = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
            if (archive == null || archive.versionCode <= installed) {
                apk.delete();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "removeFile", e);
        }
    }

    private static void install(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = manager.getUriForDownloadedFile(id);
        if (uri == null) {
            Log.e(TAG, "download " + id + " failed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
