package com.zennorel.business.api.model.sokcet.event

import com.zennorel.business.api.model.sokcet.AckBean

/**
 * The server acknowledged a chat message we sent.
 */
class ImAskEvent(val ackBean: AckBean)
