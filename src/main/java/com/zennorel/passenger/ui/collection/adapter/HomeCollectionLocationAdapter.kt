/*
 * Shows at most the first three saved addresses, each as a name with a leading icon chosen by its
 * type. getItemCount caps the count, so data beyond three items is kept but never bound.
 */
package com.zennorel.passenger.ui.collection.adapter

import android.widget.TextView
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeCollectionLocationAdapter: BaseQuickAdapter<CollectionAddressBean, BaseViewHolder>(R.layout.item_home_collection) {

    override fun getItemCount(): Int {
        val size = super.getItemCount()
        // For example, five items report 3 and two items report 2.
        return if (size>3)3 else size
    }

    override fun convert(helper: BaseViewHolder, item: CollectionAddressBean) {
        helper.setText(R.id.tv_name, item.name)
        val textView = helper.getView<TextView>(R.id.tv_name)
        textView.setLeftDrawableRes(
            when(item.type){
                1->{
                    R.drawable.ic_collection_home
                }
                2->{
                    R.drawable.ic_collection_job
                }
                else ->{
                    R.drawable.ic_collection
                }
            }
        )
    }
}
