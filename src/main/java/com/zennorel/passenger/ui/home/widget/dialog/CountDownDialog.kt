/*
 * Shows a tip that cannot be cancelled, counts down from 10 on its confirm button and closes
 * itself when the count ends; confirm closes it early. The Rx timer held in subscription drives
 * the label and the auto-close, and the confirm and dismiss handlers dispose it so the label stops
 * updating.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import com.zennorel.business.view.TipDialog
import com.zennorel.core.ext.playAlertAndVibrate
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 倒计时对话框
 */
class CountDownDialog(context: Activity,
                      content: String,
                      tip: String = context.getString(R.string.common_warm_prompt),
                      val dismissListener: onDismissListener? = null
) : TipDialog(context) {

    /**
     * Assigned below the listeners; they read it only when they run, which is after the
     * assignment.
     */
    lateinit var subscription: Disposable

    init {
        setTitleText(tip)
        setContentText(content)
        setCancelableOption(false)
        setOnDismissListener { _ ->
            if (!subscription.isDisposed) {
                subscription.dispose()
            }
            dismissListener?.onDismiss()
        }
        setConfirmListener {
            if (!subscription.isDisposed) {
                subscription.dispose()
            }
            dismissListener?.onDismiss()
            dismiss()
        }

        // Emits 0 to 10 at one-second steps, starting at once, so the label reads 10, 9, ... 0 (10
        // - count). Completing after about 10 seconds closes the dialog unless the activity is
        // finishing.
        subscription = Observable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                    if (!context.isFinishing) {
                        dismissListener?.onDismiss()
                        dismiss()
                    }
                }.subscribe({ count ->
                    setConfirmText(context.getString(R.string.home_dialog_driver_arrived_start_confirm, 10 - count.toInt()))
                }, {
                    //EMPTY
                })

        UIUtil.getContext().playAlertAndVibrate()
        setOnDismissListener { _ ->
            if (!subscription.isDisposed) {
                subscription.dispose()
            }
        }
    }

    interface onDismissListener {
        fun onDismiss()
    }
}
