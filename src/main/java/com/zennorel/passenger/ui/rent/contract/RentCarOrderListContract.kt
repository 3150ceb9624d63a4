/*
 * Binds the paged refresh-list contract to RentCarOrderListInfoBean for the rental order list
 * screen.
 */
package com.zennorel.passenger.ui.rent.contract

import com.zennorel.business.mvp.BaseRefreshContract
import com.zennorel.passenger.ui.rent.model.RentCarOrderListInfoBean

class RentCarOrderListContract {

    interface View : BaseRefreshContract.View<RentCarOrderListInfoBean>

    interface Presenter<M> : BaseRefreshContract.Presenter<M>

}
