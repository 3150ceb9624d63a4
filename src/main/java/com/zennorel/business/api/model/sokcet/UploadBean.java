/*
 * Describes an uploaded file by its realname, filename and filelink strings, with getters, setters
 * and a printable form.
 */
package com.zennorel.business.api.model.sokcet;

public class UploadBean {

    public String realname;
    public String filename;
    public String filelink;

    public String getFilelink() {
        return filelink;
    }

    public void setFilelink(String filelink) {
        this.filelink = filelink;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    @Override
    public String toString() {
        // The printed label is UploadModel, not the class name, so searches in the logs must use
        // that text.
        return "UploadModel{" +
                "realname='" + realname + '\'' +
                ", filename='" + filename + '\'' +
                ", filelink='" + filelink + '\'' +
                '}';
    }
}
