/*
 * Fetches car icons for map markers, keeps each image on disk and tells the view to draw or remove
 * the marker. onDriverClick and onCarClick follow the same path. downloadUrl yields a cached or
 * freshly downloaded file, which is decoded to a bitmap and passed to the view; any failure
 * removes that marker instead.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.core.ext.saveResponseToFile
import com.zennorel.core.util.BitmapUtil
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.ui.home.contract.HomeMapFragmentContract
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.order.DriversBean
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import okhttp3.ResponseBody

class HomeMapFragmentPresenterImpl : BaseMvpBridgePresenterImpl<HomeMapFragmentContract.View>(), HomeMapFragmentContract.Presenter {

    private var downloadDisposable: Disposable? = null

    override fun onDriverClick(drivers: DriversBean) {
        // If decodeFile returns null, !! throws, the error reaches the second callback and the
        // driver marker is removed.
        downloadUrl(drivers.car_icon_url).map { BitmapUtil.decodeFile(it.absolutePath, 0, 0)!! }
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe({
                mView?.showDriverMarker(drivers, it)
            }, {
                mView?.removeDriverMarker(drivers)
            })
    }

    override fun startCarRefresh() {
        downloadDisposable?.dispose()
        downloadDisposable = null
    }

    // Icons are cached in cacheDir/icon under the MD5 of their URL
    fun downloadUrl(url: String): Observable<File> {
        val dir = File("${UIUtil.getContext().cacheDir.absolutePath}/icon")
        FileUtils.createOrExistsDir(dir)
        val dest = File(dir, EncryptUtils.encryptMD5ToString(url))
        // The existence check runs when downloadUrl is called, not on subscription; a missing file
        // is fetched and written only once the returned Observable is subscribed.
        return if (FileUtils.isFileExists(dest)) {
            Observable.just(dest)
        } else ApiManager.commonService.fetchUrl(url).map {
            saveIconFile(dest, it)
            dest
        }
    }

    override fun onCarClick(drivers: NearbyCarBean) {
        downloadUrl(drivers.car_icon_url).map { BitmapUtil.decodeFile(it.absolutePath, 0, 0)!! }
            .compose(applyNetworkSchedulers())
            .bridgeSubscribe({
                mView?.showCarMarker(drivers, it)
            }, {
                mView?.removeCarMarker(drivers)
            })
    }

    companion object {
        @JvmStatic
        fun saveIconFile(dest: File, it: ResponseBody) {
            it.saveResponseToFile(dest)
        }
    }
}
