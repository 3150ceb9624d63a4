/*
 * Binds address search results into a list whose rows can expand a nested list of pickup points.
 * convert() fills each row from an AddressCompleteBean and, when show_pickup is set, inflates one
 * child view per pickup point. The adapter itself is the click listener for the expand arrow and
 * for those child views. A tap on the arrow flips show_pickup and rebinds that row, while taps on
 * a child's collect icon or body pass the pickup point bean to collect_click or pickup_click.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennorel.business.api.model.address.AddressCompleteBean
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddressResultListAdapter(
    private val showDelete: Int,
    private val pickup_click: (AddressCompleteBean) -> Unit,
    private val collect_click: (AddressCompleteBean) -> Unit
) :
    BaseQuickAdapter<AddressCompleteBean, BaseViewHolder>(R.layout.item_destination_hisyory_list),
    View.OnClickListener {

    override fun convert(helper: BaseViewHolder, item: AddressCompleteBean) {
        helper.setText(R.id.tv_title, item.searchTitle)
            .setText(R.id.tv_street, item.distance + " " + item.description)
            .addOnClickListener(R.id.iv_delete)
        // collect type: 1 home, 2 work, 10 saved
        helper.setImageResource(
            R.id.iv_delete,
            when (item.collect_type) {
                1 -> R.drawable.ic_collection_home_small
                2 -> R.drawable.ic_collection_job_small
                10 -> R.drawable.ic_collection_small
                else -> R.drawable.ic_collection_s_small
            }
        )

        // The icon is shown only when showDelete is 0; any other value hides it.
        helper.setVisible(R.id.iv_delete, showDelete == 0)

        // The divider is hidden on the last row and shown on every other; it is set both ways
        // because rows are recycled.
        if (helper.adapterPosition == itemCount - 1)
            helper.setVisible(R.id.view, false)
        else
            helper.setVisible(R.id.view, true)
        //固定上车点
        val showPickPoint = item.pickup_points.isNotEmpty()
        helper.setVisible(R.id.iv_pickup, showPickPoint)
        val llt = helper.getView<LinearLayout>(R.id.llt_pickup)
        val iv = helper.getView<ImageView>(R.id.iv_pickup)
        // The position tag lets onClick find which row's arrow was tapped.
        iv.tag = helper.adapterPosition
        iv.setOnClickListener(this)
        if (item.pickup_points.isNotEmpty()) {
            iv.visible()
            if (item.show_pickup) {
                iv.setImageResource(R.drawable.ic_pickup_points_up)
                llt.visible()
                // Old children are removed first, so rebinding a recycled or toggled row does not
                // stack duplicate pickup rows.
                llt.removeAllViews()
                for (it in item.pickup_points) {
                    val context = UIUtil.getContext()
                    val itemView = R.layout.item_pickup_point.inflateLayout(context)
                    itemView.setOnClickListener(this)
                    itemView.findViewById<TextView>(R.id.tv_name).text =
                        if (TextUtils.isEmpty(it.collect_name)) it.name else it.collect_name
                    itemView.findViewById<TextView>(R.id.tv_address).text = it.distance

                    val ivRes = when (it.collect_type) {
                        1 -> R.drawable.ic_collection_home_small
                        2 -> R.drawable.ic_collection_job_small
                        10 -> R.drawable.ic_collection_small
                        else -> R.drawable.ic_collection_s_small
                    }
                    // Each child and its collect icon carry the pickup point bean, which onClick
                    // casts back to AddressCompleteBean.
                    itemView.tag = it
                    itemView.findViewById<ImageView>(R.id.iv_collect).let {
                        it.tag = itemView.tag
                        it.setImageResource(ivRes)
                        it.setOnClickListener(this)
                    }


                    llt.addView(itemView)
                }
            } else {
                iv.setImageResource(R.drawable.ic_pickup_points_down)
                llt.gone()
            }
        } else {
            iv.gone()
            llt.gone()
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_collect -> {
                collect_click.invoke(v.tag as AddressCompleteBean)
            }
            R.id.iv_pickup -> {
                val pos = v.tag as Int
                getItem(pos)?.run {
                    // Flipping the flag and notifying that one position reruns convert for it,
                    // which rebuilds or hides the pickup list.
                    show_pickup = !show_pickup
                    notifyItemChanged(pos)
                }
            }
            // Child rows register this listener on their root view, so pickup_click is reached
            // only if that root's id is llt_item_pickup.
            R.id.llt_item_pickup -> {
                pickup_click.invoke(v.tag as AddressCompleteBean)
            }
        }
    }


}
