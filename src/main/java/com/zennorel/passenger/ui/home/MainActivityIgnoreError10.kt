/*
 * Discards any Throwable passed to it, does nothing and returns Unit.
 */
package com.zennorel.passenger.ui.home

internal object MainActivityIgnoreError10 : Function1<Throwable, Unit> {
  override fun invoke(it: Throwable): Unit = ignoreError(it)

  fun ignoreError(it: Throwable) = Unit
}
