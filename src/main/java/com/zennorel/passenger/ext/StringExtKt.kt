/*
 * Parses a JSON array into validity rules, giving null when parsing throws.
 */
package com.zennorel.passenger.ext

import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.google.gson.Gson

/**
 * 校验规则的处理
 */
fun String.parseValidityRules(): List<UserRuleInfoBean.ValidityRule>? {
    var result: List<UserRuleInfoBean.ValidityRule>? = null
    try {
        // The anonymous TypeToken keeps the generic element type, so Gson builds ValidityRule
        // objects rather than maps.
        val type = object : com.google.gson.reflect.TypeToken<List<UserRuleInfoBean.ValidityRule>>() {}.getType()
        val gson = Gson()
        result =  gson.fromJson(this, type)
    } catch (e: Exception) {
    }
    return result
}
