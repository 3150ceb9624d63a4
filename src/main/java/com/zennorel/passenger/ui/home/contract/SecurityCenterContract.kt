/*
 * Security center contract: the presenter loads the SOS contacts and the view shows them as a list
 * of EmergencyModel.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.business.ui.model.EmergencyModel

class SecurityCenterContract {

    interface View: BaseMvpView {
        /**
         * 展示SOS列表
         * */
        fun showEmergencyContacts(emergencyList: List<EmergencyModel>)
    }

    interface Presenter: BaseMvpPresenter<View> {
        /**
         * 获取sos列表
         * */
        fun loadEmergencyContacts()
    }
}
