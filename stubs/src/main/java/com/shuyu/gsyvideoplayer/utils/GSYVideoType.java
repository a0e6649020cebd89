// Replaces GSYVideoPlayer's GSYVideoType (com.shuyu.gsyvideoplayer, not served): how videos are fitted to their view.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static int showType;

    public static void setShowType(int type) {
        showType = type;
    }
}
