/*
 * Keeps one shared, lazily created list of limousine selections and turns it into a JSON array
 * holding each entry's id and count.
 */
package com.zennorel.passenger.manager

import com.zennorel.passenger.ui.order.model.LimousineBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LimousineManager {
    val limousines: ArrayList<LimousineBean> = arrayListOf()

    fun toJsonString(): String {
        return try {
            val jsonArray = JSONArray()
            for (limousineBean in limousines) {
                val jsonObject = JSONObject()
                jsonObject.put("id", limousineBean.id)
                // The selectNum field is written under the key count.
                jsonObject.put("count", limousineBean.selectNum)
                jsonArray.put(jsonObject)
            }
            jsonArray.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    companion object {
        val instance: LimousineManager by lazy { Holder.instance }
    }

    private object Holder{
        val instance = LimousineManager()
    }


    interface OnLimousineChangeListener {

    }
}
