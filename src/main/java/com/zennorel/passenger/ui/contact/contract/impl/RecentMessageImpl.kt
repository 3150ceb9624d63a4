/*
 * Presenter for the chat sessions list. It loads sessions from the server into
 * RecentMessageHelper's store, deletes a session on the server before dropping it locally, and
 * marks sessions read up to a sequence number. Each request is kept through addSubscription. After
 * a load or a read change, the helper's unread total is refreshed so the badges follow the stored
 * data.
 */
package com.zennorel.passenger.ui.contact.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.contact.contract.RecentMessageContract
import com.zennorel.passenger.ui.contact.utils.RecentMessageHelper
import io.reactivex.Observable

class RecentMessageImpl : BaseMvpPresenterImpl<RecentMessageContract.View>(), RecentMessageContract.Presenter {

    /**
     * The server's session list replaces the stored one; an empty list shows the empty state.
     */
    override fun getRecentMessageList() {
        addSubscription(
            ApiManager.awesomeService.getChats()
                .map { RecentMessageHelper.getInstance().replaceAll(it.data ?: mutableListOf()) }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    if (it.isEmpty()) mView?.showEmpty() else mView?.showMessages(it)
                    // The total is recounted only after the store was replaced.
                    RecentMessageHelper.getInstance().refreshUnreadTotal()
                }, {
                    // On failure the list shows its empty state and then the error message is
                    // passed on.
                    mView?.showEmpty()
                    it.handleHttpError { error -> mView?.showError(error.message) }
                })
        )
    }

    /** The session is dropped locally only after the server deleted it. */
    override fun deleteSession(orderId: String, driverId: String) {
        addSubscription(
            ApiManager.awesomeService.deleteChat(orderId, driverId)
                .compose(applyNetworkSchedulersF())
                .subscribe({
                    RecentMessageHelper.getInstance().remove(orderId)
                }, {
                    it.handleHttpError { error -> mView?.showError(error.message) }
                })
        )
    }

    override fun clearUnread(seq: Int) {
        addSubscription(
            Observable.fromCallable { RecentMessageHelper.getInstance().clearUnreadUpTo(seq) }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.showReadResult(it)
                    RecentMessageHelper.getInstance().refreshUnreadTotal()
                }, {
                    // A failure here leaves the view unchanged.
                    it.printStackTrace()
                })
        )
    }
}
