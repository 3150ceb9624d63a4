/*
 * Binds each LimousineBean to a card with name, passenger count, image, expected time and an add
 * icon, and reports taps on the add icon and the car-info area as child clicks. The add icon's
 * selected state depends on a private flag, and the last card gets extra bottom margin.
 */
package com.zennorel.passenger.ui.order.adapter

import android.view.View
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.LimousineBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 机型列表adapter
 */
class LimousineListAdapter protected constructor() : BaseQuickAdapter<LimousineBean, BaseViewHolder>(0) {
    /**
     * The field is private and never reassigned in this class, so the 0L check always passes and
     * expect_times is set on every bind.
     */
    private var departureTime: Long = 0L

    //为 true 时按已选数量与车辆数设置添加图标的选中状态
    private var showSelectCount: Boolean = false

    override fun convert(helper: BaseViewHolder, item: LimousineBean) {
        helper.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_num, mContext.resources.getString(R.string.limousine_tv_passenge_count_hint, item.passenger_count))
            .addOnClickListener(R.id.iv_add_limousine)
            .addOnClickListener(R.id.llt_car_info)

        item.pic.loadImage(helper.getView(R.id.iv_bg), R.drawable.bg_img_holder)

        if (departureTime == 0L) {
            helper.setText(R.id.tv_expect_times, item.expect_times)
        }
        // With counting on, the icon is selected once the chosen count reaches the car count:
        // selectNum 2 with car_count 2 is selected, and 1 is not. With counting off, the icon is
        // always selected.
        if (showSelectCount) {
            helper.getView<View>(R.id.iv_add_limousine).isSelected = item.selectNum >= item.car_count
        } else {
            helper.getView<View>(R.id.iv_add_limousine).isSelected = true
        }

        var root = helper.getView<View>(R.id.root_layout)


        // Only the last card gets the 10-unit bottom margin. Every other card is reset to 0, which
        // clears a margin left by a recycled view.
        if (helper.layoutPosition != itemCount - 1) {
            root.setBottomMargin(0)
        } else {
            root.setBottomMargin(intDimenToPx(10))
        }
    }


}
