/*
 * Empty Dialog subclass whose protected constructor passes a null Context.
 */
package com.zennorel.passenger.ui.order.widget

import android.app.Dialog
import android.content.Context

class OrderPriceDetailDialog protected constructor() :
        Dialog(null as Context?) {
}
