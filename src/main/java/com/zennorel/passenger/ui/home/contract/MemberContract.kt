/*
 * Pairs a view that shows a MemberBean with a presenter that loads member info for a memberId; the
 * private constructor leaves the outer class as a namespace.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.MemberBean

class MemberContract private constructor() {

    interface View : BaseMvpView {

        fun showMemberInfo(memberBean: MemberBean)
    }

    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 获取用户放得信息
         * */
        fun loadMemberInfo(memberId: String)
    }
}
