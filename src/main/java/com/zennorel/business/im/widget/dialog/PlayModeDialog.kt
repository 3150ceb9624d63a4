/*
 * A dialog for choosing between two play modes, shown as two text rows where the selected row
 * carries a right-side drawable. The constructor reads the stored mode from SharedPreferences key
 * sp_play_mode, defaulting to 1, and marks the matching row. A click reports mode 1 or 2 to the
 * listener, updates the marks and dismisses. The dialog itself never writes the preference, so the
 * stored value changes only if something else saves it.
 */
package com.zennorel.business.im.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.core.ext.clearDrawables
import com.zennorel.core.ext.setRightDrawableRes
import com.blankj.utilcode.util.SPUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 播放模式切换 dialog
 */
class PlayModeDialog(context: Context, mListener: OnPlayModeSwitchListener) : Dialog(context, R.style.dialogTransparent),
    View.OnClickListener {

    private val outsideTextView: TextView?
    private val telephoneTextView: TextView?
    private val listener: OnPlayModeSwitchListener

    init {
        this.listener = mListener
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_play_mode, null)

        this.outsideTextView = rootView.findViewById(R.id.tv_mode_outside)
        this.telephoneTextView = rootView.findViewById(R.id.tv_telephone_receiver)

        // selectMode works on the two views found above, so it has to come after both findViewById
        // calls.
        selectMode(SPUtils.getInstance().getInt("sp_play_mode", 1))

        setContentView(rootView)
        outsideTextView!!.setOnClickListener(this)
        telephoneTextView!!.setOnClickListener(this)
    }

    /**
     * 左右 View 显示选中状态
     *
     * @param mode
     */
    fun selectMode(mode: Int) {
        // Mode 1 marks the outside row and mode 2 the telephone receiver row; any other value
        // leaves both rows exactly as inflated.
        when (mode) {
            1 -> {
                outsideTextView?.setRightDrawableRes(R.drawable.ic_play_mode)
                telephoneTextView?.clearDrawables()
            }
            2 -> {
                telephoneTextView?.setRightDrawableRes(R.drawable.ic_play_mode)
                outsideTextView?.clearDrawables()
            }
            else -> {
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val mode: Int
        when (v.id) {
            R.id.tv_mode_outside -> {
                mode = 1
                listener.onModeSwitched(mode)
                selectMode(mode)
            }
            R.id.tv_telephone_receiver -> {
                mode = 2
                listener.onModeSwitched(mode)
                selectMode(mode)
            }
        }
        // dismiss runs for every click, including ids other than the two rows.
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Receives 1 or 2 for the row that was clicked, even when that mode was already selected.
     */
    interface OnPlayModeSwitchListener {

        fun onModeSwitched(mode: Int)
    }

    companion object
}
