/*
 * Constants describing a verification flow: the numeric type (email 1, phone 2), the
 * forgot-password channel strings, and the strings naming which page started the flow.
 */
package com.zennorel.passenger.ui.welcome.model

interface IVerifyType {
    companion object {
        // verify_type用于判断邮箱与手机的加入
        const val VERIFY_STRING = "verify_type"

        const val VERIFY_PHONE = 2
        const val VERIFY_EMAIL = 1

        //--------分割线----------
        const val FORGET_PHONE = "phone"
        const val FORGET_EMAIL = "email"

        //--------分割线----------
        const val FROM_FORGOT = "forgot"
        const val FROM_REGISTER = "register"
        const val FROM_MODIFY_PHONE = "modify_phone"
        const val FROM_LOGIN = "login"
        const val FROM_LOGOUT = "logout"
        /**
         * The value "modify_email" fits with the FROM_ origins.
         */
        const val EMAIL = "modify_email"
    }
}
