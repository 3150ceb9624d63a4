/*
 * Presenter for the car fare contract that adds nothing to the base MVP presenter it extends.
 */
package com.zennorel.passenger.ui.order.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.ui.order.contract.CarFareContract

class CarFareImpl : BaseMvpPresenterImpl<CarFareContract.View>(),CarFareContract.Presenter{
}
