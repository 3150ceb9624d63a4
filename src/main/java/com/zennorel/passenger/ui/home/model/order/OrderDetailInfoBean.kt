package com.zennorel.passenger.ui.home.model.order

/**
 * One row of the order detail list: a label and its text. type 1 is plain text, 2 a phone number
 * after a "+", 4 a photo row whose photo opens in the image browser.
 */
class OrderDetailInfoBean(var name: String, var content: String, var type: Int) {
    var photo: String = ""
}
