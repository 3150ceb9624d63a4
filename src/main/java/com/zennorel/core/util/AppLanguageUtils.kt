package com.zennorel.core.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's own language, chosen in the settings and kept in preferences. Codes are the ones the
 * server takes in its "language" header ("en", "zh-cn", ...); without a choice the system
 * language is used.
 */
object AppLanguageUtils {
    private const val PREFS = "app_language"
    private const val KEY = "language"
    private var cached: String? = null

    @JvmStatic
    @JvmOverloads
    fun getAppLanguage(context: Context? = null): String {
        cached?.let { return it }
        val ctx = context ?: UIUtil.getContext()
        val stored = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        return (stored ?: systemLanguage()).also { cached = it }
    }

    fun setAppLanguage(language: String, context: Context? = null) {
        cached = language
        (context ?: UIUtil.getContext()).getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, language).apply()
    }

    /** The language that requests announce, as last read or set. */
    fun cachedLanguages(): String = cached ?: getAppLanguage()

    fun changeAppLanguage(context: Context, language: String) {
        setAppLanguage(language, context)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(toLocale(language))
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /** A context whose resources follow the app's language. */
    fun wrapContext(context: Context?): Context? {
        if (context == null) return null
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(toLocale(getAppLanguage(context)))
        return context.createConfigurationContext(configuration)
    }

    private fun systemLanguage(): String {
        val locale = Locale.getDefault()
        return if (locale.language == "zh") "zh-cn" else locale.language
    }

    private fun toLocale(language: String): Locale = Locale.forLanguageTag(language)
}
