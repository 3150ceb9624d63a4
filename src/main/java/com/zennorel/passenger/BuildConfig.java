package com.zennorel.passenger;

public final class BuildConfig {
}
