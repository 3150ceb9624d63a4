/*
 * Changes the passenger's avatar in three steps: upload the picture, send the server the new file
 * name, then store the returned link on the locally saved account. The upload link is kept in
 * avatarUrl so that the later map and subscribe steps, which only see the modifyAvatar response,
 * can still use it.
 */
package com.zennorel.passenger.ui.setting.impl

import android.net.Uri
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.ext.uploadPics
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.ui.contract.impl.UserInfoPresenterImpl
import com.zennorel.core.ext.uriToPath
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.UserManeger

/**
 * 修改用户个人信息使用presenter
 */
class PassengerUserInfoPresenterImpl : UserInfoPresenterImpl() {
    private var avatarUrl: String = ""

    override fun updateAvatar(uri: Uri) {
        mView?.loading(R.string.loading_opt_image_hint)
        // A Uri with no resolvable path clears the loading hint and stops here.
        val imagePath = uri.uriToPath(UIUtil.getContext()) ?: run {
            mView?.unloading()
            return
        }
        //开始上传图片
        addSubscription(
            imagePath.uploadPics(UserManeger.instance.uploadUrl)
                .observeOn(defaultMainThreadScheduler())
                .doOnNext { mView?.loading(R.string.loading_opt_dialog_hint) }
                .observeOn(defaultNetworkScheduler())
                .flatMap {
                    // filelink goes to the view and the local account, while filename is what the
                    // server is sent.
                    avatarUrl = it.data.filelink
                    ApiManager.commonService.modifyAvatar(it.data.filename)
                }
                .map {
                    //更新用户对象的头像地址
                    UserManeger.instance.account?.apply {
                        // If no account is held, this is skipped, and the chain still continues
                        // and reports success.
                        avatar = avatarUrl
                        save()
                    }
                    it
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.updateAvatarSuccess(avatarUrl, it.msg)
                    mView?.unloading()
                }, { it.handleHttpError { mView?.unloading() } })
        )
    }
}
