/*
 * Shows the user's collected addresses in a list and either returns a tapped one to the caller or
 * deletes it, depending on the number the adapter reports with the bean. onCreate attaches the
 * adapter first, then reads the select flag and asks the presenter to fetch the list over the
 * network; each success callback hands the full list to the adapter. A deletion and an
 * AddressCollectionEvent both lead to getCollectAddresses, so the list is reloaded after either
 * change. The EventBus registration made in initData is released in onDestroy.
 */
package com.zennorel.passenger.ui.collection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.adapter.CollectionLocationAdapter
import com.zennorel.passenger.ui.collection.contract.CollectionLocationContract
import com.zennorel.passenger.ui.collection.impl.CollectionLocationImpl
import com.zennorel.passenger.ui.collection.model.AddressCollectionEvent
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.blankj.utilcode.util.SPUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 收藏地址页面
 */
@LayoutRes(layout = R.layout.activity_collection_location)
@Presenter(className = CollectionLocationImpl::class)
class CollectionLocationActivity : BaseMvpActivity<CollectionLocationContract.View, CollectionLocationContract.Presenter>(), CollectionLocationContract.View {

    /**
     * Read from the IS_SELECT extra in initData and handed to the adapter; false when the caller
     * did not set it.
     */
    private var isSelect: Boolean = false

    private val mRv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_list) }

    private val mAdp by lazy {
        // The adapter calls back with a number and the tapped bean: 0 returns the bean to the
        // caller, and any other value deletes it through the presenter.
        CollectionLocationAdapter { position, item ->
            if (position == 0) {
                // Before returning, a label for the bean's type is stored under
                // start_confirm_destination_type in SPUtils: types 1 and 2 get their own labels,
                // and every other type, including 0, gets the generic collected-address label.
                when (item.type) {
                    1 -> {
                        SPUtils.getInstance().put("start_confirm_destination_type", "家")
                    }
                    2 -> {
                        SPUtils.getInstance().put("start_confirm_destination_type", "工作")
                    }
                    else -> {
                        SPUtils.getInstance().put("start_confirm_destination_type", "收藏地址")
                    }
                }
                // The bean travels back under the ADDRESS key, so it must be Parcelable or
                // Serializable for putExtra to accept it.
                val intent = Intent().apply {
                    putExtra(ADDRESS, item)
                }
                this@CollectionLocationActivity.setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // A null name is sent as an empty string; the list is refreshed in
                // removeCollectAddressSuccess.
                mPresenter.removeCollectAddress(item.id, item.name ?: "")
            }
        }
    }

    companion object {

        /**
         * Request code used by both launch overloads, to be matched in onActivityResult.
         */
        const val CODE = 998

        const val ADDRESS = "address"

        const val IS_SELECT = "is_select"

        fun launch(context: Activity, isSelect: Boolean = false) {
            context.startActivityForResult(Intent(context, CollectionLocationActivity::class.java).apply {
                putExtra(IS_SELECT, isSelect)
            }, CODE)
        }

        /**
         * Starts from the fragment's host activity, so the result arrives in that activity's
         * onActivityResult rather than the fragment's; if the fragment is not attached, activity
         * is null and nothing starts.
         */
        fun launch(fragment: Fragment, isSelect: Boolean = false) {
            fragment.activity?.startActivityForResult(
                    Intent(fragment.activity, CollectionLocationActivity::class.java).apply {
                        putExtra(IS_SELECT, isSelect)
                    }, CODE)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs first so the adapter is already attached to the RecyclerView when the
        // presenter delivers data.
        initView()
        initData()
    }

    private fun initData() {
        EventBusCompat.register(this)
        isSelect = intent.getBooleanExtra(IS_SELECT, false)
        mAdp.isSelect = isSelect
        // The first load goes through the network call; later refreshes use getCollectAddresses.
        mPresenter.getHttpCollectAddress()
    }

    private fun initView() {
        setWhiteStatus()
        mRv.setLinearLayoutWithDivider(this)
        mRv.adapter = mAdp
    }


    /**
     * Runs on the main thread, so the reload is started from the UI thread whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressCollectionEvent(event: AddressCollectionEvent) {
        mPresenter.getCollectAddresses()
    }

    override fun removeCollectAddressSuccess() {
        mPresenter.getCollectAddresses()
    }

    override fun replaceAddress(msg: String, index: Int) {
    }

    override fun addCollectAddressesSuccess(bean: CollectionAddressBean) {
    }

    override fun getCollectAddressesSuccess(list: MutableList<CollectionAddressBean>) {
        mAdp.setNewData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBusCompat.unregister(this)
    }
}
