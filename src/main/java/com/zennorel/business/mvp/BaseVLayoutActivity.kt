/*
 * Sets up a RecyclerView with a VirtualLayoutManager and a DelegateAdapter that combines the
 * adapters a subclass supplies. onCreate calls setupLayout unless isVLayoutEnabled is overridden
 * to return false. setupLayout wires the manager, the pool and the DelegateAdapter, then calls
 * refreshAdapters. refreshAdapters empties the list, lets addAdapters refill it through
 * getAdapters and hands it to the DelegateAdapter.
 */
package com.zennorel.business.mvp

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.zennorel.business.R
import java.util.LinkedList

abstract class BaseVLayoutActivity<V : BaseMvpView, T : BaseMvpPresenter<V>> : BaseMvpActivity<V, T>() {
    private var delegateAdapter: DelegateAdapter? = null
    private val virtualLayoutManager by lazy { VirtualLayoutManager(this) }
    protected val mRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    private val adapters = LinkedList<DelegateAdapter.Adapter<*>>()

    protected open fun isVLayoutEnabled():Boolean = true
    protected fun getAdapters(): LinkedList<DelegateAdapter.Adapter<*>> = adapters
    protected fun getDelegateAdapter(): DelegateAdapter? = delegateAdapter

    protected fun getVLayoutManager(): VirtualLayoutManager = virtualLayoutManager

    protected open fun setupLayout() {
        mRecyclerView.layoutManager = getVLayoutManager()
        mRecyclerView.setRecycledViewPool(recycledViewPool)
        // The shared pool keeps at most 20 recycled views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 20)
        delegateAdapter = DelegateAdapter(getVLayoutManager(), false)
        mRecyclerView.adapter = delegateAdapter
        refreshAdapters()
    }

    protected open fun refreshAdapters() {
        adapters.clear()
        // Before setupLayout has run, delegateAdapter is null, so only the list is cleared and
        // refilled.
        delegateAdapter?.clear()
        addAdapters()
        delegateAdapter?.setAdapters(adapters)
        delegateAdapter?.notifyDataSetChanged()
    }

    /**
     * 添加组件
     */
    protected open fun addAdapters(){
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(isVLayoutEnabled()){
            setupLayout()
        }
    }
}
