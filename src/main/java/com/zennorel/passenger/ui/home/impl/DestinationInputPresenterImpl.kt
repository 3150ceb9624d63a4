/*
 * A presenter for destination input that declares no members beyond its base class and contract.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.ui.home.contract.DestinationInputContract

class DestinationInputPresenterImpl: BaseMvpPresenterImpl<DestinationInputContract.View>(),
    DestinationInputContract.Presenter {
}
