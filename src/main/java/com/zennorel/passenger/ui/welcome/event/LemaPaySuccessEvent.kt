/*
 * Declares a field-less event type with an empty companion object.
 */
package com.zennorel.passenger.ui.welcome.event

/**
 * Lema 支付成功事件。
 */
class LemaPaySuccessEvent {
    companion object
}
