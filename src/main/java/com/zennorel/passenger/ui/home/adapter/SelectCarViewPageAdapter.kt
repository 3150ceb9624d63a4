/*
 * Builds one ViewPager page per LimousineBean from the same item layout as the list adapter,
 * showing name, currency, expected rides, image, discounted fare and a struck-through original
 * price. Each page's root view is its own key: instantiateItem adds and returns it,
 * isViewFromObject matches by identity and destroyItem removes it. The list is held as given and
 * getCount reads its size on each call.
 */
package com.zennorel.passenger.ui.home.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.model.LimousineBean

class SelectCarViewPageAdapter(private val beans: List<LimousineBean>, private val inflater: LayoutInflater) : PagerAdapter() {

    /**
     * The object is the root view returned by instantiateItem, so the cast holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return beans.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged
        // instead of keeping existing views.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = beans[position]
        //添加对应的item
        val view = inflater.inflate(R.layout.item_limousine_select,null)

        val llt_item_main = view.findViewById<View>(R.id.llt_item_main)
        // Pages always show the main block and hide the wait overlay; no selection or waiting
        // state is kept here.
        llt_item_main.visible()
        //车辆等待view
        val flt_item_wait = view.findViewById<View>(R.id.flt_item_wait)
        flt_item_wait.gone()

        val llt_car_info = view.findViewById<View>(R.id.llt_car_info)
        llt_car_info.visible()
        val tvVipPrice = view.findViewById<View>(R.id.tv_vip_price)
        // Only isDiscount decides here; the enterprise and member discount amounts are not
        // consulted.
        tvVipPrice.setVisible(  bean.isDiscount )
        //车型名称
        val tvPrice = view.findViewById<TextView>(R.id.tv_car_name)
        tvPrice.text = bean.name
        view.findViewById<TextView>(R.id.tv_currency).text = bean.currency_code
        view.findViewById<TextView>(R.id.tv_staff_vip_price).text = bean.discount_price_str
        val tvPriceVip = view.findViewById<TextView>(R.id.tv_car_count)
        view.findViewById<TextView>(R.id.tv_ride_num).text = bean.expect_times
        val carImage = view.findViewById<ImageView>(R.id.iv_icon)
        //车型图片


        val img = bean.img

        img.loadImage(carImage, R.drawable.ic_real_time_car_img)
        tvPriceVip.apply {
            paint.isAntiAlias = true
        }
        // Same double comparison as the list: equal values hide the original price, otherwise it
        // is struck through and shown.
        if (bean.price.toDouble() == bean.discount_price.toDouble()) {
            tvPriceVip.gone()
        } else {
            //添加中划线
            tvPriceVip.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvPriceVip.text = "${bean.currency_code} ${bean.display_price}"

            tvPriceVip.setTextColor(getColorCompat(R.color.color_969aa8))
            tvPriceVip.visible()
        }


        // The view must be in the container before it is returned, since the pager matches it by
        // identity.
        container.addView(view)

        return view

    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
