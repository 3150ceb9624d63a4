/*
 * A search-result fragment for address picking that reports source 2 and, once a chosen result's
 * details are queried, passes the CacheLocationBean to SelectLocationActivity.onAddressSelected.
 */
package com.zennorel.passenger.ui.collection.fragment

import android.os.Bundle
import com.zennorel.passenger.ui.collection.SelectLocationActivity
import com.zennorel.passenger.ui.home.fragment.BaseAddressResultFragment
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean

class AddAddressResultFragment : BaseAddressResultFragment() {

    override val source: Int get() {
        return 2
    }

    override fun onQueryAddressDetailSuccess(bean: CacheLocationBean?) {
        // A null bean or a host other than SelectLocationActivity drops the result silently.
        bean?.let {
            if (activity is SelectLocationActivity) {
                (activity as SelectLocationActivity).onAddressSelected(it)
            }
        }
    }

    companion object {
        /**
         * Stores type under ADDRESS_TYPE, defaulting to 0.
         */
        fun launch(type: Int = 0): AddAddressResultFragment {
            val addAddressResultFragment = AddAddressResultFragment()
            addAddressResultFragment.arguments = Bundle().apply {
                putInt("ADDRESS_TYPE", type)
            }
            return addAddressResultFragment
        }
    }
}
