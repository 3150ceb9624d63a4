/*
 * Full-screen pager activity that shows a list of image strings from the launching intent's
 * extras, starting at a given position. onCreate reads the list and start index, hands them to
 * ImageViewPreviewPagerAdapter and selects the start page. Each page change updates g and redraws
 * the counter through N3. Each page fragment calls onClick() on a single tap, which toggles both
 * toolbars in or out of view. The back button leaves through onBackPressed.
 */
package com.zhihu.matisse.imagepreview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.Platform;
import com.zhihu.matisse.listener.OnFragmentInteractionListener;

import java.util.List;

public class ImageViewPreviewActivity extends AppCompatActivity
    implements ViewPager.OnPageChangeListener, OnFragmentInteractionListener, View.OnClickListener {

  // Pager adapter holding the image strings
  protected ImageViewPreviewPagerAdapter a;
  /**
   * Pager showing one PreviewStringFragment per string; this activity listens for its page
   * changes.
   */
  protected ViewPager b;
  // Currently shown page
  protected int g = -1;

  // Back button
  protected TextView c;
  // "current/total" counter
  protected TextView d;

  // Bottom toolbar
  private FrameLayout e;
  // Top toolbar
  private FrameLayout f;

  // Whether the toolbars are currently slid out of view
  private boolean h = false;

  // Number of items shown
  private int i = 0;

  // Slides both toolbars out of view or back in on each tap on the image
  @Override
  public void onClick() {
    ViewPropertyAnimator propertyAnimator;
    // When h is true the toolbars were pushed away earlier, so each moves back by the same amount:
    // the top bar down by its height plus 10, the bottom bar up by its height. With a 56 px top
    // bar, the hide step moves it by -66 and this step by +66.
    if (this.h) {
      this.f.animate()
          .setInterpolator(new FastOutSlowInInterpolator())
          .translationYBy(f.getMeasuredHeight() + 10)
          .start();
      propertyAnimator = e.animate()
          .translationYBy(-e.getMeasuredHeight())
          .setInterpolator(new FastOutSlowInInterpolator());
    } else {
      this.f.animate()
          .setInterpolator(new FastOutSlowInInterpolator())
          .translationYBy(-f.getMeasuredHeight() - 10)
          .start();
      propertyAnimator = e.animate()
          .setInterpolator(new FastOutSlowInInterpolator())
          .translationYBy(e.getMeasuredHeight());
    }
    propertyAnimator.start();
    // Flipped only after both animations start, so the next tap takes the other branch; the moves
    // are relative, so each pair undoes the other.
    this.h = !this.h;
  }

  // Shows the "current/total" counter only when there is more than one item
  protected void N3() {
    if (i > 1) {
      d.setVisibility(View.VISIBLE);
      // g is zero-based, and g + 1 is added as a number before the string join, so g = 2 with i =
      // 5 shows 3/5.
      d.setText(g + 1 + "/" + i);
    } else {
      d.setVisibility(View.GONE);
    }
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Only the back button has an action; the tracking call below runs for every click.
    int id = v.getId();
    if (id == R.id.button_back) {
      onBackPressed();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate and setContentView so the inflated views pick it
    // up.
    setTheme(SelectionSpec.getInstance().themeId);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_view_preview);
    if (Platform.hasKitKat()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    c = (TextView) findViewById(R.id.button_back);
    d = (TextView) findViewById(R.id.size);

    e = (FrameLayout) findViewById(R.id.bottom_toolbar);
    f = (FrameLayout) findViewById(R.id.top_toolbar);

    c.setOnClickListener(this);
    b = findViewById(R.id.pager);
    b.addOnPageChangeListener(this);
    // No primary-item listener is passed, so the adapter's setPrimaryItem callback does nothing
    // here.
    a = new ImageViewPreviewPagerAdapter(getSupportFragmentManager(), null);
    b.setAdapter(a);

    Bundle bundle = getIntent().getExtras();

    // The launching intent must carry the list under extra_string_list and the start index under
    // extra_position, since items.size() is called on the list directly.
    List<String> items = bundle.getStringArrayList("extra_string_list");
    g = bundle.getInt("extra_position");

    i = items.size();

    // The list is loaded and the adapter notified before setCurrentItem, because a pager with no
    // pages ignores the requested index.
    a.y(items);
    a.notifyDataSetChanged();

    b.setCurrentItem(g);
    // Called here because setting the start page does not fire onPageSelected when the index is 0
    // and the pager is already on page 0.
    N3();
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Keeps g in step with the swiped page so the counter shows the new position.
    this.g = position;
    N3();
  }
}
