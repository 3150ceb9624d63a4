/*
 * Binds each logout notice item's title and content into a two-text row; a null model passes null
 * for both texts.
 */
package com.zennorel.business.ui.adapter

import com.zennorel.business.R
import com.zennorel.business.ui.model.LogoutTxtModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LogoutAccountTxtAdapter :
    BaseQuickAdapter<LogoutTxtModel, BaseViewHolder>(R.layout.item_logout_account_txt) {

    override fun convert(helper: BaseViewHolder, model: LogoutTxtModel?) {
        helper.setText(R.id.tv_title, model?.title)
        helper.setText(R.id.tv_content, model?.content)
    }
}
