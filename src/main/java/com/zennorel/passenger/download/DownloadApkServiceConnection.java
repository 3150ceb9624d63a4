/*
 * Links the service binder to the static state in DownloadApkUtils. On connect it stores the
 * binder, starts the download with the URL and mode saved there, and routes the finished file to
 * installApk. The listener is set after startDownload, which still works because success is
 * delivered later through the main-thread scheduler.
 */
package com.zennorel.passenger.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadApkServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        //当BinderService建立时，保存其句柄
        DownloadApkUtils.binder = (DownloadApkService.MyBinder) iBinder;
        // 开始下载APK
        DownloadApkUtils.binder.startDownload(DownloadApkUtils.apkUrl,DownloadApkUtils.downloadMode);
        // 提示APK下载完成，安装提示
        DownloadApkUtils.binder.setInstallListener(new DownloadApkService.InstallApkListener() {
            @Override
            public void onApkReady(String apkPath) {
                DownloadApkUtils.installApk(apkPath);
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
