/*
 * Pairs a file with its UploadBean so the two can be passed around as one value.
 */
package com.zennorel.business.model;

import com.zennorel.business.api.model.sokcet.UploadBean;

import java.io.File;

public class LogcatFile {
    public LogcatFile(File file, UploadBean uploadBean) {
        this.file = file;
        this.uploadBean = uploadBean;
    }

    public UploadBean uploadBean;
    public File file;

}
