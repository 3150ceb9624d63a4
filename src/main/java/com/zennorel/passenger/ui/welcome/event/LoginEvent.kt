package com.zennorel.passenger.ui.welcome.event

/**
 * 登录事件
 * @param areaCode 区号
 * @param account 账号
 * @param password 密码
 * @param loginType 登录类型
 */
data class LoginEvent(val areaCode: String, val account: String, val password: String, val loginType: Int) {

    /**
     * Empty companion object, so extension functions can be declared on the class name itself.
     */
    companion object
}
