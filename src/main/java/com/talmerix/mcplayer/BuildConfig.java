package com.talmerix.mcplayer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
