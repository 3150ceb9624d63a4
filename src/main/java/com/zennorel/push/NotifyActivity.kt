package com.zennorel.push

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Closes itself as soon as it is created, so it can serve as a notification target with no visible
 * screen.
 */
class NotifyActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
