/*
 * Implements a quantity stepper: minus and plus icons around an editable number, with the layout
 * inflated into the view itself once XML inflation finishes. Clicks and typing both update
 * defaultNumber and keep it between 1 and maxStock. Every text change passes through one
 * TextWatcher, which reports valid counts through numChange and reaching the limit through
 * upToMost. Set maxStock before the user interacts, since every clamp compares against it.
 */
package com.valvovio.business.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.zennorel.business.R
import com.zennorel.core.ext.toEditable
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SubPlusView: FrameLayout {

    protected constructor() : super(null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Lookups are deferred because the children exist only after onFinishInflate inflates the
     * layout. Reading them earlier fails the cast.
     */
    private val reduceIconLazy = lazy { findViewById<View>(R.id.iv_reduce) as ImageView }

    private val plusIconLazy = lazy { findViewById<View>(R.id.iv_plus) as ImageView }

    private val tvNumberLazy = lazy { findViewById<View>(R.id.tvNumber) as EditText }

    val iv_plus: ImageView get() = plusIconLazy.value

    val iv_reduce: ImageView get() = reduceIconLazy.value

    val tvNumber: EditText
        get() = tvNumberLazy.value

    var defaultNumber: Int = 0

    var maxStock: Int = 0

    var numChange: ((Int) -> Unit)? = null

    var upToMost: ((Int) -> Unit)? = null

    /**
     * Reports focus from the number field, so callers can tell whether the user is typing.
     */
    override fun hasFocus(): Boolean {
        return tvNumber.hasFocus()
    }

    /**
     * An empty field counts as 1; for example, "" gives 1 and "7" gives 7.
     */
    fun getStock(): Int {
        val num = tvNumber.text.toString()
        return if (num.isEmpty()) 1 else num.toInt()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        with(LayoutInflater.from(context)){
            // Attaches the layout to this view, so the child lookups below can find it.
            inflate(R.layout.sub_plus_view_layout, this@SubPlusView)
        }
        iv_reduce.setOnClickListener { view: View? -> onReduceClick(view) }
        iv_plus.setOnClickListener { view: View? -> onPlusClick(view) }
        tvNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Typing "0" becomes "1", which keeps the minimum at 1.
                if (tvNumber.text.toString() == "0") {
                    tvNumber.setText("1")
                    tvNumber.setSelection(tvNumber.text.length)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // With maxStock 5, typing "8" replaces the text with "5" and calls upToMost(5).
                // That edit re-runs this watcher, which then calls numChange(5).
                defaultNumber =
                    if (editable.toString().isEmpty()) 1 else editable.toString().toInt()
                // Values above the stock are clamped back to maxStock
                if (defaultNumber > maxStock) {
                    editable?.replace(0, editable.length, maxStock.toString())
                    upToMost?.invoke(maxStock)
                } else {
                    numChange?.invoke(defaultNumber)
                }
            }
        })
        tvNumber.setSelection(tvNumber.text.length)
    }


    /**
     * Setting the text fires the watcher, so defaultNumber and the callbacks follow.
     */
    fun setNum(num: Int) {
        tvNumber.text = toEditable(num.toString())
        tvNumber.setSelection(tvNumber.text.length)
    }

    @SensorsDataInstrumented
    private fun onReduceClick(view: View?) {
        // Stops at 1. The watcher fired by setText reports the new count.
        defaultNumber = if (defaultNumber > 1) {
            defaultNumber - 1
        } else {
            1
        }
        tvNumber.setText(defaultNumber.toString())
        tvNumber.setSelection(tvNumber.text.toString().length)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onPlusClick(view: View?) {
        // At the limit the count stays unchanged; for example, with a count of 3 and maxStock 3,
        // only upToMost(3) is called.
        if (defaultNumber < maxStock) {
            defaultNumber++
            tvNumber.setText(defaultNumber.toString())
            tvNumber.setSelection(tvNumber.text.toString().length)
        } else {
            upToMost?.invoke(maxStock)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


}
