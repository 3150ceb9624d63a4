/*
 * Holds three reassignable strings, with no data-class equality or copy generated.
 */
package com.zennorel.passenger.ui.home.model

class EnterpriseBean(
    //企业名
    var enp_name: String,
    //折扣文本
    var discount_text: String,
    //余额
    var balance_text: String

)
