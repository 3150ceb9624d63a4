/*
 * Lets the user pick a destination by panning a map under a fixed pin and confirming the resolved
 * address. onCreate builds the map fragment and buttons, then loads start coordinates from the
 * current order, or from the intercity bean when one is given. When the map is ready, onReady
 * hooks the camera callbacks and moves to the start point. After each move, reportMapCenter asks
 * the presenter to look up the address, and the presenter answers through onLocationSelected or
 * onLocationCleared, which turn the confirm button on or off. Confirming posts a
 * CacheLocationEvent and finishes.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.ext.resetTranslationYThen
import com.zennorel.core.ext.slideYIfAtRest
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.DestinationMapContract
import com.zennorel.passenger.ui.home.fragment.HomeMapFragment
import com.zennorel.passenger.ui.home.impl.DestinationMapPresenterImpl
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class DestinationMapActivity: BaseMvpActivity<DestinationMapContract.View, DestinationMapContract.Presenter>(), DestinationMapContract.View,
    BaseMapFragment.OnMapReadyListener, HomeMapFragment.OnMapboxMoveListener {

    override var mPresenter: DestinationMapContract.Presenter = DestinationMapPresenterImpl()

    private lateinit var mMapFragtment: HomeMapFragment
    /**
     * Set only in onLocationSelected; while it is null, confirming shows a toast instead of
     * finishing.
     */
    var selectedLocation: CacheLocationBean? = null

    /**
     * Read once, on first access. start() adds the extra only for a non-null bean, so without it
     * this stays null. A non-null value replaces the start coordinates and sets the flag passed to
     * loadAddressByLatLng.
     */
    val interProvincialCitesBean: InterProvincialCitesBean? by lazy {
        if (intent.hasExtra("inter_provincial_cite")) {
            intent.getParcelableExtra("inter_provincial_cite")
        } else {
            null
        }
    }

    val mBtnConfirm: Button by lazy {
        findViewById(R.id.btn_confirm)
    }

    val sliderImage: ImageView by lazy {
        findViewById(R.id.iv_slider_destination)
    }

    /**
     * Stays 0.0 until initData copies the order's start point.
     */
    var startLatitude = 0.0

    var startLongitude = 0.0

    /**
     * Makes the intercity bean's coordinates serve only the first address lookup; later lookups
     * use the map center.
     */
    private var pendingInitialMove = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_map_destination
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        setWhiteStatus()

        // 初始化地图 Fragment
        mMapFragtment = HomeMapFragment().apply {
            // The listener is set before the commit so the fragment can report moves from its
            // first camera change.
            setOnMapboxMoveListener(this@DestinationMapActivity)
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.flt_map, mMapFragtment, "map")
            commit()
        }

        // 设置标题
        toolbar_title?.setTextColor(resources.getColor(R.color.color_4e5561))

        // 设置确认按钮点击事件
        mBtnConfirm.setOnClickListener {
            when {
                selectedLocation == null -> {
                    ToastUtils.showShort(getString(R.string.btn_confirm_destination_text))
                }
                else -> {
                    // Without MODIFY, RESULT_OK is set and source is left alone. With MODIFY,
                    // source becomes 4 and no result is set, so the caller gets Android's default
                    // RESULT_CANCELED. Both paths post the event before finishing.
                    if(!intent.getBooleanExtra("MODIFY", false)){
                        this.setResult(Activity.RESULT_OK)
                    } else {
                        selectedLocation?.source = 4
                    }
                    EventBus.getDefault().post(CacheLocationEvent(selectedLocation))
                    finish()
                }
            }
        }

        // 设置定位按钮点击
        RxView.clicks(findViewById<View>(R.id.iv_my_location))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Taps within 500 ms of an accepted tap are dropped, and a tap does nothing when
                // there is no last known location.
                val location = LocationHelper.instance.getLastKnownLocation()
                location?.let{
                    moveMapTo(it.latitude, it.longitude)
                }
            }.also { disposables.add(it) }
    }

    private fun initData() {
        // The default of 2 matches the default in start().
        val source = intent.getIntExtra("SOURCE", 2)
        // Cleared here until the first address lookup fills it in.
        findViewById<TextView>(R.id.tv_start_address).text = ""
        mPresenter.setMapZoom(source)
        startLatitude = OrderManager.instance.order.start_latitude
        startLongitude = OrderManager.instance.order.start_longitude
        // The intercity bean wins over the order's start point.
        interProvincialCitesBean?.let{
            startLatitude = it.latitude
            startLongitude = it.longitude
        }
    }

    override fun onMoveBegin(animated: Boolean) {
        sliderImage.slideYIfAtRest(-25f)
    }

    override fun onMoveEnd(animated: Boolean) {
        sliderImage.resetTranslationYThen { }
        // Each finished pan starts a new address lookup for the new center.
        reportMapCenter()
    }

    override fun onMapLoaded2() {
        // Keeps confirm off until the presenter reports a resolved address.
        mBtnConfirm.isSelected = false
        mBtnConfirm.isClickable = false
    }

    override fun onReady() {
        // 非 Google 地图时延迟 300ms 再绑定相机回调并移动到起点
        delayFunc(
            delay = if (mMapFragtment.isGoogleMap()) 0L else 300L) {

            // On Google maps these hooks and the first move run at once. On other maps they wait
            // 300 ms. enableMyLocation below is outside the delay and runs right away.
            mMapFragtment.runOnCameraMove { sliderImage.slideYIfAtRest(-25f) }
            mMapFragtment.runWhenCameraIdle { sliderImage.resetTranslationYThen {} }
            mMapFragtment.runWhenMapLoaded {
                sliderImage.resetTranslationYThen {}
                reportMapCenter()
            }

            moveMapTo(startLatitude, startLongitude)
        }
        mMapFragtment.enableMyLocation()
    }

    /**
     * 移动地图；非 Google 地图时同时刷新中心点地址
     */
    fun moveMapTo(lat: Double, lng: Double) {
        // Zoom is fixed at 13 for every move.
        mMapFragtment.setCameraPosition(lat, lng, 13f)
        // Non-Google maps look up the address right after the move. Google maps rely on onMoveEnd
        // and the map-loaded hook instead.
        if (!mMapFragtment.isGoogleMap()) {
            reportMapCenter()
        }
    }

    /**
     * 只负责“解析地址并刷新 UI”
     */
    private fun reportMapCenter() {
        // Only applies to intercity hailing with a bean, and only before the first lookup. In that
        // case the bean's coordinates are used even if the map has not settled there.
        if (OrderManager.instance.order.isIntercityHailing && pendingInitialMove && interProvincialCitesBean!= null) {
            mPresenter.loadAddressByLatLng(LatLng(interProvincialCitesBean!!.latitude, interProvincialCitesBean!!.longitude),  interProvincialCitesBean != null)
            pendingInitialMove = false
        } else {
            // If the fragment has no center, no lookup is made and the button keeps its state.
            mMapFragtment.getCenterLatLngAt()?.let {
                mPresenter.loadAddressByLatLng(it, interProvincialCitesBean!= null)
            }
        }
    }

    override fun onLocationSelected(city: CacheLocationBean) {
        selectedLocation = city
        mBtnConfirm.isSelected = true
        mBtnConfirm.isClickable = true
        findViewById<TextView>(R.id.tv_start_address).text = city.address
    }

    override fun onLocationCleared() {
        // Only the button is disabled; selectedLocation keeps its last value.
        mBtnConfirm.isSelected = false
        mBtnConfirm.isClickable = false
    }

    companion object{
        fun start(context: Activity, source: Int = 2,
                  modify: Boolean = false, bean: InterProvincialCitesBean?= null) {
            val intent = Intent(context, DestinationMapActivity::class.java)
            intent.putExtra("SOURCE", source)
            intent.putExtra("MODIFY", modify)
            if(bean != null){
                intent.putExtra("inter_provincial_cite", bean)
            }
            // Request code 11 identifies this result in the caller's onActivityResult.
            context.startActivityForResult(intent, 11)
        }
    }

}
