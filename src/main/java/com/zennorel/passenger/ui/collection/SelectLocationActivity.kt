/*
 * Lets the user search for a place and returns the chosen location to the caller, together with
 * the collection type the page was launched with. Typed text drives two fragments in one
 * container: a non-empty keyword shows the result fragment and searches it, while an empty one
 * hides the results and shows the history fragment. A location can come back from the history
 * through onAddressSelected or through a sticky CacheLocationEvent, and both paths finish with
 * RESULT_OK. The keyword is kept in the ViewModel and in the saved-state Bundle, so a recreated
 * activity can rebuild the result fragment and repeat the search.
 */
package com.zennorel.passenger.ui.collection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.ext.addAfterTextChangedListener
import com.zennorel.core.ext.setTextAndSelectAll
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.fragment.AddAddressHistoryFragment
import com.zennorel.passenger.ui.collection.fragment.AddAddressResultFragment
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.DestinationMapActivity
import com.zennorel.passenger.ui.home.contract.DestinationTransitContract
import com.zennorel.passenger.ui.home.fragment.BaseAddressHistoryFragment
import com.zennorel.passenger.ui.home.fragment.BaseAddressResultFragment
import com.zennorel.passenger.ui.home.impl.DestinationTransitImpl
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.viewModel.DestinationInputViewModel
import com.blankj.utilcode.util.KeyboardUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@LayoutRes(layout = R.layout.activity_select_location)
@Presenter(className = DestinationTransitImpl::class)
class SelectLocationActivity : BaseMvpActivity<DestinationTransitContract.View, DestinationTransitContract.Presenter>(), DestinationTransitContract.View {


    companion object {

        /**
         * Request code for both launch overloads.
         */
        const val CODE = 978

        const val COLLECTION_TYPE = "COLLECTION_TYPE"

        /**
         * A missing bean gives an empty keyword, which opens the page on the history list;
         * collectionType defaults to 0 and is echoed back unchanged in every result.
         */
        fun launch(context: Activity, bean: CollectionAddressBean? = null, collectionType: Int = 0) {
            context.startActivityForResult(Intent(context, SelectLocationActivity::class.java).apply {
                putExtra("keyword", bean?.address ?: "")
                putExtra(COLLECTION_TYPE, collectionType)
            }, CODE)
        }

        /**
         * Uses the fragment's own startActivityForResult, so the result is delivered to that
         * fragment, unlike the Activity overload.
         */
        fun launch(fragment: Fragment, bean: CollectionAddressBean? = null, collectionType: Int = 0) {
            fragment.startActivityForResult(Intent(fragment.activity, SelectLocationActivity::class.java).apply {
                putExtra("keyword", bean?.address ?: "")
                putExtra(COLLECTION_TYPE, collectionType)
            }, CODE)
        }
    }


    /**
     * Obtained through ViewModelProviders in onCreate, so it outlives configuration changes; it
     * must be set before checkInstanceState reads the keyword.
     */
    lateinit var viewModel: DestinationInputViewModel

    private val mEtInput: EditText by lazy { findViewById<EditText>(R.id.et_input_destination) }

    /**
     * Both fragments are created lazily with the argument 1, so each activity instance gets its
     * own fragment objects.
     */
    private val mResultFragment: BaseAddressResultFragment by lazy { AddAddressResultFragment.launch(1) }

