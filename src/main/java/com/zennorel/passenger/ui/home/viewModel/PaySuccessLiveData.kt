/*
 * A process-wide singleton holding three separate LiveData values for message, code and order id;
 * each one is posted and observed on its own.
 */
package com.zennorel.passenger.ui.home.viewModel

import androidx.lifecycle.MutableLiveData

object PaySuccessLiveData {
    val messageLiveData: MutableLiveData<String> = MutableLiveData()
    val codeLiveData: MutableLiveData<Int> = MutableLiveData()
    val orderIdLiveData: MutableLiveData<String> = MutableLiveData()
}
