/*
 * Lets a passenger choose a departure point and time for a trip whose destination is the shop
 * passed in the launch intent, then hands the order on to the inquiry screen. A map fragment shows
 * the shop marker, and whenever the map settles after loading, its centre is sent to the presenter
 * through setLocation. The presenter answers through showLocation or showError4, which update
 * selectedCity and the address text. A sticky CacheLocationEvent from the address input screen can
 * also set the departure. isLocationSelected is set before the camera is moved to an already
 * resolved point, so the next map-loaded callback skips one centre lookup.
 */
package com.zennorel.passenger.ui.life

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.util.BitmapUtils
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.inflateLayout
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.DepartureInputActivity
import com.zennorel.passenger.ui.home.InquiryActivity
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.zennorel.passenger.ui.life.contract.ShopNowCallContract
import com.zennorel.passenger.ui.life.fragment.ShopNowCallMapFragment
import com.zennorel.passenger.ui.life.impl.ShopNowCallImpl
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopNowCallActivity : BaseMvpActivity<ShopNowCallContract.View, ShopNowCallContract.Presenter>(),
    ShopNowCallContract.View,
    PickUpTimePicker.OnDepartureTimeSelect,
    BaseMapFragment.OnMapReadyListener {

    companion object {
        /**
         * The shop is stored under "shop_info", the key that initView and initMapPosition read
         * back.
         */
        fun startWithShop(context: Context, shopInfoBean: ShopInfoBean) {
            val intent = Intent(context, ShopNowCallActivity::class.java)
            intent.putExtra("shop_info", shopInfoBean)
            context.startActivity(intent)
        }
    }

    override var mPresenter: ShopNowCallContract.Presenter = ShopNowCallImpl()
    /**
     * While this is null no departure is chosen, and the now-call click only shows a toast.
     */
    private var selectedCity: CityIdBean? = null
    private lateinit var mMapFragment: ShopNowCallMapFragment
    private var shopInfo: ShopInfoBean? = null
    private var isLocationSelected = false


    /**
     * On presenter failure the selection is cleared, so the now-call button blocks again, and the
     * placeholder is shown without colouring.
     */
    override fun showError4(hint: String) {
        selectedCity = null
        setStartAddress(getString(R.string.title_choose_start_location), false)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_shop_now_call
    }

    /**
     * initMap runs here rather than in onCreate because it needs the fragment's map to exist.
     */
    override fun onReady() {
        initMap()
    }

    override fun showLoading() {
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered
     * once register runs in initEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAddressEvent(bean: CacheLocationEvent) {
        val data = bean.data ?: return
        // Only source 1 is handled; events from other sources stay sticky. removeAllStickyEvents
        // then clears every sticky event of any type, so this one is not delivered again.
        if (data.source == 1) {
            isLocationSelected = true
            mPresenter.callShop(data.latitude, data.longitude, data.address, data.collect_name, data.collect_id, data.pic_name)
            mMapFragment.setCameraPosition(data.latitude, data.longitude)
            EventBus.getDefault().removeAllStickyEvents()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
    }
    //销毁方法
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initEvent.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The label prefers collect_address and falls back to address. The camera only moves when the
     * reported coordinates differ exactly from the bean's own. It keeps the current zoom unless
     * that zoom is below 10 or the map is null, in which case it uses 16. For example, zoom 8
     * becomes 16 and zoom 14 stays 14.
     */
    override fun showLocation(latitude: Double, lontitude: Double, address: CityIdBean) {
        selectedCity = address
        setStartAddress(if (!TextUtils.isEmpty(address.collect_address)) address.collect_address else address.address)
        if (address.latitude != latitude || address.longitude != lontitude) {
            isLocationSelected = true
            val googleMap = mMapFragment.getGoogleMap()
            val map = googleMap?.cameraPosition?.zoom ?: 16f
            val zoom = if (map < 10) 16f else map
            mMapFragment.setCameraPosition(address.latitude, address.longitude, zoom)
        }
    }

    override fun onTimeSelected(time: String, timestamp: Long) {
        val info = OrderManager.instance
        // use_type is 0 only when the picked text equals the "now" string; any other time gives 1.
        // Both values go into the shared OrderManager order.
        val startType = if (TextUtils.equals(time, resources.getString(R.string.common_departure_time_now))) 0 else 1
        info.order.use_type = startType
        findViewById<TextView>(R.id.tv_departure_time).text = time
        OrderManager.instance.setDepartureTime(time, timestamp)
    }

    private fun initEvent() {
        EventBus.getDefault().register(this)
        // throttleFirst drops any further taps within 500 ms, so a double tap opens a single
        // picker or screen.
        RxView.clicks(findViewById(R.id.tv_departure_time)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            PickUpTimePicker(this, this, true)
                .show()
        }
        RxView.clicks(findViewById(R.id.tv_start_address)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The current label is passed as-is, so it may be the placeholder or the formatted
            // "depart from" text.
            DepartureInputActivity.start(this, findViewById<TextView>(R.id.tv_start_address).text.toString())
        }
        RxView.clicks(findViewById(R.id.tv_now_call)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (selectedCity == null) {
                ToastUtils.showShort(R.string.home_toast_no_select_departure.getStringRes(this))
                return@subscribe
            }
            // If the intent carried no shop, the click does nothing.
            shopInfo?.let { goToInquiry(it) }
        }

        findViewById<LinearLayout>(R.id.llt_boom).setOnClickListener {
            onBoomClicked(it)
        }
    }

    private fun initView() {
        setWhiteStatus()
        shopInfo = intent.getParcelableExtra("shop_info")
        mMapFragment = ShopNowCallMapFragment()
        supportFragmentManager.beginTransaction().apply {
            this.replace(R.id.fragment_now_call_map, mMapFragment, "map").commit()
        }
        findViewById<TextView>(R.id.tv_destination_address).text = shopInfo?.name

        // The initial label falls back from start_address to start_collect_name, and then to an
        // uncoloured placeholder.
        val lastCity = OrderManager.instance.order
        if (lastCity.start_address == null) {
            val ad = OrderManager.instance.order.start_collect_name
            if (ad == null) {
                setStartAddress(getString(R.string.title_choose_start_location), isColor = false)
            } else {
                setStartAddress(ad)
            }
        } else {
            setStartAddress(lastCity.start_address)
        }
    }

    /**
     * A null address leaves the label unchanged. With isColor, the address is wrapped in the
     * depart_from string and highlighted in colour. If anything in that path throws, the raw
     * address is shown instead.
     */
    fun setStartAddress(address: String?, isColor: Boolean = true) {
        if (address == null) return
        try {
            if (isColor) {
                val source = resources.getString(R.string.depart_from, address)
                findViewById<TextView>(R.id.tv_start_address).text =
                    String.format(source).colorKeyword(address, getColorCompat(R.color.color_f98546))
            } else {
                findViewById<TextView>(R.id.tv_start_address).text = address
            }
        } catch (e: Exception) {
            findViewById<TextView>(R.id.tv_start_address).text = address
        }
    }

    private fun initMap() {
        mMapFragment.enableMyLocation()
        initMapPosition()

        // While the camera moves, the "up" animation plays; once it is idle, the "down" animation
        // plays instead.
        mMapFragment.runOnCameraMove {
            findViewById<LottieAnimationView>(R.id.loadLottie_up).show()
            findViewById<LottieAnimationView>(R.id.loadLottie_down).hide()

            findViewById<LottieAnimationView>(R.id.loadLottie_up).playAnimation()
        }

        mMapFragment.runWhenCameraIdle {
            findViewById<LottieAnimationView>(R.id.loadLottie_up).hide()
            findViewById<LottieAnimationView>(R.id.loadLottie_down).show()
            findViewById<LottieAnimationView>(R.id.loadLottie_down).playAnimation()
        }

        mMapFragment.runWhenMapLoaded {
            // The camera was moved to an already known location, so skip the lookup once
            if (isLocationSelected) {
                isLocationSelected = false
                return@runWhenMapLoaded
            }
            requestAddressAtCenter()
            findViewById<LottieAnimationView>(R.id.loadLottie_up).hide()
            findViewById<LottieAnimationView>(R.id.loadLottie_down).show()
            findViewById<LottieAnimationView>(R.id.loadLottie_down).playAnimation()
        }
    }

    private fun requestAddressAtCenter() {
        // If the fragment has no centre yet, no lookup is requested.
        val location = mMapFragment.getCenterLatLngAt() ?: return
        mPresenter.setLocation(location)
    }

    private fun initMapPosition() {
        val lastLocation = OrderManager.instance.location
        // The camera first goes to the last known location at zoom 16. The shop marker below is
        // added only when both of the shop's lat and lng strings are non-empty.
        mMapFragment.setCameraPosition(lastLocation.latitude, lastLocation.longitude, 16f)
        val shop = intent?.getParcelableExtra<ShopInfoBean>("shop_info")
        val lat = shop?.lat
        val lng = shop?.lng
        if (lat.isNullOrEmpty() || lng.isNullOrEmpty()) {
            return
        }
        val latitude = lat.toDouble()
        val longitude = lng.toDouble()
        mMapFragment.apply {
            // Removing the "current_location" key first means adding it again replaces that marker
            // rather than stacking a second one.
            removeMarker("current_location")
            val markView = R.layout.view_location_icon.inflateLayout(this@ShopNowCallActivity)
            val imageView = markView.findViewById<ImageView>(R.id.iv_icon)
            imageView.setImageResource(R.drawable.icon_slider_destination_location)
            val bm = BitmapUtils.getBitmap(this@ShopNowCallActivity, R.drawable.icon_slider_destination_location)!!
            addMarkerView(
                "current_location", latitude, longitude,
                markView, timeInMills = 600, icon = bm
            )
        }
    }

    private fun goToInquiry(shop: ShopInfoBean) {
        // Clears any coupon id left in the shared order before the inquiry screen reads it.
        OrderManager.instance.order.coupon_id = 0
        InquiryActivity.startWithShop(this, shop, selectedCity)
    }

    @SensorsDataInstrumented
    private fun onBoomClicked(v: View) {
        // Forwards the click on llt_boom to the Sensors analytics auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
