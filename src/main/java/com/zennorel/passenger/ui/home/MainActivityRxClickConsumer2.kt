/*
 * RxJava Consumer that ignores each emitted value and the stored view, and only calls
 * activity.onNavigationClick.
 */
package com.zennorel.passenger.ui.home

import android.view.View
import io.reactivex.functions.Consumer

internal class MainActivityRxClickConsumer2<T>(private val view: View, private val activity: MainActivity) : Consumer<T> {
  override fun accept(t: T) {
    activity.onNavigationClick()
  }
}
