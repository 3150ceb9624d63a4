/*
 * Rx consumer that ignores each emitted item and triggers the stored activity's back-press
 * handling.
 */
package com.zennorel.passenger.ui.home

import android.view.View
import io.reactivex.functions.Consumer

class BackClickConsumer<T>(private val view: View,private val activity: CompanyUseCarActivity): Consumer<T>  {
    override fun accept(t: T) {
        activity.onBackPressed()
    }

}
