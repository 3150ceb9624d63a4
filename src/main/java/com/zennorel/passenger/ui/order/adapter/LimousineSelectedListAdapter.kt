/*
 * Binds each LimousineBean as a row showing its name and chosen count, and registers the add and
 * minus icons as child-click targets for the BaseQuickAdapter listener. getItemCount caps the rows
 * shown, and convert turns the add icon off once a bean's count reaches its car_count or when
 * canAdd is false.
 */
package com.zennorel.passenger.ui.order.adapter

import android.view.View
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.LimousineBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LimousineSelectedListAdapter : BaseQuickAdapter<LimousineBean, BaseViewHolder>(R.layout.item_limousine_selected) {

    private var showAll = false

    private var canAdd = true

    // Without showAll, at most two items are shown
    override fun getItemCount(): Int {
        return if (showAll) {
            super.getItemCount()
        } else {
            // With five beans the count is 2, so only the first two are bound; with one bean it is
            // 1.
            val itemCount = data.size
            if (itemCount > 2) 2 else itemCount
        }
    }

    override fun convert(helper: BaseViewHolder, item: LimousineBean) {
        helper
            .setText(com.zennorel.business.R.id.tv_name, item.name)
            .setText(R.id.tv_num, "${item.selectNum}")
            .addOnClickListener(R.id.iv_add_limousine_panel)
            .addOnClickListener(R.id.iv_minus_limousine_panel)

        // Example: selectNum 3 with car_count 3 makes the add icon unclickable and selected; the
        // minus icon's state is not touched here.
        if (canAdd && item.selectNum < item.car_count) {
            helper.getView<View>(R.id.iv_add_limousine_panel).isClickable = true
            helper.getView<View>(R.id.iv_add_limousine_panel).isSelected = false
        } else {
            helper.getView<View>(R.id.iv_add_limousine_panel).isClickable = false
            helper.getView<View>(R.id.iv_add_limousine_panel).isSelected = true
        }
    }
}
