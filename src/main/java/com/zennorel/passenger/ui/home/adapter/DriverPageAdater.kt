/*
 * Feeds a ViewPager one page per entry of drivers, showing name, car model, plate number and
 * avatar. instantiateItem returns the page view itself as the key object. That is why
 * isViewFromObject compares by identity and destroyItem casts the object back to View to remove
 * it. The page count is drivers.size, so the list passed in fixes every page.
 */
package com.zennorel.passenger.ui.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.DriversBean

/**
 * One page per driver, inflated with the given inflater.
 */
class DriverPageAdater(private val drivers: List<DriversBean>, private val inflater: LayoutInflater) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return drivers.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val driver = drivers[position]
        // Inflated with no parent and added to container by hand, since a PagerAdapter's
        // instantiateItem has to add its page itself.
        val view: View = inflater.inflate(R.layout.item_driver_service, null)

        val tv_driver_name: TextView = view.findViewById(R.id.tv_driver_name)
        val tv_car_model: TextView = view.findViewById(R.id.tv_car_model)
        val tv_car_no: TextView = view.findViewById(R.id.tv_car_no)
        tv_driver_name.text = driver.driver_name
        tv_car_model.text = driver.model_name
        tv_car_no.text = driver.car_no
        val avatar = driver.avatar
        val iv_avatar: ImageView = view.findViewById(R.id.iv_avatar)
        avatar.loadImage(iv_avatar, R.drawable.bg_driver_big, false, 0, false, true, 86, 2.0f, R.color.t_blue, true)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
