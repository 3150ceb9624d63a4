/*
 * Defines the MVP pair for the alarm screen. The presenter loads emergency contacts and sends an
 * alarm online or offline, or cancels it. It reports back through the view's contact, toast,
 * success and per-failure callbacks. Both send calls take the same location, address code, alarm
 * type, deadline and time arguments.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.business.ui.model.EmergencyModel

/**
 * Holds only the nested interfaces. Its constructor is public, unlike the other contracts here.
 */
class AlarmContract {

    /**
     * View 接口 - 报警页面
     */
    interface View : BaseMvpView {
        /**
         * 显示紧急联系人
         */
        fun showEmergencyContacts(contacts:List<EmergencyModel>)

        /**
         * 显示 Toast 提示
         */
        fun showToast(message:String)

        /**
         * 显示报警发送成功
         */
        fun showAlarmSent()

        /**
         * 显示位置获取失败
         */
        fun showLocationError(message:String)

        /**
         * 显示联系人加载失败
         */
        fun showLoadFailed(message:String)

        /**
         * 显示报警发送失败
         */
        fun showSendFailed(message:String)
    }

    /**
     * Presenter 接口 - 报警
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 加载紧急联系人列表
         */
        fun loadEmergencyContacts()

        /**
         * 发送报警请求
         *
         */
        fun sendAlarm(lat:Float, lng:Float,addressCode:String, alarmType:Int, deadline:Long, time:String)

        /**
         * 离线上报报警
         */
        fun sendAlarmOffline(lat:Float, lng:Float,addressCode:String, alarmType:Int, deadline:Long, time:String)

        /**
         * 取消报警
         */
        fun cancelAlarm()
    }
}
