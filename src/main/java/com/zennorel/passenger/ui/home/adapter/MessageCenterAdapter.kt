/*
 * Shows message-center entries as item_message_center rows. Each row has the HTML message as plain
 * text, a date, read/unread colours and dot, an order tag, a two-step swipe-to-delete and an
 * optional copy-exchange-code button. Row and copy-button taps are registered as BaseQuickAdapter
 * child clicks, while a confirmed delete calls onDeleteListener with the message id. removeById,
 * firstUnreadIndex and markAllRead work directly on the adapter's data list.
 */
package com.zennorel.passenger.ui.home.adapter

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.zennorel.business.view.SwipeMenuLayout
import com.zennorel.core.commonext.hideView
import com.zennorel.core.commonext.showView
import com.zennorel.core.ext.getColorCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.MessageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageCenterAdapter(var onDeleteListener: ((id: Int) -> Unit)? = null) :
    BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message_center) {

    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        var message = ""
        //如果系统版本不低于N,支持html标签信息源字符串
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // fromHtml followed by toString keeps only the text, e.g. "<b>Hi</b>" becomes "Hi".
            message = Html.fromHtml(item.message, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            message = Html.fromHtml(item.message).toString()
        }
        // tv_message gets two setTextColor calls below, both chosen by is_read == 0. The second
        // one is the colour that remains.
        val titleRes = if (item.is_read == 0) R.color.text_unread else R.color.text_readed
        helper.setTextColor(R.id.tv_message, getColorCompat(titleRes))
            .setText(R.id.tv_message, message)
            .setTextColor(R.id.tv_message, getColorCompat(if (item.is_read == 0) R.color.color_1c2134 else R.color.color_969aa8))
            .setText(R.id.tv_message_date, item.display_create_time)
            .setVisible(R.id.view_read, item.is_read == 0)
            .setVisible(R.id.tv_message_tag_view_order, item.object_type == "order")
            .addOnClickListener(R.id.rlt_message_item)
        //切换动画
        val btnDelete = helper.itemView.findViewById<LottieAnimationView>(R.id.btnDelete)


        //删除按钮
        val linDelete = helper.itemView.findViewById<View>(R.id.lin_delete)
        //确认删除按钮
        val linOk = helper.itemView.findViewById<View>(R.id.lin_ok)
        //监听删除按钮点击
        linDelete.setOnClickListener {
            // The first tap only swaps in the confirm button; a delete happens only on a tap of
            // lin_ok.
            hideView(linDelete)
            showView(linOk)
        }
        //监听删除二次确认
        linOk.setOnClickListener {
            //do deletion thing
            onDeleteListener?.invoke(item.id)
        }
        //监听滑动reset,删除按钮恢复
        val swipRoot = helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipe_root)
        //open animation
        swipRoot.setOnSwipeOpenListener {
            btnDelete.playAnimation()
        }
        //close reset
        swipRoot.setOnSwipeClosedListener {
            // Closing the swipe menu restores the delete button, so a half-confirmed delete does
            // not carry over to the next open.
            showView(linDelete)
            hideView(linOk)
        }


        //兑换码是否有内容
        if (TextUtils.isEmpty(item.exchange_code)) {
            // In BaseViewHolder, setGone(id, true) makes the view visible and false makes it gone.
            // The copy button therefore shows only when exchange_code is non-empty.
            helper.setGone(R.id.tv_copy_exchange_code, false)
        } else {
            helper.setGone(R.id.tv_copy_exchange_code, true)
        }
        helper.addOnClickListener(R.id.tv_copy_exchange_code)
    }

    fun removeById(id: Int) {
        // Removes only the first entry with a matching id. With empty data the range 0..-1 is
        // empty and nothing happens.
        for (index in 0..data.size - 1) {
            if (data[index].id == id) {
                remove(index)
                break
            }
        }
    }

    fun firstUnreadIndex(): Int {
        // Returns 0 both when the first item is unread and when no item is unread.
        data.forEachIndexed { index, item -> if (!item.isRead) return index }
        return 0
    }

    fun markAllRead() {
        for (msg in data) {
            // Only the in-memory items change; every row is then redrawn.
            msg.is_read = 1
        }
        notifyDataSetChanged()
    }


}
