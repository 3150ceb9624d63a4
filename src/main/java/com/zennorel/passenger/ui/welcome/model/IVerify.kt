/*
 * Shared verification constants: request codes for activity results, Intent extra keys, and
 * negative result codes, all reached through the companion as IVerify.X.
 */
package com.zennorel.passenger.ui.welcome.model

interface IVerify {
    companion object {
        /**
         * The four request codes 160 to 163 are distinct, so one onActivityResult can tell the
         * screens apart.
         */
        const val REQUEST_CODE_VERIFY_CODE = 162
        const val REQUEST_CODE_REGISTER_CODE = 163
        const val REQUEST_CODE_AREA_CODE = 160
        const val REQUEST_CODE_IMG_VERIFY_CODE = 161

        const val REQUEST_CODE_REGISTER = "verify_register"
        const val VERIFY_CODE = "verify_code"
        const val IMG_VERIFY_CODE = "img_verify_code"
        const val VERIFY_TYPE = "verify_type"
        const val IS_SEND = "is_send"
        const val VERIFY_EMAIL = "verify_email"

        //area_code
        const val AREA_CODE = "area_code"
        //account
        const val ACCOUNT = "account"
        //page_from
        const val PAGE_FROM = "page_from"

        /**
         * These negatives differ from Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_ERROR_THIRD = -2150
        const val VERIFY_CODE_BACK = -2148
        const val PASSWORD_CODE_BACK = -2149
    }
}
