/*
 * Bound Android service that downloads a package file, saves it to external storage and shows
 * progress either in a progress dialog or in a notification. A caller binds, gets the MyBinder,
 * sets an install listener and calls startDownload. The Retrofit call runs on an IO thread, where
 * saveApk copies the body while the wrapped body fires progress callbacks, and the result comes
 * back on the main thread to open the installer or show a failure toast. The binder, dialog,
 * notification builder and current Disposable are shared by the binder, the cancel receiver and
 * the dialog button, and cancel resets them so a new download can start.
 */
package com.zennorel.passenger.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zennorel.passenger.R;
import com.blankj.utilcode.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadApkService extends Service {


    //通知Service状态
    private static MyBinder binder;
    /**
     * Fetched in onCreate and used both to create the channel and for every notify and cancelAll
     * call.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Only created below Android O, in mode 1. Null means no dialog is showing, and cancel resets
     * it so the next download builds a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * Non-null while a download subscription is live. It is both the busy flag that startDownload
     * checks and the handle that cancel disposes.
     */
    private Disposable downloadDisposable;
    /**
     * Set by saveApk before writing and passed to the install listener on success.
     */
    private String apkPath;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * is the main thread. Mode 1 progress is posted here from the IO thread so the dialog is only
     * touched on that thread. arg1 carries the percent and obj says whether it reached 100.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgressDialog(msg.arg1, (Boolean) msg.obj);
        }
    };

    /**
     * From Android O on, dialog mode is routed to the notification instead, so modes 1 and 2 look
     * the same there. The dialog is built on the first update with a 0 to 100 range and a cancel
     * button. Once finish is true, its title switches to the installing text, and the bar is then
     * set to the given percent.
     */
    private void updateProgressDialog(int progress, boolean finish) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateNotification(progress, finish);
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.downloading_app_text));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            // The cancel button goes through the shared static binder, which tears down the
            // subscription, this dialog and the notification.
            progressDialog.setButton(getString(R.string.common_cancel),new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    binder.cancel();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                }
            });
            // A window type is set because a service context has no activity window to attach the
            // dialog to.
            progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            progressDialog.show();
        }
        if (finish){
            progressDialog.setTitle(getString(R.string.installing_app_text));
        }
        progressDialog.setProgress(progress);
    }

    //更新通知栏, finish = 是否安装
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateNotification(int progress, boolean finish) {
        // The builder, channel and cancel action are built once per download. Cancel nulls the
        // builder so the next download rebuilds them.
        if (notificationBuilder == null) {

            // The cancel action is a broadcast to NotificationBroadcastReceiver. Its action string
            // must match the one checked in onReceive.
            Intent cancelIntent = new Intent(this, NotificationBroadcastReceiver.class);
            cancelIntent.setAction("cancelDownload");
            // Android S and later require a mutability flag on PendingIntents, so immutable is
            // used there and one-shot below S.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S? PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_ONE_SHOT;
            // Analytics hooks surround PendingIntent creation; the intent actually used comes from
            // getBroadcast on the next line.
            PushAutoTrackHelper.hookIntentGetBroadcast(this, 0, cancelIntent, flags);
            PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, flags);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingCancelIntent, this, 0, cancelIntent, flags);

            // Channels exist only from O on, and re-creating an existing channel ID does not add a
            // duplicate.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com.zennorel.passenger",
                getString(R.string.noti_lema_text), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }

            // The same channel ID is passed on every version; NotificationCompat ignores it below
            // O.
            notificationBuilder = new NotificationCompat.Builder(this, "com.zennorel.passenger")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.waiting_install_app_text))
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis())
                    .setSound(null)
                    .addAction(R.drawable.ic_close, getString(R.string.common_cancel),
                            pendingCancelIntent);
        }
        // At 100 percent the title switches to installing and the bar becomes indeterminate
        // because the copy is done. Below that it shows the percent out of 100, so 35 draws a bar
        // a bit over a third full.
        if (finish) {
            notificationBuilder.setContentTitle(getString(R.string.installing_app_text));
            notificationBuilder.setProgress(100, progress, true);
        } else {
            notificationBuilder.setProgress(100, progress, false);
        }
        // Notification ID 0 is reused on every update, so each call replaces the same
        // notification, and cancelAll in cancel removes it.
        NotificationManager notificationManager = this.notificationManager;
        Notification tempNot = notificationBuilder.build();
            notificationManager.notify(0,tempNot);
            PushAutoTrackHelper.onNotify(notificationManager,0,tempNot);

    }

    /**
     * Runs on the main thread from onNext or onError. Cancel clears the UI and the subscription so
     * a retry is not blocked; it skips that cleanup if no subscription was stored.
     */
    private void onDownloadFailed() {
        Toast.makeText(DownloadApkService.this, getString(R.string.update_app_failed_retry_text), Toast.LENGTH_SHORT).show();
        binder.cancel();

    }


    //保存Apk到本地
    private boolean saveApk(ResponseBody body) {
        // Copies the whole body to one fixed file name, overwriting any earlier download, and
        // returns true only when every byte was written and flushed. Reading the body stream is
        // what drives ProgressResponseBody's callbacks, so progress comes from this copy loop on
        // the IO thread. Any IOException ends in false, including one thrown while closing the
        // streams after a finished copy, because it replaces the pending return.
        try {
            String rootDir = "";
            // Before Android Q the file goes to a folder in shared external storage. From Q on it
            // goes to the app's own external files folder, which needs no storage permission.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    rootDir = Environment.getExternalStorageDirectory() + "/lema";
            }else{
                rootDir = getExternalFilesDir("").getAbsolutePath() + "/lema";
            }
            File basePath = new File(rootDir);

            if (!basePath.exists()) {
                // If the folder cannot be made, opening the output stream throws and the method
                // returns false.
                basePath.mkdirs();
            }

            File saveFile = new File(basePath.getPath() + "/" + "lema.apk");
            // The path is stored before the copy, so it holds the target even when the copy fails.
            apkPath = saveFile.getAbsolutePath();
            InputStream in = null;
            OutputStream out = null;
            try {
                // Copies in chunks of up to 4096 bytes until read returns -1. For a 10,000-byte
                // body that could be reads of 4096, 4096 and 1808 bytes.
                byte[] buffer = new byte[4096];
                int length = 0;
                in = body.byteStream();
                out = new FileOutputStream(saveFile);
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                return true;
            } catch (IOException e) {

            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {

        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces the static binder with a new one. The receiver and the dialog button
        // reach the service only through this static field.
        binder = new MyBinder();
        return binder;
    }

    @Override
    public void onCreate() {
        // Must be set before any updateNotification or cancel call. onCreate runs before onBind,
        // so it is ready before the binder exists.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task stops any running download and then the service itself.
        if (binder != null) {
            binder.cancel();
        }
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    /**
     * Handle returned to the caller. Its fields hold the display mode of the current download and
     * the state used to limit how often progress is shown.
     */
    public class MyBinder extends Binder {
        /**
         * Last percent shown after the first update, so each 5 percent step is shown once.
         */
        private int lastProgress;
        private InstallApkListener installListener;
        /**
         * Becomes true after the first progress callback; that first callback is always shown,
         * whatever its percent.
         */
        private boolean progressStarted = false;
        private int downloadMode = 0;

        /**
         * Does nothing unless a download is live. Otherwise it disposes the subscription, drops
         * the builder, dismisses the dialog and resets progressStarted so the next startDownload
         * starts fresh; lastProgress keeps its value.
         */
        public void cancel() {
            if (downloadDisposable != null) {
                downloadDisposable.dispose();
                downloadDisposable = null;
                notificationBuilder = null;
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = null;
                progressStarted = false;
                // cancelAll removes every notification this app has posted, including the progress
                // one.
                notificationManager.cancelAll();
            }
        }

        //提示用户安装APK的接口
        public void setInstallListener(InstallApkListener listener) {
            this.installListener = listener;
        }

        //开始下载, mode: 1 = 对话框显示进度, 2 = 通知栏显示进度
        public void startDownload(String url, int mode) {
            // The mode is stored before the busy check. A second call during a download does not
            // restart it, but it does change how the remaining progress is shown.
            downloadMode = mode;

            //如果正在下载 return
            if (downloadDisposable != null) return;

            // Each call passes a new listener instance, so createApiService builds a new client
            // and service for every download.
            DownloadNetWork.createApiService(new ProgressListener() {
                @Override
                public void onProgress(float progress, float total, boolean down) {
                    //通知进度
                    int p = (int) (progress / total * 100);
                    // The first callback is always shown, with finish false even if it is already
                    // 100.
                    if (progressStarted == false) {
                        if (downloadMode == 1) {
                            Message msg = Message.obtain();
                            msg.arg1 = p;
                            msg.obj = false;
                            if (handler != null) handler.sendMessage(msg);
                        } else if (downloadMode == 2) {
                            updateNotification(p, false);
                        }
                        progressStarted = true;
                    } else if ((p % 5 == 0) && lastProgress != p) {
                        lastProgress = p;
                        // Mode 1 posts to the handler because this callback runs on the IO thread.
                        // Mode 2 updates the notification directly from that thread. Any other
                        // mode shows nothing.
                        if (downloadMode == 1) {
                            Message msg = Message.obtain();
                            msg.arg1 = p;
                            // obj set to true at 100 switches the dialog title to installing.
                            msg.obj = p == 100 ? true : false;
                            if (handler != null) handler.sendMessage(msg);
                        } else if (downloadMode == 2) {
                            if (p == 100)
                                updateNotification(p, true);
                            else
                                updateNotification(p, false);
                        }
                    }

                }
            }).downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<ResponseBody, Boolean>() {
                        // Runs on the IO thread. Reading the body here is what fires the progress
                        // callbacks above.
                        @Override
                        public Boolean apply(ResponseBody responseBody) throws Exception {
                            return saveApk(responseBody);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<Boolean>() {

                                // Called from RxSubscriber.onSubscribe during subscribe, before
                                // startDownload returns, so later calls see the download as busy.
                                @Override
                                public void onSubscribeStart(Disposable disposable) {
                                    downloadDisposable = disposable;
                                }

                                // downloadDisposable is not cleared on completion, so the service
                                // stays busy until cancel runs, which installApk does.
                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onNext(Boolean result) {
                                    // False means saveApk hit an IOException. True hands the saved
                                    // path to the listener, which DownloadApkServiceConnection
                                    // sets to start the installer.
                                    if (result) {
                                        //提示安装
                                        if (installListener != null) installListener.onApkReady(apkPath);
                                    } else {
                                        onDownloadFailed();
                                    }


                                }

                                // Overrides RxSubscriber.onError without calling it, so onFinish
                                // and the logging there are skipped. It is also reached when
                                // onSubscribe rejects the request; then no disposable is stored,
                                // and only the toast shows.
                                @Override
                                public void onError(Throwable e) {
                                    //下载失败
                                    LogUtils.e("DownApkService", "onError: ", e);
                                    onDownloadFailed();
                                }

                            }
                    );
        }
    }

    //下载文件结果通知提醒
    public static interface InstallApkListener {
        /**
         * Called on the main thread with the absolute path of the saved file.
         */
        void onApkReady(String apkPath);
    }

    /**
     * Handles the notification's cancel action through the static binder, which is set only once
     * the service has been bound.
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,context, intent);
            // Only the cancelDownload action, set when the PendingIntent is built, triggers a
            // cancel.
            if (intent.getAction().equals("cancelDownload"))
                binder.cancel();
        }
    }
}
