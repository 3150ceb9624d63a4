/*
 * Declares empty view and presenter types for the select-emergency-contact screen, adding nothing
 * beyond the base MVP interfaces.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

class SelectEmergencyContract  {

    /**
     * View 接口 - 选择紧急联系人页面
     */
    interface View : BaseMvpView {

    }

    /**
     * Presenter 接口 - 选择紧急联系人
     */
    interface Presenter : BaseMvpPresenter<View> {

    }
}
