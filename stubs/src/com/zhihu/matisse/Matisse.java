// Stand-in for Matisse (com.zhihu.matisse), written from the app's calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Entry point of the picker. The selection is made in the system's content picker (with the
 * camera offered next to it when capture is on); the result intent is read back with
 * {@link #obtainResult(Intent)} and {@link #obtainPathResult(Intent)}.
 */
public final class Matisse {
    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /** Starts a selection of these media types; exclusive means images and videos are not mixed. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }

    /** The selected items as Uris, at most the selection's maximum. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null && !uris.contains(uri)) {
                        uris.add(uri);
                    }
                }
            }
            if (data.getData() != null && !uris.contains(data.getData())) {
                uris.add(data.getData());
            }
        }
        SelectionSpec spec = SelectionSpec.getInstance();
        if (uris.isEmpty() && spec.pendingCapturePath != null) {
            // The camera answered: its photo is the selection when it was written.
            File photo = new File(spec.pendingCapturePath);
            if (photo.length() > 0) {
                uris.add(spec.pendingCaptureUri);
            }
        }
        int max = Math.max(1, spec.maxSelectable);
        return uris.size() > max ? new ArrayList<>(uris.subList(0, max)) : uris;
    }

    /**
     * The selected items as file paths; empty when any of them is not a plain file (such as a
     * content Uri from the system picker), so callers fall back to the Uris.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = obtainResult(data);
        SelectionSpec spec = SelectionSpec.getInstance();
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                paths.add(uri.getPath());
            } else if (uri.equals(spec.pendingCaptureUri) && spec.pendingCapturePath != null) {
                paths.add(spec.pendingCapturePath);
            } else {
                return Collections.emptyList();
            }
        }
        return paths;
    }
}
