/*
 * Shows destination search results. When an address detail arrives, it either goes through the
 * base handling or, in modify mode, is tagged with this fragment's source, saved to the location
 * cache and passed to DestinationInputActivity to request a new price. Source defaults to 2 and is
 * read once from the arguments.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean

class DestinationAddressResultFragment : BaseAddressResultFragment() {

    private val sourceLazy = lazy { arguments?.getInt("source") ?: 2 }

    companion object {

        fun newInstance(modify: Boolean = false
                        , addressType: Int = 0
                        , source: Int = 2
                        , bean: InterProvincialCitesBean? = null): DestinationAddressResultFragment {
            val fragment = DestinationAddressResultFragment()
            val arguments = Bundle().apply {
                putBoolean("extar_modify", modify)
                putInt("address_type", addressType)
                putInt("source",source)
                // A null bean is allowed and stored as a null entry.
                putParcelable("inter_provincial_cite", bean)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onQueryAddressDetailSuccess(bean: CacheLocationBean?) {
        // With no arguments this test fails and the modify branch runs; a null bean there does
        // nothing.
        if (arguments?.getBoolean("extar_modify", false) == false)
            super.onQueryAddressDetailSuccess(bean)
        else {
            if (bean != null && activity is DestinationInputActivity) {
                // The bean is tagged before it is cached, so the saved entry carries this
                // fragment's source.
                bean.source = source
                CacheLocationBean.saveCache(bean)
                (activity as DestinationInputActivity).requestModifyPrice(bean)
            }
        }
    }

    override val source: Int
        get() = getSourceValue()

    fun getSourceValue(): Int {
        return sourceLazy.value
    }
}
