/*
 * A Retrofit converter factory backed by one Gson instance. Each response body is parsed into a
 * JSON tree once. If the target type's raw class is named ResultBean and the tree is an object,
 * checkCode inspects the tree before the adapter maps it to the target type. Request bodies are
 * serialized by Gson and sent as UTF-8 JSON.
 */
package com.zennorel.core.http

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Gson conversion of the API's JSON bodies. A reply in the {"code", "msg", "data"} envelope whose
 * code is not 0 is turned into a [LemaException] with that code, message and data, so presenters
 * get the server's own error codes on the error path.
 */
class CustomGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {
    companion object {
        fun create(gson: Gson) = CustomGsonConverterFactory(gson)
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val typeToken = TypeToken.get(type)
        val adapter = gson.getAdapter(typeToken)
        // Matches on the simple class name only, so the check applies to any class called
        // ResultBean. All other types skip the envelope check.
        val envelope = typeToken.rawType.simpleName == "ResultBean"
        return Converter<ResponseBody, Any?> { body ->
            body.use {
                // Parsing to a tree first lets the code be inspected and the same tree converted,
                // because the body stream can be read only once.
                val json = JsonParser.parseReader(it.charStream())
                if (envelope && json.isJsonObject) checkCode(json)
                adapter.fromJsonTree(json)
            }
        }
    }

    private fun checkCode(json: JsonElement) {
        val reply = json.asJsonObject
        // A missing, null or non-primitive code skips the check, and the reply converts normally.
        val code = reply.get("code")?.takeIf { it.isJsonPrimitive }?.asInt ?: return
        if (code != 0) {
            val msg = reply.get("msg")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
            // For example, {"code":401,"msg":"expired","data":null} throws LemaException(401,
            // "expired", null). JSON null data becomes Kotlin null, and any other data is passed
            // as its JsonElement.
            throw LemaException(code, msg, reply.get("data")?.takeUnless { it.isJsonNull })
        }
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody> {
        @Suppress("UNCHECKED_CAST")
        val adapter = gson.getAdapter(TypeToken.get(type)) as com.google.gson.TypeAdapter<Any?>
        return Converter<Any?, RequestBody> {
            // Every request body goes out as JSON with this media type, whatever its declared
            // type.
            adapter.toJson(it).toRequestBody("application/json; charset=UTF-8".toMediaType())
        }
    }
}
