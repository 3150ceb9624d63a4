/*
 * Fills a KAlertDialogBuilder with a custom title view, a message and one positive button, then
 * shows the dialog.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

internal class SubscribeOrderSuccessDialog(
    private val itemView: View,
    private val msg: String,
    private val weakReference: SelectLimousineFragment,
    private val bean: OrderInfoBean
) : (com.zennorel.core.commonext.KAlertDialogBuilder) -> Unit {
    override fun invoke(builder: com.zennorel.core.commonext.KAlertDialogBuilder) {

        builder.setCustomTitle(itemView)
        builder.setMessage(msg)
        builder.setCancelable(false)
        // The button uses the common_comfirn string and hands the fragment and order bean to
        // SubscribeOrderSuccessPositiveClick for the click.
        builder.positiveButtonRes(R.string.common_comfirn, SubscribeOrderSuccessPositiveClick(weakReference, bean))
        // Showing comes last so every setting above applies before the dialog appears.
        builder.show()

    }
}
