/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per element.
 */
package com.zennorel.business.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, page i showing fragments.get(i).
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public BaseFragmentAdapter(List<? extends Fragment> fragments, FragmentManager fm) {
        // With this behavior only the current page's fragment reaches RESUMED; the others stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept by reference, not copied, so changing it later changes what the adapter
        // returns.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
