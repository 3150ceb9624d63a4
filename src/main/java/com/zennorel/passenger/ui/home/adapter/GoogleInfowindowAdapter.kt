/*
 * Supplies Google Maps info windows that show only the current order's start address from
 * OrderManager; the marker passed in is never read. Each callback inflates a fresh
 * marker_address_info view per call. It then hides the time row, the more icon and, if the layout
 * has one, the collection label, and fills in the address. getInfoWindow never returns null, so
 * the map uses its view as the whole window and does not fall through to getInfoContents.
 */
package com.zennorel.passenger.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennorel.core.commonext.gone
import com.zennorel.core.ext.inflateLayout
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class GoogleInfowindowAdapter(private val ctx: Context) :
    GoogleMap.InfoWindowAdapter {
    // Shows the order's start address; time, more and collection views are hidden
    override fun getInfoWindow(marker: Marker): View? {
        val infoWindow = R.layout.marker_address_info.inflateLayout(ctx)
        val timeLayout: LinearLayout = infoWindow.findViewById(R.id.ll_time)
        timeLayout.gone()
        val llMore: ImageView = infoWindow.findViewById(R.id.iv_more)
        llMore.gone()
        // tv_collection is looked up as nullable and hidden only when found. ll_time and iv_more
        // are typed non-null, so those ids must exist in the layout.
        val tvCollection: TextView? = infoWindow.findViewById(R.id.tv_collection)
        if (tvCollection != null) {
            tvCollection.gone()
        }
        val tvAddressName: TextView = infoWindow.findViewById(R.id.tv_address_name)
        // The address is read when the window is built, so it reflects whichever order
        // OrderManager holds at that moment.
        tvAddressName.text = OrderManager.instance.order.start_address
        return infoWindow
    }

    // Same content as getInfoWindow(marker)
    override fun getInfoContents(marker: Marker): View? {
        // Kept identical to getInfoWindow(marker) so both map callbacks render the same
        // address-only view.
        val infoContents = R.layout.marker_address_info.inflateLayout(ctx)
        val timeLayout: LinearLayout = infoContents.findViewById(R.id.ll_time)
        timeLayout.gone()
        val llMore: ImageView = infoContents.findViewById(R.id.iv_more)
        llMore.gone()
        val tvCollection: TextView? = infoContents.findViewById(R.id.tv_collection)
        if (tvCollection != null) {
            tvCollection.gone()
        }
        val tvAddressName: TextView = infoContents.findViewById(R.id.tv_address_name)
        tvAddressName.text = OrderManager.instance.order.start_address
        return infoContents
    }
}
