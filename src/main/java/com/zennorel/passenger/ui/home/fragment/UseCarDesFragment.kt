/*
 * Shows a list of Parcelable items taken from the hosting activity's intent extra "data_list" in a
 * linear list with dividers. An inflated empty view is shown when no items are given.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.mvp.BaseUnMvpFragment
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.UseCarDesAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class UseCarDesFragment : BaseUnMvpFragment() {

    companion object {
        fun newInstance(): UseCarDesFragment {
            return UseCarDesFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_use_car_des
    }

    /**
     * Looked up on first access. Touching it before the fragment's view exists throws, because the
     * null result cannot be cast to RecyclerView.
     */
    val mRecyclerView: RecyclerView by lazy {
        view?.findViewById<View>(R.id.rv_use_car_des) as RecyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView.setLinearLayoutWithDivider(mContext, false)
        val adapter = UseCarDesAdapter()
        // Inflated with no parent, then given 30 converted to pixels as left and top padding, and
        // 0 on the right and bottom.
        LayoutInflater.from(context).inflate(R.layout.layout_empty_use_car_des, null)
            .apply {
                setPadding(
                    intDimenToPx(30),
                    intDimenToPx(30), 0, 0
                )
            }.also {
                adapter.setEmptyView(it)
            }
        mRecyclerView.adapter = adapter
        // If the activity, intent or extra is missing, the adapter keeps no data and the empty
        // view shows. The unchecked cast hands the items over as Parcelable whatever type the
        // adapter declares.
        activity?.intent?.getParcelableArrayListExtra<Parcelable>("data_list")?.also { list ->
            @Suppress("UNCHECKED_CAST")
            (adapter as BaseQuickAdapter<Parcelable, *>).setNewData(list)
        }

    }

}
