/*
 * Lists cached locations, each titled by collect_name when it is non-empty and by address
 * otherwise. One icon view, iv_delete, acts either as a delete button or as a collection-type
 * badge. The divider view is hidden on the row whose adapterPosition equals itemCount - 1.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.TextUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * collectionMode chooses whether rows show a collect-type icon when not in delete mode; when false
 * and not deleting, iv_delete is hidden.
 */
class DestinationHistoryListAdapter(private val collectionMode: Boolean = true) : BaseQuickAdapter<CacheLocationBean, BaseViewHolder>(R.layout.item_destination_hisyory_list) {
    /**行程删除模式 用于切换展示*/
    var deleteMode: Boolean = false
        set(value) {
            field = value
            // Every row's icon depends on the mode, so all rows are rebound when it changes.
            notifyDataSetChanged()
        }

    /**
     * iv_delete is registered as a child click in every mode. The adapter's child click listener
     * therefore receives taps on it whether it shows the delete icon or a collection badge.
     */
    override fun convert(helper: BaseViewHolder, item: CacheLocationBean) {
        helper.setText(R.id.tvTitle, if(!TextUtils.isEmpty(item.collect_name) )item.collect_name  else item.address )
            .setText(R.id.tv_street, item.street)
            .addOnClickListener(R.id.iv_delete)
        if(deleteMode){
            //行程删除模式
            helper.setImageResource(R.id.iv_delete,R.drawable.icon_delete_history)
            //设置显隐
            helper.setVisible(R.id.iv_delete,true)
        }else if(collectionMode){
            //地址拾取
            //模式关联图片
            val ivResource = when(item.collect_type){
                // collect_type 1 and 2 get the home and job icons, and 10 gets
                // ic_collection_small. Any other value gets ic_collection_s_small.
                1->R.drawable.ic_collection_home_small
                2->R.drawable.ic_collection_job_small
                10->R.drawable.ic_collection_small
                else->R.drawable.ic_collection_s_small
            }
            helper.setImageResource(R.id.iv_delete,ivResource)
            //设置显隐
            helper.setVisible(R.id.iv_delete,true)
        }else{
            // setVisible(false) makes the icon invisible but keeps its space in the layout.
            helper.setVisible(R.id.iv_delete,false)
        }

        //item分隔线,最后一条不展示
        helper.setVisible(R.id.view, helper.adapterPosition != itemCount - 1)
    }
}
