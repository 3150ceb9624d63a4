package com.zennorel.business.ui.contract

import android.net.Uri
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * Feedback contract: submits text and picked image URIs, with the outcome given as a success flag
 * plus an optional message.
 */
class FeedbackContract private constructor() {

    /**
     * View 接口 - 反馈页面
     */
    interface View : BaseMvpView {
        /**
         * 显示反馈提交结果
         * @param code 是否成功
         * @param message 返回消息
         */
        fun onFeedback(code: Boolean, message: String?)
    }

    /**
     * Presenter 接口 - 反馈
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 提交反馈
         * @param content 反馈内容
         * @param images 图片 URI 列表
         */
        fun feedback(content: String, images: List<Uri>)
    }
}
