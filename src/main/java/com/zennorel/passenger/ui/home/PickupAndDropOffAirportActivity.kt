/*
 * Screen that only hosts PickupAndDropOffAirportFragment. start launches it for a result with
 * request code 131 and sets from_activity to true only when the caller is a CompanyUseCarActivity.
 * onCreate sets the white status bar and places a new fragment instance in the container.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.PickupAndDropOffAirportFragment

class PickupAndDropOffAirportActivity : BaseUnMvpActivity() {

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, PickupAndDropOffAirportActivity::class.java)
            intent.putExtra("from_activity", context is CompanyUseCarActivity)
            context.startActivityForResult(
                intent, 131
            )
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_pickup_and_dropoff_airport
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        setWhiteStatus()
        supportFragmentManager.beginTransaction().apply {
            // replace removes any fragment the container already holds, such as one restored after
            // recreation, before it adds the new instance.
            replace(
                R.id.fragment_pickup_and_drop_off_airport, PickupAndDropOffAirportFragment.newInstance()
            )
        }.commit()
    }
}
