/*
 * Reads the current account from the application instance on every access; its properties fall
 * back to empty strings when there is no account.
 */
package com.zennorel.passenger.common

import com.zennorel.passenger.PassengerApplication

class AccountUtils {
    companion object {
        fun getAccount(): Account? {
            return (PassengerApplication.getInstance()).getAccount()
        }

        val showName: String
            get() = getAccount()?.account ?: ""

        val avator: String
            get() = getAccount()?.avatar ?: ""

        val userId: String
            get() = getAccount()?.uid ?: ""

        fun isOwner(uid: String?): Boolean {
            // With no account, userId is empty, but a null or empty uid is rejected first, so no
            // uid can match then.
            return uid != null && uid.isNotEmpty() && uid == userId
        }
    }
}
