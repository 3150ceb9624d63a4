/*
 * Shows collected addresses as a horizontal strip and turns a tapped one into the current location
 * choice. Once the view exists it sets up the list, registers for EventBus and asks the presenter
 * for addresses. The loaded list, location events and collection-change events together decide
 * whether the strip is visible. A tap must pass order checks, then records a label in SPUtils,
 * converts the bean, posts a CacheLocationEvent and saves the cache.
 */
package com.zennorel.passenger.ui.collection.fragment

import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.manager.LocationEvent
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.setHorizontalLayoutManager
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.collection.adapter.HomeCollectionLocationAdapter
import com.zennorel.passenger.ui.collection.contract.CollectionLocationContract
import com.zennorel.passenger.ui.collection.impl.HomeCollectionLocationImpl
import com.zennorel.passenger.ui.collection.model.AddressCollectionEvent
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@LayoutRes(layout = R.layout.fragment_home_quick_location)
@Presenter(className = HomeCollectionLocationImpl::class)
class HomeQuickLocationFragment : BaseMvpFragment<CollectionLocationContract.View, CollectionLocationContract.Presenter>(), BaseQuickAdapter.OnItemClickListener,
        CollectionLocationContract.View {

    private var source = 2

    val mAdapter: HomeCollectionLocationAdapter by lazy {
        HomeCollectionLocationAdapter()
    }

    /**
     * Resolved from the current fragment view on each access, so it must not be touched before
     * onViewCreated or after the view is gone.
     */
    private val mRecyclerView: RecyclerView get() = view?.findViewById<View>(R.id.recycler_view) as RecyclerView

    /**
     * Converts with this fragment's source, posts the result to subscribers, then stores it
     * through CacheLocationBean.saveCache.
     */
    private fun getAddressAndReturn(item: CollectionAddressBean) {
        val cache = item.transformToCacheBean(source)
        EventBus.getDefault().post(CacheLocationEvent(cache))
        CacheLocationBean.saveCache(cache)
    }

    private fun initData() {
        mPresenter.getCollectAddresses()
    }

    private fun initListener() {
        // Unregistration waits for onDestroy, so events can arrive while the view is gone;
        // showCollect and hideCollect check view for that reason.
        EventBusCompat.register(this)
    }

    private fun initView() {
        // activity!! throws if the fragment is detached; this runs only from onViewCreated.
        mRecyclerView.setHorizontalLayoutManager(activity!!)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
    }

    override fun addCollectAddressesSuccess(bean: CollectionAddressBean) {
    }

    /**
     * The strip shows only if the list is non-empty, a location has arrived and isCurrentDayGoHome
     * is false; an empty list hides it even with a location.
     */
    override fun getCollectAddressesSuccess(list: MutableList<CollectionAddressBean>) {
        mAdapter.setNewData(list)
        if (list.isNotEmpty() && mLocation != null && !OrderManager.instance.isCurrentDayGoHome) {
            showCollect()
        } else {
            hideCollect()
        }
    }

    fun hideCollect() {
        if (view != null) mRecyclerView.gone()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressCollectionEvent(event: AddressCollectionEvent) {
        // Only type 0 triggers a reload; other types are ignored.
        if (event.type == 0) {
            mPresenter.getCollectAddresses()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    /**
     * Checks run in order: valid location, then a real order or nonzero start_time, then a flight
     * number when use_type is 2; the first failure shows a toast and stops.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (OrderManager.instance.isValidLocation) {
            val addressOrderBean = OrderManager.instance.order
            if (addressOrderBean.isRealOrder || OrderManager.instance.order.start_time != 0L) {
                if (addressOrderBean.use_type == 2 && TextUtils.isEmpty(addressOrderBean.flight_num)) {
                    ToastUtils.showShort(R.string.select_flight_number)
                    return
                }
            } else {
                ToastUtils.showShort(R.string.select_departure_time)
                return
            }
        } else {
            ToastUtils.showShort(R.string.location_dialog_hint)
            return
        }
        // A null item ends the tap silently, after the checks have passed.
        val collectionAddressBean: CollectionAddressBean = mAdapter.getItem(position) ?: return
        // Default label for any type other than 1 or 2.
        var type = "收藏地址"
        when (collectionAddressBean.type) {
            1 -> {
                type = "家"
            }
            2 -> {
                type = "工作"
            }
        }
        SPUtils.getInstance().put("start_confirm_destination_type", type)
        getAddressAndReturn(collectionAddressBean)
    }

    /**
     * Null until the first LocationEvent carrying a location; elsewhere it is used only as a null
     * check.
     */
    var mLocation: Location? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(locationEvent: LocationEvent) {
        locationEvent.location?.let {
            // The strip is revealed on the first location fix only if addresses are already
            // loaded and isCurrentDayGoHome is false; later fixes just update mLocation.
            if (mLocation == null && mAdapter.data.isNotEmpty() && !OrderManager.instance.isCurrentDayGoHome) {
                showCollect()
            }
            mLocation = it
        }
    }

    /**
     * Setup waits for the view because mRecyclerView reads from it; initData runs last so results
     * find the adapter attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun removeCollectAddressSuccess() {
    }

    override fun replaceAddress(msg: String, type: Int) {
    }

    fun showCollect() {
        if (view != null) mRecyclerView.visible()
    }

    companion object {

        fun launch(): HomeQuickLocationFragment {
            val selectLocationFragment = HomeQuickLocationFragment()
            return selectLocationFragment
        }
    }
}
