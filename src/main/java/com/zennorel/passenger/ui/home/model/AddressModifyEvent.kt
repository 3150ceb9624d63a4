/*
 * Posts an address change on the default EventBus, tagged ADDRESS_MODIFY (0) by default or
 * ADDRESS_ADD (1) when passed.
 */
package com.zennorel.passenger.ui.home.model

import org.greenrobot.eventbus.EventBus

class AddressModifyEvent(val addressModifyType: Int = ADDRESS_MODIFY) {
    companion object {
        const val ADDRESS_MODIFY = 0
        const val ADDRESS_ADD = 1
        fun post(addressModifyType: Int = ADDRESS_MODIFY) {
            EventBus.getDefault().post(AddressModifyEvent(addressModifyType))
        }
    }
}
