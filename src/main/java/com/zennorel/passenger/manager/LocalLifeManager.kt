/*
 * Holds one shared, lazily created set of mutable search state: page index starting at 1, keyword,
 * hours and minutes.
 */
package com.zennorel.passenger.manager

class LocalLifeManager {
    var pageIndex: Int = 1
    var keyword: String  = ""
    var hours: Int = 0
    var minutes: Int = 0
    fun clearKeyword(){
        this.keyword = ""
    }

    companion object {
        val instance: LocalLifeManager by lazy { Holder.instance }
    }

    private object Holder{
        val instance = LocalLifeManager()
    }
}
