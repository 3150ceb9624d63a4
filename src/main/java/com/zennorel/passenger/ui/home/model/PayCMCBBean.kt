/*
 * Holds a gateway address, a referer and the payment fields (amount, currency, hash, order and
 * merchant IDs) that go to that gateway.
 */
package com.zennorel.passenger.ui.home.model

data class PayCMCBBean(
    val gateway_url: String,// 支付联动提交地址
    val pay_data: PayData,
    val referer: String
) {
    data class PayData(
        val amount: String,// 支付金额
        val currency: String,// 币种
        val hash: String,// 哈希值
        val trxId: String,// 订单号
        val merchantId: String// 商户ID
    )
}
