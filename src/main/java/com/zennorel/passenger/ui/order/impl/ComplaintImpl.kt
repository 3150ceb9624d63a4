/*
 * Runs the complaint screen: it fetches orders that can be complained about, submits a complaint
 * with optional images, and loads one order's detail. A submission with images first uploads them,
 * then posts the complaint with the uploaded result under "pics". A submission without images
 * posts at once. The loading text changes at each stage so the user sees whether images or the
 * complaint form is being sent.
 */
package com.zennorel.passenger.ui.order.impl

import android.net.Uri
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.ext.uploadPicList
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.ext.uriToPath
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.order.contract.ComplaintContract

class ComplaintImpl : BaseMvpPresenterImpl<ComplaintContract.View>(), ComplaintContract.Presenter {
    /**
     * Despite its name, this only fetches orders for the given type and tab and passes their list
     * to showComplaintOrders.
     */
    override fun submitComplaint(type: Int, tab:String) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.getOrders(type, tab)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showComplaintOrders(it.data.data)
                mView?.unloading()
            },{
                it.handleHttpError {
                    mView?.showError(it.message)
                }
                mView?.unloading()
            })
        )
    }
    override fun uploadComplaintImages(order_id: String, pics: List<Uri>, reason: String) {
        mView?.loading()
        // The local submitComplaint adds "pics" to this same mutable map when a URL is given, so
        // the map is built once per call and used by only one request.
        val params = mutableMapOf<String, String>().apply {
            put("order_id", order_id)
            put("reason", reason)
        }
        //封装提交投诉的观察者
        fun submitComplaint(url: String?)=ApiManager.awesomeService.complainOrder(if (url == null) params else params.apply{
            put("pics", url)})
        //有图片先上传
        val observable = if (pics.isNotEmpty()) {
            // This first hint covers the image upload, and it is replaced when the upload emits.
            mView?.loading(R.string.loading_opt_image_hint)
            // A Uri with no resolvable file path is skipped here, before the stream exists.
            val list = pics.mapNotNull { it.uriToPath(UIUtil.getContext()) }
            // The upload result is switched to the main thread so the view can change its hint,
            // then moved back to the network scheduler before the complaint request runs through
            // flatMap.
            list.uploadPicList(UserManeger.instanceLazy.uploadUrl, true)
                .observeOn(defaultMainThreadScheduler())
                .doOnNext { mView?.loading(R.string.loading_opt_dialog_hint) }//上传完成
                .observeOn(defaultNetworkScheduler())//上传完成后再去提交反馈
                .flatMap { submitComplaint(it)}
        } else {
            // With no images, the hint goes straight to the submit text.
            mView?.loading(R.string.loading_opt_dialog_hint)
            //无图片直接提交
            submitComplaint(null)
        }
        //扎入网络请求
        addSubscription(observable.compose(applyNetworkSchedulers()).subscribe({
            //显示接口返回信息
            mView?.showMessage(it.msg)
            // The same server message goes to both showMessage and showComplaintResult, together
            // with the order id.
            mView?.showComplaintResult(it.msg, order_id)
            mView?.unloading()},
            {
                it.handleHttpError {
                    mView?.showError(it.message)
                    mView?.unloading()
                }
            })
        )
    }

    /**
     * No loading indicator is shown, and the empty error handler means a failed load makes no call
     * on the view.
     */
    override fun loadComplaintOrder(orderId: String) {
        addSubscription(ApiManager.awesomeService.getOrderDetail(orderId)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showOrderInfo(it.data)}
                ,{})
        )
    }
}