    private val mHistoryFragment: BaseAddressHistoryFragment by lazy { AddAddressHistoryFragment.launch(1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(DestinationInputViewModel::class.java)
        initView()
        // initListener runs before checkInstanceState, so the text watcher is already attached
        // when the initial keyword is written to the input.
        initListener()
        checkInstanceState(savedInstanceState)
    }

    private fun checkInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // On a fresh start the result fragment is always added, even when the history list is
            // shown instead; the watcher later toggles which one is visible.
            addFragment(mResultFragment, "fragment_tag_result")

            viewModel.keyword = intent.getStringExtra("keyword") ?: ""

            // A non-empty keyword is written into the input. An empty one shows the history list
            // instead, adding the fragment only if none with the history tag exists yet.
            if (viewModel.keyword.isNullOrEmpty().not()) {
                mEtInput.setTextAndSelectAll(viewModel.keyword)
            } else {
                if (hasFragment("fragment_tag_history").not()) {
                    addFragment(mHistoryFragment, "fragment_tag_history")
                } else {
                    showFragment(mHistoryFragment)
                }
            }

        } else {
            // 重建时用新的结果页替换旧的
            supportFragmentManager.beginTransaction().apply {
                // The lazy result fragment belongs to this new activity, so it replaces whatever
                // fragment the restored manager placed in the container, and the search is
                // repeated explicitly with the saved keyword.
                replace(R.id.container, mResultFragment)
            }.commit()
            viewModel.keyword = savedInstanceState.getString("keyword", "")
            mEtInput.setTextAndSelectAll(viewModel.keyword)
            mResultFragment.searchBykeyWord(viewModel.keyword)
        }
    }

    private fun initListener() {
        mEtInput.addAfterTextChangedListener {
            it?.toString()?.let {
                // Non-empty text shows the results and hides the history list, which is only
                // hidden once it has been added.
                if (it.isNotEmpty()) {
                    showFragment(mResultFragment)
                    if (hasFragment("fragment_tag_history")) {
                        hideFragment(mHistoryFragment)
                    }
                    mResultFragment.searchBykeyWord(it)
                } else {
                    // Empty text hides the results, adds the history fragment on first use or
                    // shows it again later, and then passes the empty string to its search.
                    hideFragment(mResultFragment)
                    if (hasFragment("fragment_tag_history").not()) {
                        addFragment(mHistoryFragment, "fragment_tag_history")
                    } else {
                        showFragment(mHistoryFragment)
                    }
                    mHistoryFragment.searchBykeyWord(it)
                }
            }
        }
        // Tapping the fragment container dismisses the keyboard.
        findViewById<View>(R.id.container).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    private fun initView() {
        setWhiteStatus()

        // Registering here also delivers any pending sticky CacheLocationEvent to onAddressEvent
        // right away.
        EventBusCompat.register(this)
        showSoftInput(mEtInput)
    }

    fun showSoftInput(view: EditText) {
        delayFunc {
            KeyboardUtils.showSoftInput(view)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.input_destination_menu -> {
                // Opens the map page with the value 5; onAddressEvent accepts events whose source
                // is 5 or 3.
                DestinationMapActivity.start(this, 5)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key that checkInstanceState reads back on recreation.
        outState.putString("keyword", viewModel.keyword)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_destination_input, menu)
        return true
    }

    override fun getModifyPriceSuccess(expect_price: String, discount_total: String) {

    }

    override fun modifyAddressSuccess(orderInfoBean: OrderInfoBean) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAddressEvent(bean: CacheLocationEvent) {
        // Only sources 5 and 3 end the page. Events with any other source, or with null data, are
        // ignored and stay sticky.
        if (bean.data?.source == 5 || bean.data?.source == 3) {
            val intent = Intent()
            intent.putExtra("address", bean.data)
            intent.putExtra(COLLECTION_TYPE, getIntent().getIntExtra(COLLECTION_TYPE, 0))
            setResult(Activity.RESULT_OK, intent)
            finish()
            // Removing the sticky event stops it from being delivered again on a later
            // registration, such as the next time this page opens.
            EventBus.getDefault().removeStickyEvent(CacheLocationEvent::class.java)
        }
    }

    /**
     * 历史记录选择地址
     * @param bean
     */
    fun onAddressSelected(bean: CacheLocationBean) {
        // Builds the same result as onAddressEvent: the bean under the address key, plus the
        // collection type taken from the launching intent.
        val intent = Intent()
        intent.putExtra("address", bean)
        intent.putExtra(COLLECTION_TYPE, getIntent().getIntExtra(COLLECTION_TYPE, 0))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBusCompat.unregister(this)
    }

}
