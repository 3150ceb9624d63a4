/*
 * Shows the address matches for a typed keyword and lets the user either pick one or add or remove
 * it as a saved place. A search runs through the presenter, and its results go to the
 * activity-scoped DestinationInputViewModel, whose observer fills the adapter. Row taps and
 * collect taps both call the presenter's collectAddress. The shared clickPosition field, set just
 * before each call, tells onQueryAddressDetailSuccess whether to hand the location back and close
 * the activity, or to open the collection editor. Collection changes made elsewhere arrive over
 * EventBus and patch matching rows in place.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.api.model.address.AddressCompleteBean
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.CollectionLocationAddOrUpdateActivity
import com.zennorel.passenger.ui.collection.model.AddressCollectionEvent
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.adapter.AddressResultListAdapter
import com.zennorel.passenger.ui.home.contract.AddressResultContract
import com.zennorel.passenger.ui.home.impl.AddressResultFragmentImpl
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.viewModel.DestinationInputViewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * @Description:     根据关键字搜索后的地址列表
 */
abstract class BaseAddressResultFragment : BaseMvpFragment<AddressResultContract.View, AddressResultContract.Presenter>(), AddressResultContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    override var mPresenter: AddressResultContract.Presenter = AddressResultFragmentImpl()
    /**
     * Lazily resolved from the fragment's view, so these must not be read before onViewCreated.
     */
    private val mRecyclerView: RecyclerView by lazy { view?.findViewById<View>(R.id.recyclerview) as RecyclerView }
    private val mLayoutResult: View by lazy { view?.findViewById<View>(R.id.cv_result) as View }

    /**
     * Falls back to 0 when no arguments are set; any nonzero value makes a picked location carry
     * source 5.
     */
    private val addressType:Int by lazy {  arguments?.getInt("ADDRESS_TYPE", 0) ?: 0 }
    private val interProvincialCitesBean: InterProvincialCitesBean?  by lazy {  arguments?.getParcelable<InterProvincialCitesBean>("inter_provincial_cite") }
    private val isFromResetDeparture: Boolean?  by lazy {  arguments?.getBoolean("is_from_reset_departure", false) }


    /**
     * The first callback calls collectAddress without touching clickPosition, so it reuses
     * whichever mode the last tap left.
     */
    val mAdapter by lazy { AddressResultListAdapter(addressType,{ mPresenter.collectAddress(it, source) }, {onCollectClick(it)}) }
    private lateinit var viewModel: DestinationInputViewModel
    override fun getLayoutResource() = R.layout.fragment_destination_query_result
    /**
     * A value of 2 makes a row tap record the manual-input marker in SPUtils.
     */
    abstract val source:Int

    private fun initView() {
        EventBusCompat.register(this); // 注册
        // Scoped to the activity, so the keyword and results are shared with the activity and any
        // other fragment that asks for the same ViewModel.
        viewModel = ViewModelProviders.of(activity!!).get(DestinationInputViewModel::class.java)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag on the list hides the soft keyboard, so the keyboard doesn't
                // cover the results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(activity)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressCollectionEvent(event: AddressCollectionEvent) {
        // Only type 1 (an edited saved place) is handled; other types are ignored.
        when (event.type) {
            1 -> {  // 修改收藏了
                event.bean?.let {
                    mAdapter.data.forEachIndexed { index, any ->
                        val bean = any as AddressCompleteBean
                        // 通过place_id匹配
                        if (bean.place_id == it.place_id) {
                            bean.collect_id = it.id
                            bean.collect_name = it.name
                            bean.collect_type = it.type
                            val name = it.name
                            bean.searchTitle = if (name != null) name.colorKeyword(bean.keyword, getColorCompat(R.color.colorPrimary)) else null
                            // Adapter positions count header views, so the data index is shifted
                            // by headerLayoutCount; with one header, item 0 refreshes position 1.
                            mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
                        }
                    }
                }
            }
        }
    }



    override fun showLoading(): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored so that a recreated fragment can repeat the search in onViewCreated.
        outState.putString("keyword", viewModel.keyword)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        // Restores the saved keyword into the shared ViewModel and searches again, because only
        // the keyword was saved, not the list.
        if (savedInstanceState != null) {
            viewModel.keyword = savedInstanceState.getString("keyword", "")
            searchBykeyWord(viewModel.keyword)
        }

        // Observed with the activity as lifecycle owner, so updates keep arriving for as long as
        // the activity lives.
        viewModel.searchResults.observe(activity!!, Observer {
            mAdapter.setNewData(it)
        })

    }

    fun searchBykeyWord(keyword: String) {
        // An empty keyword sends no query and leaves the current list as it is.
        if (keyword.isNotEmpty())
            mPresenter.queryAddressList(keyword, interProvincialCitesBean)
    }

    /**
     * 列表项的点击事件
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        mAdapter.getItem(position)?.let {
            // -1 selects pick mode, so the detail reply returns the location instead of opening
            // the editor.
            clickPosition = -1
            if (source == 2){
                SPUtils.getInstance().put("start_confirm_destination_type", "手动输入")
            }
            mPresenter.collectAddress(it, source)
        }
    }

    /**
     * 收藏项的点击事件
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = mAdapter.getItem(position)
        if (item != null && view?.id == R.id.iv_delete) {
            onCollectClick(item)
        }
    }

    fun onCollectClick(b: AddressCompleteBean) {
        // 已收藏 则弹框取消
        if (b.collect_type == 1
                || b.collect_type == 2
                || b.collect_type == 10 ) {
            fragmentAlertDialog {
                setTitle(R.string.collection_remove_title.getStringRes(context))
                setMessage(R.string.collection_remove_prompt.getStringRes(context))
                positiveButton(R.string.common_comfirn.getStringRes(context)) {
                    mPresenter.cancelCollectAddress(b)
                }
                negativeButtonRes {
                }
                show()
            }
        } else { // 没有收藏 就新增收藏
            // 1 selects collect mode for the upcoming detail reply.
            clickPosition = 1
            mPresenter.collectAddress(b, source)
        }
    }

    /**
     * -1 means pick and return the address; 1 means open the collection editor.
     */
    var clickPosition = -1

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so the EventBus subscription lasts until the
        // fragment itself is destroyed.
        EventBusCompat.unregister(this); // 反注册
    }

    override fun onQueryAddressListSuccess(list: List<AddressCompleteBean>) {
        // Results that arrive while the fragment is hidden are dropped, and the result card stays
        // as it was.
        if (!isHidden) {
            mLayoutResult.visible()
            // Results travel through the ViewModel, and the observer in onViewCreated puts them
            // into the adapter.
            viewModel.postResults(list)
        }
    }

    override fun onNoAddressData() {
        mLayoutResult.gone()
        mAdapter.setNewData(null)
    }

    override fun onRemoveCollectAddressSuccess(id: String) {
        // The removed id is matched against place_id, and the title is rebuilt from the plain name
        // with the keyword highlighted again.
        mAdapter.data.forEachIndexed { index, any ->
            val bean = any as AddressCompleteBean
            // 通过place_id匹配
            if (bean.place_id == id) {
                bean.clearCollected()
                bean.searchTitle = bean.name.colorKeyword(bean.keyword, getColorCompat(R.color.colorPrimary))
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
            }
        }
    }

    override fun onQueryAddressDetailSuccess(bean: CacheLocationBean?) {
        // A null detail is ignored.
        if (bean != null) {
            if (clickPosition == -1) {
                if(addressType != 0)
                    bean.source = 5
                // Posts the location with the reset-departure flag, which defaults to false when
                // absent. It then caches the location, hides the keyboard and closes the activity.
                EventBus.getDefault().post(CacheLocationEvent(bean, isFromResetDeparture ?: false))
                CacheLocationBean.saveCache(bean)
                KeyboardUtils.hideSoftInput(activity)
                ActivityCompat.finishAfterTransition(activity!!)
            } else {
                // Opens the editor with request code 10 and a type-10 bean built from the detail's
                // place id, coordinates, street and address.
                CollectionLocationAddOrUpdateActivity.launch(this, 10,
                        CollectionAddressBean(10, "", bean.place_id, bean.longitude, bean.latitude, bean.street, id = 0, real_name = bean.address), true,1)
            }
        }
    }
}
