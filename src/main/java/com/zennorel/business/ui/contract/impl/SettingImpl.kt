/*
 * Presenter for a settings view that asks the common service whether a newer version exists, and
 * that reads or clears the cache in one-shot observables, reporting each result to the attached
 * view. Every stream goes through applyNetworkSchedulers and is handed to addSubscription. Every
 * view call uses mView?, so with no view attached the result is simply dropped.
 */
package com.zennorel.business.ui.contract.impl

import android.net.Uri

import com.zennorel.business.manager.ApiManager
import com.zennorel.business.manager.MyDataCleanManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.SettingContract
import com.zennorel.business.ui.model.VersionModel
import com.zennorel.core.util.UIUtil

import io.reactivex.Observable

open class SettingImpl :BaseMvpPresenterImpl<SettingContract.View>(),SettingContract.Presenter{

    override fun checkVersion(){
        addSubscription(
            ApiManager.commonService.checkVersion()
                    .compose(applyNetworkSchedulers())
                    .subscribe({
                        // The view is told only when has_new_version is exactly 1, and any other
                        // value produces no callback. data is cast to VersionModel, so a payload
                        // of another type throws here instead of reaching the view.
                        if((it.data as VersionModel).has_new_version==1){
                            mView?.checkVersionSuccess(it.data as VersionModel)
                        }
                    },{

                    })
        )
    }

    open fun updateAvatar(uri: Uri) {
    }

    override fun loginOut() {
    }

    /* 清理缓存
     */
    open fun clearCache() {
        addSubscription(
            Observable.create<String> {
                // The clearing runs inside create, so it happens at subscription, on whatever
                // scheduler applyNetworkSchedulers sets, and not when clearCache is called.
                MyDataCleanManager.clearCache(UIUtil.getContext())
                // The emitted empty string only signals completion, because the success lambda
                // ignores it and just calls clearCacheSuccess.
                it.onNext("")
                it.onComplete()
            }
                    .compose(applyNetworkSchedulers())
                    .subscribe({
                        mView?.clearCacheSuccess()
                    }, {
                    })
        )
    }

    override fun getCacheSize() {
        addSubscription(
            Observable.create<String> {
                // The size string from getTotalCacheSize is passed unchanged to
                // getCacheSizeSuccess, so any formatting comes from MyDataCleanManager.
                it.onNext(MyDataCleanManager.getTotalCacheSize(UIUtil.getContext()))
                it.onComplete()
            }
                    .compose(applyNetworkSchedulers())
                    .subscribe({
                        mView?.getCacheSizeSuccess(it)
                    },
                            {})
        )
    }
}
