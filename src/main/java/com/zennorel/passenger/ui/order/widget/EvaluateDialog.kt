/*
 * Rating dialog that reacts to star changes by showing a matching label, enabling submit, and
 * showing or hiding a comment field. onRatingChanged is the only logic. It reads the lazily loaded
 * label array and four view fields, all of which must be initialised before the first rating
 * change.
 */
package com.zennorel.passenger.ui.order.widget

import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zennorel.business.view.ratingbar.BaseRatingBar
import com.zennorel.business.view.ratingbar.ScaleRatingBar
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.blankj.utilcode.util.KeyboardUtils

class EvaluateDialog protected constructor() : Dialog(null), BaseRatingBar.OnRatingChangeListener {

    /**
     * Resolved on first access, so the label array is loaded at the first rating change.
     */
    private lateinit var evaluateArrayLazy: Lazy<Array<String>>

    private fun getEvaluateArray(): Array<String> = evaluateArrayLazy.value

    private lateinit var ratingText: TextView
    private lateinit var ratingBar: ScaleRatingBar
    private lateinit var commentInput: EditText
    private lateinit var submitButton: Button

    override fun onRatingChanged(bar: BaseRatingBar?, score: Int) {
        // Score is 1-based, so score 3 shows element 2, and scores outside 1 to the array size
        // fail.
        ratingText.text = getEvaluateArray()[score - 1]
        submitButton.isEnabled = true
        // Once a rating is chosen it can no longer drop back to zero stars
        if (ratingBar.minimumStars == 0f) {
            ratingBar.minimumStars = 1f
        }
        // Low ratings ask the user for a written comment
        if (bar!!.rating > 2f) {
            commentInput.gone()
            KeyboardUtils.hideSoftInput(commentInput)
        } else {
            commentInput.visible()
            KeyboardUtils.showSoftInput(commentInput)
        }
    }
}
