/*
 * Keeps the search keyword and publishes address completion results through one lazily created
 * LiveData. Both resultLiveData and searchResults return that instance, and postResults uses
 * postValue, so it can be called from any thread.
 */
package com.zennorel.passenger.ui.home.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zennorel.business.api.model.address.AddressCompleteBean

class DestinationInputViewModel : ViewModel() {
    var keyword: String = ""
    private val resultLazy = lazy { MutableLiveData<List<AddressCompleteBean>>() }
    val resultLiveData: MutableLiveData<List<AddressCompleteBean>>
        get() = resultLazy.value

    fun postResults(resultList: List<AddressCompleteBean>) {
        resultLiveData.postValue(resultList)
    }

    val searchResults: MutableLiveData<List<AddressCompleteBean>>
        get() = resultLiveData
}
