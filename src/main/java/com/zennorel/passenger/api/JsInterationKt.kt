/*
 * Returns the language code of the JVM default locale, which SimpleCallBack uses as its language.
 */
@file:JvmName("JsInterationKt")

package com.zennorel.passenger.api

import java.util.Locale

fun getCurrentLanguage(): String {
    // 获取当前默认语言代码
    val locale = Locale.getDefault()
    return locale.language // 返回语言代码，如：zh、en
}
