/*
 * Presenter for the image verification step: loadVerifyImage fetches an image for an account,
 * decodes it and hands the bitmap to the View. checkImageVerify submits the typed code for a phone
 * and reports pass or fail through showVerifyState. Each call shows loading first and ends with
 * unloading, either on success or inside the error handler.
 */
package com.zennorel.passenger.ui.welcome.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.util.BitmapUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.welcome.contract.ImageVerifyContract
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class ImageVerifyPresenterImpl : BaseMvpPresenterImpl<ImageVerifyContract.View>(), ImageVerifyContract.Presenter {
    /**
     * 加载图片验证
     */
    override fun loadVerifyImage(account: String) {
        mView?.loading(R.string.login_requset_verification_code_hint)
        addSubscription(
            ApiManager.awesomeService.getVerifyCode(account)
            .compose(applyComputeSchedulers()).subscribe(Consumer { body ->
                val bitmap = BitmapUtil.decodeStream(body.byteStream())
                if (null != bitmap) {
                    mView?.showVerifyImage(bitmap)
                }
                mView?.unloading()
            }, Consumer {
                it.handleHttpError { error ->
                    mView?.showError(error.message)
                    mView?.unloading()
                }
            })
        )
    }

    override fun checkImageVerify(phone: String, verify: String) {
        mView?.loading()
        addSubscription(
            Observable.just(phone).delay(800, TimeUnit.MILLISECONDS)
            .flatMap {
                ApiManager.awesomeService.checkImgCode(phone, verify)
            }.compose(applyNetworkSchedulers()).subscribe(Consumer { bean ->
                mView?.showVerifyState(true)
                mView?.unloading()
            }, Consumer {
                it.handleHttpError { error ->
                    mView?.showError(error.message)
                    mView?.showVerifyState(false)
                    mView?.unloading()
                }
            })
        )
    }
}
