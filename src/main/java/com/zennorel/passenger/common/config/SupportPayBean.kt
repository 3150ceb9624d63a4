package com.zennorel.passenger.common.config

class SupportPayBean(
    var pay_type: String,
    var label: String,
    var pay_type_name: String,
    var discount_label: String,
    var isSelect: Boolean,
    var pay_type_int: Int,
    var company_des: String = "",
    var balance: Double?,
    var card_id: Int,
    var cate: Int,
    var isCanSelect: Boolean? = true
) {
    // A "visa" entry without a card id stands for adding a new credit card
    fun isAddCreditCard(): Boolean {
        // Both conditions are needed: a saved visa card has a nonzero card_id, and card_id zero
        // alone means no card for other pay types.
        return card_id == 0 && pay_type == "visa"
    }
}
