/*
 * Supplies ViewPager2 pages from a list of integer page types, one page per entry. Type 1 yields
 * an intercity hailing page, and every other value yields a rental reservation page. Each page is
 * the company variant when OrderManager reports an enterprise order.
 */
package com.zennorel.passenger.ui.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.fragment.CompanyIntercityHailingFragment
import com.zennorel.passenger.ui.home.fragment.CompanyRentalReservationFragment
import com.zennorel.passenger.ui.home.fragment.IntercityHailingFragment
import com.zennorel.passenger.ui.home.fragment.RentalReservationFragment

class RentalPageAdapter(
    fragment: FragmentActivity,
    index: MutableList<Int>
) :
    FragmentStateAdapter(fragment) {

    /**
     * This holds the caller's list itself, so later changes to it alter getItemCount; the adapter
     * still has to be notified before it shows them.
     */
    private val pageTypes = index
    
    override fun createFragment(position: Int): Fragment {
        val type =
            pageTypes[position]
        return when (type) {
            1 -> {
                // The enterprise check runs only when a fragment is created, so pages that are
                // already built keep their variant if the order kind changes.
                if (OrderManager.instance.isEnterpriseOrder()) {
                    CompanyIntercityHailingFragment()
                } else {
                    IntercityHailingFragment()
                }
            }
            0 -> {
                if (OrderManager.instance.isEnterpriseOrder()) {
                    CompanyRentalReservationFragment()
                } else {
                    RentalReservationFragment()
                }
            }
            3 -> {
                if (OrderManager.instance.isEnterpriseOrder()) {
                    CompanyRentalReservationFragment()
                } else {
                    RentalReservationFragment()
                }
            }
            else -> {
                if (OrderManager.instance.isEnterpriseOrder()) {
                    CompanyRentalReservationFragment()
                } else {
                    RentalReservationFragment()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return pageTypes.size
    }

}
