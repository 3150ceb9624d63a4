/*
 * Passenger user-info screen. It registers itself on the event bus when the base class asks for
 * its fragment and unregisters in onDestroy. While registered, an UpdatePhoneEvent closes it.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import com.zennorel.business.event.UpdatePhoneEvent
import com.zennorel.business.ui.UserInfoActivity
import com.zennorel.business.ui.fragment.UserInfoMainFragment
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.ui.setting.fragment.PassengerUserInfoMainFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PassengerUserInfoActivity : UserInfoActivity() {

    override fun createFragment(): UserInfoMainFragment {
        // Registration is done here, so events reach this screen only after the base class has
        // requested the fragment.
        EventBusCompat.register(this)
        return PassengerUserInfoMainFragment.newInstance()
    }

    override fun onDestroy() {
        // Unregistering before the base teardown stops events from reaching a screen that is being
        // destroyed.
        EventBusCompat.unregister(this)
        super.onDestroy()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish() runs on the UI thread
     * whichever thread posts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePhoneChange(event: UpdatePhoneEvent) {
        finish()
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, PassengerUserInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
