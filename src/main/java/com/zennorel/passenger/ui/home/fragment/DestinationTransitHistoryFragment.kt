/*
 * Picks a transit destination from history. Tapping an entry tags it with the caller's source,
 * broadcasts it as a CacheLocationEvent, saves it back to the cache, hides the keyboard and
 * finishes the host activity. The base class always sees source 2, whatever was passed to
 * newInstance.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus

class DestinationTransitHistoryFragment : BaseAddressHistoryFragment() {

    override fun getSource(): Int {
        return 2
    }

    companion object {

        fun newInstance(source: Int) : DestinationTransitHistoryFragment {
            val fragment = DestinationTransitHistoryFragment()
            val arguments = Bundle().apply {
                putInt("source",source);
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val cacheLocationBean = mAdapter.getItem(position)
        // A null item makes the tap do nothing, so the activity stays open.
        if (cacheLocationBean != null) {
            // A missing key or missing arguments both give 3.
            cacheLocationBean.source = arguments?.getInt("source", 3) ?: 3
            EventBus.getDefault().post(CacheLocationEvent(cacheLocationBean))
            CacheLocationBean.saveCache(cacheLocationBean)
            KeyboardUtils.hideSoftInput(activity)
            // Throws if the fragment is no longer attached.
            ActivityCompat.finishAfterTransition(activity!!)
        }
    }

}
