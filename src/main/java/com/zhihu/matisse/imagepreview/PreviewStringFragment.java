/*
 * Shows one image string as a zoomable picture inside a pager page. p1 stores the string in the
 * fragment arguments, and onAttach requires the host to implement OnFragmentInteractionListener.
 * onViewCreated hides the video button, loads the string through Glide into an ImageViewTouch and
 * forwards single taps to the host's onClick(). The other lifecycle overrides pass each event to
 * FragmentTrackHelper after the superclass call.
 */
package com.zhihu.matisse.imagepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.zhihu.matisse.R;
import com.zhihu.matisse.listener.OnFragmentInteractionListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PreviewStringFragment extends Fragment {

  /**
   * Host activity; set in onAttach and cleared in onDetach, and the tap handler checks it for
   * null.
   */
  private OnFragmentInteractionListener a;

  public static PreviewStringFragment p1(String item) {
    PreviewStringFragment fragment = new PreviewStringFragment();
    Bundle args = new Bundle();
    // Kept as an argument so it survives the framework recreating the fragment; onViewCreated
    // reads it back under the same key.
    args.putString("string_item", item);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      a = (OnFragmentInteractionListener) context;
    } else {
      // Attaching to a host that lacks the listener fails at once rather than at the first tap.
      throw new RuntimeException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Only inflates here; the image is bound later in onViewCreated, once the view exists.
    View view = inflater.inflate(R.layout.fragment_preview_item, container, false);
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.a = null;
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onPause() {
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String url = getArguments().getString("string_item");

    // A null string leaves the inflated layout untouched, including the video button.
    if (url != null) {
      View videoPlay = view.findViewById(R.id.video_play_button);
      videoPlay.setVisibility(View.GONE);
      ImageViewTouch imageViewTouch = (ImageViewTouch) view.findViewById(R.id.image_view);
      // FIT_TO_SCREEN scales the picture to fit the view before any zooming.
      imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
      imageViewTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
        @Override public void onSingleTapConfirmed() {
          // After onDetach the field is null, so a late tap is dropped.
          if (PreviewStringFragment.this.a != null) {
            PreviewStringFragment.this.a.onClick();
          }
        }
      });
      // The placeholder comes from the album_thumbnail_placeholder attribute of the current theme,
      // so it follows the theme the activity set.
      Drawable placeholder = getContext().getTheme().obtainStyledAttributes(
          new int[] { R.attr.album_thumbnail_placeholder }).getDrawable(0);

      Glide.with(getContext())
          .load(url)
            .placeholder(placeholder)
            .into(imageViewTouch);
    }
    // Reported to tracking whether or not an image was loaded.
    FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
  }
}
