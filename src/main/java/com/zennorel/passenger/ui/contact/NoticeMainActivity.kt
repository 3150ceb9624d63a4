/*
 * Builds the message centre on the view pager that BaseViewpagerUnActivity provides. provideTitles
 * and provideFragments are parallel lists, so the nth title labels the nth fragment and their
 * order must stay the same. The tab number in the start intent then picks the page shown first.
 */
package com.zennorel.passenger.ui.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zennorel.business.ui.BaseViewpagerUnActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.contact.fragment.RecentMessageListFragment
import com.zennorel.passenger.ui.home.fragment.BroadListFragment
import com.zennorel.passenger.ui.home.fragment.SystemNoticeFragment

/**
 * The message centre: broadcasts (tab 0), system notices (tab 1) and driver chats (tab 2), the
 * same numbering as the unread-count types of ServiceCityManager.
 */
class NoticeMainActivity : BaseViewpagerUnActivity() {

    companion object {
        /**
         * The same key is written by start and read back in onCreate.
         */
        private const val EXTRA_TAB = "tab"

        /** Screens pass their (possibly detached) activity; without one nothing opens. */
        fun start(context: Context?, tab: Int = 0) {
            context ?: return
            val intent = Intent(context, NoticeMainActivity::class.java)
            intent.putExtra(EXTRA_TAB, tab)
            context.startActivity(intent)
        }
    }

    override fun provideTitles(): MutableList<String> = mutableListOf(
        getString(R.string.notice_tab_broadcast),
        getString(R.string.notice_tab_system),
        getString(R.string.notice_tab_chat)
    )

    override fun provideFragments(): MutableList<Fragment> = mutableListOf(
        BroadListFragment.newInstance(),
        SystemNoticeFragment.newInstance(),
        RecentMessageListFragment()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.notice_center_title)
        // A missing extra gives 0, so a plain launch opens on broadcasts.
        val tab = intent.getIntExtra(EXTRA_TAB, 0)
        // A tab outside the range, such as 3 or -1, leaves the pager on its first page instead of
        // selecting a page that does not exist. The bound follows the title count, so a new tab
        // widens it.
        if (tab in 0 until titles.size) {
            viewPager.currentItem = tab
        }
    }
}
