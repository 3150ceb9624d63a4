/*
 * Gives each driver page one of two looks based only on its scroll position. The active look is
 * full size, opaque and shows the name, model and plate views; the inactive look has 0.7 scale and
 * alpha and hides those views. Each helper sets every property, so a page can switch freely
 * between frames.
 */
package com.zennorel.passenger.ui.home.adapter

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.passenger.R

class DriverTransformer : ViewPager.PageTransformer {
    private fun applyInactiveStyle(view: View) {
        view.alpha = 0.7f
        view.scaleX = 0.7f
        view.scaleY = 0.7f
        val tv_driver_name = view.findViewById<View>(R.id.tv_driver_name)
        tv_driver_name.hide()
        val tv_car_model = view.findViewById<View>(R.id.tv_car_model)
        tv_car_model.hide()
        val tv_car_no = view.findViewById<View>(R.id.tv_car_no)
        tv_car_no.hide()
    }

    private fun applyActiveStyle(view: View) {
        view.alpha = 1f
        view.scaleY = 1f
        view.scaleX = 1f
        val tv_driver_name = view.findViewById<View>(R.id.tv_driver_name)
        tv_driver_name.show()
        val tv_car_model = view.findViewById<View>(R.id.tv_car_model)
        tv_car_model.show()
        val tv_car_no = view.findViewById<View>(R.id.tv_car_no)
        tv_car_no.show()
    }

    override fun transformPage(view: View, position: Float) {
        // Active only for 1.0 ≤ position ≤ 2.0: 1.5 is active, 0.5 and 2.5 are not, and NaN fails
        // both comparisons and falls to inactive.
        if (position < 1.0f || !(position <= 2.0f)) {
            applyInactiveStyle(view)
        } else {
            applyActiveStyle(view)
        }
    }

    companion object
}
