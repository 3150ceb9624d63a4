package com.zennorel.core.util

import android.content.Context
import com.zennorel.core.AwesomeQlyApplication

object UIUtil {
    fun getContext(): Context = AwesomeQlyApplication.getInstance()
}
