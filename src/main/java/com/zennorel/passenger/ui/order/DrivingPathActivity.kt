/*
 * Shows an order's driving route on a map. The order arrives as an intent extra; loading waits
 * until the map fragment reports ready, then the order goes to the map and the presenter is asked
 * for the path. The presenter answers through showDrivingPath, showNoPath or showDriverPaths, and
 * the reload listener repeats the same query. orderInfo is set once in initData and read by later
 * calls.
 */
package com.zennorel.passenger.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.HomeMapFragment
import com.zennorel.passenger.ui.home.model.DriverPathBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.contract.DrivingPathContract
import com.zennorel.passenger.ui.order.impl.DrivingPathImpl
import com.google.android.gms.maps.model.LatLng

class DrivingPathActivity : BaseMvpActivity<DrivingPathContract.View, DrivingPathContract.Presenter>(),
    DrivingPathContract.View, BaseMapFragment.OnMapReadyListener {

    companion object {
        /**
         * The extra key must match the one initData reads, or the activity finds no order.
         */
        fun start(context: Context, order: OrderInfoBean) {
            Intent(context, DrivingPathActivity::class.java).run {
                putExtra("extra_order_info", order)
                context.startActivity(this)
            }
        }
    }

    val loadDataLayout by lazy { findViewById<LoadDataLayout>(R.id.load_data_layout) }

    val mapFragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment_base_map) as HomeMapFragment }

    private var orderInfo: OrderInfoBean? = null

    override var mPresenter: DrivingPathContract.Presenter = DrivingPathImpl()

    override fun getLayoutResource(): Int {
        return R.layout.activity_driving_path
    }

    /**
     * Loading starts here rather than in onCreate because initData calls into mapFragment, which
     * needs the map to exist.
     */
    override fun onReady() {
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        setWhiteStatus()
        // A reload before onReady has set orderInfo does nothing, since loadDrivingPath skips a
        // null order.
        loadDataLayout.setOnReloadListener { _, _ ->
            loadDrivingPath()
        }
    }

    private fun initData() {
        orderInfo = intent.getParcelableExtra("extra_order_info")
        // With no order the activity stays open, shows only the toast and never queries the
        // presenter.
        if (orderInfo == null) {
            Toast.makeText(this, R.string.order_detail_order_id_is_empty, Toast.LENGTH_SHORT).show()
            return
        }
        mapFragment.setCurrentOrder(orderInfo!!)
        loadDrivingPath()
    }

    private fun loadDrivingPath() {
        orderInfo?.run {
            mPresenter.queryDrivingPath(this)
        }
    }

    override fun showDrivingPath(list: MutableList<LatLng>) {
        loadDataLayout.setStatus(11)
        mapFragment.drawPolyline(list)
        // The 500L delay is handed to the map fragment; both calls reuse the order read in
        // initData.
        mapFragment.showDepartureAndDestination(orderInfo!!, 500L)
        mapFragment.showDepartureAndDestinationInfo(orderInfo!!, draggable = false)
    }

    override fun showNoPath() {
        loadDataLayout.setStatus(13)
    }

    override fun showDriverPaths(list: List<DriverPathBean>) {
        // Each point of every driver path becomes its own blue circle marker, with no line joining
        // them; paths with no points add nothing.
        list.forEach {
            if (it.points.isEmpty()) return@forEach
            it.points.forEach { pathPoint ->
                mapFragment.addMarker(
                    R.drawable.ic_circle_path_blue,
                    pathPoint.location.latitude,
                    pathPoint.location.longitude
                )
            }
        }
    }
}
