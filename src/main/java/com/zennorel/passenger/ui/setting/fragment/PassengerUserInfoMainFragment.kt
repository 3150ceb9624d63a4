/*
 * Passenger version of the user-info screen. It fills in the base fragment's hooks by writing an
 * edited member code or nickname into the account held by UserManeger, saving it and posting
 * UserInfoEvent. Email, phone, account logout and third-party login actions each open their own
 * activity. A picked avatar is handed to the passenger presenter.
 */
package com.zennorel.passenger.ui.setting.fragment

import android.net.Uri
import android.text.TextUtils
import com.zennorel.business.ui.BindingPhoneActivity
import com.zennorel.business.ui.contract.UserInfoContract
import com.zennorel.business.ui.event.UserInfoEvent
import com.zennorel.business.ui.fragment.UserInfoMainFragment
import com.zennorel.business.ui.model.ThirdsInfoModel
import com.zennorel.business.util.WeChatHelper
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.setting.BindEmailUpdateActivity
import com.zennorel.passenger.ui.setting.PassengerBindEmailInputActivity
import com.zennorel.passenger.ui.setting.PassengerLogoutAccountActivity
import com.zennorel.passenger.ui.setting.ThirdLoginBindActivity
import com.zennorel.passenger.ui.setting.impl.PassengerUserInfoPresenterImpl

class PassengerUserInfoMainFragment : UserInfoMainFragment() {

    /**
     * Overrides the base presenter, so calls such as updateAvatar reach
     * PassengerUserInfoPresenterImpl.
     */
    override var mPresenter: UserInfoContract.Presenter = PassengerUserInfoPresenterImpl()

    companion object {
        fun newInstance() =
            PassengerUserInfoMainFragment()
    }

    override fun saveMemberCode(memberCode: String) {
        // When no account is loaded, the apply block is skipped, so nothing is saved and no event
        // is posted.
        UserManeger.instanceLazy.account?.apply {
            this.memberCode = memberCode
            save()
            // The event is posted only after save() has run on an existing account.
            UserInfoEvent.post()
        }
    }

    override fun saveNickname(nickname: String) {
        UserManeger.instanceLazy.account?.apply {
            // The nickname is stored in the account's account field.
            this.account = nickname
            save()
            UserInfoEvent.post()
        }
    }

    override fun getWeChatHelper(): WeChatHelper {
        return WeChatHelper(activity!!,
            "YOUR_WECHAT_APP_ID")    }

    override fun gotoEmail() {
        // TextUtils.isEmpty treats both null and "" as empty. A non-empty mEmail opens the update
        // screen with that address, and otherwise the input screen opens.
        if (!TextUtils.isEmpty(mEmail)) {
            BindEmailUpdateActivity.launch(activity!!,mEmail)
        } else {
            PassengerBindEmailInputActivity.launch(activity!!)
        }    }

    override fun gotoLogoutAccount() {
        PassengerLogoutAccountActivity.launch(activity!!)

    }

    override fun updatePhone(phone: String) {
        UserManeger.instanceLazy.account?.apply {
            // uid is read from the account in scope. Without an account, no screen opens.
            BindingPhoneActivity.start(activity!!, phone, uid,false)

        }
    }
    /**
     * Only the first picked image is used. For example, with three Uris only obtainResult[0] is
     * uploaded, and an empty list does nothing.
     */
    override fun accpetLocalPics(obtainResult: List<Uri>) {
        if (obtainResult.isNotEmpty()) {
            mPresenter.updateAvatar(obtainResult[0])
        } else {
        }
    }

    override fun gotoQuickLogin(thirds: java.util.ArrayList<ThirdsInfoModel>) {
        // The thirds list is not forwarded, and the activity is launched with only the host
        // activity.
        ThirdLoginBindActivity.launch(activity!!)
    }

}
