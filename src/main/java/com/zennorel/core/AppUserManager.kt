package com.zennorel.core

import android.content.Context

/**
 * The login state and the way to the login screen, as the shared screens need them; the app's own
 * user manager implements it and its application hands it out through
 * [AwesomeQlyApplication.getUserManager].
 */
interface AppUserManager {
    fun isLogin(): Boolean

    fun toLogin(context: Context)
}
