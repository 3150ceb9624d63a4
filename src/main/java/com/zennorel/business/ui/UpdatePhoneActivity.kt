/*
 * Collects a new phone number with a country prefix and submits it through the presenter. Drivers
 * submit it directly with updatePhone. Other users request a code with sendPhoneCode, and the
 * presenter's showCodeSent callback then opens the verification screen with the number and prefix
 * captured at submit time.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.UpdatePhoneContract
import com.zennorel.business.ui.contract.impl.UpdatePhoneImpl
import com.zennorel.business.util.CountryCodeUtil
import com.zennorel.core.ext.addOnTextChangedListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils

class UpdatePhoneActivity : BaseMvpActivity<UpdatePhoneContract.View, UpdatePhoneContract.Presenter>(),
    UpdatePhoneContract.View {

    override var mPresenter: UpdatePhoneContract.Presenter = UpdatePhoneImpl()
    /**
     * Set from the is_driver extra in initView. It decides at click time which presenter call the
     * button makes.
     */
    private var isDriver = false

    private val countriesView: TextView by lazy { findViewById<TextView>(R.id.tv_countries) }
    private val updateButton: Button by lazy { findViewById<Button>(R.id.btn_update_phone) }
    private val phoneEdit: EditText by lazy { findViewById<EditText>(R.id.edt_phone) }
    private val codeEdit: EditText by lazy { findViewById<EditText>(R.id.edt_code) }
    private val verifyIcon: View by lazy { findViewById<View>(R.id.iv_verify_right) }

    private var phoneNum: String = ""
    private var userId = ""
    private var verifyCode = ""
    private var newPhone: String = ""
    private var countryCode: String = ""

    companion object {

        /**
         * Launches this screen for a result under request code 17. The user id and current phone
         * number go in as extras, which initView reads back.
         */
        fun start(context: Activity, userId: String, phoneNum: String, isDriver: Boolean) {
            val intent = Intent(context, UpdatePhoneActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("phone_num", phoneNum)
            intent.putExtra("is_driver", isDriver)
            context.startActivityForResult(intent, 17)
        }
    }

    override fun showPhoneInUse() {
        ToastUtils.showShort(R.string.phone_num_is_used)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_update_phone
    }

    fun initListener() {

        countriesView.setOnClickListener {
            CountriesCodeActivity.start(this)
        }

        phoneEdit.addOnTextChangedListener {
            updateButton.isEnabled = phoneEdit.text.isNotEmpty()
        }
        delayFunc {
            KeyboardUtils.showSoftInput(phoneEdit)
        }

        updateButton.setOnClickListener {
            // The label reads like "+44", and stripping the plus gives "44". A phone of
            // "7700900123" is then sent to sendPhoneCode as "447700900123", while updatePhone gets
            // the two parts separately.
            countryCode = countriesView.text.toString().replace("+", "")
            newPhone = phoneEdit.text.toString()
            if (isDriver) {
                mPresenter.updatePhone(newPhone, countryCode)
            } else {
                mPresenter.sendPhoneCode("$countryCode$newPhone")
            }
        }
    }

    fun initView() {
        val country = CountryCodeUtil.getCountryCode(this)
        // A stored sp_area_code wins over the device country. The plus is removed and then added
        // back, so both "44" and "+44" display as "+44".
        countriesView.text = "+${SPUtils.getInstance().getString("sp_area_code", country).replace("+", "")}"
        phoneNum = intent.getStringExtra("phone_num") ?: ""
        userId = intent.getStringExtra("user_id") ?: ""
        isDriver = intent.getBooleanExtra("is_driver", false)
    }

    override fun showLoading(isShow: Boolean) {
        // When loading finishes, the code field is cleared. In either case, focus and the keyboard
        // are then handed to the code field.
        if (!isShow) {
            codeEdit.setText("")
        }
        delayFunc {
            KeyboardUtils.showSoftInput(codeEdit)
        }
    }

    override fun showCodeSent() {
        // Passes the number and prefix from the last submit, plus the original phone, the role
        // flag and the user id, to the verification screen.
        VerifyPhoneActivity.start(this, newPhone, countryCode.replace("+", ""), verifyCode, phoneNum,isDriver, userId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code 17 are handled here. The countries_code extra
        // replaces the prefix label, which the next submit reads.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                17 -> {
                    data?.let {
                        val area_code = it.getStringExtra("countries_code")
                        countriesView.text = area_code
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initView()
        initListener()
    }
}
