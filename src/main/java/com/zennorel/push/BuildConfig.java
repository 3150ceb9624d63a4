package com.zennorel.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
