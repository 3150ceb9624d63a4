/*
 * Hosts the complaint order list layout under the MVP base, with a ComplaintImpl presenter and the
 * view callbacks that presenter reports to. The callbacks for complaint results, order info and
 * complaint orders all have empty bodies, so nothing on screen changes when they fire.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.contract.ComplaintContract
import com.zennorel.passenger.ui.order.impl.ComplaintImpl

class ComplainOrderListActivity : BaseMvpActivity<ComplaintContract.View, ComplaintContract.Presenter>(), ComplaintContract.View {
    override var mPresenter: ComplaintContract.Presenter = ComplaintImpl()

    override fun showComplaintResult(msg: String, orderId: String) {

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_complain_order_list
    }

    override fun showOrderInfo(order: OrderInfoBean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
    }

    override fun showComplaintOrders(list: List<OrderInfoBean>) {

    }

    companion object {
        /**
         * Started for a result with request code 1214, so the caller's onActivityResult receives
         * this screen's outcome under that code.
         */
        fun start(context: Activity) {
            val intent = Intent(context, ComplainOrderListActivity::class.java)
            context.startActivityForResult(intent, 1214)
        }
    }


}
