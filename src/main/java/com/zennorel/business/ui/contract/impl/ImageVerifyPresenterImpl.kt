/*
 * Shows the image code and checks what the user types. refreshVerifyImage fetches the image bytes
 * for an account and decodes them on the compute schedulers into a bitmap for showVerifyImage.
 * verifyImageCode sends the phone and code to checkImgCode and reports the result as
 * showLoading(true) on success or showLoading(false) on failure. Both methods start a loading
 * state and close it with unloading.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.R
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.ImageVerifyContract
import com.zennorel.core.util.BitmapUtil
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 图片验证
 *
 */
internal class ImageVerifyPresenterImpl : BaseMvpPresenterImpl<ImageVerifyContract.View>(), ImageVerifyContract.Presenter {

    override fun refreshVerifyImage(account: String) {
        mView?.loading(R.string.login_requset_verification_code_hint)
        addSubscription(ApiManager.commonService.getVerifyCode(account)
            .compose(applyComputeSchedulers())
            .subscribe({
                // If decoding returns null, no image is shown, but unloading still runs.
                BitmapUtil.decodeStream(it.byteStream())?.let {
                    mView?.showVerifyImage(it)
                }
                mView?.unloading()
            }, {
                it.handleHttpError {
                    mView?.showError(it.message)
                    mView?.unloading()
                }
            }))
    }

    override fun verifyImageCode(phone: String, verify: String) {
        mView?.loading()
        // On completion, RxJava's debounce emits the pending last item at once, so this
        // single-item source sends the request without waiting. Each call builds a new Observable,
        // so separate calls are not merged. flatMap ignores the emitted value and uses the
        // method's parameters.
        addSubscription(Observable.just(phone)
            .debounce(800, TimeUnit.MILLISECONDS)
            .flatMap {
                ApiManager.commonService.checkImgCode(phone, verify)
            }.compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showLoading(true)
                mView?.unloading()
            }, {
                it.handleHttpError {
                    mView?.showError(it.message)
                    mView?.showLoading(false)
                    mView?.unloading()
                }
            }))
    }
}
