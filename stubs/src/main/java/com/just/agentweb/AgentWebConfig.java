// Replaces AgentWeb's AgentWebConfig (com.just.agentweb, not served): where AgentWeb keeps its web cache.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public final class AgentWebConfig {

    static final String AGENTWEB_CACHE_PATCH = "agentweb-cache";

    private AgentWebConfig() {
    }

    /** The web cache folder (app cache, databases) under the app's cache dir. */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + AGENTWEB_CACHE_PATCH;
    }

    /** Deletes everything in the web cache folder. */
    public static void clearDiskCache(Context context) {
        deleteContents(new File(getCachePath(context)));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
