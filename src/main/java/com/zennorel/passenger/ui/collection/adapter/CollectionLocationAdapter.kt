/*
 * Renders the saved-address list, where types 1, 2 and 10 share one swipeable row layout and type
 * -1 is an add button. A row with no address shows a placeholder and opens the edit screen when
 * tapped. A row with an address either reports the pick through block (when isSelect is true) or
 * opens the edit screen. Deletion takes two steps: swiping the row open plays the delete
 * animation, tapping the delete area reveals a confirm area, and tapping that reports the item to
 * block.
 */
package com.zennorel.passenger.ui.collection.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.zennorel.business.R as BusinessR
import com.zennorel.business.view.SwipeMenuLayout
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.invisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.CollectionLocationAddOrUpdateActivity
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

// block receives 0 when an address is picked in select mode, 1 when its deletion is confirmed
class CollectionLocationAdapter(var block: Function2<Int, CollectionAddressBean, Unit>): BaseMultiItemQuickAdapter<CollectionAddressBean, BaseViewHolder>(null) {

    /**
     * Types 1, 2 and 10 use the same layout and differ only in what convert sets, while -1 gets
     * the add-row layout.
     */
    init {
        addItemType(1, R.layout.item_collection_address)
        addItemType(2, R.layout.item_collection_address)
        addItemType(10, R.layout.item_collection_address)
        addItemType(-1, R.layout.item_collection_add)
    }

    /**
     * When true, tapping a row that has an address passes it to block with code 0 instead of
     * opening the edit screen.
     */
    var isSelect: Boolean = false

    /**
     * Set to the item when a row with an empty address is tapped, and reset to null when the add
     * row is tapped; nothing in this class reads it.
     */
    var addressBean:CollectionAddressBean?=null

    override fun convert(helper: BaseViewHolder, item: CollectionAddressBean) {
        // Types outside -1, 1, 2 and 10 fall into the empty else branch, so such rows are left
        // unbound.
        when (helper.itemViewType) {
            -1 -> {
                val clyItemAdd = helper.itemView.findViewById<View>(R.id.cly_item_add)
                clyItemAdd.setOnClickListener {
                    addressBean = null

                    // New entries are always created with type 10, the type that the generic-icon
                    // branch below draws.
                    CollectionLocationAddOrUpdateActivity.launch( mContext as Activity, addressType = 10, addAddress = true)
                }
            }
            1,2,10 ->{
                val clyItemAddress = helper.itemView.findViewById<ConstraintLayout>(R.id.cly_item_address)
                val ivIcon = helper.itemView.findViewById<ImageView>(R.id.iv_icon)
                val tvName = helper.itemView.findViewById<TextView>(BusinessR.id.tv_name)
                val clyItemDetailAddress = helper.itemView.findViewById<TextView>(R.id.cly_item_detail_address)
                val vLine = helper.itemView.findViewById<View>(R.id.v_line)
                val swipe_root = helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipe_root)
                val btnDelete = helper.itemView.findViewById<LottieAnimationView>(R.id.btn_delete)
                val linOk = helper.itemView.findViewById<View>(R.id.lin_ok)
                val linDelete = helper.itemView.findViewById<View>(R.id.lin_delete)
                // Only rows that have an address can be swiped, so unset home or work placeholders
                // can never reach the delete controls.
                swipe_root.setSwipeEnable(!TextUtils.isEmpty(item.address))
                // This cast requires the swipe row's parent to be a LinearLayout; the margins are
                // edited on this object and reassigned below.
                val param = swipe_root.layoutParams as LinearLayout.LayoutParams
                // Type 1 gets a top gap and a visible divider, and type 2 gets a bottom gap and an
                // invisible divider that still takes space. For example, a type 1 row with an
                // empty address shows the "_s" home icon and the add-home text instead of its
                // name.
                when(item.type){
                    1->{
                        vLine.visible()
                        param.setMargins(0, intDimenToPx(10), 0, 0)
                        ivIcon.setImageResource(if (TextUtils.isEmpty(item.address)) R.drawable.ic_collection_home_s else R.drawable.ic_collection_home)
                        tvName.text = if (TextUtils.isEmpty(item.address)) {
                             mContext.getString(R.string.collection_add_home)
                        } else {
                            item.name
                        }
                    }
                    2->{
                        vLine.invisible()
                        param.setMargins(0, 0, 0, intDimenToPx(10))
                        ivIcon.setImageResource(if (TextUtils.isEmpty(item.address)) R.drawable.ic_collection_job_s else R.drawable.ic_collection_job)
                        tvName.text = if (TextUtils.isEmpty(item.address)) {
                             mContext.getString(R.string.collection_add_job)
                        } else {
                            item.name
                        }
                    }
                    else ->{
                        vLine.visible()
                        param.setMargins(0, 0, 0, 0)
                        ivIcon.setImageResource(if (TextUtils.isEmpty(item.address)) R.drawable.ic_collection_s else R.drawable.ic_collection)
                        // Unlike types 1 and 2, other types always show item.name, even when the
                        // address is empty; only the icon changes.
                        tvName.text = item.name
                    }

                }
                // Reassigning the params applies the new margins; every branch sets margins
                // because recycled views keep values from their last item.
                swipe_root.layoutParams = param
                // Listeners are set again on every bind, so a recycled holder always acts on its
                // current item.
                if (TextUtils.isEmpty(item.address)){
                    clyItemDetailAddress.gone()
                    clyItemAddress.setOnClickListener {
                        addressBean = item
                        CollectionLocationAddOrUpdateActivity.launch( mContext as Activity, bean = item, addressType = item.type)
                    }

                }else{
                    clyItemDetailAddress.text = item.address
                    clyItemDetailAddress.visible()
                    clyItemAddress.setOnClickListener {
                        if (isSelect){
                            block.invoke(0,item)
                        }else{
                            CollectionLocationAddOrUpdateActivity.launch( mContext as Activity, bean = item, addressType = item.type)
                        }

                    }
                }
                // Closing the swipe menu puts the delete area back in place of the confirm area,
                // so the next open starts again at the first step.
                swipe_root.setOnSwipeOpenListener{
                    btnDelete.playAnimation()
                }
                swipe_root.setOnSwipeClosedListener{
                    linDelete.visible()
                    linOk.gone()
                }
                // This first tap only swaps the delete area for the confirm area; the deletion is
                // reported by linOk below.
                linDelete.setOnClickListener {
                    linDelete.gone()
                    linOk.visible()
                }
                linOk.setOnClickListener {
                    block.invoke(1,item)
                }
            }
            else -> {

            }
        }
    }
}
