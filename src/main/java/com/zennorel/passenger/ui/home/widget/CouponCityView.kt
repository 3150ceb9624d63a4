/*
 * A city picker overlay: on construction it inflates its layout and fills a list with an
 * all-cities entry followed by the service cities. Tapping a row passes that city's id and name to
 * the listener, then calls hide. hide calls the listener's dismiss before running the 350 ms hide
 * animation. The listener is optional and is set fluently through setListener; until it is set, a
 * tap only hides the view.
 */
package com.zennorel.passenger.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.adapter.CouponCityListAdapter
import com.zennorel.passenger.util.AnimationUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CouponCityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var listener: OnCouponCitySelectListener? = null
    private var cityList: RecyclerView? = null
    private lateinit var couponCityListAdapter: CouponCityListAdapter
    private val cities: MutableList<ServiceCityBean> = mutableListOf()

    fun show() {
        AnimationUtils.startAnimation(this, AnimationUtils.AnimationState.STATE_SHOW, 350)
    }

    fun hide() {
        listener?.dismiss()
        AnimationUtils.startAnimation(this, AnimationUtils.AnimationState.STATE_HIDDEN, 350)
    }

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.popup_coupon_city, this, true)
        bindView(v)
    }

    fun bindView(v: View?) {
        cityList = v?.findViewById(R.id.rv_city_list)
        // A tap on the background only records an analytics event; it neither hides the view nor
        // reaches the listener.
        v?.findViewById<View>(R.id.sl_bg)?.setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        couponCityListAdapter = CouponCityListAdapter()
        cityList?.adapter = couponCityListAdapter
        cityList?.layoutManager = LinearLayoutManager(context)
        // The service cities are read once, at construction, so later changes in
        // ServiceCityManager do not show up in this list.
        val serviceCities = ServiceCityManager.instanceLazy.serviceCities
        // Leading entry standing for "all cities"
        val cityAll = ServiceCityBean()
        // The id -1 is what onCitySelected receives when this first row is picked.
        cityAll.id = -1
        cityAll.name = context.getString(R.string.coupon_available_all_city)
        cities.add(cityAll)
        cities.addAll(serviceCities)
        couponCityListAdapter.setNewData(cities)

        // position indexes the adapter's data, which is the cities list set above, so position 0
        // is the all-cities row and position 1 is the first service city.
        couponCityListAdapter.setOnItemClickListener { _, _, position ->
            val city = couponCityListAdapter.data[position] as ServiceCityBean
            listener?.onCitySelected(city.id, city.name)
            hide()
        }


    }

    fun setListener(listener: OnCouponCitySelectListener) : CouponCityView {
        this.listener = listener
        return this
    }

    interface OnCouponCitySelectListener {
        fun onCitySelected(cityId: Int, cityName: String)
        fun dismiss()
    }
}
