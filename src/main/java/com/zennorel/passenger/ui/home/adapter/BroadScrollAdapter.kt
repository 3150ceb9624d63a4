/*
 * Binds a list of BroadBean announcements to single-line rows in a BaseAdapter, and routes a row
 * click to a screen chosen by the bean's type. setSelected switches every row's text color between
 * white and a blue resource, then redraws the list. getView stores the bean as the tag of both the
 * row view and its title. The click listener reads the bean back from the clicked view's tag, not
 * from a position. On each click, block receives type 0 or 1 with the bean id, depending on the
 * bean's read flag.
 */
package com.zennorel.passenger.ui.home.adapter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zennorel.core.ext.setRightDrawable
import com.zennorel.core.ext.setRightDrawableRes
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.collection.CollectionLocationActivity
import com.zennorel.passenger.ui.home.BroadDetailActivity
import com.zennorel.passenger.ui.home.CouponPackageActivity
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.MyWalletActivity
import com.zennorel.passenger.ui.home.ShareWebActivity
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.order.AllOrderListActivity
import com.zennorel.passenger.ui.setting.PassengerSettingActivity

/**
 * list is kept by reference, so changes the caller makes to it appear at the next getCount and
 * getView. Context must be an Activity for the click types that cast it.
 */
class BroadScrollAdapter(val context: Context, val list: MutableList<BroadBean>, val block: (type: Int, id: Int) -> Unit) : BaseAdapter() {
    /**
     * Applies to every row at once: false gives color_478cff text and true gives white text.
     */
    private var selected: Boolean = false

    /**
     * Redraws the visible rows because the color is chosen inside getView.
     */
    fun setSelected(isSelected: Boolean) {
        selected = isSelected
        notifyDataSetChanged()
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    /**
     * Positions double as ids, so an id moves with its position when the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        var viewHolder: ViewHolder? = null
        if (view == null) {
            // Inflating with a null parent means the item root's layout params are not resolved
            // against the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_broad_scroll, null)
            viewHolder = ViewHolder()
            viewHolder.titleView = view.findViewById(R.id.tv_content)
            view.tag = viewHolder
        } else {
            // A recycled view's tag holds the BroadBean set at line 60, not a ViewHolder, so the
            // holder is rebuilt from the view itself.
            viewHolder = ViewHolder()
            viewHolder.titleView = convertView!!.findViewById(R.id.tv_content)
        }
        val bean = list[position]
        // The bean replaces the holder as the row tag, and the click listener casts this tag back
        // to BroadBean.
        view!!.tag = bean
        when {
            selected -> viewHolder.titleView?.setTextColor(UIUtil.getColor(R.color.white))
            else -> viewHolder.titleView?.setTextColor(UIUtil.getColor(R.color.color_478cff))
        }
        viewHolder.titleView?.tag = bean
        viewHolder.titleView?.text = bean.title
        viewHolder.titleView?.isSingleLine = true
        // Selected and focusable state let a single-line TextView scroll its text when marquee
        // ellipsizing is set on it.
        viewHolder.titleView?.isSelected = true
        viewHolder.titleView?.isFocusable = true
        viewHolder.titleView?.isFocusableInTouchMode = true
        // Only clickable beans show the right arrow. Passing null clears an arrow left over from
        // the bean a recycled row showed before.
        if (bean.isClick) {
            viewHolder.titleView?.setRightDrawableRes(R.drawable.arrow_right)
        } else {
            viewHolder.titleView?.setRightDrawable(null)
        }
        // A new listener is attached on each bind. Because it reads the bean from the tag, a
        // recycled view always acts on its current bean.
        view.setOnClickListener {
            val message = it.tag as BroadBean
            val isRead = message.isRead
            if (isRead) {
                // For an already read item the local unread count drops by one and block gets
                // type 0.
                ServiceCityManager.instanceLazy.updateUnreadCount(0, 0, -1)
                block(0, message.id)
            }
            // Beans that are not clickable only get the read bookkeeping before and after this
            // block, with no navigation.
            if (message.isClick) {
                // The type picks the destination, and any type outside 0 to 11 does nothing. Types
                // 1, 2 and 5 cast context to Activity and throw if it is not one.
                when (message.type) {
                    0 -> BroadDetailActivity.startWithInfo(context, bean.id, bean.title, bean.display_create_time, bean.img_url)
                    1 -> {
                        // A non-empty h5_url opens the web screen. A null or empty one falls back
                        // to the detail screen, as type 0 does.
                        if (!TextUtils.isEmpty(message.h5_url)) {
                            ShareWebActivity.start(context as Activity, bean.h5_url, bean.id.toString(), bean.sub_title, 3)
                        } else {
                            BroadDetailActivity.startWithInfo(context, message.id, message.title, message.display_create_time, message.img_url)
                        }
                    }
                    //全部订单
                    2 -> AllOrderListActivity.start(context as Activity)
                    //我的钱包
                    3 -> MyWalletActivity.start(context)
                    //优惠券
                    4 -> DiscountCouponActivity.startWithExchangeCode(context)
                    //收藏地址
                    5 -> CollectionLocationActivity.launch(context as Activity)
                    //我的客服
                    6 -> CustomerServiceActivity.start(context)
                    //本地生活
                    7 -> LocalLifeActivity.start(context)
                    //领券中心
                    8 -> CouponPackageActivity.start(context)
                    //商家详情
                    9 -> {
                        val currentLocation = OrderManager.instance.location
                        // Passes the current location's latitude and longitude from OrderManager
                        // along with merchant_id as an Int.
                        ShopDetailsActivity.start(context, bean.merchant_id.toInt(), currentLocation.latitude, currentLocation.longitude)
                    }
                    //设置详情
                    10 -> PassengerSettingActivity.launch(context)
                    //复制优惠券
                    11 -> {
                        // An empty or null coupon_code does nothing here: no tracking, no copy and
                        // no navigation.
                        if (!TextUtils.isEmpty(message.coupon_code)) {
                            SensorsManager.trackVoucherCopy(message.coupon_code)
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // 将文本内容放到系统剪贴板里。
                            clipboard.setPrimaryClip(ClipData.newPlainText("Label", message.coupon_code))
                            DiscountCouponActivity.startWithPosition(context, 0, true)
                        }

                    }
                }
            }
            //点击单个公告
            if (!isRead) {
                // Read items were already reported with type 0 before navigation, so each click
                // sends exactly one callback.
                block(1, message.id)
            }
        }
        return view
    }

    /**
     * Rebuilt on every bind and never read back from the tag, because the tag holds the bean.
     */
    class ViewHolder {
        var titleView: TextView? = null
    }
}
