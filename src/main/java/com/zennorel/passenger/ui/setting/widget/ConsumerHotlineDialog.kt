/*
 * Shows a title-less dialog with a transparent background that cannot be cancelled and lists
 * consumer hotline entries in a RecyclerView. All setup happens in the constructor. It inflates
 * the layout, sizes the window and fills the adapter from the passed list, or from
 * ServiceCityManager's consumer_hotline_v2 data when no list is given. The close icon records a
 * tracking event and then dismisses the dialog, and showDialog shows it and returns it for
 * chaining.
 */
package com.zennorel.passenger.ui.setting.widget

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.setting.adapter.ConsumerHotlineAdapter
import com.zennorel.passenger.ui.setting.model.ConsumerHotlineBean
import com.blankj.utilcode.util.SizeUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

class ConsumerHotlineDialog(context: Activity,
                            list: List<ConsumerHotlineBean>? = null,
                            block: ConsumerHotlineDialog.() -> Unit) : Dialog(context, R.style.dialogTransparent) {
    private val mActivity: Activity? = context
    private val mIvClose: ImageView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window's default background is replaced so only the inflated layout's own background
        // is visible.
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        //设置width与height
        val layoutInflater = LayoutInflater.from(context)
        val ll = layoutInflater.inflate(R.layout.dialog_consumer_hotline, null)
        setContentView(ll)
        val dialogWindow = window!!
        //去除padding
        dialogWindow.decorView.setPadding(0,0,0,0)
        val lp = dialogWindow.attributes
        lp.run {
            // Width is 76% of the default display's pixel width, truncated to an Int; a 1080 px
            // screen gives 1080 * 0.76 = 820.8, so 820 px.
            width = (dialogWindow.windowManager.defaultDisplay.width * 0.76).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT//设置高度自适应
        }
        // The edited attributes are assigned back to the window so the new width and height take
        // effect.
        dialogWindow.attributes = lp
        // Back presses do not close the dialog, so the close icon is the in-dialog way to dismiss
        // it.
        this.setCancelable(false)

        mIvClose = ll.findViewById(R.id.iv_close)

        val recyclerView = ll.findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.setLinearLayoutWithDivider(context, false, 0, 0, SizeUtils.dp2px(10f))

        val adapter = ConsumerHotlineAdapter()
        recyclerView.adapter = adapter
        // Only a null list falls back to the shared data, so an explicitly passed empty list shows
        // an empty dialog.
        list?.let {
            adapter.setNewData(it)
        } ?: run {
            adapter.setNewData(ServiceCityManager.instanceLazy.indexData?.consumer_hotline_v2)
        }

        mIvClose.setOnClickListener {
            SensorsDataAPI.sharedInstance().track("contactUsCloseClick")
            dismiss()
        }
    }

    fun showDialog(): ConsumerHotlineDialog{
        show()
        return this
    }
}
