/*
 * Shows one recent-message row inside a swipe menu and passes taps to listeners set from outside.
 * Construction inflates the row layout into this FrameLayout and caches its child views.
 * setQueueInfo then fills those views from a RecentMessage and attaches click and swipe handlers
 * bound to that model. Deleting takes two steps: the delete button swaps itself for a confirm
 * button, the confirm button reports the order and driver ids, and closing the swipe brings the
 * delete button back. The three listener fields are read only when a tap happens, so their setters
 * may be called before or after binding.
 */
package com.zennorel.passenger.ui.contact.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.zennorel.business.util.ContactUtils
import com.zennorel.business.view.RedDotTextView
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.SwipeMenuLayout
import com.zennorel.business.view.chat.ChatAvatarImageView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.formatChatTime
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.contact.persistence.RecentMessage

class RecentMessageItemView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private lateinit var tvTitle: TextView
    private lateinit var tvInfo: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvOrder: TextView

    private lateinit var ivRead: ImageView
    private lateinit var mRedDotTextView: RedDotTextView

    private lateinit var ivAvatar: ChatAvatarImageView

    private lateinit var btnTag: RoundedButton
    private lateinit var linDelete: View
    private lateinit var linOk: LinearLayout
    private lateinit var swipe_root: SwipeMenuLayout
    private lateinit var btnDelete: LottieAnimationView

    private lateinit var item_view: View

    interface OnBottomClickListener {
        fun onBottomClick(orderId: String)
    }

    interface OnDeleteSureClick {
        fun onDeleteSure(orderId: String, driverId: String)
    }

    interface OnItemClick {
        fun onItemClicked(model: RecentMessage)
    }

    /**
     * A null listener makes the matching tap do nothing.
     */
    private var onBottomClickListener: OnBottomClickListener? = null
    private var onDeleteSureClickListener: OnDeleteSureClick? = null
    private var onItemClickListener: OnItemClick? = null

    /**
     * Runs before any bind, so the lateinit view fields are already set when setQueueInfo reads
     * them.
     */
    init {
        initViews()
    }

    private fun setTagTextAndColor(queueType: Int) {
        btnTag.text = ContactUtils.getTagText(context, queueType)
        btnTag.setBackgroundAndTextColor(ContactUtils.getTagColor(context, queueType))
    }

    fun initViews() {
        // Passing this as root attaches the layout to this view and returns this, so the lookups
        // below search the inflated tree. Calling initViews again would attach a second copy.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_recent_message_view, this)
        tvTitle = itemView.findViewById(R.id.tv_title)
        tvInfo = itemView.findViewById(R.id.tv_info)
        tvOrder = itemView.findViewById(R.id.tv_order)
        tvTime = itemView.findViewById(R.id.tv_time)
        ivRead = itemView.findViewById(R.id.iv_read)
        mRedDotTextView = itemView.findViewById(R.id.tv_unread_count)
        ivAvatar = itemView.findViewById(R.id.iv_avatar)
        val tvOnline: View = itemView.findViewById(R.id.tv_online)
        val ivTop: View = itemView.findViewById(R.id.iv_top)
        val ivTagRecharge: View = itemView.findViewById(R.id.iv_recharge)
        val ivLoading: LottieAnimationView = itemView.findViewById(R.id.loading)
        btnTag = itemView.findViewById(R.id.btn_tag)
        linDelete = itemView.findViewById(R.id.lin_delete)
        linOk = itemView.findViewById(R.id.lin_ok)
        swipe_root = itemView.findViewById(R.id.swipe_root)
        item_view = itemView.findViewById(R.id.item_view)
        btnDelete = itemView.findViewById(R.id.btnDelete)
    }

    fun setOnBottomClick(onBottomClickListener: OnBottomClickListener?) {
        this.onBottomClickListener = onBottomClickListener
    }

    fun setOnDeleteSureClick(onDeleteSureClickListener: OnDeleteSureClick?) {
        this.onDeleteSureClickListener = onDeleteSureClickListener
    }

    fun setOnItemClick(onItemClickListener: OnItemClick?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Each call replaces every click and swipe handler, so a reused row acts on the model bound
     * most recently.
     */
    fun setQueueInfo(model: RecentMessage) {
        tvTitle.text = model.user_name
        tvInfo.text = model.recentContentChar
        tvInfo.isHorizontalFadingEdgeEnabled = true
        tvTime.text = model.create_time.formatChatTime()
        ivAvatar.loadAvatar(model.user_avatar, model.user_name)

        setTagTextAndColor(model.user_type)
        mRedDotTextView.count = model.unread_msg_count
        // Fills the order line from the display start time and end address through the
        // contact_order_txt format.
        tvOrder.text = context.getString(R.string.contact_order_txt, model.display_start_time, model.end_address)

        // The read marker is visible only when isMeSend is true, and its selected state follows
        // isRead.
        ivRead.setVisible(model.isMeSend)
        ivRead.isSelected = model.isRead

        linDelete.setOnClickListener { onDeleteClick(it) }
        tvOrder.setOnClickListener { onBottomClick(model, it) }
        linOk.setOnClickListener { onOkClick(model, it) }
        // Opening the menu replays the delete animation every time.
        swipe_root.setOnSwipeOpenListener(SwipeMenuLayout.OnSwipeOpenListener {
            btnDelete.playAnimation()
        })
        // Closing the menu resets it to the first delete step, so the next open asks for
        // confirmation again.
        swipe_root.setOnSwipeClosedListener(SwipeMenuLayout.OnSwipeClosedListener {
            linDelete.visible()
            linOk.gone()
        })
        item_view.setOnClickListener { onItemClicked(model, it) }
    }

    /**
     * First step only: hides the delete button and shows the confirm button without notifying any
     * listener.
     */
    private fun onDeleteClick(v: View) {
        linDelete.gone()
        linOk.visible()
    }

    private fun onBottomClick(model: RecentMessage, v: View) {
        if (onBottomClickListener != null)
            onBottomClickListener!!.onBottomClick(model.order_id)
    }

    /**
     * Second step: passes the row's order id and driver id to the delete listener.
     */
    private fun onOkClick(model: RecentMessage, v: View) {
        if (onDeleteSureClickListener != null)
            onDeleteSureClickListener!!.onDeleteSure(model.order_id, model.driver_id)
    }

    private fun onItemClicked(model: RecentMessage, v: View) {
        if (onItemClickListener != null)
            onItemClickListener!!.onItemClicked(model)
    }
}
