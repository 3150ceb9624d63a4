/*
 * RxJava consumer that ignores the emitted value and calls the inquiry screen's navigation click
 * handler on each emission.
 */
package com.zennorel.passenger.ui.home

import android.view.View

import io.reactivex.functions.Consumer

class NavigationClickConsumer<T>(
        private val view: View,
        private val activity: InquiryActivity
) : Consumer<T> {

    override fun accept(t: T) {
        activity.onNavigationClick()
    }

}
