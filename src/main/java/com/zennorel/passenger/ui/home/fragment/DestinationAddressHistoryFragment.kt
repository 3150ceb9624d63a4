/*
 * Lists saved destination history. Tapping an entry either follows the base behaviour or, in
 * modify mode, hands the chosen location to the host DestinationInputActivity to request a new
 * price. Mode and source are read from the arguments set by newInstance.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.view.View
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.chad.library.adapter.base.BaseQuickAdapter

class DestinationAddressHistoryFragment : BaseAddressHistoryFragment() {

    private val sourceLazy = lazy { arguments?.getInt("source") ?: 2 }

    companion object {

        fun newInstance(modify: Boolean = false, addressType: Int = 0, source: Int = 2): DestinationAddressHistoryFragment {
            val fragment = DestinationAddressHistoryFragment()
            val arguments = Bundle().apply {
                putBoolean("extar_modify", modify)
                putInt("ADDRESS_TYPE", addressType)
                putInt("source",source)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only an explicit false takes the base path; with no arguments the comparison is false,
        // so the modify branch runs.
        if (arguments?.getBoolean("extar_modify", false) == false) {
            super.onItemClick(adapter, view, position)
        } else {
            val cacheLocationBean = mAdapter.getItem(position)
            // Outside DestinationInputActivity, a tap in modify mode is ignored.
            if (cacheLocationBean != null && activity is DestinationInputActivity) {
                (activity as DestinationInputActivity).requestModifyPrice(cacheLocationBean)
            }
        }
    }

    override fun getSource(): Int {
        return getSourceValue()
    }

    fun getSourceValue(): Int {
        return sourceLazy.value
    }

}
