/*
 * A history-list fragment for address picking that reports source 2, hides collection state, and
 * hands a tapped cached location to SelectLocationActivity.onAddressSelected when hosted there.
 */
package com.zennorel.passenger.ui.collection.fragment

import android.os.Bundle
import android.view.View
import com.zennorel.passenger.ui.collection.SelectLocationActivity
import com.zennorel.passenger.ui.home.fragment.BaseAddressHistoryFragment
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.chad.library.adapter.base.BaseQuickAdapter

class AddAddressHistoryFragment : BaseAddressHistoryFragment() {
    override fun getSource(): Int {
        return 2
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast throws if a row holds another type; under any other host activity the tap does
        // nothing.
        val cache = mAdapter.data[position] as CacheLocationBean
        if (activity is SelectLocationActivity) {
            (activity as SelectLocationActivity).onAddressSelected(cache)
        }
    }

    override fun showCollectionState(): Boolean {
        return false
    }

    companion object {
        /**
         * Stores type under ADDRESS_TYPE in the arguments bundle, defaulting to 0.
         */
        fun launch(type: Int = 0): AddAddressHistoryFragment {
            val addAddressHistoryFragment = AddAddressHistoryFragment()
            addAddressHistoryFragment.arguments = Bundle().apply {
                putInt("ADDRESS_TYPE", type)
            }
            return addAddressHistoryFragment
        }
    }
}
