/*
 * Sends a chosen language code to the server, passed on unchanged. changeLanguage goes through
 * updateDriverLang and saveLanguage through updateClientLang, and the two methods otherwise match.
 * Each shows loading first. On success it calls unloading and then showLanguageChanged. On failure
 * it calls unloading and then showError inside handleHttpError's block.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.MultiLanguageContract

/**
 * 实现类
 *
 */
internal class MultiLanguageImpl : BaseMvpPresenterImpl<MultiLanguageContract.View>(),
    MultiLanguageContract.Presenter {

    override fun changeLanguage(lang: String) {
        mView?.loading()
        addSubscription(ApiManager.commonService.updateDriverLang(lang)
            .compose(applyNetworkSchedulers())
            .subscribe({
                // unloading runs before the result callback here, the reverse of the order in the
                // other presenters.
                mView?.unloading()
                mView?.showLanguageChanged()
            }, {
                it.handleHttpError {
                    mView?.unloading()
                    mView?.showError(it.message)
                }
            }))
    }

    override fun saveLanguage(lang: String) {
        mView?.loading()
        addSubscription(ApiManager.commonService.updateClientLang(lang)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.unloading()
                    mView?.showLanguageChanged()
                }, {
                    it.handleHttpError {
                        mView?.unloading()
                        mView?.showError(it.message)
                    }
                }))
    }
}
