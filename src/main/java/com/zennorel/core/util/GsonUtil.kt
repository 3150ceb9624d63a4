package com.zennorel.core.util

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.LinkedList

object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)

    /** Each element of a JSON array as [type]; an empty or null text gives an empty list. */
    @JvmStatic
    fun <T> fromJsonToList(json: String?, type: Class<T>): LinkedList<T> {
        val list = LinkedList<T>()
        if (json.isNullOrBlank()) return list
        val element = JsonParser.parseString(json)
        if (element.isJsonArray) element.asJsonArray.forEach { list.add(gson.fromJson(it, type)) }
        return list
    }
}
