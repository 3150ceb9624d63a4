package com.zennorel.core.ext

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Pauses image requests while the list scrolls and resumes them once it is idle.
 */
class ScrollPerformanceListener : RecyclerView.OnScrollListener() {
    /**
     * This must be assigned before the first scroll event, otherwise a lateinit access error is
     * thrown.
     */
    lateinit var context: Context

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        (newState == RecyclerView.SCROLL_STATE_IDLE).isTrue {
            Glide.with(context).resumeRequests()
        }.otherwise { Glide.with(context).pauseRequests() }

    }
}
