package com.zennorel.passenger.ui.collection.impl

import com.zennorel.passenger.manager.ServiceCityManager
import io.reactivex.Observable

/**
 * The saved places of the home screen's quick buttons: only the places the user saved (home,
 * then work, then the others), without the empty home/work slots and the "add" entry of the list
 * screen; saving and removing work as in [CollectionLocationImpl].
 */
class HomeCollectionLocationImpl : CollectionLocationImpl() {

    override fun getCollectAddresses() {
        val observable = Observable.just(ServiceCityManager.instance.collectAddresses)
            .map { list -> list.sortedBy { if (it.type == 1 || it.type == 2) it.type else 3 }.toMutableList() }
            .compose(applyNetworkSchedulers())
        addSubscription(observable.subscribe({
            mView?.getCollectAddressesSuccess(it)
        }, {}))
    }
}
