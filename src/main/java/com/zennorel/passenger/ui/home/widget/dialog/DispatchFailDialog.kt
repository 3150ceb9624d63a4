/*
 * Shows a dispatch-failure prompt at 80% of the screen width with confirm and cancel buttons and
 * an auto-cancel countdown, and plays an alert sound and vibration as soon as it is constructed.
 * The countdown starts at construction, not at show, and updates the cancel label on the main
 * thread. Every close path ends in the dismiss listener, which notifies the listener and disposes
 * the countdown.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.playAlertAndVibrate
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class DispatchFailDialog(context: Activity, private val title: String, content: String, val count: Long, var listener: OnDispatchListener?) :
        Dialog(context, R.style.dialogTransparent){
    /**
     * This is assigned at the end of init, before the dialog can be shown, so the dismiss listener
     * finds it set.
     */
    lateinit var subscribe: Disposable

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_dispatch_fail, null)
        setContentView(view)
        window!!.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes.apply{
                width = (0.8 * it.windowManager.defaultDisplay.width).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            it.attributes = lp
        }
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_content).text = content
        setCancelable(false)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener{
            listener?.onConfirm()
            dismiss()
        }
        tvCancel.setOnClickListener{
            listener?.onCancel()
            dismiss()
        }
        setOnDismissListener {
            listener?.dismiss()
            if(!subscribe.isDisposed) subscribe.dispose()
        }
        // Counts down once per second; when it ends the dialog is dismissed as a cancel
        subscribe = Observable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete{
                    // On timeout, dismiss runs first, which calls listener.dismiss through the
                    // dismiss listener, and onCancel runs after it. The isFinishing check skips
                    // both when the activity is finishing.
                    if (!context.isFinishing) {
                        dismiss()
                        listener?.onCancel()
                    }
                }
                .subscribe({
                    tvCancel.text = "${R.string.cancel.getStringRes(context)}(${count - it.toInt()})"
                },{})
        UIUtil.getContext().playAlertAndVibrate()
    }

    interface OnDispatchListener {
        fun dismiss()

        fun onConfirm()

        fun onCancel()
    }
}
