package com.zennorel.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Takes a picture with the camera app into a new JPEG file under a folder; the result comes back
 * to the activity or fragment's onActivityResult under the request code, and {@link #getPhotoFile()}
 * names the file written.
 */
public class CapturePhotoHelper {
    private static final String AUTHORITY_SUFFIX = ".fileprovider";

    private final Activity mActivity;
    private final Fragment mFragment;
    private final File mPhotoFolder;
    private File mPhotoFile;

    public CapturePhotoHelper(Activity activity, File photoFolder) {
        mActivity = activity;
        mFragment = null;
        mPhotoFolder = photoFolder;
    }

    public CapturePhotoHelper(Fragment fragment, File photoFolder) {
        mActivity = null;
        mFragment = fragment;
        mPhotoFolder = photoFolder;
    }

    /** Starts the camera app; does nothing when no app can take pictures or the folder can't be made. */
    public void capturePhoto(int requestCode) {
        Context context = mActivity != null ? mActivity : mFragment.requireContext();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        if (!mPhotoFolder.exists() && !mPhotoFolder.mkdirs()) {
            return;
        }
        mPhotoFile = new File(mPhotoFolder, System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, mPhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            mFragment.startActivityForResult(intent, requestCode);
        }
    }

    /** The file of the last capture, null before the first one. */
    public File getPhotoFile() {
        return mPhotoFile;
    }
}
