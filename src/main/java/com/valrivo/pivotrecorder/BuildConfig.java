package com.valrivo.pivotrecorder;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
