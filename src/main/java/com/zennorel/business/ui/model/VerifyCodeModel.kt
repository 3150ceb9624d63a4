/*
 * Shares the verify_type key constant through the interface's companion object.
 */
package com.zennorel.business.ui.model

interface VerifyCodeModel {

    companion object{
        const val VERIFY_TYPE = "verify_type"
    }
}
