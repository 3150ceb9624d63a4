/*
 * Groups string keys and integer codes for the verification flow as compile-time constants; the
 * interface declares no members of its own.
 */
package com.zennorel.business.ui.model

interface IVerify {
    companion object {
        const val VERIFY_CODE = "verify_code"
        const val REQUEST_CODE_REGISTER = "verify_register"
        /**
         * The four request codes are distinct hex values from 0xA0 to 0xA3.
         */
        const val REQUEST_CODE_AREA_CODE = 0xA0
        const val REQUEST_CODE_IMG_VERIFY_CODE = 0xA1
        const val REQUEST_CODE_VERIFY_CODE = 0xA2
        const val REQUEST_CODE_REGISTER_CODE = 0xA3
        /**
         * These three negative codes differ from each other and from the request codes above.
         */
        const val VERIFY_CODE_BACK = -0x864
        const val PASSWORD_CODE_BACK = -0x865
        const val RESULT_ERROR_THIRD = -0x866
        /**
         * Same string as IVerifyType.VERIFY_STRING, so either constant names one key.
         */
        const val VERIFY_TYPE = "verify_type"
        const val IMG_VERIFY_CODE = "img_verify_code"
        const val AREA_CODE = "area_code"
        const val ACCOUNT = "account"
        const val PAGE_FROM = "page_from"
        const val IS_BACK = "isBack"
    }
}
