/*
 * Sets up the fragment's recycler_view with a VirtualLayoutManager, a shared recycled-view pool
 * and a DelegateAdapter. Once the view is created, setupLayout runs unless isVLayoutEnabled
 * returns false. It wires these parts and then calls refreshAdapters to rebuild the adapter list.
 * The layout manager is created once per fragment, while the view may be rebuilt, so onDestroyView
 * detaches the manager from the outgoing RecyclerView.
 */
package com.zennorel.business.mvp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.zennorel.business.R
import java.util.LinkedList

abstract class BaseVLayoutFragment<V : BaseMvpView, T : BaseMvpPresenter<V>> : BaseLazyMvpFragment<V, T>() {
    private var delegateAdapter: DelegateAdapter? = null
    private val virtualLayoutManager by lazy { VirtualLayoutManager(context) }
    /**
     * Looked up on every access rather than cached, so it follows a recreated view; the cast
     * throws when there is no view.
     */
    protected val mRecyclerView: RecyclerView get() = view?.findViewById<View>(R.id.recycler_view) as RecyclerView
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    private val adapters = LinkedList<DelegateAdapter.Adapter<*>>()
    protected open fun isVLayoutEnabled():Boolean = true

    protected fun getVLayoutManager(): VirtualLayoutManager = virtualLayoutManager

    protected open fun setupLayout() {
        mRecyclerView.layoutManager = getVLayoutManager()
        mRecyclerView.setRecycledViewPool(recycledViewPool)
        recycledViewPool.setMaxRecycledViews(0, 20)
        delegateAdapter = DelegateAdapter(getVLayoutManager(), false)
        mRecyclerView.adapter = delegateAdapter
        refreshAdapters()
    }

    protected open fun refreshAdapters() {
        adapters.clear()
        delegateAdapter?.clear()
        // addAdapters runs only while the fragment has an activity; otherwise the DelegateAdapter
        // gets an empty list.
        activity?.let { addAdapters(it) }
        delegateAdapter?.setAdapters(adapters)
        delegateAdapter?.notifyDataSetChanged()
    }

    /**
     * 添加组件
     */
    protected open fun addAdapters(activity:FragmentActivity){
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(isVLayoutEnabled()){
            setupLayout()
        }
    }

    override fun onDestroyView() {
        if(isVLayoutEnabled()){
            mRecyclerView.layoutManager = null
        }
        super.onDestroyView()
    }
}
