/*
 * Declares the rating view and presenter: the presenter loads star labels and submits a rating
 * with its labels as one string, and the view receives the labels or a submission notice.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.order.model.EvaluateStartsLabelBean

class EvaluateContract private constructor() {
    interface View : BaseMvpView {
        fun showStarLabels(starLabels: List<EvaluateStartsLabelBean>)
        fun onEvaluateSubmitted()
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun loadEvaluateLabels()

        fun submitEvaluate(
            orderNo: String,
            star: Int,
            content: String,
            evaluateLabels: String
        )
    }
}
