/*
 * Presenter for the passenger's saved addresses, working against the address cache in
 * ServiceCityManager, the server API and the local location database. getCollectAddresses builds
 * the display list from the cache alone. getHttpCollectAddress refreshes that cache from the
 * server, and falls back to getCollectAddresses when the request fails. removeCollectAddress and
 * addCollectAddresses change the server first, then update the cache, and for removal also the
 * database. Each server call shows loading first and clears it in both its success and error
 * paths.
 */
package com.zennorel.passenger.ui.collection.impl

import android.text.TextUtils
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.ext.uploadPics
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.common.database.AwesomeDataBase
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.collection.contract.CollectionLocationContract
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import io.reactivex.Observable
import org.json.JSONObject

open class CollectionLocationImpl : BaseMvpPresenterImpl<CollectionLocationContract.View>(),
    CollectionLocationContract.Presenter {

    override fun getCollectAddresses() {
        // The cache is read once, when this method is called, and the list is then built inside
        // map.
        val observable = Observable.just(ServiceCityManager.instance.collectAddresses)
            .map {
                // Home (type 1) and work (type 2) slots come first, the "add address" entry last
                val result = mutableListOf<CollectionAddressBean>()
                val home = CollectionAddressBean(
                    1,
                    R.string.collection_home.getStringRes(mView!!.getContext())
                )
                result.add(home)

                val job = CollectionAddressBean(
                    2,
                    R.string.collection_job.getStringRes(mView!!.getContext())
                )
                result.add(job)
                // Cached items of type 1 or 2 replace the home or work placeholder, and all other
                // types are appended in cache order. For example, cached types [3, 1, 5] give
                // [cached home, work placeholder, 3, 5, add entry]. If two items share type 1, the
                // later one wins.
                if (it.isNotEmpty()) {
                    for (item in it) {
                        when (item.type) {
                            1 -> {
                                result[0] = item
                            }
                            2 -> {
                                result[1] = item
                            }
                            else -> result.add(item)
                        }
                    }
                }
                // Type -1 marks the add-address row, which is always last.
                val edit = CollectionAddressBean(
                    -1,
                    R.string.collection_add_address.getStringRes(mView!!.getContext())
                )
                result.add(edit)
                return@map result
            }
            .compose(applyNetworkSchedulers())
        addSubscription(observable.subscribe({
            mView?.getCollectAddressesSuccess(it)
        }, {
            it.handleHttpError(false) {
                mView?.showError(it.message)
            }
        }))
    }

    override fun removeCollectAddress(type: Int, name: String) {
        mView?.loading()
        // The local record is updated inside map, so it only changes after the server call has
        // emitted a result. The record is matched by both type and name.
        val observable = ApiManager.awesomeService.removeCollectAddress(type)
            .map {
                val dao = AwesomeDataBase.getInstance(UIUtil.getContext()).cacheLocationBeanDao
                val cacheLocationBean = dao.getCollectedAddress(type = type, name = name)
                if (cacheLocationBean != null) {
                    cacheLocationBean.clearCollected()
                    dao.update(cacheLocationBean)
                }
                return@map it
            }
            .compose(applyNetworkSchedulers())

        addSubscription(observable.subscribe({
            mView?.unloading()
            ServiceCityManager.instance.removeCollectAddress(type,0)
            mView?.removeCollectAddressSuccess()
        }, {
            mView?.unloading()
            it.handleHttpError(false) {
                mView?.showError(it.message)
            }
        }))
    }

    override fun getHttpCollectAddress() {
        mView?.loading()
        val observable = ApiManager.awesomeService.getCollectAddresses()
            .compose(applyNetworkSchedulers())
        addSubscription(observable.subscribe({
            mView?.unloading()
            // A successful fetch only replaces the cache. It does not push a list to the view;
            // getCollectAddresses must be called for that.
            ServiceCityManager.instance.resetCollectAddresses(it.data)
        }, {
            mView?.unloading()
            it.handleHttpError(false) {
                // If the request fails, the view is still given a list, built from the existing
                // cache.
                getCollectAddresses()
            }
        }))
    }

    override fun addCollectAddresses(address: CollectionAddressBean, index: Int?, existsId: Int?, needsThead: Boolean, pictureUrl: String?) {
        mView?.loading()

        // Null text fields are sent as empty strings, and numeric fields as their toString form.
        val param = HashMap<String, String>()
        param["place_id"] = address.place_id ?: ""
        param["name"] = address.name ?: ""
        param["type"] = address.type.toString()
        param["real_name"] = address.real_name ?: ""
        param["address"] = address.address ?: ""
        param["longitude"] = address.longitude.toString()
        param["latitude"] = address.latitude.toString()
        param["id"] = address.id.toString()
        param["pic_name"] = address.pic_name?:""
        // exists_id is added for any existsId other than 0.
        if (existsId != 0) {
            param["exists_id"] = existsId.toString()
        }

        // When a picture is given, it is uploaded to the account's upload_url, or to an empty URL
        // if there is no account. Only after that upload does collectAddress run. The returned
        // filelink and filename are written onto address, and pic_name in param is overwritten
        // before the request.
        val observable =
            if (!TextUtils.isEmpty(pictureUrl)) {
                pictureUrl!!.uploadPics(
                    (PassengerApplication.getInstance().getAccount()?.upload_url?:"")).flatMap {
                        address.pic_url = it.data.filelink
                        address.pic_name = it.data.filename
                        param["pic_name"] = address.pic_name?:""
                        ApiManager.awesomeService.collectAddress(param)
                }
            } else {
                ApiManager.awesomeService.collectAddress(param)
            }
        addSubscription(observable
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.unloading()
                // The response data is cast to CollectionAddressBean. index must not be null here.
                val bean = (it.data) as CollectionAddressBean
                ServiceCityManager.instance.saveCollectAddress(bean, index!!,needsThead)
                mView?.addCollectAddressesSuccess(bean)
            }, {
                mView?.unloading()
                it.handleHttpError(false) {
                    // For error code 4601, exists_id is read from the error's JSON param and
                    // handed to replaceAddress along with the message. Any other code just shows
                    // the message.
                    if (it.code==4601){
                        it.param?.let { param ->
                            mView?.replaceAddress(it.message, JSONObject(param.toString()).getString("exists_id").toInt())
                        }
                    }else{
                        mView?.showError(it.message)
                    }
                }
            }))

    }

}
