/*
 * Returns the default locale's language code, such as "en".
 */
@file:JvmName("JsInterationKt")

package com.zennorel.business.api

import java.util.Locale

fun getCurrentLanguage(): String {
    return Locale.getDefault().language
}
