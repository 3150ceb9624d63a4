/*
 * Drives a feedback photo grid where items with status 0 are chosen photos and an item with status
 * 1 is the add tile. updateAddPhotoItem keeps at most one add tile and drops it once five photos
 * exist. convert swaps between the tile and photo views and registers child clicks for the host.
 * getUploadUris collects the photo URIs for submission.
 */
package com.zennorel.business.ui.adapter

import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.zennorel.business.R
import com.zennorel.business.ui.model.PhotosBean
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FeedbackGridAdapter : BaseQuickAdapter<PhotosBean, BaseViewHolder>(R.layout.item_feedback_image) {

    private val maxImageCount = 5

    /**
     * Call after the photo list changes. For example, 3 photos and no tile appends one
     * PhotosBean(null, 1) at the end, and this branch makes no notify call.
     */
    fun updateAddPhotoItem() {
        // With 5 photos the limit is reached, which triggers removing the tile.
        if (data.count { it.status == 0 } >= maxImageCount) {
            // 已达最大数量，移除"添加"子项
            if (data.removeAll { item -> item.status == 1 }) {
                // Refreshes only when a tile was actually removed.
                notifyDataSetChanged()
            }
        } else {
            // 未达上限，添加"添加"子项
            var hasAddItem = false
            data.forEach { item ->
                if (item.status == 1) {
                    hasAddItem = true
                }
            }
            if (!hasAddItem) {
                data.add(PhotosBean(null, 1))
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: PhotosBean) {
        val photoView: ImageView = helper.getView(R.id.image_view)
        val addView: View = helper.getView(R.id.flt_upload_photos)
        val deleteButton: View = helper.getView(R.id.iv_delete)

        when (item.status) {
            1 -> {
                photoView.hide()
                deleteButton.hide()
                addView.show()
                // Clicks on the tile and on the delete icon go to whatever child-click listener
                // the host has set.
                helper.addOnClickListener(R.id.flt_upload_photos)
            }
            else -> {
                photoView.show()
                addView.hide()
                deleteButton.show()
                helper.addOnClickListener(R.id.iv_delete)
                // Nothing is loaded when uri is null, and the other arguments pass straight to
                // loadImage.
                item.uri?.toString()?.loadImage(
                    photoView,
                    R.color.loading_color,
                    false,
                    0,
                    false,
                    true,
                    2,
                    0.5F
                )
            }
        }
    }

    fun getUploadUris(): List<Uri> {
        val uris = mutableListOf<Uri>()
        data.forEach { item ->
            if (item.status == 0) {
                // A photo with a null uri is skipped, and add tiles never reach the list.
                uris.add(item.uri?:return@forEach)
            }
        }
        return uris
    }
}
