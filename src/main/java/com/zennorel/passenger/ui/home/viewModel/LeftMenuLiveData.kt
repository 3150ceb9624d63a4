/*
 * A process-wide singleton holding one integer LiveData that any caller can post to or observe.
 */
package com.zennorel.passenger.ui.home.viewModel

import androidx.lifecycle.MutableLiveData

object LeftMenuLiveData {
    val menuLiveData: MutableLiveData<Int> = MutableLiveData()
}
