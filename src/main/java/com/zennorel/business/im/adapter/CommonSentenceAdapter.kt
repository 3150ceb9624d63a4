/*
 * Binds each common-sentence bean to a row showing its content. It registers the delete icon as a
 * child click target and shows or hides that icon depending on whether the id is zero; removeById
 * drops a row by id.
 */
package com.zennorel.business.im.adapter

import com.zennorel.business.R
import com.zennorel.business.api.model.CommonSentenceBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CommonSentenceAdapter :
    BaseQuickAdapter<CommonSentenceBean, BaseViewHolder>(R.layout.item_common_sentence) {

    override fun convert(helper: BaseViewHolder, item: CommonSentenceBean) {
        helper.setText(
            R.id.tv_content,
            item.content
        )
            .addOnClickListener(R.id.iv_delete)
        if (item.id != 0) {
            helper.setGone(R.id.iv_delete, true)
        } else {
            helper.setGone(R.id.iv_delete, false)
        }
    }

    /**
     * Only the first row with a matching id is removed. An empty list gives the empty range 0..-1,
     * and when nothing matches the data stays unchanged.
     */
    fun removeById(id: Int) {
        for (i in (0..data.size - 1)) {
            if (data[i].id == id) {
                remove(i)
                break
            }
        }
    }
}
