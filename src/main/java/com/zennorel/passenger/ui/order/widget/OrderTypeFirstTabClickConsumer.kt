/*
 * Moves an OrderTypeView to its first tab on each emitted item, and ignores the item's value;
 * orderTypeView must be set before the first call.
 */
package com.zennorel.passenger.ui.order.widget

import androidx.core.content.ContextCompat
import com.zennorel.passenger.R
import io.reactivex.functions.Consumer

class OrderTypeFirstTabClickConsumer<T> : Consumer<T> {

    var orderTypeView: OrderTypeView? = null

    override fun accept(theUnit: T) {
        // Skipped when index 0 is already selected, so repeat clicks neither notify the listener
        // again nor replay the hide animation.
        if (orderTypeView!!.selectedIndex != 0) {
            orderTypeView!!.selectedIndex = 0
            orderTypeView!!.firstTab?.setTextColor(ContextCompat.getColor( orderTypeView!!.context, R.color.color_f98546) )
            orderTypeView!!.secondTab?.setTextColor(ContextCompat.getColor( orderTypeView!!.context, R.color.color_707070) )

            if (null != orderTypeView!!.listener) {
                orderTypeView!!.listener!!.onTypeSelected(orderTypeView!!.selectedIndex, orderTypeView!!.firstTab?.text.toString())
            }

            orderTypeView!!.hideWithAnimation()
        }
    }
}
