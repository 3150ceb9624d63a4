package com.zennorel.business.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**-----------------**\
|| 不要在Holder里处理点击事件! ||
\**-----------------**/
class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
