/*
 * Binds the paged refresh-list contract to RentCarInfoBean for the rental vehicle list.
 */
package com.zennorel.passenger.ui.rent.contract

import com.zennorel.business.mvp.BaseRefreshContract
import com.zennorel.passenger.ui.rent.model.RentCarInfoBean

class RentCarInfoContract {

    interface View : BaseRefreshContract.View<RentCarInfoBean>

    interface Presenter<M> : BaseRefreshContract.Presenter<M>

}
