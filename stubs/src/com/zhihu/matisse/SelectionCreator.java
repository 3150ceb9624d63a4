// Stand-in for Matisse (com.zhihu.matisse), written from the app's calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/** Builds the selection settings and starts the picker with {@link #forResult(int)}. */
public final class SelectionCreator {
    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        mMatisse = matisse;
        mSpec = SelectionSpec.cleanInstance();
        mSpec.mimeTypeSet = mimeTypes;
        mSpec.mediaTypeExclusive = mediaTypeExclusive;
    }

    /** Whether the camera is offered. */
    public SelectionCreator capture(boolean enable) {
        mSpec.capture = enable;
        return this;
    }

    /** Where captured photos are written. */
    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        mSpec.captureStrategy = strategy;
        return this;
    }

    /** Whether selected items show their order number. */
    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    /** Expected thumbnail size in pixels. */
    public SelectionCreator gridExpectedSize(int size) {
        mSpec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        mSpec.imageEngine = engine;
        return this;
    }

    /** Most items that can be selected. */
    public SelectionCreator maxSelectable(int max) {
        if (max < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mSpec.maxSelectable = max;
        return this;
    }

    /** Whether only one media type is shown. */
    public SelectionCreator showSingleMediaType(boolean single) {
        mSpec.showSingleMediaType = single;
        return this;
    }

    /** Screen orientation of the picker. */
    public SelectionCreator restrictOrientation(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mSpec.thumbnailScale = scale;
        return this;
    }

    /** Opens the picker; the result comes back to onActivityResult with this request code. */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Set<String> types = new LinkedHashSet<>();
        boolean allImages = true;
        for (MimeType type : mSpec.mimeTypeSet) {
            types.add(type.getMimeTypeName());
            allImages &= type.isImage();
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(allImages ? "image/*" : "*/*");
        pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSpec.maxSelectable > 1);
        Intent intent = pick;
        Intent camera = mSpec.capture ? captureIntent(activity) : null;
        if (camera != null) {
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** A camera intent writing to a new file shared through the capture authority, or null. */
    private Intent captureIntent(Activity activity) {
        CaptureStrategy strategy = mSpec.captureStrategy;
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (strategy == null || camera.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        File dir = strategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        try {
            dir.mkdirs();
            File photo = new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, strategy.authority, photo);
            mSpec.pendingCapturePath = photo.getAbsolutePath();
            mSpec.pendingCaptureUri = uri;
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return camera;
        } catch (IllegalArgumentException e) {
            // The authority is not declared by the app, or does not cover this directory.
            return null;
        }
    }
}
