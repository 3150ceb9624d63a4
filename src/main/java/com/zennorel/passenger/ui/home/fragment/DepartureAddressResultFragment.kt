/*
 * Departure-side address result list. Its source is read from the arguments that newInstance
 * writes.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle

class DepartureAddressResultFragment : BaseAddressResultFragment() {
    /**
     * The default of 1 only applies when the arguments are null; a missing key in a present Bundle
     * yields 0.
     */
    val sourceArg: Int by lazy { arguments?.getInt("source") ?: 1 };

    companion object {
        fun newInstance(source: Int,
                        isFromResetDeparture: Boolean) = DepartureAddressResultFragment().apply {
            arguments = Bundle().apply {
                putInt("source", source)
                putBoolean("is_from_reset_departure", isFromResetDeparture)
            }
        }
    }
    override val source get() = sourceArg
}
