/*
 * Holds the relative folder name that FileUtils appends under the app's storage root.
 */
package com.zennorel.business.im.widget.record.util;

public class Constant {
    public static class FilePath {
        /**
         * Shared, mutable static that FileUtils reads each time it builds the app folder path.
         */
        public static String folderName = "" +  "passenger/";

        static {
            String recordFolderName = folderName + "record/";
        }
    }
}
