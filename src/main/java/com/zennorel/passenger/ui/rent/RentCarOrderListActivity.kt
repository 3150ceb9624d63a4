/*
 * Hosts the rental order list fragment under a white status bar and gives it an empty-state image
 * and text. Callers open it through start with request code 18. When a screen it launched returns
 * RESULT_OK for request code 15, it passes RESULT_OK to its own caller and closes.
 */
package com.zennorel.passenger.ui.rent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.rent.fragment.RentCarOrderListFragment

class RentCarOrderListActivity : BaseUnMvpActivity() {

    private var orderListFragment: RentCarOrderListFragment? = null

    private fun initView() {
        setWhiteStatus()
        // The layout must host a RentCarOrderListFragment under this id, because the non-null cast
        // fails otherwise.
        orderListFragment = supportFragmentManager.findFragmentById(R.id.fragment_rent_car_order_list) as RentCarOrderListFragment
        orderListFragment?.setEmptyImage(R.drawable.ic_shop_list_default)
        orderListFragment?.setEmptyText(getString(R.string.load_order_data_layout_empty_text))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_rent_car_order_list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request or result only reaches the super call. In the matching case, the super
        // call still runs after finish.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, RentCarOrderListActivity::class.java)
            context.startActivityForResult(intent, 18)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
