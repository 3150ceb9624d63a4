/*
 * Groups string codes for message-sending requests; the two phone-change constants carry different
 * string values.
 */
package com.zennorel.business.model

object SendMsgType {
  const val REGISTER = "register"
  const val LOGIN = "login"
  const val FORGOT = "forgot"
  const val MODIFY_PHONE = "edit_phone"
  const val MODIFY_PHONE_CLIENT="modify_phone"
}
