package com.zennorel.business.im.model

/**
 * A voice message's playable file; path stays null when no local copy could be found or saved.
 */
class VoiceBean {
    var path: String? = null
}
