/*
 * Shows an order's details as label and value rows in a linear VLayout section, choosing each
 * row's behaviour from its type code. The companion builders turn an OrderInfoBean, or the current
 * pickup choices plus LimousineManager's selection, into these rows in display order. replaceData
 * swaps the rows and rebinds them all, and the item count always follows the current list.
 */
package com.zennorel.passenger.ui.order.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zennorel.business.im.ImageBrowserActivity
import com.zennorel.business.ui.adapter.SimpleVLayoutAdapter
import com.zennorel.business.ui.holder.HomeViewHolder
import com.zennorel.business.view.pick.ConvertUtils
import com.zennorel.core.ext.appendClickablePhone
import com.zennorel.core.ext.clearDrawables
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.setRightDrawableRes
import com.zennorel.core.util.DateTimeUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.LimousineManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.model.order.OrderDetailInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 订单详情底部适配器
 */
class OrderDetailBottomAdapter(
    mContext: Context,
    ltBean: ArrayList<OrderDetailInfoBean>
) : SimpleVLayoutAdapter(mContext, ltBean.size, LinearLayoutHelper()) {

    /**
     * The item count follows this list, so rows added by replaceData are shown.
     */
    private var details = ltBean

    override fun getItemCount(): Int = details.size

    override fun getLayoutId(): Int = R.layout.item_order_detail_bottom

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        // The base binding runs first, and this method then fills in the row's texts, drawable and
        // click listener.
        super.onBindViewHolder(holder, position)
        // Positions past the list are skipped.
        if ((position >= details.size)) return
        (details[position]).let { bean ->
            holder.itemView.findViewById<TextView>(com.zennorel.business.R.id.tv_name).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tv_num).apply {
                text = bean.content
                // The builders produce types 1 for plain text, 3 for the remark and 4 for a photo;
                // types 1 and 3 go to the else branch.
                when (bean.type) {
                    // 电话：加号之后的部分可点击拨号
                    2 -> {
                        // Content must hold a '+': "Driver +855123" splits into "Driver " as plain
                        // text and "855123", which gets its '+' back and becomes the clickable
                        // number.
                        bean.content.split("+").apply {
                            appendClickablePhone(
                                get(0), "+" + get(1)
                            ) {
                                // The tap callback dials through dialPhone using the adapter's
                                // context.
                                it.dialPhone(this@OrderDetailBottomAdapter.getContext())
                            }
                            // Recycled views may still carry the arrow and listener from a photo
                            // row, so both are reset here and in the else branch.
                            clearDrawables()
                            setOnClickListener(null)
                        }
                    }
                    // 照片：点击查看大图
                    4 -> {
                        // The arrow marks the row as tappable, and the tap opens the row's photo.
                        setRightDrawableRes(R.drawable.arrow_right)
                        setOnClickListener {
                            showPhoto(bean,it)
                        }
                    }
                    else -> {
                        clearDrawables()
                        setOnClickListener(null)
                    }
                }
            }
        }
    }
    /**
     * Opens the image browser with the row's photo, then reports the click to Sensors analytics.
     */
    @SensorsDataInstrumented
    private fun showPhoto(order:OrderDetailInfoBean,view: View){
        ImageBrowserActivity.start(this.getContext(),order.photo)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * details starts as the caller's ltBean object, so the non-empty branch clears and refills
     * that caller list too, while the empty branch swaps in a new list. The argument must not be
     * details itself, because clearing would empty it before addAll.
     */
    fun replaceData(list: ArrayList<OrderDetailInfoBean>) {
        if (details.isEmpty()) {
            details = arrayListOf()
        } else {
            details.clear()
        }
        details.addAll(list)
        // Every row is rebound, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    companion object {
        /**
         * 创建订单详情数据
         */
        fun buildOrderDetails(
            order: OrderInfoBean, context: Context
        ): ArrayList<OrderDetailInfoBean> {
            // Rows are added in display order: creation time, pickup time, delivery block, model
            // rows, then the remark.
            val list = arrayListOf<OrderDetailInfoBean>()
            //创建订单时间
            var name = context.getString(R.string.common_order_time)
            var content = order.display_create_time
            list.add(OrderDetailInfoBean(name, content, 1))

            //上车时间
            if (!order.isRealOrder) {
                name = context.getString(R.string.dialog_pick_up_title)
                content = order.display_start_time
                list.add(OrderDetailInfoBean(name, content, 1))
            }

            // The delivery rows need both the isDeliver flag and non-null delivery_data.
            if (order.isDeliver && order.delivery_data != null) {
                //收货人
                name = context.getString(R.string.consignee_name)
                content = order.delivery_data!!.receiver_name
                list.add(OrderDetailInfoBean(name, content, 1))

                //收货人电话
                name = context.getString(R.string.consignee_phone)
                // The phone code and number are joined by a space; the row is type 1, so it is not
                // made clickable.
                content =
                    order.delivery_data!!.receiver_phone_code + " " + order.delivery_data!!.receiver_phone
                list.add(OrderDetailInfoBean(name, content, 1))

                //货物类型
                name = context.getString(R.string.type_of_goods)
                content = order.delivery_data!!.goods_type_name
                list.add(OrderDetailInfoBean(name, content, 1))

                //货物重量
                name = context.getString(R.string.goods_weight)
                // A weight of 0 shows the less-than-1-kg text, and 5 shows "5KG".
                content = if (order.delivery_data!!.goods_weight == 0) {
                    context.getString(R.string.less_than_1_kg)
                } else {
                    "${order.delivery_data!!.goods_weight}KG"
                }
                list.add(OrderDetailInfoBean(name, content, 1))

                //货物照片
                name = context.getString(R.string.goods_photo)
                content = context.getString(R.string.find)
                // A type 4 row carries the photo URL, which onBindViewHolder opens on tap.
                val temp = OrderDetailInfoBean(name, content, 4)
                temp.photo = order.delivery_data!!.goods_pic_url
                list.add(temp)

                //货物订单号
                name = context.getString(R.string.goods_code).replace(":", "")
                content = order.delivery_data!!.goods_code
                list.add(OrderDetailInfoBean(name, content, 1))

            }

            //车型
            if (order.model_data?.isNotEmpty() == true) {
                // Each model adds its optional package rows followed by its car model row. For
                // intercity orders the itinerary row is therefore added once per model.
                order.model_data?.forEach { modelBean ->

                    when {
                        // 约租车的套餐显示
                        order.isRentalReservation -> {
                            name = context.getString(R.string.rental_package)

                            // basics_time is in minutes; 90 gives 1.5 hours before formatting by
                            // ConvertUtils.convertDoubleToInt. A null time gives 0 hours.
                            content = context.getString(R.string.rental_hours).format(
                                ConvertUtils.convertDoubleToInt((modelBean?.basics_time?.toDouble() ?: 0.0) / 60)
                            ) + "(${context.getString(R.string.including_km).format(modelBean?.basics_mileage)})"

                            list.add(OrderDetailInfoBean(name, content, 1))
                        }
                        // 城际用车的套餐、目的地租车价显示
                        order.isIntercityHailing -> {
                            list.add(
                                OrderDetailInfoBean(
                                    context.getString(R.string.itinerary),
                                    order.is_back_text,
                                    1
                                )
                            )
                            // A null basics_time makes this comparison true, so the package row is
                            // still added, showing 0 hours.
                            if (modelBean?.basics_time?.toDouble() != 0.0) {
                                name = context.getString(R.string.destination_rental_package)

                                // The same minutes-to-hours conversion as the rental branch: 120
                                // minutes gives 2.0 before formatting.
                                content = context.getString(R.string.rental_hours).format(
                                    ConvertUtils.convertDoubleToInt((modelBean?.basics_time?.toDouble() ?: 0.0) / 60)
                                ) + "(${context.getString(R.string.including_km).format(modelBean?.basics_mileage)})"

                                list.add(OrderDetailInfoBean(name, content, 1))
                            }
                        }
                    }

                    name = context.getString(R.string.common_order_car_model)

                    // Example: name "Sedan" with quantity 2 gives "Sedan x2".
                    content = "${modelBean.name} " + "x${modelBean.quantity}"

                    list.add(OrderDetailInfoBean(name, content, 1))
                }
            }

            //订单备注
            if (!TextUtils.isEmpty(order.remark)) {

                name = context.getString(R.string.common_order_remarks)
                content = order.remark
                list.add(OrderDetailInfoBean(name, content, 3))

            }

            return list
        }

        /**
         * 创建上车时间、人数和车型数据
         */
        fun buildPickupDetails(
            orderInfo: OrderInfoBean,
            context: Context
        ): ArrayList<OrderDetailInfoBean> {

            // The time and passenger count come from orderInfo, but the car models come from
            // LimousineManager's current selection, not from the order.
            val list = ArrayList<OrderDetailInfoBean>()

            // 上车时间
            var name = context.getString(R.string.dialog_pick_up_title)
            // A start_time of 0 shows the pick-up-now text. Any other value is formatted in the
            // departure city's timezone.
            var content: String = if (orderInfo.start_time == 0L) {
               context.getString(R.string.order_confirm_pick_up_now)
            } else {
                DateTimeUtil.formatChineseDateTime(orderInfo.start_time,
                    ServiceCityManager.instance.departure?.timezone)
            }
            list.add(OrderDetailInfoBean(name, content, 1))

            //上车人数
            name = context.getString(R.string.common_passenger_num)
            // people_count fills the passenger-count format string.
            content = context.getString(R.string.dialog_passenger_num_item, orderInfo.people_count)

            list.add(OrderDetailInfoBean(name, content, 1))

            // 车型
            content = ""
            // Models are joined by a blank line: A with 1 and B with 2 give "A x1\n\nB x2". An
            // empty selection still adds the row with empty content.
            LimousineManager.instance.limousines.forEachIndexed { index, limousineBean ->
                content = if (index == 0) {
                    "${limousineBean.name}" + " x${limousineBean.selectNum}"
                } else {
                    "$content\n\n${limousineBean.name}" + " x${limousineBean.selectNum}"
                }
            }

            name = context.getString(R.string.common_order_car_model)


            list.add(OrderDetailInfoBean(name, content, 1))

            return list
        }
    }

}
