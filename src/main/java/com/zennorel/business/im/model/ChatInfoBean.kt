package com.zennorel.business.im.model

import java.io.Serializable

/**
 * What the chat screen is opened with: the order and driver of the conversation, the toolbar
 * title and subtitle, and the phone number the call menu dials.
 */
data class ChatInfoBean(
    val order_id: String,
    val driver_id: Int,
    val title: String,
    val subtitle: String,
    val phone: String
) : Serializable
