/*
 * Writes the receiver's text at debug level under a tag, only in debug builds; a null receiver
 * logs "null".
 */
package com.zennorel.core.commonext

import android.util.Log
import com.zennorel.core.BuildConfig

const val LOG_TAG = "Awesome"

fun Any?.log(tag: String = LOG_TAG){
    if (BuildConfig.DEBUG) {
        Log.d(tag,this.toString())
    }
}

fun CharSequence.log(tag: String = LOG_TAG){
    if (BuildConfig.DEBUG) {
        Log.d(tag,this.toString())
    }
}
