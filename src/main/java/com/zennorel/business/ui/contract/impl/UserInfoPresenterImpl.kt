/*
 * Presenter for the user profile. It loads user info and sends nickname, WeChat binding and member
 * code updates through the common service, one request each, reporting the outcome to the attached
 * view. The success callbacks pass back the value the caller sent together with the server's msg,
 * so the view updates from its own input rather than from response data. All errors go through
 * handleHttpError and are shown with showError.
 */
package com.zennorel.business.ui.contract.impl

import android.net.Uri

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.UserInfoContract
import com.zennorel.business.ui.model.UserInfoModel

open class UserInfoPresenterImpl : BaseMvpPresenterImpl<UserInfoContract.View>(),
        UserInfoContract.Presenter {


    /**
     * No loading state is shown for this request, and data is cast to UserInfoModel before it
     * reaches the view.
     */
    override fun getUserInfo() {
        addSubscription(
                ApiManager.commonService.getUserInfo()
                        .compose(applyNetworkSchedulers())
                        .subscribe({ it ->
                            mView?.getUserInfoSuccess(it.data as UserInfoModel)
                        }, {
                            it.handleHttpError {
                                mView?.showError(it.message)
                            }
                        })
        )
    }

    override fun updateAvatar(uri: Uri) {
    }

    /**
     * 更新用户昵称
     * @param nickname String
     */
    override fun updateNickname(nickname: String) {
        // The nickname given to updateNicknameSuccess is the argument itself, not a value read
        // from the response.
        addSubscription(
                ApiManager.commonService.updateNickname(nickname)
                        .compose(applyNetworkSchedulers())
                        .subscribe({ it ->
                            mView?.updateNicknameSuccess(nickname, it.msg)
                        }, {
                            it.handleHttpError {
                                mView?.showError(it.message)
                            }
                        })
        )
    }

    override fun bindWeChat(code: String) {
        // Only bindWeChat shows a loading state here. It calls unloading in the success path and
        // inside the handleHttpError block, not after the block as UpdatePhoneImpl does.
        mView?.loading()
        addSubscription(
                ApiManager.commonService.bindWeChat(code)
                        .compose(applyNetworkSchedulers())
                        .subscribe({ it ->
                            mView?.bindWeChatSuccess(code, it.msg)
                            mView?.unloading()
                        }, {
                            it.handleHttpError {
                                mView?.showError(it.message)
                                mView?.unloading()
                            }
                        })
        )
    }

    /**
     * 更新邀请码
     * @param member_code String
     */
    override fun updateMemberCode(member_code: String) {
        // As with the nickname, member_code is echoed back to the view from the argument along
        // with the server's msg.
        addSubscription(
                ApiManager.commonService.updateMemberCode(member_code)
                        .compose(applyNetworkSchedulers())
                        .subscribe({ it ->
                            mView?.updateMemberCodeSuccess(member_code, it.msg)
                        }, {
                            it.handleHttpError {
                                mView?.showError(it.message)
                            }
                        })
        )
    }

}
