package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog

/**
 * 评价对话框
 */
class EvaluationDialog protected constructor() : Dialog(null) {
}
