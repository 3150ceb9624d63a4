/*
 * Resolves and creates the folders where voice recordings live. getAppFolder picks a root,
 * getRecordFolder nests a "record/" directory beneath it, and getRecordFilePath looks up one named
 * file there. Each lookup creates any missing folders as a side effect, so callers never need to
 * create them first.
 */
package com.zennorel.business.im.widget.record.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static File getAppFolder(Context context) {
        boolean isMounted = "mounted".equals(Environment.getExternalStorageState());
        boolean storageExists = Environment.getExternalStorageDirectory().exists();
        // Uses the app-specific external files directory when external storage is mounted and its
        // root exists, otherwise the internal files directory. Either way
        // Constant.FilePath.folderName is appended. The extra separator on the external branch
        // produces a doubled slash, which java.io.File collapses when it normalises the path.
        String rootDir = isMounted && storageExists ?
                String.format("%s/%s/", context.getExternalFilesDir("").getAbsolutePath() + File.separator, Constant.FilePath.folderName) :
                String.format("%s/%s/", context.getApplicationContext().getFilesDir().getAbsolutePath(), Constant.FilePath.folderName);
        File folder = new File(rootDir);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent directories.
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * 获取语音文件存储路径
     */
    public static File getRecordFolder(Context context) {
        File rootDir = FileUtils.getAppFolder(context);
        File audioDir = new File(rootDir.getAbsolutePath(), "record/");
        if (!audioDir.exists()) {
            // A single-level mkdir is enough here because getAppFolder has already created the
            // parent.
            audioDir.mkdir();
        }
        return audioDir;
    }

    /**
     * 根据语音文件的名字来获取语音的存储路径
     */
    public static String getRecordFilePath(Context context, String name) {
        // Calling getRecordFolder also creates the folders, even when the file turns out to be
        // missing.
        File file = new File(getRecordFolder(context), name);
        String s = null;
        try {
            // A missing file yields null rather than a path, so callers must check for null before
            // opening it.
            if (!file.exists()) {
                return null;
            }
        } catch (Exception e) {
            // s is still null at this point, so an exception from the existence check also yields
            // null.
            return s;
        }
        s = file.getAbsolutePath();
        return s;
    }
}
