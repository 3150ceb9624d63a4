/*
 * Sets no layout and only routes the launch before closing. It first keeps the incoming intent on
 * the application if the intent carries a full trip (start and end longitude, latitude and
 * address) or a data URI with a non-empty "url" query parameter. It then opens the home screen for
 * a logged-in user or the welcome screen otherwise.
 */
package com.zennorel.passenger.plugin

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.WelcomeActivity
import com.blankj.utilcode.util.LogUtils

class LMPassengerEntryActivity: BaseUnMvpActivity() {

    override fun getLayoutResource(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("LMPassengerActivity","LMEntryActivity oncreate")
        //1.获取乘客端下单需要的数据
        val intent = intent
        if (intent != null) {
            val start_longitude = "START_LONGITUDE"
            val start_latitude = "START_LATITUDE"
            val start_address = "START_ADDRESS"
            val end_longitude = "END_LONGITUDE"
            val end_latitude = "END_LATITUDE"
            val end_address = "END_ADDRESS"
            // All six extras must be present; if any one is missing, the intent is not stored on
            // this path.
            if (intent.hasExtra(start_longitude) && intent.hasExtra(start_latitude) && intent.hasExtra(start_address) && intent.hasExtra(
                            end_longitude
                    ) && intent.hasExtra(end_latitude) && intent.hasExtra(end_address)
            ) {
                PassengerApplication.getInstance().setLaunchIntent(intent)

            }

            val data = intent.data
            // This check is independent of the trip check, so an intent that matches both is
            // stored twice with the same value.
            if (data != null && !TextUtils.isEmpty(data.getQueryParameter("url"))) {
                PassengerApplication.getInstance().setLaunchIntent(intent)
            }
        }
        LogUtils.d("LMPassengerActivity","intent = "+intent)

        if (UserManeger.instanceLazy.isLoggedIn) { // 已经登录
            MainActivity.start(this)
        } else { // 没有登录，进入登录界面
            WelcomeActivity.start(this)
        }
        // The activity finishes right after starting the next screen, so it never stays on the
        // back stack.
        finish()
    }
}
