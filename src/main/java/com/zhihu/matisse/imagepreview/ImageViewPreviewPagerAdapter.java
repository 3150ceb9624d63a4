/*
 * Pager adapter that turns each string in its list into a PreviewStringFragment page. It can
 * report the primary page to an optional listener. Strings are appended with y, and the caller
 * must then call notifyDataSetChanged for the pager to see them.
 */
package com.zhihu.matisse.imagepreview;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPreviewPagerAdapter extends FragmentPagerAdapter {

  // Image strings, one per page
  private ArrayList<String> h = new ArrayList<String>();
  /**
   * Optional; when null, setPrimaryItem reports nothing.
   */
  private OnPrimaryItemSetListener i;

  public ImageViewPreviewPagerAdapter(FragmentManager fm,
      OnPrimaryItemSetListener listener) {
    super(fm);
    this.i = listener;
  }

  @Override
  public int getCount() {
    return h.size();
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    if (i != null) {
      // The pager calls setPrimaryItem repeatedly, so this can fire many times for the same
      // position.
      i.a(position);
    }
  }

  @Override
  public Fragment getItem(int position) {
     return PreviewStringFragment.p1(h.get(position));
  }

  public void y(List<String> urls) {
      // Appends rather than replaces, so calling y twice shows both lists one after the other.
      this.h.addAll(urls);
  }

  interface OnPrimaryItemSetListener {
    void a(int position);
  }
}
