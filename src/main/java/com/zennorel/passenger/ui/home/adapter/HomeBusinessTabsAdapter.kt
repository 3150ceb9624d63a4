/*
 * Renders the business-type tab strip from HomeBusinessBean items, doing all row work in convert.
 * Each row's minimum width is an even share of containerWidth. The title's right margin follows
 * OrderManager's isBusinessTitleShown flag, and the icon is chosen by matching the title against
 * string resources. A tap reports the title through onTabSelected, which is lateinit and so must
 * be assigned before any row is clicked.
 */
package com.zennorel.passenger.ui.home.adapter

import android.view.View
import android.widget.LinearLayout
import com.zennorel.core.ext.setRightMargin
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.HomeBusinessBean
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 用车服务 头部Tab 适配器
 */
class HomeBusinessTabsAdapter protected constructor(
) : BaseQuickAdapter<HomeBusinessBean, BaseViewHolder>(0) {

    lateinit var onTabSelected: (str: String) -> Unit

    /**
     * Starts at 0. While it is 0, itemSize in convert is negative and no minimum width is applied.
     */
    private var containerWidth: Int = 0

    override fun convert(helper: BaseViewHolder, item: HomeBusinessBean?) {
        val view = helper.getView<LinearLayout>(R.id.ll_item)
        //根据icon数量给父布局设置最小宽度
        val itemSize = (containerWidth - SizeUtils.dp2px(30f)) / itemCount
        if (itemSize > 0) {
            view.minimumWidth = itemSize
        }
        if (OrderManager.instance.isBusinessTitleShown) { // 显示
            helper.getView<View>(R.id.clt_business_title).setRightMargin(10)
        } else {
            helper.getView<View>(R.id.clt_business_title).setRightMargin(0)
        }
        helper.setText(R.id.tv_rental_service, item?.title)
            .setVisible(R.id.iv_new, item?.isShow ?: false)
        // Only the row at the last data position has its divider set hidden. Other rows leave the
        // line's visibility as it already is.
        if (helper.adapterPosition == data.size - 1) {
            helper.setVisible(R.id.line, false)
        }
        // Titles matching none of the four strings keep whatever icon the view already had.
        // Matching uses the app's current-locale strings, so it only succeeds when item titles are
        // in that same language.
        when (item?.title) {
            mContext.getString(R.string.order_reservation) -> helper.setImageResource(R.id.icon, R.drawable.ic_reservation)
            mContext.getString(R.string.tab_business_rental) -> helper.setImageResource(R.id.icon, R.drawable.ic_rental)
            mContext.getString(R.string.tab_business_airport_transfer) -> helper.setImageResource(R.id.icon, R.drawable.ic_airport)
            mContext.getString(R.string.tab_business_enterprise) -> helper.setImageResource(R.id.icon, R.drawable.ic_company)
        }
        helper.itemView.setOnClickListener {
            // A null item reports an empty string.
            onTabSelected(item?.title ?: "")
        }
    }

}
