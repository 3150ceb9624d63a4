/*
 * Presenter for the message center. It pages through messages, marks system or chat messages read,
 * marks all messages read and fetches an order's details, each through ApiManager.awesomeService
 * with results delivered after applyNetworkSchedulers. getList adds a formatted timestamp to every
 * message and passes the unread count to the view, then hands the page over as a fresh list or as
 * an addition. Several methods cast mView to MessageContract.View or
 * MessageCenterFragmentContract.View to reach calls outside the base view type, so the attached
 * view must implement those.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.core.ext.formatWithPattern
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.contact.contract.MessageContract
import com.zennorel.passenger.ui.home.contract.MessageCenterFragmentContract
import com.zennorel.passenger.ui.home.model.MessageBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import io.reactivex.Observable
import java.util.HashMap
import java.util.concurrent.TimeUnit

class MessageCenterFragmentImpl : BaseRefreshImpl<MessageBean>(), MessageCenterFragmentContract.Presenter<MessageBean> {

    /**
     *  加载消息列表
     *  @param pageNo:Int            当前页数
     */
    fun getList(pageNo: Int) {
        // Local shared by the map step and the success callback. Map runs before onNext for the
        // same emission, so the count shown is the one from this page's reply.
        var systemMsgUnreadCount = 0
        addSubscription(
                Observable.timer(250L, TimeUnit.MILLISECONDS).flatMap {
                    ApiManager.awesomeService.getMessages(pageNo)
                }.map {
                    val bean = it.data as BaseListBean<MessageBean>
                    systemMsgUnreadCount = bean.unread_num
                    it.data.data.forEach { it ->
                        val updated_at = it.create_time
                        // 格式化时间
                        it.create_time_format =  updated_at.formatWithPattern(mView?.getContext()!!.getString(R.string.message_center_time_format))
                    }
                    // Returns the same reply object, now with formatted times, so the subscriber
                    // still receives a ResultBean.
                    it
                }.compose(applyNetworkSchedulers()).subscribe(
                        {
                            if (it.isSuccess()) {
                                (mView as MessageContract.View?)?.showUnread(systemMsgUnreadCount)
                                // Page 1 replaces the list and later pages append. For example,
                                // pageNo 3 with next_page 0 appends the items and then also calls
                                // showNoMoreData.
                                if (pageNo == 1) {
                                    mView?.run { showData(it.data.next_page, it.data.data) }
                                } else {
                                    mView?.run { appendData(it.data.next_page, it.data.data) }
                                }

                                // A next_page of 0 marks the last page.
                                if (it.data.next_page == 0) {
                                    mView?.run { showNoMoreData() }
                                }
                            } else {
                                // A reply that arrives without isSuccess is reported as a refresh
                                // error on page 1 and as a load-more error otherwise, the same
                                // split as the network error path.
                                if (pageNo == 1) {
                                    mView?.run { showRefreshError(it.msg) }
                                } else {
                                    mView?.run { showLoadMoreError(it.msg) }
                                }
                            }

                        },
                        { e ->
                            e.handleHttpError {
                                if (pageNo == 1) {
                                    mView?.run { showRefreshError(it.message) }
                                } else {
                                    mView?.run { showLoadMoreError(it.message) }
                                }
                            }
                        }
                ))
    }

    /**
     * Returns the raw messages request without the timer, the time formatting or the unread count
     * handling that getList adds.
     */
    override fun requestList(pageNo: Int): Observable<ResultBean<BaseListBean<MessageBean>>> = ApiManager.awesomeService.getMessages(pageNo)


    /**
     *  标记消息已读
     */
    fun markSystemMessageRead(id: Int) {
        // Sends the id with a fixed type of system. Both callbacks are empty, so neither success
        // nor failure reaches the view, and no loading is shown.
        val map = HashMap<String, String>()
        map["id"] = id.toString()
        map["type"] = "system"

        addSubscription(ApiManager.awesomeService.readMessage(map)
                .compose(applyNetworkSchedulers())
                .subscribe(
                        {


                        }
                        , {})
        )
    }


    /**
     *  标记聊天消息已读
     */
    fun markMessageRead(id: Int) {
        mView?.loading()
        // Uses the deleteMessage endpoint with the id. On success the same id is passed to
        // showUnreadCount, and the reply's msg is shown whether or not the call succeeded.
        addSubscription(ApiManager.awesomeService.deleteMessage(id)
                .compose(applyNetworkSchedulers())
                .subscribe(
                        {
                            // unloading() runs after the reply inside this run block; the error
                            // callback also calls unloading(), so loading() is always matched.
                            mView?.run {
                                if (it.isSuccess()) {
                                    (this as MessageCenterFragmentContract.View).showUnreadCount(id)
                                }
                                mView?.run { showMessage(it.msg) }
                                unloading()
                            }
                        }
                        , { e ->
                            e.handleHttpError {
                                mView?.run {
                                    // showError runs only inside handleHttpError; the unloading
                                    // call below sits outside that block.
                                    showError(it.message)
                                }
                            }
                            mView?.unloading()
                        }
                ))
    }

    /**
     *  标记聊天消息全部已读
     */
    override fun readAllMessage(seq:Int) {
        val map = HashMap<String, String>()
        // A positive seq selects type im and also sends seq, while zero or a negative value sends
        // only type system. For example, seq 5 gives {seq=5, type=im} and seq 0 gives
        // {type=system}.
        val type = if (seq>0){
            map["seq"] = seq.toString()
            "im"
        }else{
            "system"
        }
        map["type"] = type
        mView?.loading()
        addSubscription(ApiManager.awesomeService.readMessage(map)
                .compose(applyNetworkSchedulers())
                .subscribe(
                        {
                            // Only a successful reply calls showReadAllSuccess; otherwise the
                            // server's msg is shown. Unloading runs in both cases.
                            if (it.isSuccess()) {
                                mView?.run {
                                    (this as MessageCenterFragmentContract.View).showReadAllSuccess()
                                }
                            } else {
                                mView?.run { showMessage(it.msg) }
                            }
                            mView?.unloading()
                        },
                        { e ->
                            e.handleHttpError {
                                mView?.run {
                                    showError(it.message)
                                }
                                // On failure unloading sits inside the handleHttpError block,
                                // unlike markMessageRead, where it follows that block.
                                mView?.unloading()
                            }
                        }
                ))
    }


    /**
     *  获取订单详情
     */
    fun getOrderDetail(orderId: String) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.getOrderDetail(orderId)
                .compose(applyNetworkSchedulers())
                .subscribe(
                        {
                            mView?.run {
                                // Success shows the order, with data cast to OrderInfoBean, and
                                // failure shows the reply's msg as text. Either way the view is
                                // unloaded inside the same run block.
                                if (it.isSuccess()) {
                                    (this as MessageCenterFragmentContract.View).showOrderMessage(it.data as OrderInfoBean)
                                } else {
                                    (this as MessageCenterFragmentContract.View).showMessageText(it.msg)
                                }
                                unloading()
                            }
                        }
                        ,
                        { e ->
                            e.handleHttpError {
                                // Network errors also go to showMessageText, so server refusals
                                // and transport failures reach the view the same way.
                                mView?.run {

                                    (this as MessageCenterFragmentContract.View).showMessageText(it.message)
                                    unloading()
                                }
                            }
                        }
                ))
    }

}
