/*
 * Picks a transit destination from search results. A resolved address is tagged with the caller's
 * source, broadcast as a CacheLocationEvent and cached, then the keyboard is hidden and the host
 * activity finishes.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.blankj.utilcode.util.KeyboardUtils
import org.greenrobot.eventbus.EventBus

class DestinationTransitFragment : BaseAddressResultFragment() {
    /**
     * The fixed 2 is what the base class sees; the bean gets the caller's value below.
     */
    override val source: Int get() {
        return 2
    }

    companion object {

        fun newInstance(source: Int): DestinationTransitFragment {
            val fragment = DestinationTransitFragment()
            val arguments = Bundle().apply {
                putInt("source", source)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onQueryAddressDetailSuccess(bean: CacheLocationBean?) {
        if (bean != null) {
            bean.source = arguments?.getInt("source", 3) ?: 3
            EventBus.getDefault().post(CacheLocationEvent(bean))
            CacheLocationBean.saveCache(bean)
            KeyboardUtils.hideSoftInput(activity)
            // Throws if the fragment is no longer attached.
            ActivityCompat.finishAfterTransition(activity!!)
        }
    }
}
