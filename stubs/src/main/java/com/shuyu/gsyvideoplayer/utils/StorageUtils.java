// Replaces GSYVideoPlayer's StorageUtils (com.shuyu.gsyvideoplayer, not served): where played videos are cached.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    private static final String INDIVIDUAL_DIR_NAME = "video-cache";

    /** The app's video cache folder, external when available; made if missing. */
    public static File getIndividualCacheDirectory(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) cacheDir = context.getCacheDir();
        File dir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
