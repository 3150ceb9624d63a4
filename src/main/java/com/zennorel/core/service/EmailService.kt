/*
 * Turns each start request that carries a "content" string extra into a crash-report text mail.
 * onStartCommand reads the extra and hands it to sendMailAsync. That method builds a
 * MailSenderInfo on a fresh thread and passes it to SimpleMailSender.sendTextMail, then only logs
 * the result.
 */
package com.zennorel.core.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.zennorel.core.email.MailSenderInfo
import com.zennorel.core.email.SimpleMailSender
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class EmailService() : Service() {
    companion object {
        /**
         * System properties that point the crash mail at another SMTP server (runs and tests set
         * them to the mail stand-in on localhost).
         */
        const val MAIL_HOST_PROPERTY = "zennorel.mail.host"
        /**
         * Both properties are read on every send; when a property is unset, the host falls back to
         * a built-in default and the port falls back to "25".
         */
        const val MAIL_PORT_PROPERTY = "zennorel.mail.port"
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("mailer", "EmailService onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        Log.d("mailer", "EmailService onStartCommand")
        // A null intent or a missing extra sends nothing.
        intent?.let {
            Log.d("mailer", "启动邮件服务 \n${it.getStringExtra("content")}")
            it.getStringExtra("content")?.let { msg ->
                var content = msg
                sendMailAsync(content)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 开启线程发送邮件
     */
    private fun sendMailAsync(msg: String) {
        // onStartCommand runs on the main thread, so each request gets its own thread and the mail
        // work never blocks it; sends are neither ordered nor retried.
        Thread {
            val mailInfo = MailSenderInfo()
            mailInfo.setMailServerHost(System.getProperty(MAIL_HOST_PROPERTY) ?: "smtp.yeah.net")
            mailInfo.setMailServerPort(System.getProperty(MAIL_PORT_PROPERTY) ?: "25")
            mailInfo.setValidate(true)
            mailInfo.setUserName("crash.sender@mail.example")
            mailInfo.setPassword("YOUR_SMTP_PASSWORD")
            mailInfo.setFromAddress("crash.sender@mail.example")
            //接收方的邮箱地址
            mailInfo.setToAddress("crash.receiver@mail.example")

            mailInfo.setSubject("发生崩溃")

            mailInfo.setContent(msg);
            // 这个类主要来发送邮件
            val result  = SimpleMailSender.sendTextMail(mailInfo)
            Log.d("mailer", "邮件发送 $result")
        }.start()
    }
}
