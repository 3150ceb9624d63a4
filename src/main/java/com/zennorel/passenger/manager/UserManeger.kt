package com.zennorel.passenger.manager

import android.content.Context
import com.zennorel.core.AppUserManager
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.ui.welcome.LoginCheckActivity

/**
 * Reads the logged-in user from the account PassengerApplication holds (set at login and restored
 * from the database at start), so it always sees the current login.
 */
class UserManeger private constructor() : AppUserManager {

    val account: Account?
        get() = PassengerApplication.getInstance().getAccount()

    val isLoggedIn: Boolean
        get() = account != null

    /** "" when nobody is logged in, so it can be appended to per-user keys. */
    val uid: String
        get() = account?.uid ?: ""

    val code: String
        get() = account?.code ?: ""

    val phone: String
        get() = account?.phone ?: ""

    /** Where uploads of this user go, as the login response gave it. */
    val uploadUrl: String
        get() = account?.upload_url ?: ""

    val levelName: String
        get() = account?.level_name ?: ""

    override fun isLogin(): Boolean = isLoggedIn

    /**
     * Opens the login screen. While an account is still held (the server ended its session, as
     * in the forced-logout dialog) the app logs it out first, which also opens the login screen.
     */
    override fun toLogin(context: Context) {
        if (isLoggedIn) {
            PassengerApplication.getInstance().initNetwork(context)
        } else {
            LoginCheckActivity.start(context)
        }
    }

    /** Drops the account saved on disk; the caller clears the in-memory one. */
    fun clearCache() {
        Account.clearDiskCache()
    }

    companion object {
        val instanceLazy: UserManeger by lazy { Holder.instance }

        val instance: UserManeger
            get() = instanceLazy
    }

    private object Holder {
        val instance = UserManeger()
    }
}
