/*
 * Presenter for merchant search with two flows: a paged listing from getMerchantBySort, whose
 * position is kept in page between calls, and a by-name search from getMerchantByName. Both hand
 * results to the view and call unloading after success or error.
 */
package com.zennorel.passenger.ui.life.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.life.contract.ShopSearchContract
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ShopSearchImpl : BaseMvpPresenterImpl<ShopSearchContract.View>(), ShopSearchContract.Presenter {
    var page = 0
    private var searchDisposable: Disposable? = null

    override fun loadSearchHistory(refresh: Boolean) {
        mView?.loading()
        val params: MutableMap<String, String> = LinkedHashMap()
        // page is raised before the request, so the first call asks for page 1, the next for page
        // 2.
        page++
        params["page"] = page.toString() + ""

        addSubscription(ApiManager.awesomeService.getMerchantBySort(params)
            .compose(applyNetworkSchedulers())
            .subscribe({ response ->
                if (!response.data.has_more_page) {
                    // Once the server reports no further page the counter returns to 0, so the
                    // following call starts over at page 1.
                    page = 0
                }
                mView?.showSearchHistory(response.data.lists)
                mView?.unloading()
            }) { throwable ->
                mView?.showError(throwable.message)
                mView?.unloading()
            })
    }


    override fun searchShops(refresh: Boolean, keywords: String) {
        if (refresh) {
            // Loading is shown only for refresh, yet unloading runs after every reply or error.
            mView?.loading()
        }

        val params: MutableMap<String, String> = LinkedHashMap()
        params["keywords"] = keywords

        if (searchDisposable != null) {
            // The previous search is taken out of mSubscriptions before a new one is built, so
            // searchDisposable refers only to the latest search.
            mSubscriptions.remove(searchDisposable!!)
            searchDisposable = null
        }
        searchDisposable = ApiManager.awesomeService.getMerchantByName(params)
            .debounce(400, TimeUnit.MILLISECONDS)
            .compose(applyNetworkSchedulers())
            .subscribe({ response ->
                mView?.showSearchResults(response.data)
                mView?.unloading()
            }) { throwable ->
                mView?.showError(throwable.message)
                mView?.unloading()
            }
        addSubscription(searchDisposable!!)
    }
}
