/*
 * Shows a driver's avatar enlarged in a centered, wrap-content dialog that closes through its
 * close button.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.passenger.R

/**
 * 显示大头像
 */
class DriverAvatarDialog(context: Context,pic:String?) : Dialog(context, R.style.dialogTransparent) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_show_avatar, null)
        setContentView(view)
        setDialogLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER,false)
        val ivAvatar = view.findViewById<ImageView>(R.id.iv_avatar)
        // With a null pic nothing is loaded and the image view keeps what the layout gives it.
        // Otherwise loadImage is given bg_driver_big as the placeholder.
        pic?.let {
            it.loadImage(
                ivAvatar,
                placeholder = R.drawable.bg_driver_big
            )
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener{
            dismiss()
        }
    }
}
