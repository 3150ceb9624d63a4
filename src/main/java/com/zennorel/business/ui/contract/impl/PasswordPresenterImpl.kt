/*
 * Changes the password by sending the old and new values to resetPassword, with loading shown
 * until either outcome. Success reports onReset(true) with the server's msg. Failures go through
 * handleHttpError, which picks the view callback by error code.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.PasswordContract

/**
 * 修改密码实现类
 *
 */
internal class PasswordPresenterImpl : BaseMvpPresenterImpl<PasswordContract.View>(),
    PasswordContract.Presenter {

    override fun resetPassword(old: String, new: String) {
        mView?.loading()
        addSubscription(ApiManager.commonService.resetPassword(old, new)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.onReset(true, it.msg)
                mView?.unloading()
            }, {
                it.handleHttpError {
                    // An error with code 4014 calls only onAlert with its message. Any other code
                    // calls onReset(false, message), and both paths then call unloading.
                    if (4014 == it.code) {
                        mView?.onAlert(it.message)
                    } else {
                        mView?.onReset(false, it.message)
                    }
                    mView?.unloading()
                }
            }))
    }
}
