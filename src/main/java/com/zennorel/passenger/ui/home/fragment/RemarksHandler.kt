/*
 * Passes remark text to the fragment. An empty string clears the remark, and any other text is
 * applied as given.
 */
package com.zennorel.passenger.ui.home.fragment

import android.text.TextUtils

internal class RemarksHandler(
    private val fragment: SelectLimousineFragment,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        if (TextUtils.isEmpty(it)) {
            fragment.clearRemark()
        } else {
            fragment.applyRemark(it)
        }
    }
}
