/*
 * Payment dialog contract: the Presenter starts payment through a separate method per channel and
 * loads supporting data such as supported pay types, cost detail, member card, coupons and pay
 * status. The View receives one callback per outcome, whether success, unfinished payment or
 * failure.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.model.AcledaPayBean
import com.zennorel.business.model.WxPayBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.EnpMemberInfoBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.PayAbaBean
import com.zennorel.passenger.ui.home.model.PayBean
import com.zennorel.passenger.ui.home.model.PayCMCBBean
import com.zennorel.passenger.ui.home.model.PayNorraRenBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.UsableCouponCount
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.order.model.OrderPriceDetailBean

class PayDialogContract {

    /**
     * Outcomes reported to the dialog. paySuccess is overloaded, once with an orderId and once
     * with no argument, so the argument count picks the handler.
     */
    interface View : BaseMvpView {
        /**
         * 支付成功
         * */
        fun paySuccess(orderId: String)

        fun alipaySuccess(payBean: String)

        fun companyPaySuccess()

        /**
         * Despite the parameter name, these three callbacks receive a whole pay bean (PayAbaBean,
         * AcledaPayBean, WxPayBean), not an order id.
         */
        fun abaPaySuccess(orderId: PayAbaBean)

        fun acledaPaySuccess(orderId: AcledaPayBean)

        fun wxPaySuccess(orderId: WxPayBean)

        fun paySuccess()

        /**
         * Also named orderID but typed PayBean.
         */
        fun addVISASuccess(orderID: PayBean)

        fun onOrderUnPay(orderModel: OrderInfoBean, msg: String)

        /**
         * Differs in shape from onOrderPayUnFinish: this one takes detailId, orderId, a String
         * index and an Int index2, and that one takes orderNo, payType and index.
         */
        fun onOrderVisaPayUnFinish(detailId: String, orderId: String, index: String, index2: Int)

        fun onOrderPaid(orderModel: OrderInfoBean)

        fun onSupportPaysSuccess(carList: List<SupportPayBean>)
        fun payFail(orderModel: OrderInfoBean)

        fun visaPaySuccess(orderID: String)

        /**
         * The card may be null, so the view must handle a successful call that carries no card.
         */
        fun getMemberCardSuccess(memberCard: MemberBean?)

        fun getEnpMemberInfoSuccess(bean: EnpMemberInfoBean)

        fun getUsableCouponCountSuccess(bean: UsableCouponCount)

        fun getCouponDetailSuccess(bean: DiscountCouponBean)

        fun onCostDetailSuccess(bean: OrderPriceDetailBean, his: Boolean)

        fun cmcbPaySuccess(bean: PayCMCBBean)

        fun norraRenSuccess(bean: PayNorraRenBean)

        fun onOrderPayUnFinish(orderNo: String, payType: String, index: String)

        fun paySuccessWallet()

        /**
         * Reuses AcledaPayBean, the type acledaPaySuccess receives.
         */
        fun wingPaySuccess(bean: AcledaPayBean)

        /**
         * Takes no arguments; the view learns only that the check failed.
         */
        fun circulationCheckOrderPayStatusFail()

        /**
         * countTime is a Long whose unit this signature does not fix.
         */
        fun onPayStatusCountDown(countTime: Long)

        fun couponPackBuyClickPoint()

        //  汇扫码付特约
        fun returnShopCoupon(returnShopCoupon: DiscountDataBean?)
    }

    /**
     * Payment requests. getCostDetail defaults his to false and index to 0, and
     * checkPayFinishStatus defaults chin to false; implementations inherit these defaults and
     * cannot override them.
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 聚, 合, 企, 后开始支付
         * */
        fun payOrder(order: OrderInfoBean, payType: String)

        /**
         *  ABA支付-新
         * */
        fun payByAba(orderId: String, payType: String)

        /**
         * 汇扫码付特约
         * index -1:公司支付; 0：支付宝; 1 : 微信
         */
        fun getCostDetail(orderId: String, couponNo: String, his: Boolean = false, index: Int = 0)

        /**
         * ACLEDA支付
         * */
        fun payByAcleda(orderId: String, payType: String)

        /**
         * Every argument is required: three Ints and the order number, none with a default.
         */
        fun payByCmcb(what: Int, orderNo: String, type: Int, il: Int)

        /**
         * 钱包支付
         */
        fun payByWallet(orderId: String, couponNo: String, chin: Boolean)

        /**
         * 获取切换支付图标
         * */
        fun loadSupportPays()

        /**
         * 补全缺失信息
         * */
        fun loadCostDetail(order: OrderInfoBean)

        /**
         * 获取成员卡支付信息
         * */
        fun loadMemberCard(tripId: String, couponNo: String)

        /**
         * 获取优惠劵详情
         * */
        fun loadCouponDetail()

        /**
         * 获取优惠劵列表
         * */
        fun loadEnpMemberInfo(orderNo: String, couponNo: Int)

        /**
         * Visa支付
         * */
        fun payByVisa(tripId: String, switch: Int, couponNo: String)

        /**
         * 获取支付情况
         * 先调支付状态的接口
         * 再根据返回的支付状态
         *  如果是支付成功 就检测支付状态接口
         *  如果是支付中 则不请求支付状态接口 只回调成功 开启倒计时执行下一个查询支付状态定时任务，不再执行支付状态接口
         *  如果是未支付或者其他的 则回调支付失败
         * */
        fun checkPayFinishStatus(orderNo: String, type: Int, payType: String, chin: Boolean = false)

        /**
         *  获取支付状态接口
         * */
        fun loadPayStatus(orderNo: String, payType: String)

        /**
         *  汇支付方式确认接口
         * */
        fun payByNorraRen(order: OrderInfoBean, switch: Int)

        /**
         *  添加wing卡
         * */
        fun payByWing(tripId: String, couponNo: String, switch: Int)

        /**
         * 添加VisaCard支付
         * */
        fun payByVisaCard(tripId: String, couponNo: String, switch: Int)
    }
}
