/*
 * Supplies a SelectCarRecyclerViewAdapter through a singleton Function0, suitable wherever a
 * factory lambda is expected.
 */
package com.zennorel.passenger.ui.home.fragment

import com.zennorel.passenger.ui.home.adapter.SelectCarRecyclerViewAdapter

internal object RecyclerViewAdapterProvider : kotlin.jvm.functions.Function0<com.zennorel.passenger.ui.home.adapter.SelectCarRecyclerViewAdapter> {
    /**
     * Builds a new adapter on every call rather than returning a shared one.
     */
    override fun invoke(): com.zennorel.passenger.ui.home.adapter.SelectCarRecyclerViewAdapter =
        com.zennorel.passenger.ui.home.adapter.SelectCarRecyclerViewAdapter()
}
