/*
 * Presenter for a single broadcast. It fetches the broadcast's detail by id. Separately, it loads
 * a broadcast image and works out the height that image should take at the target view's width.
 * Both requests are registered with addSubscription, and results go back through the view
 * contract.
 */
package com.zennorel.passenger.ui.home.impl

import android.widget.ImageView
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.ext.getBitmap
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.BroadContract
import java.util.Locale

class BroadImpl : BaseMvpPresenterImpl<BroadContract.View>(), BroadContract.Presenter {

    /**
     * Loading is shown first and hidden on either outcome. Errors reach the view only through the
     * block given to handleHttpError.
     */
    override fun loadBroadList(id: Int) {
        mView?.loading()

        val result = ApiManager.awesomeService.getBroadDetail(id.toString())
                .compose(applyNetworkSchedulers())

        addSubscription(result.subscribe({
            mView?.onQueryBroadDetailSuccess(it.data)
            mView?.unloading()
        }, {
            it.handleHttpError {
                mView?.showError(it.message)
                mView?.unloading()
            }
        }))
    }

    override fun loadBroadImage(url: String, view: ImageView) {
        // scale the bitmap height to the width of the view
        val result = url.getBitmap(mView?.getContext()!!)
                .map {
                    val imageWidth = it.width
                    val imageHeight = it.height
                    val viewWidth = view.width
                    val ratio = viewWidth.toDouble() / imageWidth
                    // The ratio is rounded to three decimals before scaling. For example, an
                    // 800x600 image in a 1080-wide view gives 1.35, so the height is 600 × 1.35 =
                    // 810.
                    val text = String.format(Locale.US, "%.3f", ratio).toDouble()
                    (imageHeight * text).toInt()
                }
                .compose(applyNetworkSchedulers())

        addSubscription(result.subscribe({
            mView?.onBroadClick(it, url)
        }, {
            //ignore
        }))
    }
}
