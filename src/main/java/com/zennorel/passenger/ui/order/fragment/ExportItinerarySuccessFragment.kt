/*
 * Final screen of the export flow: it shows the success layout, and its back button uses
 * ActivityStack to finish every activity except MainActivity, which returns the user to the home
 * screen.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseUnMvpFragment
import com.zennorel.business.view.RoundedButton
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.MainActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ExportItinerarySuccessFragment : BaseUnMvpFragment() {
    private val mBtnBackHomepage: RoundedButton by lazy { view?.findViewById<View>(R.id.btn_back_homepage) as RoundedButton }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_export_itinerary_success
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBtnBackHomepage.setOnClickListener {
            ActivityStack.getInstance().finishAllExcept(MainActivity::class.java)
            // Reports the click to Sensors analytics after the activities are finished.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
