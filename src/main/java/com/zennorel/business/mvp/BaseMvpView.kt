package com.zennorel.business.mvp

import android.content.Context
import androidx.annotation.StringRes

/**
 * @desc Mvp仅对View基本操作接口  刷新请使用BaseRefreshContract View
 */
interface BaseMvpView {
    /**
     * 显示提示信息
     * @param resStr 字符串资源id
     */
    fun showMessage(@StringRes resStr: Int)

    /**
     * 显示错误信息
     * @param resStr 字符串资源id
     */
    fun showError(@StringRes resStr: Int)


    /**
     * 显示错误信息
     * @param error 错误信息
     */
    fun showError(error: String?)


    /**
     * 显示其他信息
     */
    fun showMessage(message: String)


    /**
     * The view provides the Context, so the presenter holds no Context of its own.
     */
    fun getContext(): Context

    /**
     * 显示加载进度条
     */
    fun loading()

    /**
     * 显示加载进度条
     * @param msgRes 进度显示信息
     */
    fun loading(msgRes: Int)

    /**
     * 隐藏加载进度条
     */
    fun unloading()

    /**
     * 消息dialog
     * @msg 显示消息
     */
    fun showMessageDialog(msg: String?)


}
