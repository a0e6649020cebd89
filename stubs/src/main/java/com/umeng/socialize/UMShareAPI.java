// Replaces Umeng's UMShareAPI (com.umeng.socialize, not served): stand-in where third-party sign-in is not available.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Tells whether a platform's app is installed, but signs in with none: there is no Umeng SDK
 * here, so every sign-in ends in onError.
 */
public class UMShareAPI {

    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();
    private UMAuthListener pendingListener;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config != null ? config : new UMShareConfig();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        pendingListener = listener;
        listener.onStart(platform);
        mainHandler.post(() -> {
            if (pendingListener != listener) return;
            pendingListener = null;
            listener.onError(platform, ACTION_GET_PROFILE,
                    new UnsupportedOperationException("第三方登录暂不可用"));
        });
    }

    /** Forgets the sign-in under way, so its listener hears nothing more. */
    public void release() {
        pendingListener = null;
    }
}
