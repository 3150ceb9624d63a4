/*
 * Constants for the verification type, 1 for email and 2 for phone, plus string tags naming where
 * a flow comes from.
 */
package com.zennorel.business.ui.model

interface IVerifyType {

    companion object {
        const val VERIFY_STRING = "verify_type"
        const val VERIFY_EMAIL = 1
        const val VERIFY_PHONE = 2
        const val FROM_LOGIN = "login"
        const val FROM_FORGOT = "forgot"
        const val FROM_MODIFY_PHONE = "modify_phone"
        const val FROM_LOGOUT = "logout"
        const val FROM_REGISTER = "register"
    }
}
