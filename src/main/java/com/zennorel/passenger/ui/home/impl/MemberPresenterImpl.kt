/*
 * Sends a member-card code to the activeMemberCard endpoint and reports the result to the attached
 * view. The request is wrapped in loading and unloading calls and kept through addSubscription.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.MemberContract
import com.zennorel.passenger.ui.home.model.MemberBean

class MemberPresenterImpl : BaseMvpPresenterImpl<MemberContract.View>(), MemberContract.Presenter {
    /**
     *  激活会员卡
     */
    override fun loadMemberInfo(code: String) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.activeMemberCard(code)
                .compose(applyNetworkSchedulers())
                .subscribe(
                        {
                            mView?.unloading()
                            // The reply's data is cast to MemberBean. Unloading runs first, so the
                            // indicator is cleared before the member info is shown.
                            mView?.showMemberInfo(it.data as MemberBean)
                        },
                        { e ->
                            e.handleHttpError {
                                // Both view calls sit inside the handleHttpError block, so on
                                // failure the view is unloaded only when that block runs.
                                mView?.unloading()
                                mView?.showError(it.message)
                            }
                        }
                ))
    }
}
