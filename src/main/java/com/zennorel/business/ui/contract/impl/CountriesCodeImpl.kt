/*
 * Builds the grouped dialing-code list from the countires.json asset inside Observable.create and
 * gives the finished list to showCountriesCodes. In each JSON row, element 0 becomes the name and
 * element 2, prefixed with "+", becomes the code. Any exception from reading or parsing ends in
 * showEmptyState.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.R
import com.zennorel.business.api.CountriesCodeBean
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.CountriesCodeContract
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.readAssetText
import com.zennorel.core.util.UIUtil
import io.reactivex.Observable
import org.json.JSONArray

class CountriesCodeImpl : BaseMvpPresenterImpl<CountriesCodeContract.View>(), CountriesCodeContract.Presenter {
    override fun loadCountriesCodes() {
        addSubscription(Observable.create<MutableList<CountriesCodeBean>> { observableEmitter ->
            val ctx = UIUtil.getContext()
            val countries = "countires.json".readAssetText(ctx)
            val array = JSONArray(countries)
            val list = mutableListOf<CountriesCodeBean>()
            // An empty array gives the range 0..-1, so an empty list is emitted with no header.
            for (i in 0..array.length() - 1) {
                var country: CountriesCodeBean
                val ary = array.getJSONArray(i)
                // The first four rows form one group under a header added at i == 0. That header
                // needs an attached view, because mView!! throws otherwise and the error handler
                // runs.
                if (i < 4) {
                    if (i == 0) {
                        list.add(CountriesCodeBean(
                            R.string.commonly_used.getStringRes(mView!!.getContext())))
                    }

                    country = CountriesCodeBean(ary.getString(0), "+" + ary.getString(2))
                } else {

                    country = CountriesCodeBean(ary.getString(0), "+" + ary.getString(2))

                    if (i > 0) {
                        val last = list.last()

                        // A header is inserted only when the previous entry has itemType 2 and a
                        // different initial. For example, rows with initials A, A, B get a header
                        // before B but not before the second A.
                        if (last.itemType == 2 && last.initial != country.initial) {
                            list.add(CountriesCodeBean(country.initial))
                        }
                    } else {
                        list.add(CountriesCodeBean(country.initial))
                    }
                }
                list.add(country)
            }
            observableEmitter.onNext(list)
            observableEmitter.onComplete()
        }.compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showCountriesCodes(it)
            }, {
               mView?.showEmptyState()
            }))
    }
}
