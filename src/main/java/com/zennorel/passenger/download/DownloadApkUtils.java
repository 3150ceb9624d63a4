/*
 * Static entry point for downloading and installing the update package. startDownload saves the
 * context, URL and mode in static fields and binds DownloadApkService. The connection then reads
 * them back, starts the download and, when the file is ready, calls installApk, which needs the
 * saved context. Installing uses a FileProvider content URI from Android N, adds the
 * unknown-sources permission check from O, and uses a plain file URI below N.
 */
package com.zennorel.passenger.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;

public class DownloadApkUtils {

    /**
     * Requested by requestStoragePermission with request code 321.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by startDownload and used by installApk, so installApk needs startDownload to have run
     * first.
     */
    private static Context context;

    /**
     * Set when the service connects and null before that.
     */
    static DownloadApkService.MyBinder binder;
    
    /**
     * Read by DownloadApkServiceConnection once the bind completes, so these are set before
     * bindService is called.
     */
    static int downloadMode = 0;

    static String apkUrl = "";

    /**
     * Downloads the package at url through DownloadApkService (mode 1: progress dialog, 2: progress
     * notification), then asks to install it from context.
     */
    public static void startDownload(Context context, String url, int mode) {
        DownloadApkUtils.context = context;
        apkUrl = url;
        downloadMode = mode;
        // BIND_AUTO_CREATE creates the service if needed. A new connection object is used each
        // time, so every call binds again.
        context.bindService(new Intent(context, DownloadApkService.class),
                new DownloadApkServiceConnection(), Context.BIND_AUTO_CREATE);
    }

    public static void installApk(String path) {
        // Canceling first disposes the finished subscription and removes the progress dialog or
        // notification, which also frees the service for a later download.
        if (binder != null) binder.cancel();
        File apkfile = new File(path);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean haveInstallPermission = false;
                haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                LogUtils.e("startInstallApk ", haveInstallPermission);
                // Without permission to install unknown apps, the user is sent to the matching
                // settings screen with request code 1002 and nothing is installed here. The cast
                // requires the saved context to be an Activity.
                if (!haveInstallPermission) {
                    //没有授权
                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    ((Activity) context).startActivityForResult(intent, 1002);
                    return;
                } else {
                    // The authority string must match the FileProvider declared for the app. The
                    // read grant lets the installer open the content URI.
                    Uri apkUri = FileProvider.getUriForFile(context, "com.zennorel.passenger.fileprovider", apkfile);
                    Intent Install = new Intent(Intent.ACTION_VIEW);
                    Install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    context.startActivity(Install);
                }
                return;
            }
            // Android N up to O takes the same content-URI route, without the permission check.
            uri = FileProvider.getUriForFile(context, "com.zennorel.passenger.fileprovider", apkfile);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below N, a plain file URI to the saved path is passed to the installer.
            uri = Uri.parse("file://" + apkfile.toString());
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    /**
     * The context must be an Activity; the result arrives in that activity with request code 321.
     */
    static void requestStoragePermission(Context context) {
        //请求文件读写权限
        ActivityCompat.requestPermissions((Activity) context, permissions, 321);
    }

}
