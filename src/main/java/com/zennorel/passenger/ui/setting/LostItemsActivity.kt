/*
 * Reuses the shared feedback screen for lost-item reports: it swaps in a lost-items presenter so
 * submissions go through that presenter, and changes the input hint once the base screen has built
 * its views.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.zennorel.business.ui.FeedbackActivity
import com.zennorel.business.ui.contract.FeedbackContract
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.setting.impl.LostItemsPresenterImpl

/**
 * 失物招领
 */
class LostItemsActivity : FeedbackActivity() {

    /**
     * Overriding the presenter is what sends the base screen's submit flow to lost-item handling.
     */
    override var mPresenter: FeedbackContract.Presenter = LostItemsPresenterImpl()

    private val mEtContent: EditText by lazy { findViewById<EditText>(R.id.et_input) }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, LostItemsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // super.onCreate must run first so that the layout holding et_input exists before the lazy
        // lookup resolves.
        mEtContent.setHint(R.string.service_lost_items_hint)
    }

}
