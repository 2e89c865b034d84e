package com.evreren.adventuretravel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
