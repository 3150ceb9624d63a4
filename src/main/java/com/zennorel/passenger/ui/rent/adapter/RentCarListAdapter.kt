/*
 * Renders rental vehicle cards and measures how long each card stays on screen. convert loads the
 * cover image and shop icon with Glide, builds the spec and price lines, and fills a nested label
 * list through setupLabelList. The attach and detach callbacks share visibileTime on the bean.
 * Attach stamps the time, and detach turns the elapsed time into seconds and reports it with the
 * bean to SensorsManager.
 */
package com.zennorel.passenger.ui.rent.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.setFlexboxLayoutManager
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.rent.model.RentCarInfoBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

/**
 * 描述: 展示列表的适配器
 */
class RentCarListAdapter : BaseQuickAdapter<RentCarInfoBean, BaseViewHolder>(R.layout.adapter_rent_car_list_info) {

    /**
     * Runs on every bind and installs a fresh label adapter each time; the decoration check keeps
     * a recycled row from stacking extra dividers.
     */
    private fun setupLabelList(view: RecyclerView, list: List<String>) {
        view.setFlexboxLayoutManager(mContext, 0)
        if (view.itemDecorationCount == 0) {
            view.addItemDecoration(
                    VerticalDividerItemDecoration.Builder(mContext)
                            .color(getColorCompat(R.color.transparent))
                            .margin(40, 40)
                            .size(4)
                            .build())
        }
        view.adapter = RentCarLabelAdapter().apply {
            setNewData(list)
        }
    }
    override fun convert(helper: BaseViewHolder, bean: RentCarInfoBean?) {
        // RoundedCorners(30) is applied after CenterCrop, so the corners are rounded on the
        // cropped image.
        val options = RequestOptions()
                .transforms(CenterCrop(),RoundedCorners(30))
        Glide.with(mContext)
                .load(bean?.list_image)
                .placeholder(R.drawable.bg_rent_car_list)
                .apply(options)
                .into(helper.getView(R.id.img_header))
        helper.setText(R.id.title,bean?.display_title)
        // Joins engine type, displacement with its unit (no space between them), rent model and
        // seat count with " | ", giving for example "Petrol | 1.5L | Auto | 5 seats".
        helper.setText(R.id.desc,"${bean?.display_engine_type} | ${bean?.displacement}${bean?.displacement_unit}" +
                " | ${bean?.rent_model_name} | ${bean?.display_seat_count}")

        helper.setText(R.id.tv_rent_car_spend,bean?.rent_price)
        helper.setText(R.id.tv_rent_car_spend_unit,bean?.display_rent_price_currency_symbol)
        helper.setText(R.id.tv_rent_car_spend_ave,"/${bean?.display_rent_price_unit}")
        //标签处理
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_cab_labels)
        // Labels are bound only when the list is non-null; the check below hides the view for both
        // null and empty lists.
        bean?.display_car_lable?.let { setupLabelList(recyclerView, it) }
        if (bean?.display_car_lable.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
        }
        //处理店铺信息
        if (bean?.rent_company_icon.isNullOrEmpty()){
            helper.getView<ImageView>(R.id.iv_company_icon).setImageResource(R.drawable.ic_rent_car_lema)
        }else {
            Glide.with(mContext)
                    .load(bean?.rent_company_icon)
                    .into(helper.getView(R.id.iv_company_icon))
        }
        helper.setText(R.id.tv_rent_car_status,bean?.rent_company_name)

    }
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // While the holder is not laid out its position is -1, so no timestamp is stored.
        if (holder.layoutPosition >= 0) {
            val data = getItem(holder.layoutPosition)
            data?.visibileTime=System.currentTimeMillis()
        }
    }
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val data = getItem(holder.layoutPosition)
        if (holder.layoutPosition >= 0 && data?.visibileTime!=null) {
            // The duration is in whole seconds and truncated, so 2,900 ms on screen reports 2.
            val dureation=(System.currentTimeMillis()-data?.visibileTime!!)/1000
            SensorsManager.trackVehicleListImp(dureation, data)
        }

    }

}
