// Replaces Alipay face verify's ServiceFactory (com.alipay.mobile.android.verify.sdk, not served): stand-in where face verify is not available.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    /** The status the SDK gives for a system error; the face check never ran. */
    public static final String RESULT_STATUS_NOT_AVAILABLE = "4000";

    /** The status every verification answers; "9000" plays a face check the user passed. */
    public static String resultStatus = RESULT_STATUS_NOT_AVAILABLE;

    /** The params of the last verification started, or null. */
    public static Map<String, String> lastParams;

    private final Context context;

    private ServiceFactory(Context context) {
        this.context = context;
    }

    public static ServiceFactory create(Context context) {
        return new ServiceFactory(context);
    }

    /** A service that answers every verification, on the main thread, with resultStatus. */
    public IService build() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return (params, needDialog, callback) -> {
            lastParams = params;
            if (callback == null) return;
            Map<String, String> response = new HashMap<>();
            response.put("resultStatus", resultStatus);
            if (RESULT_STATUS_NOT_AVAILABLE.equals(resultStatus)) {
                response.put("memo", "face verify is not available");
            }
            if (params != null && params.get("certifyId") != null) {
                response.put("certifyId", params.get("certifyId"));
            }
            mainHandler.post(() -> callback.onResponse(response));
        };
    }
}
