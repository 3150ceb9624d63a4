/*
 * Shows one rental car's details and lets the user pick a city, rental type and model, enter a
 * name, contact and remark, and submit a booking. onCreate subscribes the click handlers and then
 * asks the presenter for the init info and the car details, using the car id from the intent. The
 * presenter answers through showInitInfo and showDetailsInfo, which fill the fields the handlers
 * read later. The four nullable fields are shared state: dialogs read and replace them, and submit
 * builds its request from them. After a successful submit, a dialog that cannot be cancelled
 * closes the screen.
 */
package com.zennorel.passenger.ui.rent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.CommonDialog
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.widget.dialog.RentCarCityDialog
import com.zennorel.passenger.ui.home.widget.dialog.RentCarModelDialog
import com.zennorel.passenger.ui.home.widget.dialog.RentCarTypeDialog
import com.zennorel.passenger.ui.rent.contract.RentCarDetailsContract
import com.zennorel.passenger.ui.rent.impl.RentCarDetailsImpl
import com.zennorel.passenger.ui.rent.model.RentCarDetailsInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarDetailsInitInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarServiceCitiesBean
import com.zennorel.passenger.ui.rent.model.RentCarTypeBean
import com.zennorel.passenger.ui.rent.widget.NumIndicator
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import kotlinx.android.synthetic.main.activity_rent_car_details.*
import java.util.HashMap
import java.util.concurrent.TimeUnit

