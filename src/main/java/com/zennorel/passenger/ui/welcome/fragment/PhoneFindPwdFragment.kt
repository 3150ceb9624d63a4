/*
 * Phone-based password recovery screen. newInstance packs the phone, country code and an edit flag
 * into the arguments. onViewCreated reads them back and, when the flag is false, disables both the
 * area-code picker and the phone field. Tapping the area code opens the country-code list.
 */
package com.zennorel.passenger.ui.welcome.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zennorel.business.ui.CountriesCodeActivity
import com.zennorel.business.view.XEditText
import com.zennorel.passenger.R

class PhoneFindPwdFragment : BaseForgetPasswordFragment() {

    companion object {
        fun newInstance(code: String, phone: String, isEdit: Boolean = true): PhoneFindPwdFragment {
            return PhoneFindPwdFragment().also {
                with(Bundle()) {
                    putString("sp_phone", phone)
                    putString("sp_country_code", code)
                    putBoolean("is_edit", isEdit)
                    it.arguments = this
                }
            }
        }
    }

    val phoneInput2: XEditText by lazy { view?.findViewById<View>(R.id.etPhone) as XEditText }
    val areaCodeView: TextView by lazy { view?.findViewById<View>(com.zennorel.business.R.id.tvAreaCode) as TextView }

    private fun onAreaCodeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Throws if the fragment is no longer attached to an activity.
        CountriesCodeActivity.start(activity!!)
    }

    override fun getAccount(): String {
        // The account is the area-code text with every "+" removed; for example, "+86" gives "86".
        return areaCodeView.text.toString().replace("+", "")
    }

    fun setAreaCode(areaCode: String) {
        areaCodeView.text = areaCode
    }

    override fun getLayoutResource() = R.layout.activity_getpwd_by_phone_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, both fields keep their state from the layout.
        arguments?.let {
            setAccount(it.getString("sp_phone") ?: "")
            setAreaCode(it.getString("sp_country_code") ?: "")
            // getBoolean gives false for a missing key, but newInstance always writes this key,
            // with true as its default.
            val isEdit = it.getBoolean("is_edit")
            areaCodeView.apply {
                isClickable = isEdit
                isEnabled = isEdit
            }
            phoneInput2.apply {
                isEnabled = isEdit
            }
        }
        areaCodeView.setOnClickListener(this::onAreaCodeClick)
    }

}
