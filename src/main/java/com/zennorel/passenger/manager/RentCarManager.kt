/*
 * One lazily created shared instance stores car count, total price and days as strings, each
 * starting at "0".
 */
package com.zennorel.passenger.manager

class RentCarManager {

    var carCount: String? = "0"
    var totalPrice: String? = "0"
    var days: String? = "0"

    companion object {
        val instance: RentCarManager by lazy { Holder.instance }
    }

    private object Holder{
        val instance = RentCarManager()
    }

}
