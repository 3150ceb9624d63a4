/*
 * Shows departure-address suggestions with a nearby-address header. Once the view exists, it asks
 * the presenter for the address list with an empty query. Each successful result makes sure the
 * header sits above the list before the base class fills the adapter. The source value comes from
 * the arguments built by newInstance and is read once, on first use.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.view.View
import com.zennorel.business.api.model.address.AddressCompleteBean
import com.zennorel.core.ext.inflateLayout
import com.zennorel.passenger.R

class DepartureNearbyAddressResultFragment : BaseAddressResultFragment() {
    override val source: Int
        get() = getSourceValue()

    /**
     * Bundle.getInt yields 0 for a missing key, so the fallback 1 applies only when no arguments
     * were set at all.
     */
    private val sourceLazy = lazy { arguments?.getInt("source") ?: 1 }

    fun getSourceValue(): Int {
        return sourceLazy.value
    }

    companion object {

        fun newInstance(source: Int, isFromResetDeparture: Boolean): DepartureNearbyAddressResultFragment {
            val fragment = DepartureNearbyAddressResultFragment()
            val arguments = Bundle().apply {
                putInt("source", source)
                putBoolean("is_from_reset_departure", isFromResetDeparture)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    private val headViewLazy = lazy {
        // Inflated once on first use; it needs an attached activity and throws if the fragment has
        // none.
        R.layout.layout_nearby_address.inflateLayout(activity!!)
    }

    fun getHeaderView(): View {
        return headViewLazy.value
    }

    override fun showLoading(): Boolean {
        return true
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.queryAddressList("")
    }
    override fun onQueryAddressListSuccess(list: List<AddressCompleteBean>) {
        // 代码判断 避免添加了两个headview
        if (mAdapter.headerLayoutCount == 0) {
            mAdapter.addHeaderView(getHeaderView())
        }
        super.onQueryAddressListSuccess(list)
    }
}
