/*
 * Describes one installed app by name, package and version, defaulting to empty strings and zero.
 */
package com.zennorel.business.model;

public class AppInfoModel {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;

    /**
     * Non-null defaults let readers call packageName.equals without a null check.
     */
    public AppInfoModel() {
        this.appName = "";
        this.packageName = "";
        this.versionName = "";
        this.versionCode = 0;
    }
}
