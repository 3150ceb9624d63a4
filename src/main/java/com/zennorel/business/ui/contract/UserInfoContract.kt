/*
 * Defines the profile screen's MVP pair. The presenter fetches the user, binds WeChat from a code,
 * and updates the avatar, nickname and member code. Each call has a matching success callback on
 * the view, and no failure callbacks are declared here.
 */
package com.zennorel.business.ui.contract

import android.net.Uri
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.business.ui.model.UserInfoModel

class UserInfoContract private constructor() {

    /**
     * View 接口 - 个人信息页面
     */
    interface View : BaseMvpView {
        /**
         * 显示获取用户信息成功
         */
        fun getUserInfoSuccess(user: UserInfoModel)
        /**
         * 显示绑定微信成功
         */
        fun bindWeChatSuccess(openId: String, nickName: String)
        /**
         * 更新头像成功
         */
        fun updateAvatarSuccess(avatarPath: String, avatarUrl: String)
        /**
         * 更新昵称成功
         */
        fun updateNicknameSuccess(nickName: String, path: String)

        /**
         * Like updateNicknameSuccess, it returns the new value together with a path.
         */
        fun updateMemberCodeSuccess(memberCode: String, path: String)
    }

    /**
     * Presenter 接口 - 个人信息
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 获取用户信息
         */
        fun getUserInfo()

        /**
         * 绑定微信
         */
        fun bindWeChat(code: String)

        /**
         * 更新头像
         * @param avatarUri 头像图片 URI
         */
        fun updateAvatar(avatarUri: Uri)

        /**
         * 更新昵称
         * @param nickName 新昵称
         */
        fun updateNickname(nickName: String)

        /**
         * Success is reported through updateMemberCodeSuccess with the same memberCode.
         */
        fun updateMemberCode(memberCode: String)
    }
}
