/*
 * Holds two fixed strings: the client type and the app key.
 */
package com.zennorel.passenger.global

object Global {

    val clientType: String = "client"
    val appKey: String = "YOUR_APP_KEY"

}
