/*
 * Schedules a repeating wake-up broadcast each time the service is started, and asks the system to
 * restart the service after it is killed, so the alarm keeps being registered again. The class is
 * abstract, so subclasses provide the concrete service.
 */
package com.zennorel.core.service

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 守护服务，用于拉活进程
 *
 */
public abstract class AwesomeDeamonService: Service() {
    companion object{
        private val TAG = AwesomeDeamonService::class.java.simpleName
        /**
         * Repeat period: 300000 ms is five minutes.
         */
        private val intervalMillis = 300000L
        /**
         * Together with the fixed action, this makes every start produce the same PendingIntent,
         * so the new alarm replaces the old one instead of adding another.
         */
        private val requestCode = 6666
        private val alarmAction = "com.zennorel.core.service"
        private val notificationId = -1001
    }
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onCreate() {
        LogUtils.i(TAG, "AwesomeDeamonService->onCreate")
        super.onCreate()
    }

    override fun onDestroy() {
        Log.i(TAG, "AwesomeDeamonService->onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        LogUtils.i(TAG, "AwesomeDeamonService->onStartCommand")
        if (Build.VERSION.SDK_INT < 18) {
            startService(Intent(this, AwesomeDeamonService::class.java))
            startForeground(notificationId, Notification())
        }
        val alarmManager = getSystemService(Service.ALARM_SERVICE) as AlarmManager
        val intentAlarm = Intent()
        intentAlarm.action = alarmAction

        PushAutoTrackHelper.hookIntentGetBroadcast(this, requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT)
        val p = PendingIntent.getBroadcast(this, requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(p, this, requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT)

        // Fires first right away, then roughly every intervalMillis; because the timing is
        // inexact, the system may batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, p)

        // The system recreates the service after killing it and runs this method again.
        return Service.START_STICKY
    }
}
