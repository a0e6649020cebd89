// Replaces Alipay face verify's ICallback (com.alipay.mobile.android.verify.sdk, not served): hears the verify result.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {

    void onResponse(Map<String, String> response);
}
