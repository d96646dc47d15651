package com.brinodex.hybrid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
