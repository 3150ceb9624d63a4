/*
 * Passenger feedback screen: layout and submission come from the shared feedback activity, and
 * this subclass only plugs in the passenger feedback presenter and adds a launch helper.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import com.zennorel.business.ui.FeedbackActivity
import com.zennorel.business.ui.contract.FeedbackContract
import com.zennorel.passenger.ui.setting.impl.FeedbackPresenterImpl

/**
 * 乘客端意见反馈界面
 */
class PassengerFeedbackActivity : FeedbackActivity() {

    override var mPresenter: FeedbackContract.Presenter = FeedbackPresenterImpl()

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PassengerFeedbackActivity::class.java))
        }
    }

}
