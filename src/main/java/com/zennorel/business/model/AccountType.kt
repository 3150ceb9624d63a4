package com.zennorel.business.model

/**
 * Integer codes for the login or contact method. Values must stay distinct.
 */
object AccountType {
  const val PHONE = 1//电话
  const val MESSAGE_CODE = 2//短信验证码
  const val ACCOUNT = 3//账号登录
}
