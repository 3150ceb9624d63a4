/*
 * Collects one delivery's details (departure, destination and optional stop, receiver name and
 * phone, goods type, weight and a photo) into a DeliveryInfoBean and either returns it to the
 * caller or submits it. onCreate builds the goods-type buttons, attaches listeners, fills the form
 * and then registers with EventBus. Address and image pickers report back through EventBus events,
 * accpetLocalPics and onActivityResult. Each handler writes into deliveryInfo and calls
 * updateConfirmButton, so the button follows checkInfo. In modify mode the form starts from the
 * current order's delivery_data and confirming goes through the presenter; otherwise the bean goes
 * straight into the result Intent.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.CountriesCodeActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.setOnRxClickListener
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.addAfterTextChangedListener
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.setBoldTypeface
import com.zennorel.core.ext.setNormalTypeface
import com.zennorel.core.ext.uriToPath
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.GoodsTypeBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.collection.CollectImageActivity
import com.zennorel.passenger.ui.home.DepartureInputActivity
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.contract.FlashDeliverContract
import com.zennorel.passenger.ui.home.impl.FlashDeliverImpl
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DeliveryInfoBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.google.StopDestinationEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.widget.dialog.DeliverWeightNumDialog
import com.zennorel.passenger.ui.welcome.event.UpLoadImgEvent
import com.blankj.utilcode.util.SPUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlashDeliverActivity : BaseMvpActivity<FlashDeliverContract.View, FlashDeliverContract.Presenter>(), FlashDeliverContract.View {

    override var mPresenter: FlashDeliverContract.Presenter = FlashDeliverImpl()

    /**
     * Assigned in initData on both branches; every listener and event handler reads it, so none of
     * them may run before initData.
     */
    private lateinit var deliveryInfo: DeliveryInfoBean

    /**
     * Views are looked up lazily on first access, so none can be touched before the layout from
     * getLayoutResource is in place.
     */
    private val departureAddressView: TextView by lazy { findViewById<TextView>(R.id.tv_departure_address) }

    private val destinationView: TextView by lazy { findViewById<TextView>(R.id.tv_destination) }
    private val stopAddressView: TextView by lazy { findViewById<TextView>(R.id.tv_stop_address) }
    private val consigneeNameInput: EditText by lazy { findViewById<EditText>(R.id.et_consignee_name) }
    private val consigneePhoneInput: EditText by lazy { findViewById<EditText>(R.id.et_consignee_phone) }
    private val deliverInfoInput: EditText by lazy { findViewById<EditText>(R.id.et_deliver_info) }
    private val areaCodeView: TextView by lazy { findViewById<TextView>(R.id.tv_area_code) }
    private val goodsTypeGroup: RadioGroup by lazy { findViewById<RadioGroup>(R.id.rg_goods_type) }
    private val selectWeightView: TextView by lazy { findViewById<TextView>(R.id.tv_select_weight) }
    private val addPictureFrame: View by lazy { findViewById<View>(R.id.flt_add_picture) }
    private val mBtnConfirm: RoundedButton by lazy { findViewById<RoundedButton>(R.id.mBtnConfirm) }
    private val photoView: ImageView by lazy { findViewById<ImageView>(R.id.iv_photo) }
    private val addressLayout: View by lazy { findViewById<View>(R.id.llt_address) }
    private val stopLayout: View by lazy { findViewById<View>(R.id.llt_stop) }
    /**
     * Null when ServiceCityManager has no index data; then no goods-type buttons are built and
     * checked ids never match a bean.
     */
    private val goodsTypeList: List<GoodsTypeBean>? by lazy { ServiceCityManager.instance.indexData?.goods_type_data }
    /**
     * The "is_motify" key must match the one written in launch and in the result extras.
     */
    private val isModify: Boolean by lazy { intent.getBooleanExtra("is_motify", false) }

    companion object {
        fun launch(context: Activity, isModify: Boolean = false) {
            val intent = Intent(context, FlashDeliverActivity::class.java)
            intent.putExtra("is_motify", isModify)
            // Started for a result with request code 214, so the caller must match on that code to
            // read the "deliver" extra.
            context.startActivityForResult(intent, 214)
        }
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_flash_deliver
    }

    private fun initData() {
        if (isModify) {
            addressLayout.hide()
            // Edits the order's own delivery_data object, marked is_motify, rather than a copy
            // built here.
            deliveryInfo = OrderManager.instance.order.delivery_data.apply { this.is_motify = true }
            consigneeNameInput.setText(deliveryInfo.receiver_name)
            areaCodeView.text = "+" + deliveryInfo.receiver_phone_code
            consigneePhoneInput.setText(deliveryInfo.receiver_phone)
            mBtnConfirm.setText(R.string.save)
            val goodsTypeName = deliveryInfo.goods_type_name
            // RadioGroup.check fires the checked-change listener, which sets goods_type and clears
            // goods_type_name when the type is 0.
            goodsTypeGroup.check(deliveryInfo.goods_type)
            // Setting the text after check() puts the stored free-text goods name back, since the
            // listener has just blanked it for type 0.
            if (deliveryInfo.goods_type == 0) deliverInfoInput.setText(goodsTypeName)
            // A weight of 0 shows the "less than 1 kg" label; any other value shows as, for
            // example, 5 → "5KG".
            showSelectedWeight(if (deliveryInfo.goods_weight == 0) getString(R.string.less_than_1_kg) else "${deliveryInfo.goods_weight}KG")
            deliveryInfo.goods_pic_url?.let { it.loadImage(photoView) }

            addPictureFrame.hide()
        } else {
            // Prefers the order's start_collect_name and falls back to start_address when it is
            // empty.
            departureAddressView.text = if (!TextUtils.isEmpty(OrderManager.instance.order.start_collect_name)) {
                OrderManager.instance.order.start_collect_name
            } else {
                OrderManager.instance.order.start_address
            }

            deliveryInfo = DeliveryInfoBean()

            // The stored country code pre-fills both the shown area code (with "+") and
            // receiver_phone_code (without it).
            val countryCode = SPUtils.getInstance().getString("sp_country_code", "")
            countryCode?.let {
                areaCodeView.text = "+$countryCode"
                deliveryInfo.receiver_phone_code = countryCode
            }
            findViewById<View>(R.id.rlt_departure).setOnRxClickListener {
                DepartureInputActivity.start(this@FlashDeliverActivity, "", 21)
            }
            findViewById<View>(R.id.llt_destination).setOnRxClickListener {
                // The start address passed to the picker prefers departure.collect_address, then
                // departure.address, then "" when no departure is set yet.
                DestinationInputActivity.start(this@FlashDeliverActivity, "", source = 20, startAddress = deliveryInfo.departure?.collect_address
                        ?: deliveryInfo.departure?.address ?: "")
            }
            // The stop row opens the same source-20 destination picker, so its result also arrives
            // through onAddressEvent or onStopDestinationEvent.
            stopLayout.setOnRxClickListener {
                DestinationInputActivity.start(this@FlashDeliverActivity, "", source = 20, startAddress = deliveryInfo.departure?.collect_address
                        ?: deliveryInfo.departure?.address ?: "")
            }
        }
    }

    private fun initListener() {
        areaCodeView.setOnRxClickListener {
            CountriesCodeActivity.start(this@FlashDeliverActivity)
        }
        addPictureFrame.setOnRxClickListener { openLocalPics(1) }
        photoView.setOnClickListener { openCollectImage() }
        // Each text field writes straight into deliveryInfo and re-checks the button, so the bean
        // always holds the current input.
        consigneeNameInput.addAfterTextChangedListener {
            deliveryInfo.receiver_name = it?.toString() ?: ""
            updateConfirmButton()
        }
        consigneePhoneInput.addAfterTextChangedListener {
            deliveryInfo.receiver_phone = it?.toString() ?: ""
            updateConfirmButton()
        }
        deliverInfoInput.addAfterTextChangedListener {
            deliveryInfo.goods_type_name = it?.toString() ?: ""
            updateConfirmButton()
        }
        selectWeightView.setOnRxClickListener {
            DeliverWeightNumDialog(this@FlashDeliverActivity).apply {
                this.setWeightListener(object : DeliverWeightNumDialog.OnWeightListener {
                    override fun onWeightSelected(text: String, weight: Int) {
                        showSelectedWeight(text)
                        deliveryInfo.goods_weight = weight
                        updateConfirmButton()
                    }
                })
            }.show()
        }
        // Bolds only the checked button and resets the rest, so exactly one label looks selected.
        goodsTypeGroup.setOnCheckedChangeListener { group, checkedId ->
            val count = goodsTypeGroup.childCount
            if (count > 0) {
                for (i in 0 until count) {
                    val radioButton = goodsTypeGroup.getChildAt(i) as RadioButton
                    if (radioButton.id == checkedId) {
                        radioButton.setBoldTypeface()
                    } else {
                        radioButton.setNormalTypeface()
                    }
                }
            }
            // Buttons carry the bean id as their view id (see initView), which is how checkedId is
            // mapped back to a goods type; type 0 takes its name from deliverInfoInput instead of
            // the label.
            goodsTypeList?.forEach {
                if (it.id == checkedId) {
                    deliveryInfo.goods_type = it.id
                    deliveryInfo.goods_type_name = if (it.id == 0) "" else it.label
                }
            }
            // goods type 0 lets the user type the goods description
            if (checkedId == 0) {
                deliverInfoInput.show()
            } else {
                deliverInfoInput.hide()
            }
            updateConfirmButton()
        }
        // Outside modify mode the bean is returned at once under "deliver"; in modify mode the
        // screen stays open here and only finishes in onQueryOrderSuccess.
        mBtnConfirm.setOnRxClickListener {
            if (!isModify) {
                val intent = Intent()
                intent.putExtra("deliver", deliveryInfo)
                intent.putExtra("is_motify", isModify)

                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                mPresenter.submitDeliveryInfo(deliveryInfo)
            }
        }
    }

    private fun initView() {
        setWhiteStatus()
        // One layout-params object with a right margin of intDimenToPx(10) is shared by every
        // goods-type button.
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.rightMargin = intDimenToPx(10)
        goodsTypeList?.forEach {
            val radioView = R.layout.item_deliver_info.inflateLayout(this, null) as RadioButton
            radioView.text = it.label
            // The view id is the goods-type id so the checked-change listener and
            // check(goods_type) in initData can work with bean ids directly.
            radioView.id = it.id
            goodsTypeGroup.addView(radioView, lp)
        }
    }

    private fun updateConfirmButton() {
        // Called after every field change, so the button is enabled exactly when checkInfo accepts
        // the current bean.
        mBtnConfirm.isEnabled = deliveryInfo.checkInfo()
    }

    override fun accpetLocalPics(result: List<Uri>) {
        // Only the first Uri is used; an unresolvable path becomes "", which onUpLoadImgEvent
        // treats as no picture.
        if (result.isNotEmpty()) {
            onUpLoadImgEvent(UpLoadImgEvent(result.first().uriToPath(this)
                    ?: ""))
        }
    }

    private fun openCollectImage() {
        // A locally picked goods_path wins over the already uploaded goods_pic_url.
        CollectImageActivity.launch(this, if (!TextUtils.isEmpty(deliveryInfo.goods_path)) deliveryInfo.goods_path else deliveryInfo.goods_pic_url)
    }

    private fun showSelectedWeight(text: String) {
        this.selectWeightView.text = text
        selectWeightView.setTextColor(resources.getColor(R.color.color_1c2134))
        selectWeightView.setBoldTypeface()
    }

    private fun showDestinationText(text: String) {
        destinationView.text = text
        destinationView.setTextColor(resources.getColor(R.color.color_1c2134))
        destinationView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onQueryOrderSuccess(orderInfo: OrderInfoBean) {
        val intent = Intent()
        intent.putExtra("deliver", orderInfo.delivery_data)
        intent.putExtra("is_motify", isModify)
        // The returned order replaces the one held by OrderManager before the screen finishes with
        // RESULT_OK.
        OrderManager.instance.updateOrder(orderInfo)

        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onQueryCityIdSuccess(data: CityIdBean) {
        // The departure is stored only here, after reverse geocoding; the label prefers
        // collect_address over address.
        deliveryInfo.departure = data
        departureAddressView.text = if (!TextUtils.isEmpty(data.collect_address)) data.collect_address else data.address
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results or results without data are ignored.
        if (Activity.RESULT_OK == resultCode && data != null) {
            when (requestCode) {
                17 -> {
                    val countryCode = data.getStringExtra("countries_code")
                    areaCodeView.text = countryCode
                    // The shown code keeps its "+", while the stored code drops it, e.g. "+44" is
                    // stored as "44", matching the "+" prefix added in initData.
                    deliveryInfo.receiver_phone_code = countryCode?.replace("+", "")
                }
            }
        }
    }

    // source 20: destination picked, source 21: departure picked
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAddressEvent(event: CacheLocationEvent) {
        // A new destination (source 20) discards any stop and hides its row; a departure (source
        // 21) is not stored yet and waits for onQueryCityIdSuccess.
        if (event.data.source == 20) {
            deliveryInfo.stop = null
            stopLayout.hide()
            deliveryInfo.destination = event.data

            showDestinationText(if (!TextUtils.isEmpty(event.data.getCollect_name())) event.data.getCollect_name() else event.data.getAddress())

        } else if (event.data.source == 21) {
            mPresenter.reverseGeocoding(event.data.latitude, event.data.longitude, event.data.getAddress(), event.data.getCollect_name(), event.data.getCollect_id(), event.data.getPic_name())
        }

        updateConfirmButton()
        // Clears every sticky event, not just this one, so the same address is not delivered again
        // on a later registration.
        EventBus.getDefault().removeAllStickyEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onStopDestinationEvent(event: StopDestinationEvent) {
        // The first destination becomes the stop and the second becomes the final destination; a
        // null one leaves that field unchanged. Events from other sources are ignored and stay
        // sticky.
        if (event.source == 20) {
            event.mFirstDestination?.let {
                deliveryInfo.stop = it
                stopLayout.show()
                stopAddressView.text = if (!TextUtils.isEmpty(it.getCollect_name())) it.getCollect_name() else it.getAddress()
                stopAddressView.setTextColor(resources.getColor(R.color.color_1c2134))
            }
            event.mSecondDestination?.let {
                deliveryInfo.destination = it
                showDestinationText(if (!TextUtils.isEmpty(it.getCollect_name())) it.getCollect_name() else it.getAddress())
            }

            updateConfirmButton()
            EventBus.getDefault().removeAllStickyEvents()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpLoadImgEvent(event: UpLoadImgEvent) {
        deliveryInfo.goods_path = event.path
        if (TextUtils.isEmpty(deliveryInfo.goods_path)) {
            addPictureFrame.show()
            // Removing the photo in modify mode also clears the uploaded URL and picture fields,
            // so the saved order drops the old image.
            if (isModify) {
                deliveryInfo.goods_pic_url = ""
                deliveryInfo.goods_pic = ""
            }
        } else {
            addPictureFrame.hide()
            deliveryInfo.goods_path.loadImage(photoView)
        }
        updateConfirmButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // initListener runs before initData so the check() call there already triggers the bold
        // styling and goods-type fields.
        initListener()
        initData()
        // Registration happens after initData, so sticky address events that were posted while
        // the picker screens were open arrive once deliveryInfo is set.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering matches the register in onCreate, so events are not delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
