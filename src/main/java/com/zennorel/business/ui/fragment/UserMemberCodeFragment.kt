/*
 * Edits the member code. The value passed to newInstance fills the input, and the save button is
 * enabled only while the input has text. Saving trims the text, checks the network, then asks the
 * presenter to update the code. On success it shows the returned message, sends the new code back
 * to the calling activity as RESULT_OK, and finishes that activity. The "update_user_member" key
 * carries the value both ways: into the arguments and out in the result Intent. The other view
 * callbacks do nothing here.
 */
package com.zennorel.business.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.ui.contract.UserInfoContract
import com.zennorel.business.ui.contract.impl.UserInfoPresenterImpl
import com.zennorel.business.ui.model.UserInfoModel
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.XEditText
import com.zennorel.core.commonext.applyTipStyle
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.ext.setTextWithCursor
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * 修改联盟码
 */
class UserMemberCodeFragment : BaseMvpFragment<UserInfoContract.View, UserInfoContract.Presenter>(),
    UserInfoContract.View {

    companion object {
        fun newInstance(nickname: String): UserMemberCodeFragment =
            UserMemberCodeFragment().apply {
                arguments = Bundle().apply {
                    putString("update_user_member", nickname)
                }
            }
    }

    /**
     * These lazy lookups read the fragment's view, so they must first be touched after the view
     * exists; before that view is null and the cast throws.
     */
    private val edt: XEditText by lazy { view?.findViewById<View>(R.id.edt) as XEditText }
    private val tvTip: TextView by lazy { view?.findViewById<View>(R.id.tv_tip) as TextView }
    private val btnSave: RoundedButton by lazy { view?.findViewById<View>(R.id.btn_save) as RoundedButton }

    override var mPresenter: UserInfoContract.Presenter = UserInfoPresenterImpl()

    override fun getLayoutResource() = R.layout.fragment_nickname_code

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is absent, the input starts empty, so the save button stays disabled
        // until the user types.
        edt.setTextWithCursor(arguments?.getString("update_user_member") ?: "")
        tvTip.text = Html.fromHtml(getString(R.string.member_code_tip))
        tvTip.applyTipStyle()
        edt.addOnTextChangedListener {
            // The button follows the raw text, so whitespace-only input enables it; the click
            // handler trims that to empty and shows the toast instead.
            btnSave.run { isEnabled = it.isNotEmpty() }
        }
        btnSave.setOnClickListener {
            val uid = edt.text.toString().trim()
            if (uid.isNotEmpty()) {
                // With no host activity, nothing is sent and the user gets no feedback.
                activity?.runIfNetworkConnected {
                    mPresenter.updateMemberCode(uid)
                }
            } else {
                ToastUtils.showShort(R.string.please_enter_content)
            }
        }
        // The keyboard request goes through the base class's delayFunc rather than being made
        // directly here.
        delayFunc {
            KeyboardUtils.showSoftInput(edt)
        }
    }

    override fun getUserInfoSuccess(model: UserInfoModel) {
    }

    override fun updateNicknameSuccess(nickname: String, msg: String) {
    }

    override fun updateMemberCodeSuccess(memberCode: String, msg: String) {
        ToastUtils.showShort(msg)
        activity?.apply {
            setResult(Activity.RESULT_OK, Intent().apply {
                // Callers read the new code from the result under the same key used for the
                // fragment's argument.
                putExtra("update_user_member", memberCode)
            })
            finish()
        }
    }

    override fun updateAvatarSuccess(avatar: String, msg: String) {
    }

    override fun bindWeChatSuccess(weCode: String, msg: String) {
    }

}
