/*
 * Email branch of the forgot-password flow: it reuses the base forget-password screen with its own
 * layout and prefills the account in onViewCreated, first from the "passenger_email" fragment
 * argument and then, if getPhoneNumber() is still empty, from the email saved under the same key
 * in SPUtils preferences.
 */
package com.zennorel.passenger.ui.welcome.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zennorel.business.view.XEditText
import com.zennorel.passenger.R
import com.blankj.utilcode.util.SPUtils

/**
 * 忘记密码，邮箱页面
 */
class EmailFindPwdFragment : BaseForgetPasswordFragment(){

    companion object {

        fun newInstance(): EmailFindPwdFragment {
            val fragment = EmailFindPwdFragment()
            return fragment
        }
    }

    override fun getAccount(): String {
        return ""
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_forget_email
    }

    private val etPhone by lazy { view?.findViewById<View>(R.id.etPhone) as XEditText }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            var email = args.getString("passenger_email")
            // Maps a missing or empty argument to "", so the !! on the next line cannot throw.
            if(TextUtils.isEmpty(email)){email = ""}
            setAccount(email!!)
        }
        // Fallback runs even when an argument was present, as long as getPhoneNumber() comes back
        // empty after it.
        if (getPhoneNumber().isEmpty()) {
            var email = SPUtils.getInstance().getString("passenger_email")
            setAccount(email)
        }
    }
}
