/*
 * RxJava consumer that ignores each emitted value and runs the inquiry screen's navigation click
 * handler every time.
 */
package com.zennorel.passenger.ui.home

import android.view.View

import io.reactivex.functions.Consumer

class NavigationClickConsumer2<T>(
        private val view: View,
        private val activity: InquiryActivity
) : Consumer<T> {


    override fun accept(t: T) {
        activity.onNavigationClick()
    }

}
