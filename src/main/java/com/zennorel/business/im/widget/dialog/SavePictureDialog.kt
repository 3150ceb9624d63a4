/*
 * A one-button dialog: tapping the save entry calls the optional OnSavePictureClick listener and
 * then dismisses. After the content view is set, setDialogLayout is applied with 70 converted
 * through intDimenToPx.
 */
package com.zennorel.business.im.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import com.zennorel.business.R
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.ext.intDimenToPx
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 保存图片
 */
class SavePictureDialog
/**
 * 构造方法
 *
 * @param context
 */
(context: Context) : Dialog(context, R.style.dialogTransparent), View.OnClickListener {

    private var clickListener: OnSavePictureClick? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_picture, null)
        rootView.findViewById<View>(R.id.tv_save_picture).setOnClickListener(this)
        setContentView(rootView)
        setDialogLayout(70.intDimenToPx())
    }

    // Returns the dialog, so the listener can be set in the same expression that builds it.
    fun setClickListener(clickListener: OnSavePictureClick): SavePictureDialog {
        this.clickListener = clickListener
        return this
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // With no listener set, the tap only closes the dialog.
        clickListener?.onSaveClick()
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    interface OnSavePictureClick {

        fun onSaveClick()
    }
}
