package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class DeviceUtil {
    private static String androidId;

    private static final HashMap<String, PackageInfo> packageMap = new HashMap<>();
    private static PackageInfo packageInfo;

    public static String getAndroid(Context context) {
        // A cached id is never re-read; an invalid cached id yields an empty string
        if (!TextUtils.isEmpty(androidId)) {
            return isValidAndroidId(androidId) ? androidId : "";
        } else {
            try {
                Log.i("AppTrack SDK", "method call com.valvavia.analytics.android.sdk.utilDeviceUtil.getAndroid");
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return isValidAndroidId(androidId) ? androidId : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static PackageInfo getPackageInfo(Context cxt, String packageName, int flags) {
        synchronized (Object.class) {
            // The cache is keyed by package name only, so a hit returns whatever the first call's
            // flags produced.
            if (packageMap.containsKey(packageName)) {
                packageInfo = packageMap.get(packageName);
            } else {
                try {
                    packageInfo = cxt.getPackageManager().getPackageInfo(packageName, flags);
                    packageMap.put(packageName, packageInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package is cached as null, and containsKey still counts it as a
                    // hit, so it is never looked up again.
                    packageMap.put(packageName, null);
                    packageInfo = null;
                }
            }
        }
        return packageInfo;
    }
    public static void setAndroidId(String newAndroidId) {
        // Only replaces an empty id or one isValidAndroidId rejects, and only with a value it accepts.
        if (TextUtils.isEmpty(androidId) || !isValidAndroidId(androidId)) {
            if (isValidAndroidId(newAndroidId)) {
                androidId = newAndroidId;
            }
        }
    }

    // An id is usable when it is present, not the id that many devices share ("9774d56d682e549c")
    // and not made of zeros only.
    private static boolean isValidAndroidId(String id) {
        return !TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id) && !id.matches("0+");
    }
}
