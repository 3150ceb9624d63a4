/*
 * Holds only the "verify_type" key, the same string as IVerify.VERIFY_TYPE.
 */
package com.zennorel.passenger.ui.welcome.model

/**
 * verify_type:1,邮箱验证码2，电话验证码
 */
interface VerifyCodeModel {
    companion object {
        const val VERIFY_TYPE: String = "verify_type"
    }
}
