package com.priderio.infotech.theworldfederation;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
