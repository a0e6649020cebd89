package com.valvavia.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.valvavia.analytics.android.sdk.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's analytics: each event is recorded as one JSON line (time, device, the signed-in user,
 * the page and view it came from, and its name, type, action and data) in files/analytics/events.log,
 * from where the uploader takes them. login and setBusinessID tag the events that follow.
 */
public class ValvaviaDataAPI {

    private static final String TAG = "AppTrack SDK";
    private static final String EVENT_DIR = "analytics";
    private static final String EVENT_FILE = "events.log";

    private static final ValvaviaDataAPI INSTANCE = new ValvaviaDataAPI();

    private String loginId = "";
    private String businessId = "";
    private Context appContext;

    private ValvaviaDataAPI() {
    }

    public static ValvaviaDataAPI sharedInstance() {
        return INSTANCE;
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId == null ? "" : loginId;
    }

    public synchronized void setBusinessID(String businessId) {
        this.businessId = businessId == null ? "" : businessId;
    }

    /**
     * A context of null (no screen at hand) still records the event, without page and device.
     */
    public synchronized void onEvent(Context context, View view, String name, String type, String action, String json) {
        JSONObject event = new JSONObject();
        try {
            event.put("time", System.currentTimeMillis());
            event.put("name", name);
            event.put("type", type);
            event.put("action", action);
            event.put("data", json == null ? "" : json);
            event.put("login_id", loginId);
            event.put("business_id", businessId);
            if (context != null) {
                event.put("page", context.getClass().getName());
                event.put("android_id", DeviceUtil.getAndroid(context));
            }
            if (view != null && view.getId() != View.NO_ID && context != null) {
                event.put("view", context.getResources().getResourceEntryName(view.getId()));
            }
        } catch (JSONException | RuntimeException e) {
            Log.w(TAG, "onEvent: " + e.getMessage());
        }
        Log.i(TAG, "onEvent " + event);
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (appContext != null) {
            write(appContext, event);
        }
    }

    private void write(Context context, JSONObject event) {
        File dir = new File(context.getFilesDir(), EVENT_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, EVENT_FILE), true)) {
            writer.write(event.toString());
            writer.write('\n');
        } catch (IOException e) {
            Log.w(TAG, "write event: " + e.getMessage());
        }
    }
}
