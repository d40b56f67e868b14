package com.evvenex.apps.procallmobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
