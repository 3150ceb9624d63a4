package com.zennorel.passenger;

public final class BuildConfig {
  /** WeChat open-platform app id; a setting, empty in this build. */
  public static final String WX_API_KEY = "";
}
