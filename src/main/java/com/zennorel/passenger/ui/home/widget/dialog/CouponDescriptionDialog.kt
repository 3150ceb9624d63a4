package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog

/**
 * 券类型描述对话框
 */
class CouponDescriptionDialog protected constructor() : Dialog(null) {
}
