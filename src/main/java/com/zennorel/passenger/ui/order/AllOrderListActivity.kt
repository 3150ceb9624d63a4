/*
 * Shows the order list screen, opened for a result with an optional pay type extra that both the
 * title and the export menu read. The menu is rebuilt on every prepare pass, choosing export hands
 * the same pay type on to the itinerary export screen, and an OK result for request 15 is passed
 * back up and closes this screen.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R

//订单列表
class AllOrderListActivity : BaseUnMvpActivity() {

    companion object {


        /**
         * Passing null stores null in the extra; both readers below turn a missing or null value
         * into an empty string.
         */
        fun start(context: Activity, payType: String? = "") {
            val intent = Intent(context, AllOrderListActivity::class.java)
            intent.putExtra("pay_type", payType)
            context.startActivityForResult(intent, 18)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_all_order_list
    }

    private fun initView() {
        setWhiteStatus()
        val payType=intent?.getStringExtra("pay_type")?:""
        // Only the exact value "company" switches the title to the booking record text; any other
        // value, including empty, keeps the layout's title.
        if (TextUtils.equals("company",payType)){
            setTitle(getString(R.string.booking_record))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_export_itinerary -> {
                val payType=intent?.getStringExtra("pay_type")?:""
                ExportItineraryListActivity.start(this, payType)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clearing before inflating keeps the export item from being added again on each prepare pass.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // 每次都重新加载一次菜单
        menu?.clear()
        menuInflater.inflate(R.menu.menu_export_itinerary, menu)
        return super.onPrepareOptionsMenu(menu)
    }
}
