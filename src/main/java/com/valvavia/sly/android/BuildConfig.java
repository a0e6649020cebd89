/*
 * Stands for the BuildConfig class an Android build generates for the app module (this build has no
 * Android plugin to generate it). It holds only the fields the code reads.
 */
package com.valvavia.sly.android;

public final class BuildConfig {
    /** A development build: debug traces on. */
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
