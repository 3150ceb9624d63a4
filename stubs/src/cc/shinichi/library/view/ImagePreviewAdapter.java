// Stand-in for BigImageViewer (cc.shinichi.library), written from the app's calls.
package cc.shinichi.library.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages showing one image each, loaded with Glide. Dragging an image vertically moves it and fades
 * the background (reported through {@link #H}); releasing it far enough closes the activity, else
 * it springs back.
 */
public class ImagePreviewAdapter extends PagerAdapter {

    /** Receives the background alpha, 1 for opaque, while an image is dragged. */
    public interface OnAlphaChangeListener {
        void onAlphaChange(float alpha);
    }

    private final Activity mActivity;
    private final List<String> mUrls;
    private final List<ImageView> mImageViews = new ArrayList<>();
    private OnAlphaChangeListener mAlphaListener;

    public ImagePreviewAdapter(Activity activity, List<String> urls) {
        mActivity = activity;
        mUrls = urls == null ? new ArrayList<>() : urls;
    }

    /** Sets the background alpha listener. */
    public void H(OnAlphaChangeListener listener) {
        mAlphaListener = listener;
    }

    /** Releases the images; call when the activity is destroyed. */
    public void closePage() {
        Context app = mActivity.getApplicationContext();
        for (ImageView view : mImageViews) {
            Glide.with(app).clear(view);
            view.setImageDrawable(null);
        }
        mImageViews.clear();
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each page here is a plain ImageView filled by Glide with no pinch zoom, unlike
        // BigImageViewer, whose pages let the user zoom into large images.
        DragFrame page = new DragFrame(container.getContext());
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(mActivity).load(mUrls.get(position)).into(image);
        mImageViews.add(image);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        DragFrame page = (DragFrame) object;
        ImageView image = (ImageView) page.getChildAt(0);
        Glide.with(mActivity.getApplicationContext()).clear(image);
        mImageViews.remove(image);
        container.removeView(page);
    }

    private void reportAlpha(float alpha) {
        if (mAlphaListener != null) {
            mAlphaListener.onAlphaChange(alpha);
        }
    }

    /** Takes over mostly vertical drags so horizontal ones still page. */
    private final class DragFrame extends FrameLayout {
        private final int mSlop;
        private float mDownX;
        private float mDownY;

        DragFrame(Context context) {
            super(context);
            mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getRawX() - mDownX);
                    float dy = Math.abs(ev.getRawY() - mDownY);
                    if (ev.getPointerCount() == 1 && dy > mSlop && dy > dx * 2) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View child = getChildAt(0);
            float dy = ev.getRawY() - mDownY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    child.setTranslationY(dy);
                    reportAlpha(1f - Math.min(1f, Math.abs(dy) / Math.max(1, getHeight())));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (Math.abs(dy) > getHeight() / 6f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        reportAlpha(0f);
                        mActivity.onBackPressed();
                    } else {
                        child.animate().translationY(0).setDuration(200).start();
                        reportAlpha(1f);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
