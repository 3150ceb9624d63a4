/*
 * Binds each fee row of an order's price breakdown: a row with an empty price is hidden, and a row
 * with sub-items gets a nested list of them that folds open or shut when the price area is tapped.
 * The open state lives in the item's isShow flag, so it survives rebinding and recycling, and each
 * tap flips that flag and rebinds just that row.
 */
package com.zennorel.passenger.ui.order.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.OrderAmountDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderPriceDetailAdapter : BaseQuickAdapter<OrderAmountDetailBean, BaseViewHolder>(R.layout.item_order_price_detail) {

    override fun convert(helper: BaseViewHolder, item: OrderAmountDetailBean) {
        val llMain = helper.getView<View>(R.id.llt_item_main)
        val rv = helper.getView<RecyclerView>(R.id.rv_list)
        val cbPrice = helper.getView<CheckBox>(R.id.cb_item__price)
        // An empty or null price hides the row and returns before the title, price or nested list
        // are touched.
        if (TextUtils.isEmpty(item.price)) {
            llMain.hide()
            return
        }
        if (item.subs?.size ?: 0 > 0) {
            val adapter = PriceDetailAdapter()
            rv.setLinearLayoutWithDivider(mContext)
            adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            rv.adapter = adapter
            adapter.setNewData(item.subs)
            // The nested list and the checkbox state both follow isShow, so the rebind after a tap
            // shows the list and flips the arrow together.
            rv.setVisible(item.isShow)
            cbPrice.isChecked = item.isShow
            val rightDrawable: Drawable? = ContextCompat.getDrawable(mContext, R.drawable.selector_up_under_arrow)
            rightDrawable?.let {
                // Bounds must be set by hand because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws a drawable at whatever bounds it already has.
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            cbPrice.setCompoundDrawables(null, null, rightDrawable, null)
            //点击切换明细的展开状态
            helper.getView<View>(R.id.llt_item_price).setOnClickListener {
                item.isShow = !item.isShow
                notifyItemChanged(helper.layoutPosition)
            }
        } else {
            rv.hide()
            cbPrice.setCompoundDrawables(null, null, null, null)
        }
        llMain.show()
        helper.setText(R.id.tv_item_title, item.label)
        cbPrice.text = item.price
    }

}
