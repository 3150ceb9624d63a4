/*
 * Pairs a presenter that loads emergency contacts with a view that receives them as EmergencyModel
 * items, the type ContactListAdapter binds. No failure callback is declared.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.business.ui.model.EmergencyModel

class EmergencyContactListContract private constructor() {

    /**
     * View 接口 - 紧急联系人页面
     */
    interface View : BaseMvpView {
        /**
         * 显示紧急联系人
         */
        fun showEmergencyContacts(contacts:List<EmergencyModel>)
    }

    /**
     * Presenter 接口 - 紧急联系人
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 加载紧急联系人
         */
        fun loadEmergencyContacts()


    }
}
