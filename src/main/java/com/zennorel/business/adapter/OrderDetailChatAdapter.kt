/*
 * Shows one row per OrderDetailBean in a vlayout linear section, with the driver's avatar, name,
 * car text, masked phone, unread badge and optional time. Tapping the chat icon passes the row's
 * bean to block, and tapping the call icon dials driver_phone. The row count is taken from
 * textlist.size once, at construction, so the list's size must not change afterwards. The two
 * update methods change num on the matching beans and call notifyItemChanged, which rebinds those
 * rows and redraws their badges.
 */
package com.zennorel.business.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zennorel.business.R
import com.zennorel.business.api.model.OrderDetailBean
import com.zennorel.business.ui.adapter.SimpleVLayoutAdapter
import com.zennorel.business.ui.holder.HomeViewHolder
import com.zennorel.business.view.RedDotTextView
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.loadImage

class OrderDetailChatAdapter(
    mContext: Context,
    private val textlist: List<OrderDetailBean>,
    val block: (OrderDetailBean) -> Unit
) : SimpleVLayoutAdapter(mContext, textlist.size, LinearLayoutHelper()) {
    /**
     * Every row reports the same view type, so all rows share one layout and one recycled holder
     * pool.
     */
    override fun getItemViewType(position: Int): Int {
        return 99
    }

    override fun getLayoutId(): Int {
        return R.layout.order_detail_item_adapter_layout
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Position indexes textlist directly, so it only stays in range while the list keeps the
        // size it had when the adapter was built.
        val model = textlist[position]
        val tvDriverName = holder.itemView.findViewById<TextView>(R.id.tv_driver_name)
        val tvCarNum = holder.itemView.findViewById<TextView>(R.id.tv_car_num)
        val tvPhoneNumber = holder.itemView.findViewById<TextView>(R.id.tv_phone_number)
        val ivChat = holder.itemView.findViewById<ImageView>(R.id.iv_chat)
        val tvTripUnReadMessageCount =
            holder.itemView.findViewById<RedDotTextView>(R.id.tv_trip_un_read_message_count)
        val ivCall = holder.itemView.findViewById<ImageView>(R.id.iv_call)
        val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.iv_avatar)
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tv_time)
        // If the inflated view has no iv_avatar, binding stops here and none of the texts, badge
        // or click listeners are set for this row.
        if (ivAvatar == null) return
        model.avatar.loadImage(ivAvatar, R.drawable.bg_driver_big, circleTransform = true)
        tvDriverName.text = model.driver_name
        // Joins three fields with single spaces, e.g. car_name "Camry", car_color "White" and
        // car_no "AB123" give "Camry White AB123".
        tvCarNum.text = model.car_name + " " + model.car_color + " " + model.car_no
        tvPhoneNumber.text = model.secret_phone
        tvTripUnReadMessageCount.setCount(model.num)
        // The else branch hides the time so a recycled row does not keep showing an earlier row's
        // driver_time.
        if (model.driver_time.isNotEmpty()) {
            tvTime.show()
            tvTime.text = model.driver_time
        } else {
            tvTime.hide()
        }
        // Listeners are set again on each bind so they capture this position's model rather than
        // that of the row the holder last showed.
        ivChat.setOnClickListener {
            block(model)
        }
        ivCall.setOnClickListener {
            model.driver_phone.dialPhone(holder.itemView.context)
        }
    }

    /**
     * Sets num to 0 on every row whose driver_id equals driverId and also on any row whose
     * driver_id is 99999, whatever driverId is; several rows may change, or none.
     */
    fun clearUnreadByDriver(driverId: Int) {
        textlist.forEachIndexed { index, orderDetailBean ->
            if (orderDetailBean.driver_id == driverId || orderDetailBean.driver_id == 99999) {
                orderDetailBean.num = 0
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Uses the same matching rule as clearUnreadByDriver but stores unreadCount, so a row with
     * driver_id 99999 takes every driver's count.
     */
    fun updateUnreadCount(driverId: Int, unreadCount: Int) {
        textlist.forEachIndexed { index, orderDetailBean ->
            if (orderDetailBean.driver_id == driverId || orderDetailBean.driver_id == 99999) {
                orderDetailBean.num = unreadCount
                notifyItemChanged(index)
            }
        }
    }
}
