/*
 * Carries a deeplink, two store links and a QR string for one payment, all non-null strings.
 */
package com.zennorel.passenger.ui.home.model

class PayAbaBean (
    var deeplink:String,
    var app_store: String,
    var play_store: String,
    var qr_string: String
){

}
