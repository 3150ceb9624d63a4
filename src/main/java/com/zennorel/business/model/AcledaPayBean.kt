/*
 * Holds three mutable strings, a deeplink and two store values, for one payment.
 */
package com.zennorel.business.model

class AcledaPayBean(
  var deeplink: String,
  var app_store: String,
  var play_store: String
)
