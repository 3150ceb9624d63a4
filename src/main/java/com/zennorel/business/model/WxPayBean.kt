/*
 * Holds six mutable string fields, all required at construction, for one pay request.
 */
package com.zennorel.business.model

class WxPayBean(
  var appid: String,
  var partnerid: String,
  var prepayid: String,
  var noncestr: String,
  var timestamp: String,
  var sign: String
)
