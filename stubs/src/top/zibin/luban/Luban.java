// Stand-in for Luban (top.zibin.luban), written from the app's calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compression: the image is decoded with a power-of-two sample size so its long side is at
 * most {@link #MAX_SIDE}, turned upright from its EXIF orientation, and re-encoded as JPEG (PNG
 * when it has transparency) into a new file next to the original.
 */
public final class Luban {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;
    /** Files smaller than this are returned as they are. */
    static final long IGNORE_BYTES = 100 * 1024;

    private final Context mContext;
    private final List<File> mSources = new ArrayList<>();

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mSources.add(file);
        return this;
    }

    /**
     * Compresses the loaded image with this path (or the path itself when it was not loaded) and
     * returns the compressed file; a file that is small or not an image is returned unchanged.
     */
    public File get(String path) throws IOException {
        File source = new File(path);
        for (File f : mSources) {
            if (f.getPath().equals(path)) {
                source = f;
            }
        }
        return compress(source);
    }

    private File compress(File source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || source.length() < IGNORE_BYTES) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return source;
        }
        longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (longSide > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longSide;
            matrix.postScale(scale, scale);
        }
        int degrees = rotationOf(source);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        boolean png = bitmap.hasAlpha();
        File dir = source.getParentFile() != null && source.getParentFile().canWrite()
                ? source.getParentFile() : mContext.getCacheDir();
        File target = new File(dir, "luban_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private static int rotationOf(File file) {
        try {
            int orientation = new ExifInterface(file.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
