/*
 * Holds one home-screen grid entry's title, icon resource, tag flag and type, which is -1 or a
 * companion constant.
 */
package com.zennorel.passenger.ui.home.model

class VajraPositionBean(
    var title: String?,
    var iconResources: Int,
    //对应的类型（-1 表示普通的金刚位 默认值）
    var type: Int = -1,
    //是否展示标签
    var isShowTag: Boolean = false
) {
    companion object {
        //积分商城
        const val TYPE_SCORE_MALL = 0

        //邀请页面
        const val TYPE_INVITE = 1

        //每日签到
        const val TYPE_DAY_SIGN = 2
    }
}
