/*
 * Loads the user's locally cached address history and hands it to the view. Each entry is first
 * marked with any matching saved address from ServiceCityManager. If a keyword is given, entries
 * that match it nowhere are dropped. deleteHistoryAddress removes a saved-address mark on the
 * server, then clears it from the cached entry and from the shared collection list.
 */
package com.zennorel.passenger.ui.home.impl

import android.text.TextUtils
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.contract.AddressHistoryContract
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import io.reactivex.Observable

class AddressHistoryFragmentImpl :
    BaseMvpPresenterImpl<AddressHistoryContract.View>(), AddressHistoryContract.Presenter {

    override fun loadHistory(type: Int, keyword: String) {
        // uid is null when no account is signed in, and it is passed to getCacheList unchanged.
        val uid = UserManeger.instanceLazy.account?.uid
        addSubscription(Observable.just(uid)
                .map {
                    //设置收藏信息
                    val list = CacheLocationBean.getCacheList(it)
                    // Marks are reset before they are re-applied, so an entry whose saved address
                    // was removed elsewhere loses its old collect fields.
                    list.forEach {
                        it.clearCollected()
                    }
                    val savedAddresses = ServiceCityManager.instanceLazy.collectAddresses
                    if (savedAddresses.isNotEmpty()) {
                        // Matching is by place_id in a nested loop. If several saved addresses
                        // share a place_id, the last one in the list wins.
                        list.forEach { location ->
                            savedAddresses.forEach { saved ->
                                if (location.place_id == saved.place_id) {
                                    location.collect_id = saved.id
                                    location.collect_name = saved.name
                                    location.collect_type = saved.type
                                }
                            }
                        }
                    }
                    //过滤出符合查询要求的
                    if (keyword.isNotEmpty()) {
                        // An explicit iterator is used so entries can be removed while walking the
                        // list; removing inside forEach would throw
                        // ConcurrentModificationException.
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            // An entry survives if the keyword occurs, ignoring case, in address,
                            // collect_name or street. For keyword "park", an entry with street
                            // "Park Ave" is kept even if its address lacks the word.
                            var isRemove = !next.address.contains(keyword, true)
                            if (!TextUtils.isEmpty(next.collect_name) && next.collect_name
                                    .contains(keyword, true)
                            ) {
                                isRemove = false
                            }
                            if (next.street.contains(keyword, true)) {
                                isRemove = false
                            }
                            if (isRemove) {
                                iterator.remove()
                            }
                        }
                    }
                    list
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    // Only success reaches the view; the error callback does nothing.
                    mView?.onQueryHistoryResult(it)
                }, {

                }))

    }

    override fun deleteHistoryAddress(bean: CacheLocationBean) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService
                .removeCollectAddress(bean.collect_id)
                .map {
                    // The id is read before clearCollected resets the bean, so the subscriber
                    // still receives the removed id.
                    val collectId = bean.collect_id
                    bean.clearCollected()
                    CacheLocationBean.updateCache(bean)
                    collectId
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.unloading()
                    // This runs only after the server call and the cache update succeed, so the
                    // shared list is never changed for a failed removal.
                    ServiceCityManager.instanceLazy.removeCollectAddress(it, 0)
                }, {
                    mView?.unloading()
                    it.handleHttpError(result = {
                        mView?.showError(it.message)
                    })
                }))

    }
}
