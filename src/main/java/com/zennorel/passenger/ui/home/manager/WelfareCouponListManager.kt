/*
 * Shared mutable paging, search and selection state; selections start at -1.
 */
package com.zennorel.passenger.ui.home.manager

object WelfareCouponListManager {
    var page = 1
    var pageSize = 1
    var selectedId = -1
    var keyword = ""
    var selectedPosition = -1
}
