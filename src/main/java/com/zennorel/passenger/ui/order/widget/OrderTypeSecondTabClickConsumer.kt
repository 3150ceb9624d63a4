/*
 * Works like the first-tab consumer but for index 1: it recolors both tabs, sets selectedIndex to
 * 1, reports the second tab's text and hides the view; orderTypeView must be assigned before
 * accept runs.
 */
package com.zennorel.passenger.ui.order.widget

import androidx.core.content.ContextCompat
import com.zennorel.passenger.R
import io.reactivex.functions.Consumer

class OrderTypeSecondTabClickConsumer<T> : Consumer<T> {

    var orderTypeView: OrderTypeView? = null

    override fun accept(theUnit: T) {// second item is selected
        if (orderTypeView!!.selectedIndex != 1) {
            orderTypeView!!.firstTab?.setTextColor(ContextCompat.getColor( orderTypeView!!.context, R.color.color_707070) )
            orderTypeView!!.secondTab?.setTextColor(ContextCompat.getColor( orderTypeView!!.context, R.color.color_f98546) )

            // Set after recoloring but before the listener call, so onTypeSelected receives 1.
            orderTypeView!!.selectedIndex = 1

            if (null != orderTypeView!!.listener) {
                orderTypeView!!.listener!!.onTypeSelected(orderTypeView!!.selectedIndex, orderTypeView!!.secondTab?.text.toString())
            }

            orderTypeView!!.hideWithAnimation()
        }
    }
}
