/*
 * Turns a list of image strings into one ImageDetailFragment page each and feeds them to a
 * DragViewPagerNew. The constructor attaches the adapter to the pager first, then loadImages
 * builds a fresh fragment list and swaps it in with a change notification. When a fragment reports
 * that it is shown, its root view is handed to the pager as the current view.
 */
package com.zennorel.business.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zennorel.business.im.ImageDetailFragment;
import com.zennorel.business.view.DragViewPagerNew;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private DragViewPagerNew viewPager;

    public ImagePagerAdapter(@NonNull FragmentManager fragmentManager, List<String> images, DragViewPagerNew viewPager) {
        super(fragmentManager);
        this.viewPager = viewPager;
        // At this point fragments is still null, so the pager sees a count of 0 until loadImages
        // finishes.
        viewPager.setAdapter(this);
        loadImages(images);
    }

    private void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            this.fragments.clear();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager discard and recreate every page on each
        // notifyDataSetChanged, so a replaced list never shows stale fragments.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void loadImages(List<String> images) {
        final ArrayList<Fragment> newData = new ArrayList<>();
        // images must not be null; an empty list yields zero pages.
        final int pointCount = images.size();
        for (int i = 0; i < pointCount; i++) {
            final ImageDetailFragment imageDetailFragment = ImageDetailFragment.newInstance(images.get(i));
            imageDetailFragment.setImageListener(new ImageDetailFragment.OnImageListener() {
                @Override
                public void onShow() {
                    // 给 ViewPager 设置当前显示的 View
                    View view = imageDetailFragment.getView();
                    viewPager.setCurrentShowView(view);
                }
            });
            newData.add(imageDetailFragment);
        }
        setFragments(newData);
    }
}
