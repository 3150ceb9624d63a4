/*
 * Collects a merchant application in a form and hands it to the presenter. Each text field's
 * after-change listener copies its text into one shared ShopApplyBean and then re-evaluates
 * whether the confirm button is enabled. The shop type radio group is built from the options the
 * presenter returns through showSelectContent. The area code comes from stored preferences at
 * start and from the country picker's result afterwards. onCreate wires the listeners before
 * requesting the options, and a successful submission opens the success screen and closes this
 * one.
 */
package com.zennorel.passenger.ui.life

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.CountriesCodeActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.addAfterTextChangedListener
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.setBoldTypeface
import com.zennorel.core.ext.setNormalTypeface
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.contract.ShopApplyContract
import com.zennorel.passenger.ui.life.impl.ShopApplyImpl
import com.zennorel.passenger.ui.life.model.SelectContentBean
import com.zennorel.passenger.ui.life.model.ShopApplyBean
import com.zennorel.passenger.ui.setting.widget.ConsumerHotlineDialog
import com.blankj.utilcode.util.SPUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class ShopApplyActivity : BaseMvpActivity<ShopApplyContract.View, ShopApplyContract.Presenter>(), ShopApplyContract.View {
    override fun getLayoutResource(): Int = R.layout.activity_shop_apply

    override var mPresenter: ShopApplyContract.Presenter = ShopApplyImpl()

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, ShopApplyActivity::class.java))
    }

    /**
     * Views are looked up on first access, so none may be touched before the activity's layout
     * exists; the first reads happen inside initListener and initData, after super.onCreate.
     */
    private val merchantNameField by lazy { findViewById<EditText>(R.id.et_merchant_name)}

    private val merchantAddressField by lazy { findViewById<EditText>(R.id.et_merchant_address)}

    private val shopTypeGroup by lazy { findViewById<RadioGroup>(R.id.rg_shop_type)}

    private val contactsNameField by lazy { findViewById<EditText>(R.id.et_contacts_name)}

    private val contactsPhoneField by lazy { findViewById<EditText>(R.id.et_contacts_phone)}

    private val areaCodeView by lazy { findViewById<TextView>(R.id.tv_area_code)}

    private val mBtnConfirm by lazy { findViewById<RoundedButton>(R.id.rb_confirm)}

    private val cateRemarksLayout by lazy { findViewById<LinearLayout>(R.id.ll_cate_remarks)}
    private val cateRemarksField by lazy { findViewById<EditText>(R.id.et_cate_remarks)}
    private val evaluateField by lazy { findViewById<EditText>(R.id.et_evaluate)}

    /**
     * Copy of the last option list, used to map a checked radio button id back to a category id
     * stored in the bean.
     */
    private val selectContents = mutableListOf<SelectContentBean>()

    /**
     * Single mutable form state: every listener writes into it, and confirm submits this same
     * instance.
     */
    private var applyBean = ShopApplyBean()

    fun initData() {
        SPUtils.getInstance().getString("sp_country_code", "")?.also {
            // Shown with a leading plus, while the bean keeps the bare code, which matches the
            // form that onActivityResult stores.
            areaCodeView.text = "+$it"
            applyBean.contacts_phone_code = it
        }
        mPresenter.loadSelectContent()
    }

    fun initView() = setWhiteStatus()

    fun initListener() {
        // throttleFirst passes the first click and drops further ones for 500 ms, so a double tap
        // opens the picker once.
        RxView.clicks(areaCodeView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            CountriesCodeActivity.start(this)
        }

        merchantNameField.addAfterTextChangedListener {
            applyBean.merchant_name = it?.toString()?:""
            checkConfirm()
        }

        merchantAddressField.addAfterTextChangedListener {
            applyBean.merchant_address = it?.toString() ?:""
            checkConfirm()
        }

        contactsNameField.addAfterTextChangedListener {
            applyBean.contacts_name = it?.toString() ?:""
            checkConfirm()
        }

        contactsPhoneField.addAfterTextChangedListener {
            applyBean.contacts_phone = it?.toString() ?:""
            checkConfirm()
        }

        cateRemarksField.addAfterTextChangedListener {
            applyBean.cate_remarks = it?.toString() ?:""
            checkConfirm()
        }

        evaluateField.addAfterTextChangedListener {
            applyBean.remarks = it?.toString() ?:""
            checkConfirm()
        }

        // Runs both for user taps and for the programmatic check in showSelectContent. It resets
        // the remarks row to hidden, then walks every button, making the checked one bold and the
        // rest normal. With four options, checking index 3 shows the remarks row, while checking
        // index 1 leaves it hidden.
        shopTypeGroup.setOnCheckedChangeListener {group, id ->
            cateRemarksLayout.hide()
            if (shopTypeGroup.childCount > 0) {
                (0 until shopTypeGroup.childCount).forEach {
                    val rb = shopTypeGroup.getChildAt(it) as RadioButton
                    if (rb.id == id) {
                        rb.setBoldTypeface()
                        // the last option asks for a custom category description
                        if(it == shopTypeGroup.childCount - 1) {
                            cateRemarksLayout.show()
                            // Entering the last option copies the field's current text into the
                            // bean's remarks.
                            applyBean.cate_remarks = cateRemarksField.text?.toString() ?: ""
                        }
                    } else rb.setNormalTypeface()
                }
            }
            // Radio button ids were set to option ids, so the checked id is itself the category id
            // once it matches a loaded option.
            selectContents.forEach {
                if (it.id == id) {
                    applyBean.merchant_cate = it.id
                }
            }
            checkConfirm()
        }

        // The same 500 ms throttle keeps a double tap from submitting the application twice.
        RxView.clicks(mBtnConfirm).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    mPresenter.submitApply(applyBean)
                }
    }

    private fun checkConfirm() {
        // Recomputed after every field edit and type change, so the button state follows the
        // bean's checkInfo result.
        mBtnConfirm.isEnabled = applyBean.checkInfo()
    }

    /**
     * Rebuilds the option copy and adds one radio button per option, using each option's id as the
     * view id. The first option's id is then checked, which fires the change listener and so sets
     * the initial category and button state. With a null or empty list nothing is checked, because
     * checkId stays -1.
     */
    override fun showSelectContent(list: List<SelectContentBean>?) {
        selectContents.clear()
        list?.also {
            selectContents.addAll(it)
        }
        var checkId = -1
        val params = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT).also {
            it.rightMargin = 10.toPx()
        }
        list?.forEachIndexed{index, it->
            val rb = R.layout.item_deliver_info.inflateLayout(this, null) as RadioButton
            rb.text = it.name
            rb.id = it.id
            shopTypeGroup.addView(rb, params)
            if (index == 0) {
                checkId = it.id
            }
        }
        if (checkId != -1) {
            shopTypeGroup.check(checkId)
        }
    }

    override fun showApplySuccess() {
        ShopApplySuccessActivity.start(this)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            //根据请求码可以进行结果区分
            if (requestCode == 17) {
                data?.also {
                    it.getStringExtra("countries_code").also {
                        areaCodeView.text = it
                        // Stored without the plus, so "+44" becomes "44", while the view shows the
                        // extra unchanged.
                        applyBean.contacts_phone_code = it?.replace("+","")
                    }
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Pan mode shifts the window up instead of resizing it when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
        initView()
        // Listeners are attached before initData asks for options, so checking the first option in
        // showSelectContent reaches the change listener.
        initListener()
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_service, menu)
        return true
    }

    override fun onOptionsItemSelected(menu: MenuItem): Boolean {
        if (menu.itemId ==  R.id.menu_service) {
            // The dialog gets an empty callback, and the event still goes on to super afterwards.
            ConsumerHotlineDialog(this) {
            }.show()
        }
        return super.onOptionsItemSelected(menu)
    }
}
