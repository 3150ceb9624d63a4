/*
 * Shows a card with a driver's name, plate number and latest chat message, from which the user can
 * reply in the chat screen or call the driver. Callers chain bindDriver, bindChat and
 * setReplyListener before showing; these store the driver and fill the views that onClick reads
 * later. Reply opens ChatActivity, tells replyListener and closes. The phone icon asks for
 * confirmation through CommonDialog before dialing, and cancel just closes.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.view.CommonDialog
import com.zennorel.core.ext.dialPhone
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.order.DriversBean
import com.zennorel.passenger.ui.order.ChatActivity

class ChatReplyDialog(context: Activity) : Dialog(context, R.style.dialogTransparent), View.OnClickListener {
    /**
     * Kept typed as Activity so it can be passed to CommonDialog.showContentDialog for the call
     * prompt.
     */
    private val activity = context

    private var replyListener: OnReplyClickListener? = null

    private var driver: DriversBean? = null

    private val nameView: TextView
    private val carNoView: TextView
    private val phoneView: ImageView
    private val contentView: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        //填充对话框的布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_reply_chat, null)

        setContentView(view)
        // 设置window属性
        val dialogWindow = window!!
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val params = dialogWindow.attributes

        // Sets the width to 80% of the display width, e.g. 864px on a 1080px-wide screen; the
        // height follows the layout.
        params.width = (dialogWindow.windowManager.defaultDisplay.width * 0.8).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT   //设置为WRAP_CONTENT让Dialog根据布局大小来显示。
        dialogWindow.attributes = params


        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener(this)
        nameView = view.findViewById<View>(R.id.tv_name) as TextView
        carNoView = view.findViewById<View>(R.id.tv_car_no) as TextView
        phoneView = view.findViewById<View>(R.id.iv_call_phone) as ImageView
        contentView = view.findViewById<View>(R.id.tv_content) as TextView
        contentView.setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_confirm).setOnClickListener(this)

        findViewById<View>(R.id.iv_call_phone).setOnClickListener(this)
    }

    /**
     * 绑定司机
     */
    fun bindDriver(driver: DriversBean): ChatReplyDialog {
        // Returns this so calls can be chained; the stored driver is what onClick later uses for
        // chat and calling.
        this.driver = driver
        nameView.text = driver.driver_name
        carNoView.text = driver.car_no
        phoneView.tag = driver.contact
        return this
    }

    /**
     * 绑定消息
     */
    fun bindChat(chat: ChatBean): ChatReplyDialog {
        // Type 1 shows the text itself, types 2 and 3 show fixed placeholder strings, and any
        // other type leaves contentView unchanged.
        when (chat.content_type) {
            //文本
            1 -> {
                contentView.text = chat.content
            }
            //图片
            2 -> {
                contentView.text = context.getString(R.string.home_receive_photo_message)
            }
            //语音
            3 -> {
                contentView.text = context.getString(R.string.home_receive_voice_message)
            }
            else -> {
                //不支持的消息类型
            }
        }
        return this
    }

    fun setReplyListener(replyDetailListener: OnReplyClickListener): ChatReplyDialog {
        this.replyListener = replyDetailListener
        return this
    }

    interface OnReplyClickListener {
        fun onReplyClick(driver: DriversBean?)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_content,
            R.id.tv_confirm -> {
                // Tapping the message text acts the same as confirm. ChatActivity starts only when
                // a driver is bound, and it uses the order_id of OrderManager's current order.
                val d = driver
                if (d != null) {
                    ChatActivity.start(context, OrderManager.instance.order.order_id, d.driver_id, d.driver_name, d.car_no, d.contact)
                }
                // Both branches dismiss. With a listener, it is told first (the driver may be
                // null); without one, the lambda after ?: runs only to dismiss.
                replyListener?.let {
                    it.onReplyClick(driver)
                    dismiss()
                } ?: {
                    dismiss()
                }.invoke()
            }
            R.id.iv_call_phone -> {
                val d = driver
                if (d != null) {
                    val dialog = this@ChatReplyDialog
                    // The prompt shows the driver's contact, and the trailing lambda dials that
                    // number with this dialog's context.
                    CommonDialog.showContentDialog(activity, context.getString(R.string.dialog_call_phone_title), context.getString(R.string.dialog_call_phone_content, d.contact), true) {
                        d.contact.dialPhone(dialog!!.context)
                    }
                }
            }
        }
    }
}
