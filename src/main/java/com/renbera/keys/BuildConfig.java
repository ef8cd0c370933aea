package com.renbera.keys;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
