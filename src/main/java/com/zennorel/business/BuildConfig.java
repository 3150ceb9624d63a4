package com.zennorel.business;

public final class BuildConfig {
}
