/*
 * Shows the contact numbers from an order's `display_contact` in a dialog sized to 80% of screen
 * width. Tapping a registered child view of a contact dials that number via `dialPhone`. The
 * dialog closes via the close icon or a touch outside it.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.rent.adapter.RentCarContactListAdapter
import com.zennorel.passenger.ui.rent.model.RentCarOrderListInfoBean

class RentCarCustomerServiceDialog(
    context: Context,
    bean: RentCarOrderListInfoBean,
    private val callback: ((String) -> Unit)?
) : Dialog(context, R.style.dialogTransparent) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_rent_car_customer_service_layout, null)
        //设置你的布局
        setContentView(contentView)
        // Width is 80% of the display. For example, 1080 px gives (1080 × 0.8).toInt() = 864 px.
        // Decor padding is zeroed so this width applies to the content.
        window?.let {
            val layoutParams = it.attributes
            val wm = it.windowManager
            val display = wm.defaultDisplay
            val screenWidth = display.width.toDouble()
            layoutParams.width = (screenWidth * 0.8).toInt()
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes = layoutParams
            // Called inside `let`, so outside-touch cancelling is enabled only when a window
            // exists.
            setCanceledOnTouchOutside(true)
        }
        val contactsList: RecyclerView = contentView.findViewById<RecyclerView>(R.id.rv_contact_list)
        contactsList.setLinearLayoutWithDivider(context)
        //联系人列表
        val mContactListAdapter = RentCarContactListAdapter()
        contactsList.adapter = mContactListAdapter
        //设置数据
        mContactListAdapter.setNewData(bean.display_contact)
        //点击事件
        mContactListAdapter.setOnItemChildClickListener { adapter, _, position ->
            val contact: String =
                adapter.getItem(position) as String
            contact.dialPhone(context)
        }

        //关闭按钮
        contentView.findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener { dismiss() }
    }


}
