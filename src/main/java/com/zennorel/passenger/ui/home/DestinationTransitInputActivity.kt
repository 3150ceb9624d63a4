package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.ext.addAfterTextChangedListener
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.BaseAddressHistoryFragment
import com.zennorel.passenger.ui.home.fragment.BaseAddressResultFragment
import com.zennorel.passenger.ui.home.fragment.DestinationTransitFragment
import com.zennorel.passenger.ui.home.fragment.DestinationTransitHistoryFragment
import com.blankj.utilcode.util.KeyboardUtils

/**
 * Address search for one more place of a route: a stop or a further destination. The history and
 * result lists tag the picked address with the source given to [launch], post it as a
 * CacheLocationEvent and close this screen; whoever listens for that source applies it.
 */
class DestinationTransitInputActivity : BaseUnMvpActivity() {

    companion object {
        /** Hint shown for [TYPE_DESTINATION]; any other type asks for a stop. */
        const val TYPE_DESTINATION = 1
        const val TYPE_STOP = 2

        /**
         * @param type [TYPE_DESTINATION] or [TYPE_STOP]; it only chooses the input hint
         * @param source the CacheLocationBean source the picked address is tagged with
         */
        fun launch(context: Activity, type: Int, source: Int) {
            val intent = Intent(context, DestinationTransitInputActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("source", source)
            context.startActivity(intent)
        }
    }

    private val type: Int by lazy { intent.getIntExtra("type", TYPE_DESTINATION) }

    private val source: Int by lazy { intent.getIntExtra("source", 3) }

    private val inputView: EditText by lazy { findViewById<EditText>(R.id.et_input_address) }

    private val resultFragment: BaseAddressResultFragment by lazy {
        supportFragmentManager.findFragmentByTag("fragment_tag_result") as? BaseAddressResultFragment
            ?: DestinationTransitFragment.newInstance(source)
    }

    private val historyFragment: BaseAddressHistoryFragment by lazy {
        supportFragmentManager.findFragmentByTag("fragment_tag_history") as? BaseAddressHistoryFragment
            ?: DestinationTransitHistoryFragment.newInstance(source)
    }

    override fun getLayoutResource(): Int = R.layout.activity_destination_transit_input

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        inputView.setHint(if (type == TYPE_DESTINATION) R.string.transit_hint_destination else R.string.transit_hint_stop)
        if (savedInstanceState == null) {
            addFragment(resultFragment, "fragment_tag_result")
            addFragment(historyFragment, "fragment_tag_history")
            hideFragment(resultFragment)
        }
        // A keyword shows the search results; an empty input goes back to the history list.
        inputView.addAfterTextChangedListener { s ->
            val keyword = s?.toString() ?: return@addAfterTextChangedListener
            if (keyword.isNotEmpty()) {
                showFragment(resultFragment)
                hideFragment(historyFragment)
                resultFragment.searchBykeyWord(keyword)
            } else {
                hideFragment(resultFragment)
                showFragment(historyFragment)
                historyFragment.searchBykeyWord(keyword)
            }
        }
        findViewById<View>(R.id.container).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
        }
        delayFunc(500) {
            KeyboardUtils.showSoftInput(inputView)
        }
    }
}
