package com.zennorel.passenger.ui.home.contract

import android.widget.ImageView
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.BroadBean

/**
 * @Description：消息推荐——Banner和公告弹窗
 */
object BroadContract {
    /**
     * View
     */
    interface View : BaseMvpView {
        /**
         * 获取消息推荐详情成功
         */
        fun onQueryBroadDetailSuccess(bean: BroadBean)

        /**
         * banner或公告点击事件处理
         */
        fun onBroadClick(linkStatus: Int, url: String)
    }

    /**
     * Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 获取消息推荐列表
         */
        fun loadBroadList(limit: Int)

        /**
         * 加载推荐图片
         */
        fun loadBroadImage(picUrl: String, imageView: ImageView)
    }
}
