/*
 * Screen for editing the user's nickname. newInstance stores the current name under
 * "update_user_name", and onViewCreated puts that name in the edit field. The save button sends
 * the trimmed name to the presenter, but only while the network is connected. On success the
 * presenter calls updateNicknameSuccess, which hands the new name back to the calling activity
 * under the same key and then finishes it. The other contract callbacks do nothing on this screen.
 */
package com.zennorel.business.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.ui.contract.UserInfoContract
import com.zennorel.business.ui.contract.impl.UserInfoPresenterImpl
import com.zennorel.business.ui.model.UserInfoModel
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.XEditText
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.ext.setTextAndSelectAll
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

class NickNameFragment : BaseMvpFragment<UserInfoContract.View, UserInfoContract.Presenter>(),
    UserInfoContract.View {

    companion object {
        fun newInstance(nickname: String): NickNameFragment {
            return NickNameFragment().apply {
                arguments = Bundle().apply {
                    putString("update_user_name", nickname)
                }
            }
        }
    }

    override var mPresenter: UserInfoContract.Presenter = UserInfoPresenterImpl()
    override fun getLayoutResource(): Int {
        return R.layout.fragment_nickname
    }

    /**
     * Both views are found lazily through the fragment's view, so they must first be read once the
     * view exists, as onViewCreated does.
     */
    private val editText: XEditText by lazy {
        view?.findViewById<View>(R.id.edt) as XEditText
    }
    private val saveButton: RoundedButton by lazy {
        view?.findViewById<View>(R.id.btn_save) as RoundedButton
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = arguments?.getString("update_user_name") ?: ""
        editText.setTextAndSelectAll(name)
        editText.addOnTextChangedListener {
            // The button follows the raw text, so "  " still enables it; the click handler then
            // trims that to "" and shows the prompt toast instead.
            saveButton.isEnabled = it.isNotEmpty()
        }
        saveButton.setOnClickListener {
            val nickName = editText.text.toString().trim()
            if (nickName.isNotEmpty()) {
                activity?.runIfNetworkConnected {
                    mPresenter.updateNickname(nickName)
                }
            } else {
                ToastUtils.showShort(R.string.please_enter_content)
            }
        }
        // Opens the soft keyboard on the edit field through the inherited delayFunc.
        delayFunc(block = {
            KeyboardUtils.showSoftInput(editText)
        })
    }

    override fun updateNicknameSuccess(nickname: String, msg: String) {
        ToastUtils.showShort(msg)
        // It reuses the argument key so the caller can read the new name from the RESULT_OK data.
        activity?.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("update_user_name", nickname)
        })
        activity?.finish()
    }

    /**
     * Left empty because this screen only reacts to nickname updates.
     */
    override fun updateAvatarSuccess(avatar: String, msg: String) {

    }

    override fun getUserInfoSuccess(model: UserInfoModel) {

    }

    override fun bindWeChatSuccess(weCode: String, msg: String) {

    }

    override fun updateMemberCodeSuccess(memberCode: String, msg: String) {

    }
}
