/*
 * Shows a live "hh:mm:ss" wait timer for each driver row, counted from the driver's
 * wait_start_time. convert hands the row's TextView to startCountdown. That method ties a
 * one-second RxJava interval to the view's attach state through an OnAttachStateChangeListener
 * stored in the view's tag. Each tick runs updateWaitingTime on the main thread. Live
 * subscriptions are also collected in disposables.
 */
package com.zennorel.passenger.ui.home.adapter

import android.view.View
import android.widget.TextView

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.DriversBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class DriverWaitAdapter : BaseQuickAdapter<DriversBean, BaseViewHolder>(R.layout.item_driver_wait) {

    /**
     * Each bound row keeps one subscription, which is disposed on rebind or when the row leaves
     * the window, and started again when it is attached.
     */
    private var disposables: MutableList<Disposable> = ArrayList()
    /**
     * Zero-pads to two digits: 7 becomes "07", while 12 and 123 stay unchanged.
     */
    private fun Long.format(): String {
        return if (this < 10) "0$this" else this.toString()
    }
    override fun convert(helper: BaseViewHolder, item: DriversBean) {
        val view = helper.itemView.findViewById<TextView>(R.id.tv_wait)
        startCountdown(item.wait_start_time,view, item.driver_name)
    }
    /**
     * The listener left in the tag by the previous item is first run as detached, disposing its
     * timer, and then removed, so a recycled TextView never runs two timers. interval first emits
     * after one second, so the text is written on the first tick, not at bind.
     */
    fun startCountdown(startWaitTime:Int,textView: TextView,name:String) {
        (textView.getTag(R.id.tv_wait) as? View.OnAttachStateChangeListener)?.let {
            it.onViewDetachedFromWindow(textView)
            textView.removeOnAttachStateChangeListener(it)
        }
        var disposable: Disposable? = null
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                disposable?.let { it.dispose(); disposables.remove(it) }
                val d = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        updateWaitingTime(startWaitTime,textView,name)
                    }
                disposable = d
                disposables.add(d)
            }
            override fun onViewDetachedFromWindow(v: View) {
                disposable?.let { it.dispose(); disposables.remove(it) }
                disposable = null
            }
        }
        textView.setTag(R.id.tv_wait, listener)
        textView.addOnAttachStateChangeListener(listener)
        // Attach callbacks fire only on later changes, so a view already in the window is started
        // directly.
        if (textView.isAttachedToWindow) listener.onViewAttachedToWindow(textView)
    }
    fun updateWaitingTime(startWaitTime:Int,textView: TextView,name:String) {
        val now = System.currentTimeMillis() / 1000
        // wait_start_time is treated as Unix seconds. A diff of 3725 gives 1 hour, 2 minutes and 5
        // seconds, so "01:02:05". Hours are not wrapped, so a wait past 99 hours shows three hour
        // digits.
        val diff = now - startWaitTime
        val hours = diff / 3600
        val mins = (diff % 3600) / 60
        val secs = diff % 60
        val time =
            "${hours.format()}:${mins.format()}:${secs.format()}"
        textView.text = mContext.getString(R.string.driver_wait_timing, time)
    }
}
