package com.privevel.mobile.hittsports;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
