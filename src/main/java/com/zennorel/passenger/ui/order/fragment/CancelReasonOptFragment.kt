/*
 * Bottom-sheet dialog listing preset cancellation reasons, followed by a footer row for a custom
 * reason. The constructor's type picks which reason list from ServiceCityManager's index data
 * fills the adapter. The three OnClickOptListener callbacks report a picked reason, the other row,
 * or a tap on the delete icon. Picking a preset reason leaves the dialog open, while the other row
 * and the delete icon both dismiss it.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.mvp.BaseBottomDialogFragment
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.order.adapter.CancelReasonAdapter
import com.blankj.utilcode.util.LogUtils

/**
 * The type comes through the constructor rather than the arguments, so it is not kept if the
 * system recreates the fragment: the rebuilt one starts with the default 0.
 */
class CancelReasonOptFragment(private var type: Int = 0) :BaseBottomDialogFragment() {

    private val ivDelete by lazy { view?.findViewById<View>(R.id.iv_delete) as ImageView }
    private val recyclerView by lazy { view?.findViewById<View>(R.id.recycler_view) as RecyclerView }
    private lateinit var mCancelReasonAdapter: CancelReasonAdapter

    private var listener: OnClickOptListener? = null

    fun setListener(listener: OnClickOptListener) {
        this.listener = listener
    }

    companion object{
        fun newInstance(type:Int):CancelReasonOptFragment{
            val f = CancelReasonOptFragment(type)
            return  f
        }
    }

    override fun getLayoutResource(): Int  = R.layout.fragment_cancelorder_reason_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The listener hears about the close before the dismiss, so it can react while the dialog
        // is still attached.
        ivDelete.setOnClickListener {
            listener?.onDeleteClicked()
            dismissSafely()
        }
        LogUtils.e("cancelReasonList",""+type)
        // Type 0 selects the dispatching list and any other value selects the general one. If
        // index data or the chosen list is null, an empty list is used, so only the footer row
        // appears.
        val cancelReasonList = if (type == 0) {
            ServiceCityManager.instanceLazy.indexData?.cancel_order_options_dispatching ?: arrayListOf()
        } else {
            ServiceCityManager.instanceLazy.indexData?.cancel_order_options ?: arrayListOf()
        }
        mCancelReasonAdapter = CancelReasonAdapter(cancelReasonList)
        // The position indexes straight into the same list the adapter holds. For example, with
        // the list [A, B], tapping a child view in row 1 reports B. The dialog is not dismissed
        // here.
        mCancelReasonAdapter.setOnItemChildClickListener { adapter, view, position ->
            listener?.onReasonSelected(cancelReasonList[position])
        }
        recyclerView.setLinearLayoutWithDivider(activity!!)
        recyclerView.adapter = mCancelReasonAdapter
        // The footer reuses the reason-row layout so the other option looks like the preset rows,
        // but it has its own click handler outside the adapter.
        val footerView = R.layout.item_cancel_reason.inflateLayout(context)
        footerView.findViewById<TextView>(R.id.tv_reason).text = R.string.cancel_order_reason_5.getStringRes(context)
        footerView.findViewById<TextView>(R.id.tv_reason).setOnClickListener {
            // The callback and the dismiss share one block, so they happen together or not at all.
            activity?.runIfNetworkConnected {
                listener?.onOtherClicked()
                dismissSafely()
            }
        }

        mCancelReasonAdapter.addFooterView(footerView)

    }

    interface OnClickOptListener{
        fun onReasonSelected(reason:String)
        fun onOtherClicked()
        fun onDeleteClicked()
    }

}
