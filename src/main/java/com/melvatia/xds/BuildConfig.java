package com.melvatia.xds;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
