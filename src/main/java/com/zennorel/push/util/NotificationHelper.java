/*
 * Builds and posts a high-priority system notification from values set through chained setters,
 * and can clear all of the app's notifications. Callers set the channel id, icons, title, text
 * and, optionally, a tap intent, then call show(), which reads those fields at that moment. On
 * Android 8.0 and above, show() creates the channel, posts through NotificationManager and reports
 * the post to PushAutoTrackHelper. Older versions post through NotificationManagerCompat instead.
 * As a ContextWrapper, it takes resources and system services from the wrapped context.
 */
package com.zennorel.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * @Description 推送弹出 类管理
 */
public class NotificationHelper extends ContextWrapper {

    private int smallIcon;
    private int largeIconRes;
    private String contentTitle;
    private String contentText;
    /**
     * On Android 8.0 and above, the notification is posted to the channel with this id.
     */
    private String channelId;
    /**
     * While null, the notification is shown without a tap action.
     */
    private PendingIntent contentIntent;
    /**
     * Posting again with the same id replaces the notification already shown under it instead of
     * adding a new one.
     */
    private int notificationId;

    public NotificationHelper(Context context) {
        super(context);
    }

    /**
     * 消除所有的通知.
     */
    public void cancelAll() {
        // Works on the application context, so it removes every notification this app has posted,
        // not only those from this helper.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        notificationManagerCompat.cancelAll();
    }

    /**
     * 弹出通知栏.
     */
    public void show() {
        /*新增通知渠道（8.0以上系统需要）*/
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId);
        // show() uses whatever the setters stored, so they must be called before it.
        notification.setSmallIcon(smallIcon);
        // 通知图标
        notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIconRes));
        notification.setContentTitle(contentTitle);
        notification.setContentText(contentText);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // The same text fills the collapsed line, the expanded big-text view and the ticker.
        style.bigText(contentText);
        notification.setStyle(style);
        notification.setTicker(contentText);
        // 部分手机操作浮窗提醒
        notification.setPriority(2);
        notification.setDefaults(3);
        // 点击消失
        notification.setAutoCancel(true);
        if (contentIntent != null) {
            notification.setContentIntent(contentIntent);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset settings the user has
            // changed, so this runs on every show() without duplicating the channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.canBypassDnd();
            notificationChannel.enableLights(true);
            // VISIBILITY_SECRET hides these notifications on the lock screen.
            notificationChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_SECRET);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.canShowBadge();
            notificationChannel.enableVibration(true);
            notificationChannel.getAudioAttributes();
            notificationChannel.getGroup();
            notificationChannel.setBypassDnd(true);
            // The pattern alternates off and on times in milliseconds, starting with a delay: wait
            // 100, vibrate 100, wait 200.
            notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
            notificationChannel.shouldShowLights();

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            int id = notificationId;
            android.app.Notification notification1 = notification.build();
            manager.notify(id, notification1);
            // Only this branch reports the posted notification to PushAutoTrackHelper, passing the
            // same id and the same built object.
            PushAutoTrackHelper.onNotify(manager, id, notification1);
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
            notificationManagerCompat.notify(notificationId, notification.build());
        }
    }

    /**
     * 通知中心 点击 进入 应用
     */
    public NotificationHelper setContentIntent(Intent resultIntent) {
        Context context = getApplicationContext();
        // With request code 0 and FLAG_UPDATE_CURRENT, intents that match by action, data, type,
        // component and categories share one PendingIntent whose extras are replaced by the newest
        // call. For example, two notifications opening the same activity with different extras
        // both deliver the latest extras.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // The analytics hooks run before and after getActivity with the same context, request
        // code, intent and flag.
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, resultIntent, flag);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                flag);
        PushAutoTrackHelper.hookPendingIntentGetActivity(resultPendingIntent, context, 0, resultIntent, flag);
        this.contentIntent = resultPendingIntent;
        return this;
    }

    /**
     * Each setter only stores its value and returns this, so calls can be chained before show().
     */
    public NotificationHelper setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationHelper setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public NotificationHelper setLargeIcon(int largeIconRes) {
        this.largeIconRes = largeIconRes;
        return this;
    }

    public NotificationHelper setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationHelper setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

}
