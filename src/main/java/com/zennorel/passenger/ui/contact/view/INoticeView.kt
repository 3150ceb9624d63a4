/*
 * Three callbacks for a notice view: show a count, showEmpty2, and clear notices.
 */
package com.zennorel.passenger.ui.contact.view

interface INoticeView {
    fun showCount(count: Int)
    fun showEmpty2()
    fun clearNotice()
}
