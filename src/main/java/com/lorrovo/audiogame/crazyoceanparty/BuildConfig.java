package com.lorrovo.audiogame.crazyoceanparty;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