class RentCarDetailsActivity : BaseMvpActivity<RentCarDetailsContract.View, RentCarDetailsContract.Presenter>
    (), RentCarDetailsContract.View {

    private val viewLazy = lazy { findViewById<View>(R.id.vw_rent_car_details_line) }
    /**
     * Set by showDetailsInfo and null until then, so the model arrow and the submit tracking do
     * nothing before details arrive.
     */
    private var detailsInfo: RentCarDetailsInfoBean? = null
    /**
     * Set by showInitInfo; the city and type dialogs, both agreement links and checkSubmitInput
     * depend on it, and submit is refused while it is null.
     */
    private var initInfo: RentCarDetailsInitInfoBean? = null
    /**
     * Chosen rental type: it starts as the first entry of rent_type and is replaced by the type
     * dialog; its id is sent as rent_type.
     */
    private var rentCarType: RentCarTypeBean? = null
    /**
     * Chosen service city: it is restored from the saved city in showDetailsInfo or set by the
     * city dialog; its id is sent as city_id.
     */
    private var serviceCities: RentCarServiceCitiesBean? = null
    override var mPresenter: RentCarDetailsContract.Presenter = RentCarDetailsImpl()

    companion object {
        // Puts the car id under rent_car_id, which initData reads back, and starts this screen
        // with request code 308.
        fun startForResult(context: Activity, rentCarId: Int) {
            val intent = Intent(context, RentCarDetailsActivity::class.java)
            intent.putExtra("rent_car_id", rentCarId)
            context.startActivityForResult(intent, 308)
        }
    }

    /**
     * Handlers are subscribed before loading starts, and each of them checks the loaded state for
     * null, so early clicks are harmless.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    /**
     * With a null or empty rent_type, no default type is chosen and the type label and price are
     * left as they are.
     */
    override fun showInitInfo(rentCarDetailsInfoBean: RentCarDetailsInitInfoBean) {
        this.initInfo = rentCarDetailsInfoBean
        rentCarType = rentCarDetailsInfoBean.rent_type?.getOrNull(0)
        rentCarType?.let {
            showCarTypeInfo(it)
        }
    }

    override fun showDetailsInfo(rentCarDetailsInfoBean: RentCarDetailsInfoBean) {
        this.detailsInfo = rentCarDetailsInfoBean

        val banner = findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner_rent_car_details)
        banner.addBannerLifecycleObserver(this)
        banner.setBannerRound(6f)
        val indicator = NumIndicator(this)
        banner.apply {
            setIndicator(indicator)
            setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            removeIndicator()
        }
        // Each URL in display_detail_image becomes one page, and Glide shows the default drawable
        // while an image loads.
        banner.setAdapter(object : BannerImageAdapter<String>(rentCarDetailsInfoBean.display_detail_image) {
            override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
                holder?.run {
                    Glide.with(this@RentCarDetailsActivity)
                        .load(data)
                        .placeholder(R.drawable.bg_rent_car_details_default)
                        .into(this.imageView)
                }
            }
        })
        banner.setOnBannerListener { data, position ->
            //点击轮播图
        }

        // The key is the prefix plus the user's uid, so each user has their own last chosen city.
        val historyChooseCityStr =
            SPUtils.getInstance().getString("sp_choose_city" + UserManeger.instanceLazy.uid)
        // SPUtils returns an empty string for a missing key, so only a saved city sets the label
        // and serviceCities; otherwise the city stays unset until chosen in the dialog.
        if (historyChooseCityStr.isNotEmpty()) {//有选择的历史城市
            val cityBean = GsonUtil.fromJson<CityIdBean>(historyChooseCityStr, CityIdBean::class.java)
            tv_rent_car_city.text = cityBean.cityName
            serviceCities = RentCarServiceCitiesBean(
                cityBean.city_id,
                cityBean.cityName,
                longitude = cityBean.longitude,
                latitude = cityBean.latitude
            )
        }
        tv_details_title.text = rentCarDetailsInfoBean.display_title
        // Displacement and its unit are joined without a space, e.g. "Petrol", "2.0", "L", "SUV",
        // "5 seats" gives "Petrol | 2.0L | SUV | 5 seats".
        tv_details_desc.text =
            rentCarDetailsInfoBean.display_engine_type + " | " +
                    rentCarDetailsInfoBean.displacement + rentCarDetailsInfoBean.displacement_unit + " | " +
                    rentCarDetailsInfoBean.model_name + " | " +
                    rentCarDetailsInfoBean.display_seat_count
        // showCarTypeInfo writes these same price views, so whichever of the two callbacks runs
        // last decides the price shown.
        tv_rent_car_details_spend.text = rentCarDetailsInfoBean.rent_price
        tv_rent_car_details_spend_unit.text = rentCarDetailsInfoBean.display_rent_price_currency_symbol
        tv_rent_car_details_spend_ave.text = "/" + rentCarDetailsInfoBean.display_rent_price_unit
        Glide.with(this).load(rentCarDetailsInfoBean.detail_image_desc)
            .into(findViewById<ImageView>(R.id.iv_promotional))
    }

    /**
     * data is not read, so every successful submit shows the same message; the dialog only closes
     * through its button, which finishes the screen.
     */
    override fun showSubmitResult(data: Any) {
        val dialog = CommonDialog(this)
        dialog.titleText = getString(R.string.wallet_dialog_tip)
        dialog.contentText = getString(R.string.rent_car_order_success_hint_text)
        dialog.setTipButtonOnly()
        dialog.setDialogCancelable(false)
        dialog.setConfirmListener {
            finish()
        }
        dialog.show()
    }

    override fun getLayoutResource(): Int = R.layout.activity_rent_car_details

    fun initData() {
        // The id is -1 when the extra is missing, and it is still passed to both loads.
        val carId = intent.getIntExtra("rent_car_id", -1)
        mPresenter.loadInitInfo(carId)
        mPresenter.loadDetailsInfo(carId)
    }

    fun initEvent() {
        //选择车型
        RxView.clicks(tv_details_arrow)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The dialog opens only when the details carry a car config, and its callback is
                // empty, so picking a model changes no state.
                detailsInfo?.display_car_config?.let {
                    RentCarModelDialog(this, it) {

                    }.showDialog()
                }
            }

        //选择城市
        RxView.clicks(tv_rent_car_city)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                SensorsDataAPI.sharedInstance().track("carRentalCityClick")
                // The callback replaces serviceCities and the label, so the city_id sent is the
                // last one picked.
                RentCarCityDialog(this, initInfo, serviceCities) { city ->
                    serviceCities = city
                    tv_rent_car_city.text = city.name
                }.showCityDialog()
            }

        //选择租赁方式
        RxView.clicks(tv_rent_car_type)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                SensorsDataAPI.sharedInstance().track("carRentalTypeClick")
                // The callback replaces rentCarType and redraws name and price, so rent_type and
                // the shown price follow the last pick.
                RentCarTypeDialog(this, initInfo, rentCarType) { info ->
                    rentCarType = info
                    showCarTypeInfo(info)
                }.showDialog()
            }

        //确认预定
        RxView.clicks(tv_submit).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Tracking and the request only happen after validation passes; tracking takes the
                // city and type from the labels' text, not from the chosen beans.
                if (checkSubmitInput()) {
                    detailsInfo?.let {
                        SensorsManager
                            .trackCarRentalOrderSubmit(
                                it.rent_model_name,
                                it.rent_price,
                                tv_rent_car_city.text.toString(),
                                tv_rent_car_type.text.toString()
                            )
                    }
                    // Values are read from the current selections and text fields at the moment of
                    // the click.
                    val params = HashMap<String, String>()
                    params["city_id"] = serviceCities?.id.toString()
                    params["rent_type"] = rentCarType?.id.toString()
                    params["user_name"] = tv_rent_car_person_name.text.toString()
                    params["contact"] = tv_rent_car_contact.text.toString()
                    params["car_rent_id"] = detailsInfo?.id.toString()
                    params["remark"] = tv_rent_car_remark.text.toString()
                    mPresenter.submitOrder(params)
                }
            }

        //取车协议
        RxView.clicks(tv_pick_up_car_protocol_text).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The agreement page opens only when init info has loaded and has an address;
                // otherwise the click does nothing.
                initInfo?.run {
                    rent_car_notice_agreement_address?.let {
                        BaseWebViewActivity.start(this@RentCarDetailsActivity, it)
                    }
                }
            }

        //退订协议
        RxView.clicks(tv_cancel_protocol_text).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                initInfo?.run {
                    rent_car_cancel_agreement_address?.let {
                        BaseWebViewActivity.start(this@RentCarDetailsActivity, it)
                    }
                }
            }

        //备注
        RxView.clicks(tv_rent_car_remark).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Passes the current remark text so it can be shown for editing.
                RentCarRemarkActivity.start(this, tv_rent_car_remark.text.toString())
            }

    }

    fun initView() {
        setWhiteStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 308 and non-null data updates the remark; if the extra
        // is missing, getStringExtra gives null and the field becomes empty.
        if (resultCode == Activity.RESULT_OK && requestCode == 308 && data != null) {
            tv_rent_car_remark.text = data.getStringExtra("remark_content")
        }
    }

    /**
     * Sets the type name, price and unit, e.g. price "300" and price_unit "day" show "300" and
     * "/day".
     */
    private fun showCarTypeInfo(it: RentCarTypeBean) {
        tv_rent_car_type.text = it.name
        tv_rent_car_details_spend.text = it.price
        tv_rent_car_details_spend_ave.text = "/" + it.price_unit
    }

    /**
     * Checks in order and stops with a toast at the first failure: init info loaded with a
     * non-empty service_cities list, then a non-empty name, then a non-empty contact. The city
     * step looks at the offered list, not at serviceCities.
     */
    fun checkSubmitInput(): Boolean {
        initInfo?.run {
            if (service_cities.isNullOrEmpty()) {
                ToastUtils.showShort(getString(R.string.please_choose_rent_car_city_text))
                return false
            }
        } ?: kotlin.run {
            ToastUtils.showShort(getString(R.string.please_choose_rent_car_city_text))
            return false
        }

        if (tv_rent_car_person_name.text.isNullOrEmpty()) {
            ToastUtils.showShort(getString(R.string.please_choose_rent_car_name_text))
            return false
        }
        if (tv_rent_car_contact.text.isNullOrEmpty()) {
            ToastUtils.showShort(getString(R.string.please_choose_rent_car_contact_text))
            return false
        }

        return true
    }
}
