/*
 * Pairs a mutable title with content text, both given at construction.
 */
package com.zennorel.business.ui.model

class LogoutTxtModel(title1: String, content1: String) {
    var title = title1
    var content = content1
}
