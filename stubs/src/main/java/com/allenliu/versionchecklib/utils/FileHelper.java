// Replaces versionchecklib's FileHelper (com.allenliu.versionchecklib, not served): where update packages are downloaded.
package com.allenliu.versionchecklib.utils;

import android.content.Context;

import java.io.File;

public class FileHelper {

    /** The folder for downloaded update packages, with a trailing separator. */
    public static String getDownloadApkCachePath(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        return base.getAbsolutePath() + File.separator + "AllenVersionPath" + File.separator;
    }
}
