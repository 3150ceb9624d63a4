/*
 * Adds unread broadcast and message counts; isRedDot is true only when that sum exceeds zero, so
 * counts 0 and 2 give true.
 */
package com.zennorel.passenger.ui.home.model

class MsgCountBean(var unread_broadcast_count:Int,var unread_msg_count:Int){
    fun getCount():Int{
        return unread_broadcast_count+unread_msg_count
    }

    fun isRedDot():Boolean{
        return getCount() >0
    }

}
