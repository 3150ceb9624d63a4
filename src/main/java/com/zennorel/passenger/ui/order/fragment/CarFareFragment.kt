/*
 * Page that shows one vehicle's fare breakdown: a car image above a list of charge items.
 * newInstance stores the CarFareBean in the fragment arguments under "car_fare", so the framework
 * keeps it when it recreates the fragment. On view creation, initView first sets up the list and
 * attaches the adapter, then initData reads the bean back and fills both views.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.mvp.BaseUnMvpFragment
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.adapter.CarFareAdapter
import com.zennorel.passenger.ui.order.model.CarFareBean
import com.chad.library.adapter.base.BaseQuickAdapter

class CarFareFragment : BaseUnMvpFragment() {

    companion object {
        fun newInstance(bean: CarFareBean): CarFareFragment {
            val f = CarFareFragment()
            val args = Bundle()
            args.putParcelable("car_fare", bean)
            f.arguments = args
            return f
        }
    }

    private val ivCar by lazy { view?.findViewById<View>(R.id.iv_car) as ImageView }
    private val rvList by lazy { view?.findViewById<View>(R.id.rv_list) as RecyclerView }

    /**
     * Created with the fragment, so the same adapter instance is attached in initView and later
     * filled by showFare.
     */
    private val adapter = CarFareAdapter()
    override fun getLayoutResource(): Int = R.layout.fragment_car_fare

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun showFare(bean: CarFareBean?) {
        // A null bean leaves the image and the list untouched.
        bean?.let {
            val pic = it.pic
            // The bg_img_holder drawable is passed as the placeholder for the car picture.
            pic.loadImage(ivCar,R.drawable.bg_img_holder)
            // Replaces all rows with this bean's charge entries.
            adapter.setNewData(it.charge_data)
        }
    }

    private fun initData() {
        val bundle = arguments
        // Arguments are null only if the fragment was not created through newInstance; nothing is
        // shown in that case.
        if (bundle != null){
            val bean = bundle.getParcelable<CarFareBean>("car_fare")
            showFare(bean)
        }
    }

    private fun initView() {
        rvList.setLinearLayoutWithDivider(context)
        // Rows fade in through the adapter's ALPHAIN load animation.
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        rvList.adapter = adapter
    }
}
