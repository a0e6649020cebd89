// Replaces Baidu's BaiduAction (com.baidu.mobads.action, not served): stand-in that only logs conversion actions.
package com.baidu.mobads.action;

import android.util.Log;

public class BaiduAction {

    private static final String TAG = "BaiduAction";

    /** There is no Baidu SDK here: the action is written to the log and sent nowhere. */
    public static void logAction(String actionType) {
        Log.i(TAG, "action not reported: " + actionType);
    }
}
