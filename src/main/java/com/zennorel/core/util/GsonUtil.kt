package com.zennorel.core.util

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)
}
