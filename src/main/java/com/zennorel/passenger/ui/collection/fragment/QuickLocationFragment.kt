/*
 * Shows quick shortcuts for a saved home address, a saved job address and the collection list, and
 * returns a chosen address to the host screen. When the view is created, the fragment wires click
 * listeners, registers for bus events and asks the presenter for saved addresses. The presenter
 * then calls getCollectAddressesSuccess, which stores the first two entries and calls getData to
 * render them. Tapping a filled entry goes through getAddressAndReturn, while tapping an empty
 * entry opens the add screen. Activity results and AddressCollectionEvent feed back into the same
 * return or reload paths.
 */
package com.zennorel.passenger.ui.collection.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.setLeftMargin
import com.zennorel.core.ext.setRightMargin
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.CollectionLocationActivity
import com.zennorel.passenger.ui.collection.CollectionLocationAddOrUpdateActivity
import com.zennorel.passenger.ui.collection.contract.CollectionLocationContract
import com.zennorel.passenger.ui.collection.impl.CollectionLocationImpl
import com.zennorel.passenger.ui.collection.model.AddressCollectionEvent
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@LayoutRes(layout = R.layout.fragment_quick_location)
@Presenter(className = CollectionLocationImpl::class)
class QuickLocationFragment : BaseMvpFragment<CollectionLocationContract.View, CollectionLocationContract.Presenter>(),
    CollectionLocationContract.View {

    /**
     * These lookups run on each access, so they are only valid after onViewCreated and always use
     * the current view.
     */
    private val mTvHome get() = view!!.findViewById<TextView>(R.id.tv_home)
    private val mTvJob get() = view!!.findViewById<TextView>(R.id.tv_job)
    private val mTvCollection get() = view!!.findViewById<TextView>(R.id.tv_collection)

    /**
     * Read from the arguments in initData and passed to transformToCacheBean. It stays 0 when the
     * argument is missing.
     */
    private var source: Int = 0
    /**
     * Set only from index 0 of the presenter list. While it is null, taps on the home view do
     * nothing and getData leaves that view unchanged.
     */
    private var mAddressHome: CollectionAddressBean? = null
    /**
     * Set only from index 1 of the presenter list, with the same null handling as mAddressHome.
     */
    private var mAddressJobBean: CollectionAddressBean? = null
    /**
     * Null only when the fragment has no arguments, so callers fall back to false.
     */
    private val fromResetDepartureFlag: Boolean? by lazy {
        arguments?.getBoolean(IS_FROM_RESET_DEPARTURE, false)
    }

    /**
     * Throws on a null bean because of the non-null assertion. The bean is converted to a cache
     * bean tagged with source before either branch runs.
     */
    private fun getAddressAndReturn(addressBean: CollectionAddressBean?) {
        val bean = addressBean!!.transformToCacheBean(source)
        // With no arguments, null == false is false, so the code takes the modify branch rather
        // than finishing.
        if (arguments?.getBoolean(EXTAR_MODIFY, false) == false) {
            // The event is posted and the cache saved before the activity is finished, so
            // listeners get the address while the host is still closing.
            EventBus.getDefault().post(CacheLocationEvent(bean, isFromResetDeparture() ?: false))
            CacheLocationBean.saveCache(bean)
            KeyboardUtils.hideSoftInput(activity)
            ActivityCompat.finishAfterTransition(activity!!)
        } else {
            // If the host is any other activity, the modify branch does nothing.
            if (activity is DestinationInputActivity)
                (activity as DestinationInputActivity).requestModifyPrice(bean)
        }
    }

    /**
     * An entry with an empty address gets the "_s" icon and an add prompt; otherwise it gets its
     * normal icon and saved name.
     */
    private fun getData() {
        if (mAddressHome != null) {
            if (TextUtils.isEmpty(mAddressHome!!.address)) {
                mTvHome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_home_s, 0, 0, 0)
                mTvHome.text = resources.getString(R.string.collection_add_home)
            } else {
                mTvHome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_home, 0, 0, 0)
                mTvHome.text = mAddressHome!!.name
            }
        }
        if (mAddressJobBean != null) {
            if (TextUtils.isEmpty(mAddressJobBean!!.address)) {
                mTvJob.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_job_s, 0, 0, 0)
                mTvJob.text = mContext.getString(R.string.collection_add_job)
            } else {
                mTvJob.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_job, 0, 0, 0)
                mTvJob.text = mAddressJobBean!!.name
            }
        }

        //空间不足
        if (mTvHome.width + mTvJob.width + mTvCollection.width - SizeUtils.dp2px(40f) > ScreenUtils.getScreenWidth()) {
            // The check uses current measured widths. For example, with widths of 400 + 300 + 200
            // px and 40dp at 80 px, the total is 820 px, which exceeds a 720 px screen, so each
            // outer view is pulled in by 10dp. Views not yet laid out report width 0 and skip
            // this.
            mTvHome.setLeftMargin(-SizeUtils.dp2px(10f))
            mTvCollection.setRightMargin(-SizeUtils.dp2px(10f))
        }
    }

    private fun initData() {
        arguments?.let {
            source = it.getInt(QuickLocationFragment.SOURCE, 0)
        }
        // The result arrives asynchronously through getCollectAddressesSuccess, so source must
        // already be set before any tap uses it.
        mPresenter.getCollectAddresses()
    }

    private fun initListener() {
        // Paired with the unregister call in onDestroy, so the fragment receives
        // AddressCollectionEvent while it lives.
        EventBusCompat.register(this)
        mTvHome.setOnClickListener {
            if (mAddressHome != null) {
                if (TextUtils.isEmpty(mAddressHome!!.address)) {
                    // Both the request code and the bean type are 1 for home, matching the type 1
                    // case handled in onActivityResult.
                    CollectionLocationAddOrUpdateActivity.launch(
                        this, 1,
                        CollectionAddressBean(
                            1,
                            R.string.collection_home.getStringRes(context)
                        )
                    )
                } else {
                    // Stores a label under start_confirm_destination_type before returning the
                    // home address.
                    SPUtils.getInstance().put("start_confirm_destination_type", "家")
                    getAddressAndReturn(mAddressHome)
                }
            }
        }

        mTvJob.setOnClickListener {
            if (mAddressJobBean != null) {
                if (TextUtils.isEmpty(mAddressJobBean!!.address)) {
                    // Both the request code and the bean type are 2 for job.
                    CollectionLocationAddOrUpdateActivity.launch(
                        this, 2,
                        CollectionAddressBean(
                            2,
                            R.string.collection_job.getStringRes(context)
                        )
                    )
                } else {
                    // Stores the job label under the same key that the home tap uses.
                    SPUtils.getInstance().put("start_confirm_destination_type", "工作")
                    getAddressAndReturn(mAddressJobBean)
                }
            }
        }

        mTvCollection.setOnClickListener {
            CollectionLocationActivity.launch(this, true)
        }
    }

    private fun initView() {
    }

    companion object {
        const val SOURCE = "source"
        const val EXTAR_MODIFY = "extar_modify"
        const val IS_FROM_RESET_DEPARTURE = "is_from_reset_departure"

        /**
         * 启动方法
         */
        fun launch(source: Int, needReturnLocation: Boolean = false, isFromResetDeparture: Boolean = false) =
            QuickLocationFragment().apply {
                // These keys are read back by getAddressAndReturn, fromResetDepartureFlag and
                // initData.
                arguments = Bundle().apply {
                    putBoolean(EXTAR_MODIFY, needReturnLocation)
                    putBoolean(IS_FROM_RESET_DEPARTURE, isFromResetDeparture)
                    putInt(SOURCE, source)
                }
            }
    }

    override fun addCollectAddressesSuccess(bean: CollectionAddressBean) {
    }

    override fun getCollectAddressesSuccess(list: MutableList<CollectionAddressBean>) {
        // Only the first two entries are used, and any extra entries are ignored. An empty list
        // leaves both beans as they were, but getData still runs.
        list.forEachIndexed { index, bean ->
            if (index == 0) {
                mAddressHome = bean
            } else if (index == 1) {
                mAddressJobBean = bean
            }
        }
        getData()
    }

    override fun removeCollectAddressSuccess() {
    }

    override fun replaceAddress(msg: String, flag: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return

        when (requestCode) {
            // An address picked elsewhere is returned directly, just like a filled shortcut.
            998 -> {
                if (data != null) {
                    val address = data.getParcelableExtra<CollectionAddressBean>("address")
                    if (address != null)
                        getAddressAndReturn(address)
                }
            }
            // A location picked for a home or job slot is turned into a CollectionAddressBean and
            // sent on to the add/update screen.
            978 -> {
                if (data != null) {
                    val collectionType =
                            data.getIntExtra("COLLECTION_TYPE", 0)
                    val itemBean =
                            data.getParcelableExtra<CacheLocationBean>("address")
                    if (itemBean != null) {
                        var name = ""
                        // A type other than 1 or 2 leaves the name empty.
                        when (collectionType) {
                            1 ->
                                name = getString(R.string.collection_home)
                            2 ->
                                name = getString(R.string.collection_job)
                        }
                        // A non-empty street is used as the address text; otherwise the full
                        // address is used.
                        val address = CollectionAddressBean(
                            collectionType,
                            name,
                            itemBean.place_id,
                            itemBean.longitude,
                            itemBean.latitude,
                            if (TextUtils.isEmpty(itemBean.street)) itemBean.address else itemBean.street
                        )
                        CollectionLocationAddOrUpdateActivity.launch(activity!!, collectionType, address, true)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressCollectionEvent(event: AddressCollectionEvent) {
        // Only type 0 triggers a reload, which re-renders through getCollectAddressesSuccess.
        // Other types are ignored.
        when (event.type) {
            0 -> {
                mPresenter.getCollectAddresses()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Listeners are set before the load starts, so the views are wired before any presenter
        // callback updates them.
        initListener()
        initData()
    }

    fun isFromResetDeparture(): Boolean? = fromResetDepartureFlag
}
