// Replaces Umeng's SHARE_MEDIA (com.umeng.socialize, not served): the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** The package of the platform's own app. */
    public String getPackageName() {
        return packageName;
    }
}
